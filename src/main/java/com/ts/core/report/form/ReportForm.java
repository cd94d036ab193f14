/*
 * Form bound to a report toolbar request, carrying the operation url and a list of parameter
 * records. The list starts as an AutoArrayList built with HashMap.class rather than a plain list,
 * and the setter may replace it with any list.
 */
package com.ts.core.report.form;

import com.ts.core.common.form.AutoArrayList;
import com.ts.core.common.form.BaseInfoForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表工具条操作的服务端验证表单
 */
public class ReportForm extends BaseInfoForm {

	//操作的链接(工具条url)
	private String url;

	//参数记录，每条为Map，合并进报表的contextMap
	private List<Map<String, String>> paramList = new AutoArrayList(HashMap.class);

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Map<String, String>> getParamList() {
		return paramList;
	}

	public void setParamList(List<Map<String, String>> paramList) {
		this.paramList = paramList;
	}
}
