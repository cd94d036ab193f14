/*
 * Holds the state of an import-template editing page: the report configuration bean, the event
 * list, the four rule lists for source and target tables and fields, single-item edit holders and
 * strings that locate a node in a tree. Each list starts as an AutoArrayList built with its
 * element class, and each bean holder starts as a new instance. Until a setter replaces them,
 * these getters return objects rather than null. The members are plain getter and setter pairs,
 * and none of them reads or changes another field.
 */
package com.ts.core.report.form;

import com.ts.core.common.form.AutoArrayList;
import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;

import java.util.List;

public class ImportTemplateConfigureForm extends BaseInfoForm {
	private String recordOperateStatus;//记录操作状态
	
	private String choseRuleFileName;//当前选择的规则文件名
	
	/**
	 * Created up front, so getBean returns a non-null bean unless setBean is given null.
	 */
	private ReportConfigureBean bean = new ReportConfigureBean();
	
	/**
	 * Each AutoArrayList receives the class of its elements at construction. The three table and
	 * field rule lists below follow the same pattern.
	 */
	private List<InvokeEventConfigure> invokeEventList = new AutoArrayList<InvokeEventConfigure>(InvokeEventConfigure.class);//事件目录
	
	//table规则目录
	private List<SourceTableRuleBean> sourceTableRuleList = new AutoArrayList<SourceTableRuleBean>(SourceTableRuleBean.class);
	private List<SourceFieldRuleBean> sourceFieldRuleList = new AutoArrayList<SourceFieldRuleBean>(SourceFieldRuleBean.class);
    private List<TargetTableRuleBean> targetTableRuleList = new AutoArrayList<TargetTableRuleBean>(TargetTableRuleBean.class);
    private List<TargetFieldRuleBean> targetFieldRuleList = new AutoArrayList<TargetFieldRuleBean>(TargetFieldRuleBean.class);
   
    /**
     * A single event kept apart from invokeEventList, to hold the item currently being edited.
     */
    private InvokeEventConfigure configure = new InvokeEventConfigure();//事件编辑框
    
    private SourceTableRuleBean sourceTable = new SourceTableRuleBean();//临时的表配置信息
    
    /**
     * These location and naming strings start as null and are only stored and returned here.
     */
    private String nodePath;
    
    private String className;
    
    private String requestObjectName;
    
    private String parentNodePath;
    
    private String beanPropertyName;
    
    
    /**
     * A single source field rule held apart from sourceFieldRuleList, created up front like the
     * other holders.
     */
    private SourceFieldRuleBean sourceFieldRule = new SourceFieldRuleBean();
    
    
    
	public SourceFieldRuleBean getSourceFieldRule() {
		return sourceFieldRule;
	}

	public void setSourceFieldRule(SourceFieldRuleBean sourceFieldRule) {
		this.sourceFieldRule = sourceFieldRule;
	}

	public String getBeanPropertyName() {
		return beanPropertyName;
	}

	public void setBeanPropertyName(String beanPropertyName) {
		this.beanPropertyName = beanPropertyName;
	}

	public String getParentNodePath() {
		return parentNodePath;
	}

	public void setParentNodePath(String parentNodePath) {
		this.parentNodePath = parentNodePath;
	}

	public String getRecordOperateStatus() {
		return recordOperateStatus;
	}

	public void setRecordOperateStatus(String recordOperateStatus) {
		this.recordOperateStatus = recordOperateStatus;
	}

	public SourceTableRuleBean getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(SourceTableRuleBean sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getRequestObjectName() {
		return requestObjectName;
	}

	public void setRequestObjectName(String requestObjectName) {
		this.requestObjectName = requestObjectName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}

	public InvokeEventConfigure getConfigure() {
		return configure;
	}

	public void setConfigure(InvokeEventConfigure configure) {
		this.configure = configure;
	}

	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	/**
	 * Replaces the list object itself, so a plain list passed in takes the place of the
	 * AutoArrayList created at construction.
	 */
	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public List<SourceTableRuleBean> getSourceTableRuleList() {
		return sourceTableRuleList;
	}

	public void setSourceTableRuleList(List<SourceTableRuleBean> sourceTableRuleList) {
		this.sourceTableRuleList = sourceTableRuleList;
	}

	public List<SourceFieldRuleBean> getSourceFieldRuleList() {
		return sourceFieldRuleList;
	}

	public void setSourceFieldRuleList(List<SourceFieldRuleBean> sourceFieldRuleList) {
		this.sourceFieldRuleList = sourceFieldRuleList;
	}

	public List<TargetTableRuleBean> getTargetTableRuleList() {
		return targetTableRuleList;
	}

	public void setTargetTableRuleList(List<TargetTableRuleBean> targetTableRuleList) {
		this.targetTableRuleList = targetTableRuleList;
	}

	public List<TargetFieldRuleBean> getTargetFieldRuleList() {
		return targetFieldRuleList;
	}

	public void setTargetFieldRuleList(List<TargetFieldRuleBean> targetFieldRuleList) {
		this.targetFieldRuleList = targetFieldRuleList;
	}

	public String getChoseRuleFileName() {
		return choseRuleFileName;
	}

	public void setChoseRuleFileName(String choseRuleFileName) {
		this.choseRuleFileName = choseRuleFileName;
	}

	public ReportConfigureBean getBean() {
		return bean;
	}

	/**
	 * Replaces the whole configuration bean; code still holding the previous bean from getBean
	 * will not see later changes.
	 */
	public void setBean(ReportConfigureBean bean) {
		this.bean = bean;
	}
    
}
