package com.ts.core.report.scheduling;

import java.util.List;
import java.util.Map;

public class ImportDataTaskConfig{
	
	private List configFiles;
	
	private Map contextMap;
	/**
	 * @return the configFiles
	 */
	public List getConfigFiles() {
		return configFiles;
	}

	/**
	 * @param configFiles the configFiles to set
	 */
	public void setConfigFiles(List configFiles) {
		this.configFiles = configFiles;
	}

	/**
	 * @return the contextMap
	 */
	public Map getContextMap() {
		return contextMap;
	}

	/**
	 * @param contextMap the contextMap to set
	 */
	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}
}
