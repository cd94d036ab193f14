/*
 * Describes one cached resource file by a slash-separated key relative to the module directory,
 * together with a service name and a modification status string.
 */
package com.ts.core.context;

import java.io.Serializable;

/**
 * 资源文件描述
 *
 */
public class ResourceFileCacheDesc implements Serializable{

	private String modifyStatus;
	
	private String serviceName;
	
	private String key;
	
	public String getKey(){
		return key;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * 取 key 的最后一段作为文件名称
	 */
	public String getFileName() {
		if(key == null) return "";
		String[] keys = key.split("/");
		// Key "a/b/c.xml" gives "c.xml", and a key without a slash is returned whole.
		return keys[keys.length-1];
	}

	public String getPath(){
		// Prepends modulesPathPrefix to the key and maps it through the servlet context, whose
		// getRealPath returns null when no real path can be resolved.
		return AppContext.getServletContext().getRealPath(AppContextResource.getStr("modulesPathPrefix") + key);
	}
	
	public String getModifyStatus() {
		return modifyStatus;
	}

	public void setModifyStatus(String modifyStatus) {
		this.modifyStatus = modifyStatus;
	}
}
