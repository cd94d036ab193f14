/*
 * Holds one advice configuration as a serializable bean. It records the advice kinds, target
 * method, configuration file, process name and service, plus an item index and a free-form
 * attribute map. Only plain getters and setters touch the state.
 */
package com.ts.core.context.messageresource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AopConfigure implements Serializable{
	/**
	 * The trailing comments on these fields show sample values in the form they appear in
	 * configuration, such as a before or after choice for the advice kinds.
	 */
	private String adviceKinds;//:before|after,
	private String method;//:checkActDate,
	private String configureFile;//:linuxMessageResource.json,
	private String processName;//:params,
	private String service;//:businessProcessService

	/**
	 * Boxed, so it stays null until set rather than defaulting to zero.
	 */
	private Integer itemIndex;
	

	public AopConfigure() {
		
	}
	
	public Integer getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(Integer itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getAdviceKinds() {
		return adviceKinds;
	}

	public void setAdviceKinds(String adviceKinds) {
		this.adviceKinds = adviceKinds;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getConfigureFile() {
		return configureFile;
	}

	public void setConfigureFile(String configureFile) {
		this.configureFile = configureFile;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	/**
	 * Starts as an empty map so callers can read or add entries without a null check, though
	 * setAttributes can still replace it with null.
	 */
	private Map attributes = new HashMap();
	
}
