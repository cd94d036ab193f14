/*
 * Writes one HTML or script fragment of a report page into the JSP output when the tag closes. The
 * fragment is chosen by the name attribute from a RepManager, which must already be stored as a
 * request attribute under ReportConstant.REPPARASMANAGER. If the manager is missing, the node is
 * null, or name matches none of the three values, the tag writes an empty string instead of
 * failing.
 */
package com.ts.core.tlb;

import org.htmlparser.nodes.AbstractNode;
import org.htmlparser.tags.CompositeTag;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.publicmodule.ReportConstant;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 报表标签
 * name属性允许取的值包括：
 * 
 * hidden:隐藏的专用于ajax通讯数据存储的div的html代码
 * condition:查询条件的table的html代码
 * loadAfterScript:加载结束后需要执行的js脚本
 */
public class ReportTag extends TagSupport{
	//用于取值的属性
	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		RepManager repManager = (RepManager)request.getAttribute(ReportConstant.REPPARASMANAGER);
		StringBuffer sb = new StringBuffer();
		if(repManager != null) {
			if("hidden".equals(name)) {
				AbstractNode hiddenDivTag = repManager.getHiddenDivTag();
				if(hiddenDivTag != null) {
					sb.append(hiddenDivTag.toHtml());
				}
			} else if("condition".equals(name)) {
				AbstractNode queryCondiTableTag = repManager.getQueryCondiTableTag();
				if(queryCondiTableTag != null) {
					sb.append(queryCondiTableTag.toHtml());
				}
			} else if("loadAfterScript".equals(name)) {
				CompositeTag loadAfterScriptTag = repManager.getLoadAfterScriptTag();
				// Only the children's markup is written, so the enclosing tag of the script node
				// itself does not appear in the page.
				if(loadAfterScriptTag != null && loadAfterScriptTag.getChildrenHTML() != null) {
					sb.append(loadAfterScriptTag.getChildrenHTML());
				}
			}
		}
		JspWriter out = this.pageContext.getOut();
		try {
			out.write(sb.toString());
		} catch (IOException e) {
			throw new JspException(e.toString());
		}
		return super.doEndTag();
	}
}
