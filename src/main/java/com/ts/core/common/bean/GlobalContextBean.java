/*
 * Serializable holder that pairs an id with a Properties object for class-name aliases. The
 * setters store the given references and the getters return them as is.
 */
package com.ts.core.common.bean;

import java.io.Serializable;
import java.util.Properties;

public class GlobalContextBean implements Serializable {

	private String id;
	
	private Properties classNameAsAliasProps;

	public Properties getClassNameAsAliasProps() {
		return classNameAsAliasProps;
	}

	public void setClassNameAsAliasProps(Properties classNameAsAliasProps) {
		this.classNameAsAliasProps = classNameAsAliasProps;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
