/*
 * Describes one toolbar or operation button: a LinkTag, click handler, link, row-selection limit,
 * prompt, validation and parameter settings, button position, bound field names and a list of
 * events to invoke. It builds on BaseReportUI, which supplies className. clone gives a shallow
 * copy, and copyTemplateData fills a few unset settings from a template button. isDisplay uses
 * position and bindFieldName to decide whether the button goes on the toolbar or is bound to rows
 * or fields.
 */
package com.ts.core.report.bean;

import com.ts.core.api.htmlparser.tags.LinkTag;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.List;

public class ReportToolbar  extends BaseReportUI implements Cloneable {
	
	/**
	 * Each new button builds its own LinkTag with argument true, but clone shares this instance
	 * with the copy.
	 */
	private LinkTag tag = new LinkTag(true);
	//默认主事件触发方法名
	private String onClick;
	//跳转链接(一般用与工具条功能按钮)
	private String url;
	//限制选择数
	private String limitChooseRows = "1";
	/**
	 * limitChooseRows, declared just above, defaults to "1", so copyTemplateData replaces it only
	 * if a caller has cleared it.
	 */
	private String targetName;
	private String promptStatement;// 提示信息
	private String propertyPrefix;// 属性前缀
	private String recParamPattern;// 参数提取模式
	private String recParamTemplate;// 参数模版
	private String validateExp;// 验证表达式
	private String validatePrompt;// 验证提示
	private String sameFieldExp;
	private String dialogOpts;// 对话框
	private String position;// 按钮位置
	private String bindFieldName;// 绑定字段名称
	private String haveAuth;// 是否具有操作权限
	private String bindUrlField;// 绑定
	private String bsValidate;// 验证是否验证bs不一致的值嵌入
	//事件列表
	private List<InvokeEventConfigure> invokeEventList;
	/**
	 * The copy shares the tag and invokeEventList with the original, so adding events to one list
	 * affects both buttons.
	 */
	public Object clone(){
		ReportToolbar o=new ReportToolbar();
		try {
			o = (ReportToolbar)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	
	
	public String getBsValidate() {
		return bsValidate;
	}



	public void setBsValidate(String bsValidate) {
		this.bsValidate = bsValidate;
	}



	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	
	
	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public String getBindUrlField() {
		return bindUrlField;
	}



	public void setBindUrlField(String bindUrlField) {
		this.bindUrlField = bindUrlField;
	}



	public String getHaveAuth() {
		return haveAuth;
	}



	public void setHaveAuth(String haveAuth) {
		this.haveAuth = haveAuth;
	}



	public String getBindFieldName() {
		return bindFieldName;
	}



	public void setBindFieldName(String bindFieldName) {
		this.bindFieldName = bindFieldName;
	}



	public String getPosition() {
		return position;
	}



	public void setPosition(String position) {
		this.position = position;
	}



	public String getDialogOpts() {
		return dialogOpts;
	}



	public void setDialogOpts(String dialogOpts) {
		this.dialogOpts = dialogOpts;
	}



	public String getSameFieldExp() {
		return sameFieldExp;
	}



	public void setSameFieldExp(String sameFieldExp) {
		this.sameFieldExp = sameFieldExp;
	}



	public String getValidatePrompt() {
		return validatePrompt;
	}



	public void setValidatePrompt(String validatePrompt) {
		this.validatePrompt = validatePrompt;
	}



	public String getValidateExp() {
		return validateExp;
	}



	public void setValidateExp(String validateExp) {
		this.validateExp = validateExp;
	}



	public String getRecParamTemplate() {
		return recParamTemplate;
	}



	public void setRecParamTemplate(String recParamTemplate) {
		this.recParamTemplate = recParamTemplate;
	}



	public String getRecParamPattern() {
		return recParamPattern;
	}



	public void setRecParamPattern(String recParamPattern) {
		this.recParamPattern = recParamPattern;
	}



	public String getPropertyPrefix() {
		return propertyPrefix;
	}



	public void setPropertyPrefix(String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
	}



	public LinkTag getTag() {
		return tag;
	}
	
	public void setTag(LinkTag tag) {
		this.tag = tag;
	}
	
	public String getOnClick() {
		return onClick;
	}
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLimitChooseRows() {
		return limitChooseRows;
	}
	public void setLimitChooseRows(String limitChooseRows) {
		this.limitChooseRows = limitChooseRows;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getPromptStatement() {
		return promptStatement;
	}
	public void setPromptStatement(String promptStatement) {
		this.promptStatement = promptStatement;
	}
	/**
	 * A null source does nothing. The inherited className, onClick, targetName and limitChooseRows
	 * are copied when isNoValue reports them empty. The event list is taken when this list is null
	 * or empty; it is the source's own list object, not a copy.
	 */
	public void copyTemplateData(ReportToolbar source) {
		if (source==null) {
			return;
		}
		if (StringUtils.isNoValue(this.getClassName())) {
			this.setClassName(source.getClassName());
		}
		if (StringUtils.isNoValue(this.getOnClick())) {
			this.setOnClick(source.getOnClick());
		}
		if (StringUtils.isNoValue(this.getTargetName())) {
			this.setTargetName(source.getTargetName());
		}
		if (StringUtils.isNoValue(this.getLimitChooseRows())) {
			this.setLimitChooseRows(source.getLimitChooseRows());
		}
		if (this.getInvokeEventList()==null || this.getInvokeEventList().isEmpty()) {
			this.setInvokeEventList(source.getInvokeEventList());
		}
	}
	/**
	 * Returns false when position equals the name of tableRowLeft, tableRowRight or dblClickRow,
	 * or when bindFieldName has a value; otherwise true. With a null position none of the equals
	 * checks match, so the result depends only on bindFieldName.
	 */
	public boolean isDisplay() {
		if (ReportConstant.operateButtonPostion.tableRowLeft.name().equals(this.position)
				|| ReportConstant.operateButtonPostion.tableRowRight.name().equals(this.position)
                || ReportConstant.operateButtonPostion.dblClickRow.name().equals(this.position)
				|| !StringUtils.isNoValue(this.getBindFieldName())) {
			return false;
		} else {
			return true;
		}
	}
}
