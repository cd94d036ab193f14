/*
 * Carries the state of one web request: servlet objects, the logged-in user and the employee,
 * department and organisation derived from it, routing names, timing and message buffers.
 * initRequestContext fills the user-derived fields from a UserBean and the employee cache. getLang
 * resolves message text from the bound message resource, preferring a language-suffixed key and
 * evaluating script values with this context and the form model. getAttribute checks the message
 * resource's SQL results before the plain attribute map.
 */
package com.ts.core.context;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;
import com.ts.main.hr.employee.Employee;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.NativeWebRequest;

public class RequestContext implements Serializable{
	
	private String sessionId;
	
	private String requestPath;
	
	private UserBean user;
	
	private String currentDate;
	
	private String currentTime;
	
	private String startTime;
	
	private String endTime;
	
	private String ipAddr;
	
	/**
	 * Set by callers only; nothing here computes it from startTime and endTime.
	 */
	private Long executeSeconds;
	
	private String appKey;
	
	private String appName;
	
	private String appMethod;

	private String appViewName;
	
	private String appService;
	
	private String appUrl;
	
	private String serviceClassName;
	
	private Object appServiceBean;
	
	private String methodType;
	
	private String divisionKind;
	
	/**
	 * The error, confirm, alertMsg and operateLog buffers start null and are only replaced through
	 * their setters, never created here.
	 */
	private StringBuffer error;
	
	private StringBuffer confirm;
	
	private StringBuffer alertMsg;
	
	private StringBuffer operateLog;
	
	private String toMethod;
	
	private String employeeName;
	
	private Integer employeeId;
	
	private Integer deptId;
	
	private String deptName;
	
	private Integer orgId;
	
	private HttpServletRequest request;
	
	private HttpServletResponse response;
	
	private NativeWebRequest nativeWebRequest;
	
	private Object handler;
	
	private BindMessageResource messageResource;
	
	private Object returnValue;
	
	/**
	 * model and formName are also exposed to scripts evaluated by getLang, with the model under
	 * formName or "form".
	 */
	private IBaseModel model;
	
	private String formName;
	
