package com.ts.core.system.remindtask;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Rows of TS_RemindTask are held in the Hibernate second-level cache with READ_WRITE concurrency.
 * Each string column has a fixed length, so callers must keep values within the limit noted on
 * each field.
 */
@BeanProperty(description = "提醒任务表")
@Entity
@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_RemindTask")
public class RemindTask extends BaseBean {

	/**
	 * Up to 100 characters.
	 */
	@BeanProperty(description = "工作流程的key")
	@Column(length = 100)
	private String processDefinitionId;
	/**
	 * assignee, candidateUsers and candidateGroups each hold an expression of up to 150
	 * characters. The assignee's name goes separately in assignmentName.
	 */
	@BeanProperty(description = "指派人员表达式")
	@Column(length = 150)
	private String assignee;
	@BeanProperty(description = "候选人表达式")
	@Column(length = 150)
	private String candidateUsers;
	@BeanProperty(description = "候选组表达式")
	@Column(length = 150)
	private String candidateGroups;
	/**
	 * Up to 250 characters, wider than the 150 allowed for each expression column.
	 */
	@BeanProperty(description = "指派人员姓名")
	@Column(length = 250)
	private String assignmentName;
	@BeanProperty(description = "关联人员id")
	@Column
	private Integer employeeId;
	/**
	 * Unlike the transient field in PositionRole, employeeName here is a stored column, limited to
	 * 50 characters.
	 */
	@BeanProperty(description = "关联人员姓名")
	@Column(length = 50)
	private String employeeName;
	/**
	 * Up to 50 characters.
	 */
	@BeanProperty(description = "业务主键")
	@Column(length = 50)
	private String businessKey;
	/**
	 * Up to 250 characters.
	 */
	@BeanProperty(description = "标题")
	@Column(length = 250)
	private String title;
	/**
	 * processName and taskName are each limited to 150 characters.
	 */
	@BeanProperty(description = "流程名称")
	@Column(length = 150)
	private String processName;
	@BeanProperty(description = "节点名称")
	@Column(length = 150)
	private String taskName;

	/**
	 * taskId and parentTaskId share the same 100-character limit.
	 */
	@BeanProperty(description = "任务id")
	@Column(length = 100)
	private String taskId;
	/**
	 * Up to 30 characters.
	 */
	@BeanProperty(description = "任务节点类型")
	@Column(length = 30)
	private String taskNodeType;

	/**
	 * Allows only 10 characters.
	 */
	@BeanProperty(description = "提醒方式")
	@Column(length = 10)
	private String remindMode;

	/**
	 * url and appLookupBillUr carry the same description and the same 200-character limit, but
	 * they are separate columns.
	 */
	@BeanProperty(description = "url")
	@Column(length = 200)
	private String url;

	@BeanProperty(description = "url")
	@Column(length = 200)
	private String appLookupBillUr;
	
	@BeanProperty(description = "parentTaskId")
	@Column(length = 100)
	private String parentTaskId;


	/**
	 * Its description is the same as taskDefinitionKey's. The two are separate columns, and this
	 * one allows up to 200 characters.
	 */
	@BeanProperty(description = "调用的查看页面url")
	@Column(length = 200)
	private String lookupBillUr;


