/*
 * Serializable holder of one raw map of report-wide custom settings; the map is null until set.
 */
package com.ts.core.report.bean;

import java.util.Map;

/**
 * 报表的公共设置(customProperty，如operateButtonWidth)
 */
public class ReportDictionary implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Map customProperty;

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}
}
