/*
 * Carries an imports table through conversion; OXmlMap writes it out only when its converted
 * element has children.
 */
package com.ts.core.api.oxml.mapping.service;

import java.io.Serializable;
import java.util.Properties;

public class Environment implements Serializable,Cloneable {
	public Properties imports = new Properties();
	
	@Override
	public Object clone() {   
		Environment o = new Environment();   
		try {   
			// Object.clone is shallow, so the copy shares the same imports table as the original.
			o = (Environment) super.clone();   
		} catch (CloneNotSupportedException e) {   
			e.printStackTrace();   
		}   
		return o; 
	}
}
