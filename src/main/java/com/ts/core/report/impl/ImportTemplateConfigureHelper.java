/*
 * Reads an XML-described import configuration and finds bean and field descriptors in it by exact
 * name. getXmlConfigureDescript loads the file under the web application's WEB-INF/config/trigger
 * folder through the XML service from baseService, so baseService must be set first. Both lookups
 * scan their lists in order and return the first match or null.
 */
package com.ts.core.report.impl;

import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.common.service.BaseAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.report.bean.XmlBeanDataDescript;
import com.ts.core.report.bean.XmlConfigureFileDescript;
import com.ts.core.report.bean.XmlFieldDataDescript;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

public class ImportTemplateConfigureHelper extends BaseAppService{

	private IBaseServiceManger baseService;

	public IBaseServiceManger getBaseService() {
		return baseService;
	}

	public void setBaseService(IBaseServiceManger baseService) {
		this.baseService = baseService;
	}

	/**
	 * configure.getBeanList() is not null-checked here, unlike the field list below; a bean whose
	 * class name is null throws NullPointerException on equals.
	 */
	public XmlBeanDataDescript getXmlBeanDataDescript(XmlConfigureFileDescript configure, String className) {
		for (int i = 0; i < configure.getBeanList().size(); i++) {
			XmlBeanDataDescript bean = (XmlBeanDataDescript) (configure.getBeanList().get(i));
			if (bean.getClassName().equals(className)) {
				return bean;
			}
		}
		return null;
	}

	public XmlFieldDataDescript getXmlFieldDataDescript(XmlBeanDataDescript bean, String fieldName) {
		if (bean.getFieldList() == null) {
			return null;
		}
		for (int i = 0; i < bean.getFieldList().size(); i++) {
			XmlFieldDataDescript field = (XmlFieldDataDescript) (bean.getFieldList().get(i));
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		return null;
	}

	public XmlConfigureFileDescript getXmlConfigureDescript() {
		XmlConfigureFileDescript bean = new XmlConfigureFileDescript();
		IOXmlMapping oXmlMapping = baseService.getXmlService();
		// getRealPath resolves the path against the servlet context on disk.
		String fileName = AppContext.getServletContext().getRealPath("/WEB-INF/config/trigger/XmlConfigureFileDescript.xml");
		
		File file = new File(fileName);
		
		try {
			try {
				// On success the loaded object replaces bean; on any caught exception the stack
				// trace is printed and the empty descriptor from the start is returned.
				bean = (XmlConfigureFileDescript) (oXmlMapping.loadXmlFile(file, bean, ""));
				file = null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				file = null;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				file = null;
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}

			return bean;
		} finally {
			file = null;
		}
	}
}
