/*
 * Carries the list of invoke-event configurations between the two steps of DbManagerServiceImpl:
 * add fills it, and save runs the configured events whose ids appear in it.
 */
package com.ts.core.system.db;

import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.report.bean.InvokeEventConfigure;

import java.util.List;

public class DbManagerForm extends BaseInfoForm implements IBaseModel {

	private List<InvokeEventConfigure> dtlList;

	public List<InvokeEventConfigure> getDtlList() {
		return dtlList;
	}

	public void setDtlList(List<InvokeEventConfigure> dtlList) {
		this.dtlList = dtlList;
	}
}
