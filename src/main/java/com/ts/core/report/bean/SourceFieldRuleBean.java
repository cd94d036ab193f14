/*
 * Field rule that can form a tree, with childNodes below and a parentNode link back up. clone
 * relies on BaseFieldBean's clone returning an instance of this class, because the result is cast
 * to SourceFieldRuleBean.
 */
package com.ts.core.report.bean;

import java.util.List;

public class SourceFieldRuleBean extends BaseFieldBean implements java.io.Serializable,Cloneable {
	
	private java.util.List<SourceFieldRuleBean> childNodes;
	private SourceFieldRuleBean parentNode;

	public Object clone(){
		SourceFieldRuleBean o=new SourceFieldRuleBean();
		o=(SourceFieldRuleBean)super.clone();
		return o;
	}
	
	public java.util.List<SourceFieldRuleBean> getChildNodes() {
		return childNodes;
	}

	/**
	 * Takes a raw List, so elements are not checked to be field rules until they are read.
	 */
	public void setChildNodes(List childNodes) {
		this.childNodes = childNodes;
	}

	public SourceFieldRuleBean getParentNode() {
		return parentNode;
	}

	public void setParentNode(SourceFieldRuleBean parentNode) {
		this.parentNode = parentNode;
	}

	

}
