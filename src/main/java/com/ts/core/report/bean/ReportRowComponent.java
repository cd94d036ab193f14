/*
 * Holds a report id, a component name and an attribute map with no accessors; clone gives a
 * shallow copy that shares the attribute map.
 */
package com.ts.core.report.bean;

import java.io.Serializable;
import java.util.Map;

public class ReportRowComponent  implements Serializable,Cloneable {
	
	private Integer reportId;// 报表id
	
	private String component;// 组件
	
	private Map attributes;// 属性集
	
	public Object clone(){
		ReportRowComponent o=new ReportRowComponent();
		try {
			o = (ReportRowComponent)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
}
