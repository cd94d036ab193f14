/*
 * Serializable holder of a raw list of report configure file entries. The list starts empty rather
 * than null, though the setter can replace it with null.
 */
package com.ts.core.report.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表配置文件清单(ReportConfigureFiles.xml)
 */
public class ReportConfigureFiles implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private List configureList = new ArrayList();

	public List getConfigureList() {
		return configureList;
	}

	public void setConfigureList(List configureList) {
		this.configureList = configureList;
	}
}