	/**
	 * Consulted by getAttribute only after the message resource's SQL results.
	 */
	private Map attributeMap;
	
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public Map getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map attributeMap) {
		this.attributeMap = attributeMap;
	}

	public Object getAppServiceBean() {
		return appServiceBean;
	}

	public void setAppServiceBean(Object appServiceBean) {
		this.appServiceBean = appServiceBean;
	}

	public String getDivisionKind() {
		return divisionKind;
	}

	public void setDivisionKind(String divisionKind) {
		this.divisionKind = divisionKind;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public IBaseModel getModel() {
		return model;
	}

	public void setModel(IBaseModel model) {
		this.model = model;
	}

	public StringBuffer getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(StringBuffer alertMsg) {
		this.alertMsg = alertMsg;
	}

	public StringBuffer getConfirm() {
		return confirm;
	}

	public void setConfirm(StringBuffer confirm) {
		this.confirm = confirm;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public StringBuffer getOperateLog() {
		return operateLog;
	}

	public void setOperateLog(StringBuffer operateLog) {
		this.operateLog = operateLog;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public Integer getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	/**
	 * Reads the department from the user rather than the deptId field, and gives 0 when no user is
	 * set.
	 */
	public Integer getDeptId() {
		if(getUser() != null){
			return getUser().getDepartmentId();
		}
		return 0;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public StringBuffer getError() {
		return error;
	}

	public void setError(StringBuffer error) {
		this.error = error;
	}

	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public NativeWebRequest getNativeWebRequest() {
		return nativeWebRequest;
	}

	public void setNativeWebRequest(NativeWebRequest nativeWebRequest) {
		this.nativeWebRequest = nativeWebRequest;
	}

	public BindMessageResource getMessageResource() {
		return messageResource;
	}

	public void setMessageResource(BindMessageResource messageResource) {
		this.messageResource = messageResource;
	}

	public String getServiceClassName() {
		return serviceClassName;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public String getToMethod() {
		return toMethod;
	}

	public void setToMethod(String toMethod) {
		this.toMethod = toMethod;
	}

	public Object getHandler() {
		return handler;
	}

	public void setHandler(Object handler) {
		this.handler = handler;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppViewName() {
		return appViewName;
	}

	public void setAppViewName(String appViewName) {
		this.appViewName = appViewName;
	}

	public String getAppService() {
		return appService;
	}

	public void setAppService(String appService) {
		this.appService = appService;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppMethod() {
		return appMethod;
	}

	public void setAppMethod(String appMethod) {
		this.appMethod = appMethod;
	}

	public Long getExecuteSeconds() {
		return executeSeconds;
	}

	public void setExecuteSeconds(Long executeSeconds) {
		this.executeSeconds = executeSeconds;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRequestPath() {
		return requestPath;
	}

	public void setRequestPath(String requestPath) {
		this.requestPath = requestPath;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns 0 rather than null when no user is bound.
	 */
	public Integer getUserId() {
		if(getUser() != null){
			return getUser().getId();
		}
		return 0;
	}
	
	public Object getAttribute(String key){
		// SQL results take priority, so a key present in both sources returns the SQL result; the
		// lookup runs twice, once to test and once to return.
		if(getMessageResource() != null && getMessageResource().getSqlResultMap(key)!= null){
			return getMessageResource().getSqlResultMap(key);
		}
		
		// containsKey lets a key mapped to null return null here just as a missing key does.
		if(getAttributeMap() != null && getAttributeMap().containsKey(key)){
			return getAttributeMap().get(key);
		}
		return null;
	}
	
	public boolean containsLangKey(String key){
		// Checks only the exact key, without the language suffix that getLang tries.
		if(getMessageResource() != null && getMessageResource().getLang() != null){
			if(getMessageResource().getLang().containsKey(key)){
				return true;
			}
		}
		return false;
	}
	
	public String getLang(String key){
		// Returns "" when no resource or language map is bound, but null when the map lacks the
		// key.
		if(getMessageResource() == null) return "";
		if(getMessageResource().getLang() != null){
			String value;
			if(getUser() != null){
				String language = getUser().getLanguageKind();
				// Any language other than "cn" tries a suffixed key first: key "save" with
				// language "en" uses "save.en" if present, otherwise falls back to "save".
				if(!StringUtils.isNoValue(language) && !language.equals("cn")){
					if(getMessageResource().getLang().containsKey(key + "." + language)){
						key = key + "." + language;
					}
				}
			}
			value = (String)getMessageResource().getLang().get(key);
			
			// Only values that ScriptParseUtil recognises as scripts are evaluated; plain text is
			// returned unchanged.
			if(value != null && ScriptParseUtil.validateExecScript(value)){
				// A fresh map per call, so script variables never leak between lookups.
				Map contextMap = new HashMap();
				contextMap.put(Globals.APP_REQUESTCONTEXT,this);
				if(getModel() != null){
					String modelKey = getFormName();
					if(modelKey == null){
						modelKey = "form";
					}
					contextMap.put(modelKey, getModel());
				}
				value = ScriptParseUtil.parseScriptFromExpress(value,contextMap);
			}
			return value;
		}
		return "";
	}
	
	public void initRequestContext(UserBean user){
		// user must not be null, since it is dereferenced straight after being stored.
		setUser(user);
		// ipAddr should be set before this call, or the user records a null remote address.
		user.setRemoteAddr(getIpAddr());
		user.setLastLoginTime(DateTimeUtil.formatDateTime());
		
		setEmployeeId(user.getEmployeeId());
		// The employee comes from the shared entity cache by the user's employee id and may be
		// null.
		Employee employee = (Employee)SimpleCachePool.getEntity(Employee.class, user.getEmployeeId());
		if(employee != null){
			setEmployeeName(employee.getName());
			if(employee.getDept() != null){
				setDeptId(employee.getDept().getId());
				setDeptName(employee.getDept().getName());
				setDivisionKind(employee.getDept().getDivisionKind());
			}
			// Assumes every cached employee has a company; department fields are filled only when
			// a department is present.
			setOrgId(employee.getCompany().getId());
		}else{
			setEmployeeName("");
			setDeptId(0);
			setOrgId(0);
			setDivisionKind("");
			// With no cached employee, the id set above is overwritten with 0 and the other
			// employee fields are reset.
			setEmployeeId(0);
		}
		// Runs in both branches, so the name always comes from the user and replaces the one taken
		// from the cached employee.
		setEmployeeName(user.getEmployeeName());
	}
}
