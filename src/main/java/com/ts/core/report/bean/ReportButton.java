/*
 * Report UI element for a paging-bar button that also carries a LinkTag, created per instance and
 * left out of fastjson serialization.
 */
package com.ts.core.report.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ts.core.api.htmlparser.tags.LinkTag;

/**
 * 分页条上的按钮
 */
public class ReportButton extends BaseReportUI {

	private static final long serialVersionUID = 1L;

	private LinkTag tag = new LinkTag(true);

	@JSONField(serialize = false)
	public LinkTag getTag() {
		return tag;
	}

	public void setTag(LinkTag tag) {
		this.tag = tag;
	}
}