	/**
	 * Up to 100 characters.
	 */
	@BeanProperty(description = "调用的查看页面url")
	@Column(length = 100)
	private String taskDefinitionKey;
	/**
	 * Holds a class name as text, up to 200 characters.
	 */
	@BeanProperty(description = "实体className")
	@Column(length = 200)
	private String entityClassName;
	/**
	 * Up to 100 characters.
	 */
	@BeanProperty(description = "工作流配置文件")
	@Column(length = 100)
	private String workFlowConfigureFile;


	
	/**
	 * @return the workFlowConfigureFile
	 */
	public String getWorkFlowConfigureFile() {
		return workFlowConfigureFile;
	}
	/**
	 * @param workFlowConfigureFile the workFlowConfigureFile to set
	 */
	public void setWorkFlowConfigureFile(String workFlowConfigureFile) {
		this.workFlowConfigureFile = workFlowConfigureFile;
	}
	/**
	 * @return the entityClassName
	 */
	public String getEntityClassName() {
		return entityClassName;
	}
	/**
	 * @param entityClassName the entityClassName to set
	 */
	public void setEntityClassName(String entityClassName) {
		this.entityClassName = entityClassName;
	}
	/**
	 * @return the appLookupBillUr
	 */
	public String getAppLookupBillUr() {
		return appLookupBillUr;
	}
	/**
	 * @param appLookupBillUr the appLookupBillUr to set
	 */
	public void setAppLookupBillUr(String appLookupBillUr) {
		this.appLookupBillUr = appLookupBillUr;
	}
	/**
	 * @return the taskDefinitionKey
	 */
	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}
	/**
	 * @param taskDefinitionKey the taskDefinitionKey to set
	 */
	public void setTaskDefinitionKey(String taskDefinitionKey) {
		this.taskDefinitionKey = taskDefinitionKey;
	}
	/**
	 * @return the parentTaskId
	 */
	public String getParentTaskId() {
		return parentTaskId;
	}
	/**
	 * @param parentTaskId the parentTaskId to set
	 */
	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}
	/**
	 * @return the processDefinitionId
	 */
	public String getProcessDefinitionId() {
		return processDefinitionId;
	}
	/**
	 * @param processDefinitionId the processDefinitionId to set
	 */
	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}
	/**
	 * @return the assignmentName
	 */
	public String getAssignmentName() {
		return assignmentName;
	}
	/**
	 * @param assignmentName the assignmentName to set
	 */
	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}
	/**
	 * @return the businessKey
	 */
	public String getBusinessKey() {
		return businessKey;
	}
	/**
	 * @param businessKey the businessKey to set
	 */
	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}
	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}
	/**
	 * @param taskName the taskName to set
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}
	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	/**
	 * @return the taskNodeType
	 */
	public String getTaskNodeType() {
		return taskNodeType;
	}
	/**
	 * @param taskNodeType the taskNodeType to set
	 */
	public void setTaskNodeType(String taskNodeType) {
		this.taskNodeType = taskNodeType;
	}
	/**
	 * @return the remindMode
	 */
	public String getRemindMode() {
		return remindMode;
	}
	/**
	 * @param remindMode the remindMode to set
	 */
	public void setRemindMode(String remindMode) {
		this.remindMode = remindMode;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the lookupBillUr
	 */
	public String getLookupBillUr() {
		return lookupBillUr;
	}
	/**
	 * @param lookupBillUr the lookupBillUr to set
	 */
	public void setLookupBillUr(String lookupBillUr) {
		this.lookupBillUr = lookupBillUr;
	}
	/**
	 * @return the assignee
	 */
	public String getAssignee() {
		return assignee;
	}
	/**
	 * @param assignee the assignee to set
	 */
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
	/**
	 * @return the candidateUsers
	 */
	public String getCandidateUsers() {
		return candidateUsers;
	}
	/**
	 * @param candidateUsers the candidateUsers to set
	 */
	public void setCandidateUsers(String candidateUsers) {
		this.candidateUsers = candidateUsers;
	}
	/**
	 * @return the candidateGroups
	 */
	public String getCandidateGroups() {
		return candidateGroups;
	}
	/**
	 * @param candidateGroups the candidateGroups to set
	 */
	public void setCandidateGroups(String candidateGroups) {
		this.candidateGroups = candidateGroups;
	}
	/**
	 * @return the employeeName
	 */
	public String getEmployeeName() {
		return employeeName;
	}
	/**
	 * @param employeeName the employeeName to set
	 */
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	/**
	 * @return the employeeId
	 */
	public Integer getEmployeeId() {
		return employeeId;
	}
	/**
	 * @param employeeId the employeeId to set
	 */
	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}



}
