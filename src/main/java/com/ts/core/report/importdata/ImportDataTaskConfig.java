/*
 * Settings bean for the scheduled import job: a default path, a raw list of per-file settings and
 * a context map shared by every file.
 */
package com.ts.core.report.importdata;

import java.util.List;
import java.util.Map;

public class ImportDataTaskConfig {
	public ImportDataTaskConfig() {

	}

	/**
	 * 文件配置的默认路径,在filename中可以使用不完整的文件路径名
	 */
	private String defaultPath;

	/**
	 * Elements are cast to ConfigImportXmlFile by the job; a wrong element type fails only that
	 * entry, whose exception is caught and logged.
	 */
	private List configFiles;

	/**
	 * Values must be Strings; the job copies them into each file's context before the per-file
	 * entries, and then evaluates them as expressions.
	 */
	private Map contextMap;

	/**
	 * @return the defaultPath
	 */
	public String getDefaultPath() {
		return defaultPath;
	}

	/**
	 * @param defaultPath
	 *            the defaultPath to set
	 */
	public void setDefaultPath(String defaultPath) {
		this.defaultPath = defaultPath;
	}

	public List getConfigFiles() {
		return configFiles;
	}

	public void setConfigFiles(List configFiles) {
		this.configFiles = configFiles;
	}

	public Map getContextMap() {
		return contextMap;
	}

	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}
}
