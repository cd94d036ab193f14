/*
 * Hibernate entity for table TS_WorkFlowAuditLog, with read-write second-level caching, holding
 * one audit step on a workflow task: the business record key, task and process identifiers,
 * assignees and the workflow configuration file. The audit handler in this document builds one
 * instance for each task it completes. It sets the audit status through the setter inherited from
 * BaseBean and copies in the configuration file name. The workflow business service then fills the
 * rest, and the handler saves the log and attaches it to the audit form. Fields marked @Transient
 * hold display values only and are never written to the table.
 */
package com.ts.core.workflow.audit;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 工作流审核日志
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_WorkFlowAuditLog")
public class WorkFlowAuditLog extends BaseBean {
	
	 //创建人员id
	 @BeanProperty(description = "创建人员id")
	 @Column
	 private Integer hdrId; 
	 
	 //业务单据主键值
	 @BeanProperty(description = "业务单据主键值")
	 @Column(length = 50)
	 private String businessKey;
	 
	 @BeanProperty(description = "url")
	 @Column(length = 150)
	 private String url;
	 
	 @BeanProperty(description = "任务id")
	 @Column(length = 50)
	 private String taskId;
	 
	 @BeanProperty(description = "任务标题")
	 @Column(length = 100)
	 private String taskTitle;
	 
	 @BeanProperty(description = "任务实例id")
	 @Column(length = 80)
	 private String taskInstanceId;
	 
	 @BeanProperty(description = "任务名称")
	 @Column(length = 100)
	 private String taskName;
	 
	 @BeanProperty(description = "任务定义实体的key")
	 @Column(length = 100)
	 private String taskDefineKey;
	 
	 /**
	  * At 250 characters this is the widest text column of the entity.
	  */
	 @BeanProperty(description = "指派人员")
	 @Column(length = 250)
	 private String assignmentName;
	 
	 @BeanProperty(description = "流程名称")
	 @Column(length = 100)
	 private String processName;
	 
	 @BeanProperty(description = "任务节点类型")
	 @Column(length = 30)
	 private String taskNodeType;
	 
	 @BeanProperty(description = "委派人员类别")
	 @Column(length = 50)
	 private String delegaterKind;
	 
	 /**
	  * A set of target ids is held in one 50-character text column rather than in a related table.
	  */
	 @BeanProperty(description = "指派对象id集合")
	 @Column(length = 50)
	 private String delegaterIds;
	 
	 //在审核页面上指定审核人
	 @BeanProperty(description = "在审核页面上指定审核人")
	 @Column 
	 private Integer appointAuditorId;
	 
	 /**
	  * This name is paired with appointAuditorId, but the two are set separately and nothing here
	  * keeps them in step.
	  */
	 @BeanProperty(description = "指定审核人名称")
	 @Column(length = 30)
	 private String appointAuditor;
	 
	 /**
	  * The audit handler copies this from the WorkFlowConfigure stored as the task's workFlow
	  * variable.
	  */
	 @BeanProperty(description = "工作流配置文件")
	 @Column(length = 100)
	 private String workFlowConfigureFile; 
	 
	 @BeanProperty(description = "taskRowType")
	 @Column(length = 20)
	 private String taskRowType;
	 
	 @BeanProperty(description = "审核时能否修改交易所")
	 @Column(length = 20)
	 private String canModifyBill;

	 //委派方式的名称
	 @Transient
	 private String  delegaterKindName;
	 
	 /**
	  * This and the following transient fields are filled for pages only and are lost once the
	  * entity is reloaded from the database or cache.
	  */
	 @Transient
	 private String appReturnUrl;
	 
	 @Transient
	 private String deptName;
	 
	 @Transient
	 private String orgName;
	 
	 @Transient
	 private String editUrl;
	 
	 
	/**
	 * Returns the persisted text flag as stored; nothing here converts it to a boolean.
	 */
	public String getCanModifyBill() {
		return canModifyBill;
	}

	public void setCanModifyBill(String canModifyBill) {
		this.canModifyBill = canModifyBill;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	public String getTaskRowType() {
		return taskRowType;
	}

	public void setTaskRowType(String taskRowType) {
		this.taskRowType = taskRowType;
	}

	/**
	 * Overrides the inherited department name accessors so that they read and write this class's
	 * transient deptName field.
	 */
	@Override
	public String getDeptName() {
		return deptName;
	}

	@Override
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getAppReturnUrl() {
		return appReturnUrl;
	}

	public void setAppReturnUrl(String appReturnUrl) {
		this.appReturnUrl = appReturnUrl;
	}

	public Integer getAppointAuditorId() {
		return appointAuditorId;
	}

	public void setAppointAuditorId(Integer appointAuditorId) {
		this.appointAuditorId = appointAuditorId;
	}

	public String getAppointAuditor() {
		return appointAuditor;
	}

	public void setAppointAuditor(String appointAuditor) {
		this.appointAuditor = appointAuditor;
	}

	public String getTaskNodeType() {
		return taskNodeType;
	}

	public void setTaskNodeType(String taskNodeType) {
		this.taskNodeType = taskNodeType;
	}

	public String getWorkFlowConfigureFile() {
		return workFlowConfigureFile;
	}

	public void setWorkFlowConfigureFile(String workFlowConfigureFile) {
		this.workFlowConfigureFile = workFlowConfigureFile;
	}

	public String getDelegaterKindName() {
		return delegaterKindName;
	}

	public void setDelegaterKindName(String delegaterKindName) {
		this.delegaterKindName = delegaterKindName;
	}

	public String getTaskDefineKey() {
		return taskDefineKey;
	}

	public void setTaskDefineKey(String taskDefineKey) {
		this.taskDefineKey = taskDefineKey;
	}

	public String getDelegaterKind() {
		return delegaterKind;
	}

	public void setDelegaterKind(String delegaterKind) {
		this.delegaterKind = delegaterKind;
	}

	public String getDelegaterIds() {
		return delegaterIds;
	}

	public void setDelegaterIds(String delegaterIds) {
		this.delegaterIds = delegaterIds;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getAssignmentName() {
		return assignmentName;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Integer getHdrId() {
		return hdrId;
	}

	public void setHdrId(Integer hdrId) {
		this.hdrId = hdrId;
	}

	public String getTaskInstanceId() {
		return taskInstanceId;
	}

	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}
	 
}
