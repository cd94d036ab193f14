/*
 * Holds the state of one workflow audit form on top of BaseInfoForm. That state covers the
 * Activiti task, its WorkFlowConfigure, the current WorkFlowAuditLog, lists of next-step and
 * subscriber audit logs, the audited bill bean and the previous one, and plain strings for
 * reportFile, taskId, taskRowType, taskNodeType and canAddSubscriber. Every accessor stores or
 * returns the reference exactly as given, with no copying, defaults or checks.
 */
package com.ts.core.workflow.audit;

import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.report.bean.WorkFlowConfigure;

import java.util.List;

import org.activiti.engine.task.Task;

public class WorkFlowAuditForm extends  BaseInfoForm  {
	
	/**
	 * Starts as a new WorkFlowAuditLog, so getWorkFlowAuditLog returns an object before any setter
	 * call. Only setWorkFlowAuditLog(null) can make it null.
	 */
	private WorkFlowAuditLog workFlowAuditLog = new WorkFlowAuditLog();
	private Task task;
	private WorkFlowConfigure workFlowConfigure;
	
	private String  canAddSubscriber;
 
	private List<WorkFlowAuditLog> nextAuditLogList;
	
	private String taskId;
	
	private String taskRowType;
	
	private String taskNodeType;
	
	public String getTaskNodeType() {
		return taskNodeType;
	}

	public void setTaskNodeType(String taskNodeType) {
		this.taskNodeType = taskNodeType;
	}

	
	public Object getPrevAuditBillBean() {
		return prevAuditBillBean;
	}

	public void setPrevAuditBillBean(Object prevAuditBillBean) {
		this.prevAuditBillBean = prevAuditBillBean;
	}

	private List<WorkFlowAuditLog> subscribeLogList;
	
	private String reportFile;

	
	/**
	 * Both bill beans are typed as Object, so callers cast them to the entity class they expect.
	 */
	private Object auditBillbean;
	
	private Object prevAuditBillBean;
	
	public Object getAuditBillbean() {
		return auditBillbean;
	}

	public void setAuditBillbean(Object auditBillbean) {
		this.auditBillbean = auditBillbean;
	}

	public String getReportFile() {
		return reportFile;
	}

	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}

	public String getTaskRowType() {
		return taskRowType;
	}

	public void setTaskRowType(String taskRowType) {
		this.taskRowType = taskRowType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCanAddSubscriber() {
		return canAddSubscriber;
	}

	public void setCanAddSubscriber(String canAddSubscriber) {
		this.canAddSubscriber = canAddSubscriber;
	}

	public List<WorkFlowAuditLog> getSubscribeLogList() {
		return subscribeLogList;
	}

	public void setSubscribeLogList(List<WorkFlowAuditLog> subscribeLogList) {
		this.subscribeLogList = subscribeLogList;
	}

	
	public List<WorkFlowAuditLog> getNextAuditLogList() {
		return nextAuditLogList;
	}

	public void setNextAuditLogList(List<WorkFlowAuditLog> nextAuditLogList) {
		this.nextAuditLogList = nextAuditLogList;
	}

	public WorkFlowConfigure getWorkFlowConfigure() {
		return workFlowConfigure;
	}

	public void setWorkFlowConfigure(WorkFlowConfigure workFlowConfigure) {
		this.workFlowConfigure = workFlowConfigure;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public WorkFlowAuditLog getWorkFlowAuditLog() {
		return workFlowAuditLog;
	}

	public void setWorkFlowAuditLog(WorkFlowAuditLog workFlowAuditLog) {
		this.workFlowAuditLog = workFlowAuditLog;
	}
	 
	
}
