package com.ts.core.report.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * the Javabean of WorkFlowConfigure
 *
 */
public class WorkFlowConfigure implements Serializable,Cloneable{

	/**
	 * A fixed value lets previously serialized instances still deserialize after fields change.
	 * Changing it makes them unreadable.
	 */
	static final long serialVersionUID = 1325542;
	
	/**
	 * Plain bean: every setter stores the reference as given, with no checks, and every getter
	 * returns it unchanged. Nothing here sets a default except the two nulls below.
	 */
	private String workFlowConfigureFile;
	private String processDefinitionKey;
    private String url;//the url of start Task,for example the update UI
    private String appUrl;//the url for mobile application
    private String title;//the Task's Title
    private String lookupBillUr;//the url of view history info
    private String appLookupBillUr;//the url of view history info for mobile application
    private String appReturnUrl;//the return url for mobile application
    private String service;//the Task's handle service name
    /**
     * The bean... fields hold property names to read from the message bean, not the department or
     * company values themselves.
     */
    private String beanDeptValue;//the property stored with current user info in message Bean
    private String beanParentDeptValue;//the property configure with get parentDeptId
    private String beanDeptNameValue;//the property where the currentUser's dept name is
    private String beanParentDeptNameValue;//the property with get parentDeptNameId
    private String beanCompanyValue;//the property name where the companyId is
    private String beanCompanyNameValue;//the property name where the companyName is
	private String entityName;//bean obj name
	/**
	 * Boxed so that null can stand for no user id. It stays null until set.
	 */
	private Integer employeeId=null;//user id
	/**
	 * Null until set; the getter returns null when nothing has been assigned.
	 */
	private String assignee=null;
	
	/**
     * taskName the default of task name
     */
    private String taskName;
    /**
     * filterScript and scriptType are stored as separate strings and are not checked against each
     * other here.
     */
    private String filterScript;
    private String scriptType;
    /**
     * A raw Map, stored by reference: changes the caller makes after setMap are visible through
     * getMap.
     */
    private Map map;
    private String businessKey;
    
    public String getBusinessKey() {
		return businessKey;
	}
	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}
	public String getAssignee() {
		return assignee;
	}
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getFilterScript() {
		return filterScript;
	}
	public void setFilterScript(String filterScript) {
		this.filterScript = filterScript;
	}
	public String getScriptType() {
		return scriptType;
	}
	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public String getAppReturnUrl() {
		return appReturnUrl;
	}
	public void setAppReturnUrl(String appReturnUrl) {
		this.appReturnUrl = appReturnUrl;
	}
	public String getAppLookupBillUr() {
		return appLookupBillUr;
	}
	public void setAppLookupBillUr(String appLookupBillUr) {
		this.appLookupBillUr = appLookupBillUr;
	}
	public String getBeanCompanyNameValue() {
		return beanCompanyNameValue;
	}
	public void setBeanCompanyNameValue(String beanCompanyNameValue) {
		this.beanCompanyNameValue = beanCompanyNameValue;
	}
	public String getBeanDeptNameValue() {
		return beanDeptNameValue;
	}
	public void setBeanDeptNameValue(String beanDeptNameValue) {
		this.beanDeptNameValue = beanDeptNameValue;
	}
	public String getBeanParentDeptNameValue() {
		return beanParentDeptNameValue;
	}
	public void setBeanParentDeptNameValue(String beanParentDeptNameValue) {
		this.beanParentDeptNameValue = beanParentDeptNameValue;
	}
	public String getWorkFlowConfigureFile() {
		return workFlowConfigureFile;
	}
	public void setWorkFlowConfigureFile(String workFlowConfigureFile) {
		this.workFlowConfigureFile = workFlowConfigureFile;
	}
	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}
	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}
	public Integer getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}
	public String getBeanParentDeptValue() {
		return beanParentDeptValue;
	}
	public void setBeanParentDeptValue(String beanParentDeptValue) {
		this.beanParentDeptValue = beanParentDeptValue;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLookupBillUr() {
		return lookupBillUr;
	}
	public void setLookupBillUr(String lookupBillUr) {
		this.lookupBillUr = lookupBillUr;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getBeanDeptValue() {
		return beanDeptValue;
	}
	public void setBeanDeptValue(String beanDeptValue) {
		this.beanDeptValue = beanDeptValue;
	}
	public String getBeanCompanyValue() {
		return beanCompanyValue;
	}
	public void setBeanCompanyValue(String beanCompanyValue) {
		this.beanCompanyValue = beanCompanyValue;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Map getMap() {
		return map;
	}
	public void setMap(Map map) {
		this.map = map;
	}
}
