/*
 * Serializable holder of the XmlBeanDataDescript list that describes the beans of an XML configure
 * file; the list is null until set.
 */
package com.ts.core.report.bean;

import java.util.List;

/**
 * xml配置文件的bean描述(XmlConfigureFileDescript.xml)
 */
public class XmlConfigureFileDescript implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private List<XmlBeanDataDescript> beanList;

	public List<XmlBeanDataDescript> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<XmlBeanDataDescript> beanList) {
		this.beanList = beanList;
	}
}
