/*
 * Groups the script material for one control kind: referenced script files, header code lines, a
 * list of ReportJsCodeFunction entries, variables shared by them, and code to run after the page
 * loads. Every accessor hands over the held list or Properties object itself, so callers that edit
 * them edit this template.
 */
package com.ts.core.report.bean;

import java.util.List;
import java.util.Properties;

/**
 * JavaScript管理 脚本
 * 
 * 
 */
public class ReportJsCodeTemplate implements java.io.Serializable{
	
	private String id;
	private String controlKind;
	private List<String> jsFileList;// 引用JS文件列表
	/**
	 * Each entry is a ReportJsCodeFunction that carries its own variables alongside the
	 * template-wide commonVariables.
	 */
	private List<ReportJsCodeFunction> jsFunctionList;//脚本集合
	/**
	 * Shared by all functions in jsFunctionList. The bean does not merge these with each
	 * function's own variables.
	 */
	private Properties commonVariables;
	private List<String> jsFileHeadCodeList;// 头部代码
	private String pageLoadAfterRunJs;
	
	public String getPageLoadAfterRunJs() {
		return pageLoadAfterRunJs;
	}
	public void setPageLoadAfterRunJs(String pageLoadAfterRunJs) {
		this.pageLoadAfterRunJs = pageLoadAfterRunJs;
	}
	public List<String> getJsFileHeadCodeList() {
		return jsFileHeadCodeList;
	}
	public void setJsFileHeadCodeList(List<String> jsFileHeadCodeList) {
		this.jsFileHeadCodeList = jsFileHeadCodeList;
	}
	public Properties getCommonVariables() {
		return commonVariables;
	}
	public void setCommonVariables(Properties commonVariables) {
		this.commonVariables = commonVariables;
	}
	public List<String> getJsFileList() {
		return jsFileList;
	}
	public void setJsFileList(List<String> jsFileList) {
		this.jsFileList = jsFileList;
	}
	public String getControlKind() {
		return controlKind;
	}
	public void setControlKind(String controlKind) {
		this.controlKind = controlKind;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<ReportJsCodeFunction> getJsFunctionList() {
		return jsFunctionList;
	}
	public void setJsFunctionList(List<ReportJsCodeFunction> jsFunctionList) {
		this.jsFunctionList = jsFunctionList;
	}

}
