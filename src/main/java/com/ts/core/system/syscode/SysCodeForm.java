/*
 * Form holder for one SysCode record plus a list of SysCode detail rows; bean starts as an empty
 * SysCode, while dtlList stays null until it is set.
 */
package com.ts.core.system.syscode;

import com.ts.core.common.form.BaseInfoForm;

import java.util.List;

/**
 * 字典代码表
 * 
 *
 */
public class SysCodeForm extends BaseInfoForm {

	
	private SysCode bean = new SysCode();

	private List<SysCode> dtlList;

	public SysCode getBean() {
		return bean;
	}
	public void setBean(SysCode bean) {
		this.bean = bean;
	}

	public List<SysCode> getDtlList() {
		return dtlList;
	}

	public void setDtlList(List<SysCode> dtlList) {
		this.dtlList = dtlList;
	}

	

	
}
