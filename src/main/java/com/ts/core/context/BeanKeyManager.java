package com.ts.core.context;

import java.net.URL;

/**
 * The key of a bean read from an application-context XML file: its id, scope, class and source.
 */
public class BeanKeyManager {

	private String id;

	private String scope;

	private String className;

	private URL url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
}
