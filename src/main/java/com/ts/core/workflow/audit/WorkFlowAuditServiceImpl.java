/*
 * Drives the audit screens and actions of an Activiti workflow. It finds a process instance's
 * current task, loads the workflow configuration and the business record, and picks the view to
 * show. It also records audit, submit and subscribe decisions and undoes them, either by
 * cancelling the instance, stepping back a node, or replaying recorded history. Smaller helpers
 * draw the process diagram and list past activities. The form object carries the chosen task,
 * configuration, business bean and audit logs between helpers. The process variables "workFlow",
 * "tableKeyId" and "creatorId" link engine tasks back to configuration and records.
 */
package com.ts.core.workflow.audit;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.WorkFlowConfigure;
import com.ts.core.system.remindtask.RemindTask;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;
import com.ts.core.workflow.utils.WorkFlowBusiness;
import com.ts.core.workflow.utils.WorkFlowUtil;
import com.ts.main.hr.employee.Employee;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.form.StartFormData;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricActivityInstanceQuery;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.form.FormPropertyHandler;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmActivity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Comment;
import org.activiti.engine.task.Task;
import org.activiti.image.ProcessDiagramGenerator;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered under a bean name, and each engine service below is injected by qualifier name rather
 * than by type alone.
 */
@Service("workFlowAuditService")
public class WorkFlowAuditServiceImpl implements IAppService {
	@Autowired
	@Qualifier("processEngine")
	private ProcessEngine processEngine;

	@Autowired
	@Qualifier("runtimeService")
	private RuntimeService runtimeService;
	@Autowired
	@Qualifier("repositoryService")
	private RepositoryService repositoryService;
	@Autowired
	@Qualifier("formService")
	private FormService formService;

	@Autowired
	@Qualifier("taskService")
	private TaskService taskService;

	@Autowired
	@Qualifier("managementService")
	private ManagementService managementService;

	@Autowired
	@Qualifier("identityService")
	private IdentityService identityService;

	@Autowired
	@Qualifier("historyService")
	private HistoryService historyService;
	@Autowired
	@Qualifier("workflowbusinessService")
	private WorkFlowBusiness workflowbusiness;
	/**
	 * Used only to obtain the diagram generator when rendering the process image.
	 */
	@Autowired
	@Qualifier("processEngineConfiguration")
	ProcessEngineConfiguration processEngineConfiguration;

	 /**
	  * Builds the department picker. It queries root departments, where a null or zero parent
	  * counts as root, and appends each root followed by all of its descendants. The result is a
	  * pre-order tree list stored as the request attribute "deptList". For example, root Sales (id
	  * 1) with child East (id 2) and grandchild City (id 3) gives Sales, then East with one
	  * indent, then City with two.
	  */
	 private void getAllDeptList(RequestContext
	 requestContext,IBaseServiceManger service) {

	 String hql =
	 " select a.id,a.name ,a.parentId from HR_Department as a where isnull(a.parentId,0)=0 ";
	 List<Map> areaList= service.getDb().queryForList(hql, requestContext);
	 List<Map> list=new ArrayList<Map>();
	 // A null or empty root result still sets "deptList", as an empty list.
	 if (areaList!=null && areaList.size()>0) {
	 for (Map map: areaList) { list.add(map);
	 Integer id=(Integer)map.get("id");
	 String emptyStr="";
	 // Roots start with an empty prefix, so only descendants are indented.
	 getAreaChildNodes(id,list,requestContext,service,emptyStr); }
	 }
	 requestContext.getRequest().setAttribute("deptList", list); }
	 
	 /**
	  * Recurses depth-first, running one query per department. Each child's name is rewritten in
	  * place with the accumulated indent before the child is appended, so a child always directly
	  * follows its parent or its previous sibling's subtree. Recursion ends at departments with no
	  * children, so the parent links must form a tree.
	  */
	 private void getAreaChildNodes(Integer parentId,List<Map>
	 areaList,RequestContext requestContext,IBaseServiceManger service,String
	 emptyStr) { String sql=new
	 StringBuilder("select a.id,a.name ,a.parentId from HR_Department as a where a.parentId=").append(parentId).toString();
	 List<Map> childList=service.getDb().queryForList(sql, requestContext);
	 if (childList!=null && childList.size()>0) {
	 for (Map map: childList) { String
	 name=(String)map.get("name");
	 // With an empty prefix, "East" becomes four non-breaking spaces followed by "East". Its own
	 // children then get eight.
	 name=new StringBuilder(emptyStr).append("&nbsp;&nbsp;&nbsp;&nbsp;").append(name).toString();
	 map.put("name", name); areaList.add(map); Integer
	 id=(Integer)map.get("id");
	 // The next level's prefix is four more spaces than the current one, which gives each depth
	 // one extra indent step.
	 getAreaChildNodes(id,areaList,requestContext,service, new
	 StringBuilder("&nbsp;&nbsp;&nbsp;&nbsp;").append(emptyStr).toString()); }
	 } }

	/**
	 * Withdraws a submission. It picks the active task, then either deletes the whole instance or
	 * steps back to the previous node, and finally removes reminders for the task. The returned
	 * prompt is always empty.
	 */
	public OperatePromptBean doCancelSubmitWorkFlow(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		OperatePromptBean prompt = new OperatePromptBean();
		String inst = form.getProcessInstanceId();
		Task task = null;
		List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
		// With several active tasks, only the one whose id equals the form's task id is taken, and
		// task stays null if none matches. With exactly one active task, that task is used
		// whatever its id.
		if (tasks.size() > 1) {
			for (int i = 0; i < tasks.size(); i++) {
				Task t = tasks.get(i);
				if (t.getId().equals(form.getTaskId())) {
					task = t;
					break;
				}
			}
		} else if (tasks.size() > 0) {
			task = tasks.get(0);
		}
		if (task != null) {
			// The start form data is used only to reach the process definition entity and its task
			// definitions.
			StartFormData startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
			ProcessDefinitionEntity definEntity = (ProcessDefinitionEntity) startFormData.getProcessDefinition();
			if (definEntity.getTaskDefinitions() != null && definEntity.getTaskDefinitions().size() > 0) {
				TaskDefinition taskD = (TaskDefinition) definEntity.getTaskDefinitions().get(task.getTaskDefinitionKey());
				String orderNo = WorkFlowUtil.getTaskNodeType(taskD, "workFlowTaskOrderNo");
				// A node whose "workFlowTaskOrderNo" property is "1" cancels the instance
				// outright. Any other node returns to the previous task.
				if ("1".equals(orderNo)) {
					this.runtimeService.deleteProcessInstance(form.getProcessInstanceId(), "");
				} else {
					this.workflowbusiness.cancelToPrevTask(form.getProcessInstanceId());
				}
			} else {
				// A definition exposing no task definitions is cancelled outright.
				this.runtimeService.deleteProcessInstance(inst, "");
			}
		}else {
			// With no matching active task, the instance is stepped back instead of deleted.
			this.workflowbusiness.cancelToPrevTask(inst);
		}
		// Runs on every path, after the instance has been cancelled or stepped back.
		service.getWorkflowbusiness().deleteRemindTask( inst,  form.getTaskId(),  context,  service);
		return prompt;
	}

	/**
	 * Prepares the audit page for a process instance, starting the workflow first when the
	 * instance has no active task. It fills the form with the task, configuration, business bean
	 * and log. It chooses the view name and decides whether subscribers may be added.
	 */
	public void doInitSubmitWorkFlowAudit(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		WorkFlowConfigure workFlow = null;
		Object bean = null;
		getAllDeptList(context, service);

		Task task = null;
		List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
		if (tasks.size() > 1) {
			for (int i = 0; i < tasks.size(); i++) {
				Task t = (Task) tasks.get(i);
				if (t.getId().equals(form.getTaskId())) {
					task = t;
					break;
				}
			}
		} else if (tasks.size() == 0) {
			// No active task starts a new instance with no extra variables, and the task it
			// returns becomes the current one.
			task = this.workflowbusiness.startWorkFlow(form, context, service, null);
		} else {
			task = (Task) tasks.get(0);
		}
		form.setTask(task);
		// If task is null here, the variable read throws. The exception is swallowed and workFlow
		// stays null, and the null check below then reports the error.
		try {
			workFlow = (WorkFlowConfigure) this.taskService.getVariable(task.getId(), "workFlow");
		} catch (Exception localException) {
		}
		form.setWorkFlowConfigure(workFlow);
		// The form already holds the null task and configuration when the error is set.
		if (task == null) {
			context.setError(new StringBuffer("待办事件为空！"));
			return;
		}

		// The process variable "tableKeyId" holds the business record key that links the task to
		// its record.
		String businessKey = (String) this.taskService.getVariable(task.getId(), "tableKeyId");

		log.setBusinessKey(businessKey);
		List<Comment> comments = this.taskService.getTaskComments(task.getId());
		// Only the first comment on the task becomes the log description.
		if (!comments.isEmpty()) {
			log.setDescription(comments.get(0).getFullMessage());
		}
		// The bean must be loaded before getWorkFlowLog, which receives it together with the log.
		bean = WorkFlowBusiness.getWorkFlowBusinessBean(workFlow, log, context, service);
		form.setAuditBillbean(bean);
		this.workflowbusiness.getWorkFlowLog(workFlow, bean, task, log, context, service, form);
		// A non-empty node type on the form takes precedence over the log's own for the routing
		// below.
		if (!StringUtils.isNoValue(form.getTaskNodeType())) {
			log.setTaskNodeType(form.getTaskNodeType());
		}
		// Submit and subscribe nodes get their own views. Everything else is treated as audit, and
		// a mobile login selects the "App" variant.
		if ("submit".equals(log.getTaskNodeType())) {
			if ("mobile".equals(context.getUser().getLoginstatus()))
				context.setAppUrl("AppSubmitWorkFlowAudit");
			else
				context.setAppUrl("SubmitWorkFlowAudit");
		} else if ("subscribe".equals(log.getTaskNodeType())) {
			if ("mobile".equals(context.getUser().getLoginstatus()))
				context.setAppUrl("AppSubscribeWorkFlow");
			else
				context.setAppUrl("SubscribeWorkFlow");
		} else if ("mobile".equals(context.getUser().getLoginstatus())) {
			context.setAppUrl("AppAuditWorkFlow");

			// Only on the mobile audit path is the configured app URL evaluated as a script, with
			// the bean and request context in scope.
			if (workFlow != null && !StringUtils.isNoValue(workFlow.getAppUrl())) {
				Map contextMap = new HashMap();
				contextMap.put("bean", bean);
				contextMap.put(Globals.APP_REQUESTCONTEXT, context);
				String url = workFlow.getAppUrl();
				url = ScriptParseUtil.parseScriptContent(contextMap, url, null);
				context.setAppUrl(url);
			}
		}
		// Subscribers may be added only on an audit node that no following audit node comes after.
		// For example, next logs [submit] or none give "1", while [subscribe, audit] gives "0".
		boolean canAddSubscriber = false;
		if ("audit".equals(log.getTaskNodeType())) {
			canAddSubscriber = true;
			if ((form.getNextAuditLogList() != null) && (form.getNextAuditLogList().size() > 0)) {
				for (Iterator iterator = form.getNextAuditLogList().iterator(); iterator.hasNext();) {
					WorkFlowAuditLog nextLog = (WorkFlowAuditLog) iterator.next();
					if ("audit".equals(nextLog.getTaskNodeType())) {
						canAddSubscriber = false;
						break;
					}
				}
			}
		}
		if (canAddSubscriber) {
			form.setCanAddSubscriber("1");
			// Fills the form's subscriber list, and only when the flag is "1".
			addSubscribers(form, bean, context, service);
		} else {
			form.setCanAddSubscriber("0");
		}
	}

	public void queryHistoryDatas() {
	}

	/**
	 * Prepares the audit page for either a reminder row or a live engine task. Unlike
	 * doInitSubmitWorkFlowAudit, it never starts a workflow, so a missing task is reported as an
	 * error. The view name may be replaced at the end by an app URL taken from the reminder or the
	 * configuration.
	 */
	public void addWorkFlowAudit(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		getAllDeptList(context, service);
		WorkFlowConfigure workFlow = null;
		Object bean = null;
		String appUrl = null;
		if ("remind".equals(form.getTaskRowType())) {
			// For reminder rows the form's task id is the reminder's database id, so it must parse
			// as an integer.
			RemindTask task = (RemindTask) service.getDb().getObject(RemindTask.class, new Integer(form.getTaskId()), context);
			if (task == null) {
				// A missing reminder record sets an empty alert and leaves the form unchanged
				// beyond the department list.
				context.setAlertMsg(new StringBuffer(""));
				return;
			}
			ReportConfigureBean rcf = AppContext.getReportConfigureBean(context, service, task.getWorkFlowConfigureFile());
			log.setWorkFlowConfigureFile(task.getWorkFlowConfigureFile());
			log.setDescription(task.getDescription());
			log.setTaskTitle(task.getTitle());
			log.setAuditStatus(task.getAuditStatus());

			// The configuration comes from the reminder's configure file and process definition
			// key, not from engine variables.
			workFlow = WorkFlowBusiness.getWorkFlowConfigure(rcf, task.getProcessDefinitionKey());

			form.setWorkFlowConfigure(workFlow);
			String businessKey = task.getBusinessKey();
			log.setBusinessKey(businessKey);
			log.setUrl(task.getUrl());
			// The reminder's configure file is copied onto the configuration before the bean
			// lookup uses it.
			workFlow.setWorkFlowConfigureFile(task.getWorkFlowConfigureFile());

			bean = WorkFlowBusiness.getWorkFlowBusinessBean(workFlow, log, context, service);
			form.setAuditBillbean(bean);
			this.workflowbusiness.getWorkFlowLog(workFlow, bean, task, log, context, service, form);
			// The reminder's own URL is remembered and applied after view routing, where it can
			// override the view name.
			if (!StringUtils.isNoValue(task.getUrl())) {
				appUrl = task.getUrl();
			}
		} else {
			Task task = null;
			List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
			if (tasks.size() > 1) {
				for (int i = 0; i < tasks.size(); i++) {
					Task t = (Task) tasks.get(i);
					if (t.getId().equals(form.getTaskId())) {
						task = t;
						break;
					}
				}
			} else if (tasks.size() > 0) {
				task = (Task) tasks.get(0);
			}

			form.setTask(task);
			// As in the init method, a null task makes this read throw, and the exception is
			// swallowed before the null check.
			try {
				workFlow = (WorkFlowConfigure) this.taskService.getVariable(task.getId(), "workFlow");
			} catch (Exception localException1) {
			}
			form.setWorkFlowConfigure(workFlow);
			if (task == null) {
				context.setError(new StringBuffer("待办事件为空！"));
				return;
			}
			String businessKey = (String) this.taskService.getVariable(task.getId(), "tableKeyId");

			workFlow.setBusinessKey(businessKey);
			log.setBusinessKey(businessKey);
			List<Comment> comments = this.taskService.getTaskComments(task.getId());
			if (!comments.isEmpty()) {
				log.setDescription(comments.get(0).getFullMessage());
			}
			// The task's definition key is recorded on the log for later lookups by node.
			log.setTaskDefineKey(task.getTaskDefinitionKey());
			bean = WorkFlowBusiness.getWorkFlowBusinessBean(workFlow, log, context, service);
			form.setAuditBillbean(bean);
			this.workflowbusiness.getWorkFlowLog(workFlow, bean, task, log, context, service, form);
		}
		
		if ("submit".equals(log.getTaskNodeType())) {
			if ("mobile".equals(context.getUser().getLoginstatus()))
				context.setAppUrl("AppSubmitWorkFlowAudit");
			else
				context.setAppUrl("SubmitWorkFlowAudit");
		} else if ("subscribe".equals(log.getTaskNodeType())) {
			if ("mobile".equals(context.getUser().getLoginstatus()))
				context.setAppUrl("AppSubscribeWorkFlow");
			else
				context.setAppUrl("SubscribeWorkFlow");
		} else if ("mobile".equals(context.getUser().getLoginstatus())) {
			context.setAppUrl("AppAuditWorkFlow");
			if (!StringUtils.isNoValue(workFlow.getAppUrl())) {
				appUrl = workFlow.getAppUrl();
			}
		}
		boolean canAddSubscriber = false;
		if ("audit".equals(log.getTaskNodeType())) {
			canAddSubscriber = true;
			if ((form.getNextAuditLogList() != null) && (form.getNextAuditLogList().size() > 0)) {
				for (Iterator iterator = form.getNextAuditLogList().iterator(); iterator.hasNext();) {
					WorkFlowAuditLog nextLog = (WorkFlowAuditLog) iterator.next();
					if ("audit".equals(nextLog.getTaskNodeType())) {
						canAddSubscriber = false;
						break;
					}
				}
			}

		}
		if (canAddSubscriber) {
			form.setCanAddSubscriber("1");
			addSubscribers(form, bean, context, service);
		} else {
			form.setCanAddSubscriber("0");
		}
		// A non-empty app URL replaces the view name chosen above. It is evaluated as a script
		// only when validateExecScript accepts it; otherwise it is used literally.
		if (!StringUtils.isNoValue(appUrl)) {
			if (ScriptParseUtil.validateExecScript(appUrl)) {
				Map contextMap = new HashMap();
				contextMap.put("bean", bean);
				contextMap.put(Globals.APP_REQUESTCONTEXT, context);
				appUrl = ScriptParseUtil.parseScriptContent(contextMap, appUrl, null);
			}
			context.setAppUrl(appUrl);
		}
	}

	/**
	 * Builds the selectable subscriber logs from the employees resolved by the log's parent name.
	 * If the bean has a "createrId" property, the creator is put first. Each employee row becomes
	 * a "subscribe" log carrying name, id, department and company.
	 */
	private void addSubscribers(WorkFlowAuditForm form, Object bean, RequestContext context, IBaseServiceManger service) {
		String subscribe = form.getWorkFlowAuditLog().getParentName();
		List<Map> employeeList = WorkFlowUtil.getEmployeeList(subscribe, bean, context, service);
		StringBuffer hqlEmployeeIds = new StringBuffer("");
		// The property check keeps beans without a creator field from being read reflectively.
		if (ReflectUtils.existPropertyOfBean(bean, "createrId")) {
			Object createrId = ReflectUtils.getFieldValue(bean, "createrId");
			StringBuffer sql = new StringBuffer();
			sql.append(" select a.id,a.name,a.deptId,b.name as deptName,a.orgId,c.name as companyName ");
			sql.append(" from HR_Employee as a left join HR_Department as b on b.id=a.deptId ");
			sql.append(" left join HR_Company as c on c.id=a.orgId ");
			sql.append(" where a.id=" + createrId);
			List<Map> lt = service.getDb().queryForList(sql.toString(), context);
			if ((lt != null) && (lt.size() > 0)) {
				Map<String, Object> row = (Map<String, Object>) lt.get(0);
				// The check uses map equality, so the creator is skipped only when an identical
				// row with the same keys and values is already listed. Otherwise the creator is
				// inserted at index 0.
				if (!employeeList.contains(row)) {
					employeeList.add(0, row);
				}
			}
		}

		// The column aliases of the rows (id, name, deptId, deptName, orgId, companyName) are what
		// the log fields are filled from.
		List<WorkFlowAuditLog> subscribers = new ArrayList();
		for (int i = 0; i < employeeList.size(); i++) {
			Map row = (Map) employeeList.get(i);
			WorkFlowAuditLog log = new WorkFlowAuditLog();
			log.setTaskNodeType("subscribe");
			log.setAppointAuditor((String) row.get("name"));
			log.setAppointAuditorId((Integer) row.get("id"));
			log.setDepartmentId((Integer) row.get("deptId"));
			log.setDeptName((String) row.get("deptName"));

			log.setCompanyId((Integer) row.get("orgId"));
			log.setOrgName((String) row.get("companyName"));
			subscribers.add(log);
		}
		form.setSubscribeLogList(subscribers);
	}

	/**
	 * Finds the instance's current activity in the definition and computes the next user task from
	 * it, using the variable map. The next node's audit logs are then stored on the form.
	 */
	private void getNextTaskNode(Task task, ProcessDefinitionEntity definEntity, WorkFlowAuditForm form, Map<String, Object> map) {
		// Expects exactly one process instance for the form's id, and casts the result to the
		// engine's execution entity to read its current activity.
		ExecutionEntity execution = (ExecutionEntity) this.runtimeService.createProcessInstanceQuery().processInstanceId(form.getProcessInstanceId()).singleResult();

		String activitiId = execution.getActivityId();
		List<ActivityImpl> activitiList = definEntity.getActivities();

		String id = null;
		for (ActivityImpl activityImpl : activitiList) {
			id = activityImpl.getId();
			if (activitiId.equals(id)) {
				TaskDefinition nextNode = nextTaskDefinition(activityImpl, activityImpl.getId(), "${iscorrect==1}", map);
				setNextAuditNodeList(map, nextNode, form);
			}
		}
	}

	/**
	 * A null next node leaves the form's next audit list untouched.
	 */
	private void setNextAuditNodeList(Map<String, Object> map, TaskDefinition nextNode, WorkFlowAuditForm form) {
		if (nextNode == null) {
			return;
		}
		List<WorkFlowAuditLog> logs = WorkFlowUtil.createWorkFlowAuditLogs(map, nextNode);
		for (WorkFlowAuditLog log : logs) {
			log.setTaskDefineKey(nextNode.getKey());
			// Every generated log is tagged with the next node's key, and with its name expression
			// text as the task name.
			log.setTaskName(nextNode.getNameExpression().getExpressionText());
		}
		form.setNextAuditLogList(logs);
	}

	/**
	 * Walks outgoing transitions from an activity to the next user task. A user task other than
	 * the starting one returns its definition. An exclusive gateway with one exit is followed
	 * directly, while one with several exits follows the first exit whose condition evaluates true
	 * against the map. For example, from task A to gateway G with "auditStatus==1" leading to B,
	 * and a map holding auditStatus 1, the result is B's definition. It returns null when no path
	 * leads to a user task.
	 */
	private TaskDefinition nextTaskDefinition(ActivityImpl activityImpl, String activityId, String elString, Map<String, Object> map) {
		// Comparing with the starting activity id keeps the first call from returning the task it
		// started at.
		if (("userTask".equals(activityImpl.getProperty("type"))) && (!activityId.equals(activityImpl.getId()))) {
			TaskDefinition taskDefinition = ((UserTaskActivityBehavior) activityImpl.getActivityBehavior()).getTaskDefinition();
			return taskDefinition;
		}
		List<PvmTransition> outTransitions = activityImpl.getOutgoingTransitions();
		List<PvmTransition> outTransitionsTemp = null;
		for (PvmTransition tr : outTransitions) {
			PvmActivity ac = tr.getDestination();
			if ("exclusiveGateway".equals(ac.getProperty("type"))) {
				outTransitionsTemp = ac.getOutgoingTransitions();
				// A single gateway exit is taken without evaluating its condition.
				if (outTransitionsTemp.size() == 1) {
					return nextTaskDefinition((ActivityImpl) ((PvmTransition) outTransitionsTemp.get(0)).getDestination(), activityId, elString, map);
				}
				if (outTransitionsTemp.size() > 1) {
					for (PvmTransition tr1 : outTransitionsTemp) {
						String el = (String) tr1.getProperty("conditionText");
						// Conditions are checked in transition order, and the first one that
						// evaluates true wins. If none is true, the scan moves on to the next
						// outgoing transition.
						boolean v = ((Boolean) WorkFlowUtil.getExpressValue(map, el, boolean.class)).booleanValue();
						if (v) {
							return nextTaskDefinition((ActivityImpl) tr1.getDestination(), activityId, elString, map);
						}
					}
				}

			} else if ("userTask".equals(ac.getProperty("type"))) {
				return ((UserTaskActivityBehavior) ((ActivityImpl) ac).getActivityBehavior()).getTaskDefinition();
			}
		}
		return null;
	}

	/**
	 * Records an audit decision. It loads configuration and the business bean, builds the variable
	 * map and claims the task. Only if the claim succeeds does it complete the task, save the log,
	 * update auditor ids, create subscriber reminders and invoke the node service. The prompt
	 * carries the log's id.
	 */
	public OperatePromptBean save(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) throws Exception {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		ReportConfigureBean rcf = AppContext.getReportConfigureBean(context, service, log.getWorkFlowConfigureFile());
		WorkFlowConfigure workFlowConfigure = WorkFlowBusiness.getWorkFlowConfigure(rcf, log.getProcessDefinitionKey());
		workFlowConfigure.setWorkFlowConfigureFile(log.getWorkFlowConfigureFile());
		form.setWorkFlowConfigure(workFlowConfigure);
		form.setTaskNodeType(log.getTaskNodeType());

		Class auditCls = null;
		try {
			// An unresolvable entity name is only printed, and auditCls stays null for the lookup
			// below.
			auditCls = Class.forName(workFlowConfigure.getEntityName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The business key must parse as an integer record id.
		Object bean = service.getDb().getObject(auditCls, new Integer(log.getBusinessKey()), context);
		form.setAuditBillbean(bean);
		workFlowConfigure.setBusinessKey(log.getBusinessKey());

		Map<String, Object> map = new HashMap();
		// The map starts with the log's audit status, and setMapVariable then adds the remaining
		// completion variables.
		map.put("auditStatus", log.getAuditStatus());
		this.workflowbusiness.setMapVariable(map, bean, log, workFlowConfigure, context, service);
		boolean claimStatus = this.workflowbusiness.claimTask(workFlowConfigure, log, bean, context, service);
		// A failed claim only sets an alert. Nothing is completed or saved.
		if (!claimStatus) {
			context.setAlertMsg(new StringBuffer("该任务信息已被审核!"));
		} else {
			Task task = this.workflowbusiness.completeTask(form, workFlowConfigure, log, bean, map, context, service);

			// The key of the task returned by completeTask is stored on the log before it is
			// saved.
			log.setTaskDefineKey(task.getTaskDefinitionKey());
			service.getDb().saveObjectAndId(log, context);
			form.setWorkFlowAuditLog(log);

			this.workflowbusiness.updateBeanAuditorIds(form, bean, context, service);

			// Reminders are created after the log is saved and use the returned task for ids and
			// definition.
			saveSubscriberList(bean, map, log, task, context, service, form);

			this.workflowbusiness.invokeAuditNodeService(form, context, service);
		}
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setBillId(log.getId());
		return prompt;
	}

	/**
	 * Creates subscriber reminder records. With subscribers on the form, it saves one reminder per
	 * subscriber. With none and a status other than "1", it saves one reminder for the creator
	 * from the variable map. The title gets a suffix for status "12" or "3": for example, status
	 * "3" and title "Order" give "Order" with the second suffix in parentheses.
	 */
	private void saveSubscriberList(Object bean, Map<String, Object> map, WorkFlowAuditLog mainLog, Task task, RequestContext context, IBaseServiceManger service,
			WorkFlowAuditForm form) {
		// Expects setMapVariable to have put the creator id into the map as a String.
		String creatorId = (String) map.get("creatorId");
		StartFormData startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
		ProcessDefinitionEntity definEntity = (ProcessDefinitionEntity) startFormData.getProcessDefinition();
		TaskDefinition taskD = (TaskDefinition) definEntity.getTaskDefinitions().get(task.getTaskDefinitionKey());

		// The node's form properties are read by reflection from the task form handler's field of
		// that name, and they supply "hintTitle" below.
		List<FormPropertyHandler> propertyList = (List) ReflectUtils.getFieldValue(taskD.getTaskFormHandler(), "formPropertyHandlers");
		String businessKey = mainLog.getBusinessKey();

		if ((form.getSubscribeLogList() != null) && (form.getSubscribeLogList().size() > 0)) {
			for (int i = 0; i < form.getSubscribeLogList().size(); i++) {
				WorkFlowAuditLog log = (WorkFlowAuditLog) form.getSubscribeLogList().get(i);
				RemindTask remindTask = new RemindTask();
				remindTask.setWorkFlowConfigureFile(mainLog.getWorkFlowConfigureFile());
				remindTask.setProcessDefinitionKey(definEntity.getKey());
				remindTask.setProcessInstanceId(task.getProcessInstanceId());
				remindTask.setParentTaskId(task.getId());
				// Each subscriber log must carry an auditor id, which becomes the reminder's
				// assignee.
				remindTask.setAssignee(log.getAppointAuditorId().toString());
				remindTask.setName("查阅节点");

				remindTask.setTaskName(log.getTaskName());
				remindTask.setTaskId(log.getTaskId());

				remindTask.setTaskDefinitionKey(task.getTaskDefinitionKey());
				remindTask.setDescription(mainLog.getDescription());

				// Status "12" and status "3" each add their own suffix. Any other status keeps the
				// plain title.
				if ("12".equals(mainLog.getAuditStatus())) {
					remindTask.setTitle(mainLog.getTaskTitle() + "(" + "撤回重改" + ")");
				} else if ("3".equals(mainLog.getAuditStatus())) {
					remindTask.setTitle(mainLog.getTaskTitle() + "(" + "审核不通过" + ")");
				} else {
					remindTask.setTitle(mainLog.getTaskTitle());
				}
				remindTask.setTaskNodeType("subscribe");
				remindTask.setEntityClassName(bean.getClass().getName());
				remindTask.setBusinessKey(businessKey);
				remindTask.setAuditStatus(mainLog.getAuditStatus());
				remindTask.setProcessName(mainLog.getProcessName());
				remindTask.setProcessDefinitionId(task.getProcessDefinitionId());
				service.getDb().saveObjectAndId(remindTask, context);
			}
		} else {
			// With no subscribers, status "1" creates no reminder at all.
			if (!"1".equals(mainLog.getAuditStatus())) {
				RemindTask remindTask = new RemindTask();

				remindTask.setTaskName(task.getName());
				remindTask.setProcessDefinitionKey(definEntity.getKey());
				remindTask.setProcessInstanceId(task.getProcessInstanceId());
				remindTask.setWorkFlowConfigureFile(mainLog.getWorkFlowConfigureFile());
				remindTask.setParentTaskId(task.getId());
				remindTask.setTaskId(task.getId());
				remindTask.setAssignee(creatorId);
				remindTask.setDescription(mainLog.getDescription());
				remindTask.setName("查阅节点");
				remindTask.setTaskDefinitionKey(task.getTaskDefinitionKey());
				// For statuses other than "12" and "3" no title is set here, unless a hint title
				// follows.
				if ("12".equals(mainLog.getAuditStatus())) {
					remindTask.setTitle(mainLog.getTaskTitle() + "(" + "撤回重改" + ")");
				} else if ("3".equals(mainLog.getAuditStatus())) {
					remindTask.setTitle(mainLog.getTaskTitle() + "(" + "审核不通过" + ")");
				}
				// A non-empty "hintTitle" node property is evaluated as a script against the
				// variable map, and its result replaces any title set above.
				String hintTitle = WorkFlowUtil.getNodePropertyValue(propertyList, "hintTitle");
				if (!StringUtils.isNoValue(hintTitle)) {
					String title = ScriptParseUtil.parseScriptContent(map, hintTitle, null);
					remindTask.setTitle(title);
				}
				remindTask.setEntityClassName(bean.getClass().getName());
				remindTask.setBusinessKey(businessKey);
				remindTask.setTaskNodeType("subscribe");
				remindTask.setAuditStatus(mainLog.getAuditStatus());

				// This branch takes the process name from the definition, while the subscriber
				// branch uses the log's.
				remindTask.setProcessName(definEntity.getName());
				remindTask.setProcessDefinitionId(task.getProcessDefinitionId());
				service.getDb().saveObjectAndId(remindTask, context);
			}
		}
	}

	/**
	 * Records a submit step. It loads configuration and bean, builds the variable map, claims the
	 * task and submits it. The log is saved and auditor ids updated only when the claim succeeds.
	 * Unlike save, there are no subscriber reminders and no node service call.
	 */
	public OperatePromptBean doSubmit(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		ReportConfigureBean rcf = AppContext.getReportConfigureBean(context, service, log.getWorkFlowConfigureFile());

		WorkFlowConfigure workFlowConfigure = WorkFlowBusiness.getWorkFlowConfigure(rcf, log.getProcessDefinitionKey());
		workFlowConfigure.setWorkFlowConfigureFile(log.getWorkFlowConfigureFile());
		form.setWorkFlowConfigure(workFlowConfigure);

		Class auditCls = null;
		try {
			auditCls = Class.forName(workFlowConfigure.getEntityName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		form.setTaskNodeType("submit");
		Object bean = service.getDb().getObject(auditCls, new Integer(log.getBusinessKey()), context);
		form.setAuditBillbean(bean);
		workFlowConfigure.setBusinessKey(log.getBusinessKey());

		Map<String, Object> map = new HashMap();
		this.workflowbusiness.setMapVariable(map, bean, log, workFlowConfigure, context, service);
	

		boolean claimStatus = this.workflowbusiness.claimTask(workFlowConfigure, log, bean, context, service);
		if (!claimStatus) {
			context.setAlertMsg(new StringBuffer("该任务信息已被审核!"));
		} else {
			Task task = this.workflowbusiness.submitTask(workFlowConfigure, form, bean, map, context, service);
			// submitTask may return null, in which case the log keeps its previous definition key.
			if (task != null) {
				log.setTaskDefineKey(task.getTaskDefinitionKey());
			}
			service.getDb().saveObjectAndId(log, context);
			this.workflowbusiness.updateBeanAuditorIds(form, bean, context, service);
		}

		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setBillId(log.getId());
		return prompt;
	}

	/**
	 * Records a subscribe (read) step. Reminder rows are not engine tasks and skip claiming. For
	 * engine tasks a failed claim returns an empty prompt without a bill id.
	 */
	public OperatePromptBean doSubscribe(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		ReportConfigureBean rcf = AppContext.getReportConfigureBean(context, service, log.getWorkFlowConfigureFile());
		form.setTaskNodeType("subscribe");

		WorkFlowConfigure workFlowConfigure = WorkFlowBusiness.getWorkFlowConfigure(rcf, log.getProcessDefinitionKey());
		workFlowConfigure.setWorkFlowConfigureFile(log.getWorkFlowConfigureFile());
		form.setWorkFlowConfigure(workFlowConfigure);

		Class auditCls = null;
		try {
			auditCls = Class.forName(workFlowConfigure.getEntityName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object bean = service.getDb().getObject(auditCls, new Integer(log.getBusinessKey()), context);
		form.setAuditBillbean(bean);
		workFlowConfigure.setBusinessKey(log.getBusinessKey());

		Map<String, Object> map = new HashMap();
		this.workflowbusiness.setMapVariable(map, bean, log, workFlowConfigure, context, service);
		

		if (!"remind".equals(form.getTaskRowType())) {
			boolean claimStatus = this.workflowbusiness.claimTask(workFlowConfigure, log, bean, context, service);
			if (!claimStatus) {
				context.setAlertMsg(new StringBuffer("该任务信息已被查阅!"));
				return new OperatePromptBean();
			} 
		}
		// Runs for both reminder rows and claimed engine tasks, before the log is saved.
		this.workflowbusiness.subscribeTask(workFlowConfigure, form, bean, map, context, service);
		service.getDb().saveObjectAndId(log, context);
		this.workflowbusiness.updateBeanAuditorIds(form, bean, context, service);
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setBillId(log.getId());
		return prompt;
	}

	/**
	 * Replays recorded history on a restarted instance. It takes the first active task, finds the
	 * first history entry with the same definition key and removes it from the list. It gives the
	 * task to the historic assignee, copies the matching historic audit log, completes the task
	 * with the historic variables and saves the new log. autoHandleTask then repeats this until a
	 * stop condition holds. The form's original log is restored at the end.
	 */
	private void autoStartTask(String lastTaskDefinKey, List<HistoricTaskInstance> historyList, RequestContext request, IBaseServiceManger service, WorkFlowAuditForm form) {
		WorkFlowAuditLog saveLog = form.getWorkFlowAuditLog();
		List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
		// Requires at least one active task. Only the first returned task is replayed.
		Task task = (Task) tasks.get(0);
		String inst = task.getProcessInstanceId();
		String assign = "";
		HistoricTaskInstance historyInst = null;
		String taskDefKey = "";
		for (int i = 0; i < historyList.size(); i++) {
			HistoricTaskInstance hi = (HistoricTaskInstance) historyList.get(i);
			// Matching is by task definition key, and the first matching entry in list order is
			// used.
			if (!hi.getTaskDefinitionKey().equals(task.getTaskDefinitionKey()))
				continue;
			assign = hi.getAssignee();
			// Removing the entry mutates the caller's list. delete uses the shrink to count
			// replayed steps.
			historyList.remove(i);
			taskDefKey = hi.getTaskDefinitionKey();
			historyInst = hi;
			break;
		}
		// With no matching history entry nothing is replayed, and the form still holds its
		// original log.
		if (historyInst == null) {
			return;
		}
		List<WorkFlowAuditLog> historyLogList = null;
		if (historyInst != null) {
			StringBuffer sql = new StringBuffer();
			sql.append(new StringBuilder(" select a from WorkFlowAuditLog as a where a.processInstanceId='").append(historyInst.getProcessInstanceId()).append("' ").toString());
			sql.append(" order by a.id   ");
			historyLogList = service.getDb().queryHqlForList(sql.toString(), request);
		}
		String taskId = task.getId();
		// The assignee is set before claiming, and any exception from claim is ignored.
		this.taskService.setAssignee(taskId, assign);
		try {
			this.taskService.claim(taskId, assign);
		} catch (Exception localException) {
		}
		WorkFlowAuditLog log = new WorkFlowAuditLog();
		Map<String, Object> variableMap = null;
		if (historyInst != null) {
			// Process variables are present because delete loads history with
			// includeProcessVariables.
			variableMap = historyInst.getProcessVariables();
			form.setWorkFlowAuditLog(log);
			for (int i = 0; i < historyLogList.size(); i++) {
				WorkFlowAuditLog historyLog = (WorkFlowAuditLog) historyLogList.get(i);
				if ((this.taskService != null) && (historyLog != null) && (!StringUtils.isNoValue(historyLog.getTaskDefineKey())) && (taskDefKey.equals(historyLog.getTaskDefineKey()))) {
					// Copies every readable property of the first historic log for this node onto
					// the new log. Instance and task ids are overwritten afterwards.
					BeanUtils.copyProperties(historyLog, log);
					if ((!StringUtils.isNoValue(historyLog.getDescription())) && (!StringUtils.isNoValue(inst)) && (!StringUtils.isNoValue(taskId))) {
						this.taskService.addComment(taskId, inst, historyLog.getDescription());
					}
					break;
				}
			}
		}
		log.setProcessInstanceId(inst);
		log.setTaskId(taskId);
		if (variableMap != null) {
			// Completing with the variables recorded at that history entry lets gateway conditions
			// evaluate against the same values as before.
			this.taskService.complete(taskId, variableMap);
		} else {
			this.taskService.complete(taskId);
		}
		service.getDb().saveObjectAndId(log, request);
		form.setWorkFlowAuditLog(log);
		// Stops when the list is empty, when its head is the target key, or when a step replays
		// nothing. For example, with history [B, C] and target C, B is replayed, the list becomes
		// [C], and the loop stops at C.
		do {
			if ((historyList == null) || (historyList.size() <= 0))
				break;
			HistoricTaskInstance hi = (HistoricTaskInstance) historyList.get(0);
			if (hi.getTaskDefinitionKey().equals(lastTaskDefinKey)) {
				break;
			}
			int remaining = historyList.size();
			autoHandleTask(historyList, request, service, form);
			// stop when no history entry could be replayed
			if (historyList.size() == remaining) {
				break;
			}
		} while (true);
		// Restores the log the caller put on the form, since replay replaced it with each new log.
		form.setWorkFlowAuditLog(saveLog);
	}

	/**
	 * Replays one history step on the current first active task. It returns without removing
	 * anything when there is no active task or no history entry matches its definition key, which
	 * is how the caller detects no progress.
	 */
	private void autoHandleTask(List<HistoricTaskInstance> historyList, RequestContext request, IBaseServiceManger service, WorkFlowAuditForm form) {
		List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
		if (tasks.size() <= 0) {
			return;
		}
		Task task = (Task) tasks.get(0);
		String inst = task.getProcessInstanceId();
		String assign = "";
		HistoricTaskInstance historyInst = null;
		String taskDefKey = "";
		for (int i = 0; i < historyList.size(); i++) {
			HistoricTaskInstance hi = (HistoricTaskInstance) historyList.get(i);
			if (!hi.getTaskDefinitionKey().equals(task.getTaskDefinitionKey()))
				continue;
			assign = hi.getAssignee();
			historyList.remove(i);
			taskDefKey = hi.getTaskDefinitionKey();
			historyInst = hi;
			break;
		}
		if (historyInst == null) {
			return;
		}

		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuilder(" select a from WorkFlowAuditLog as a where a.processInstanceId='").append(historyInst.getProcessInstanceId()).append("' ").toString());
		sql.append(" order by a.id   ");
		List<WorkFlowAuditLog> historyLogList = service.getDb().queryHqlForList(sql.toString(), request);

		String taskId = task.getId();
		this.taskService.setAssignee(taskId, assign);
		try {
			this.taskService.claim(taskId, assign);
		} catch (Exception localException) {
		}

		Map<String, Object> variableMap = historyInst.getProcessVariables();
		WorkFlowAuditLog log = new WorkFlowAuditLog();
		form.setWorkFlowAuditLog(log);
		for (int i = 0; i < historyLogList.size(); i++) {
			WorkFlowAuditLog historyLog = (WorkFlowAuditLog) historyLogList.get(i);
			if (taskDefKey.equals(historyLog.getTaskDefineKey())) {
				BeanUtils.copyProperties(historyLog, log);
				// Unlike autoStartTask, the historic description is added as a comment without
				// checking that it is non-empty.
				this.taskService.addComment(taskId, inst, historyLog.getDescription());
				break;
			}
		}

		log.setProcessInstanceId(inst);
		log.setTaskId(taskId);
		if (variableMap != null) {
			this.taskService.complete(taskId, variableMap);
		} else {
			this.taskService.complete(taskId);
		}

		service.getDb().saveObjectAndId(log, request);
	}

	/**
	 * Withdraws an audit. Reminder rows only lose their reminders. Action type "10" ends the
	 * instance. A live task is cancelled or stepped back, users are notified, and the workflow is
	 * restarted for the original creator if no task remains. A finished instance is stepped back
	 * from its latest audit node, history is replayed, and the bean's audit status is reset. Every
	 * non-reminder path ends by deleting reminders.
	 */
	public OperatePromptBean delete(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) throws Exception {
		OperatePromptBean prompt = new OperatePromptBean();
		String inst = form.getProcessInstanceId();
		Object bean = null;
		Task task=null;
		String taskId;
		// Both the node type and row type are set to "cancelAudit" before any helper receives the
		// form.
		form.setTaskNodeType("cancelAudit");
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		if ("remind".equals(form.getTaskRowType())) {
			// Reminder rows clear reminders for the whole instance, using an empty task id.
			service.getWorkflowbusiness().deleteRemindTask(inst, "", context, service);
			prompt.setStatememt("删除查阅节点操作成功！");
			return prompt;
		}
		form.setTaskRowType("cancelAudit");
		// The instance is deleted only while it still has active tasks, but its reminders are
		// removed either way.
		if("10".equals(form.getActionType())) {//结束流程
			List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(inst).list();
			if((tasks!=null) && (tasks.size()>0)) {
				this.runtimeService.deleteProcessInstance(inst, "");
			}
			service.getWorkflowbusiness().deleteRemindTask(inst, "", context, service);
			return prompt;
		}
	
		
		List<Task> tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
		// The same active-task selection as the other entry points, by form task id when several
		// are active.
		if (tasks.size() > 1) {
			for (int i = 0; i < tasks.size(); i++) {
				Task t = (Task) tasks.get(i);
				if (t.getId().equals(form.getTaskId())) {
					task = t;
					break;
				}
			}
		} else if (tasks.size() > 0) {
			task = (Task) tasks.get(0);
		}

		if (task != null) {
			WorkFlowConfigure workFlow = null;
			try {
				workFlow = (WorkFlowConfigure) this.taskService.getVariable(task.getId(), "workFlow");
			} catch (Exception localException1) {
			}
			form.setWorkFlowConfigure(workFlow);
			String businessKey = (String) this.taskService.getVariable(task.getId(), "tableKeyId");
			log.setBusinessKey(businessKey);
	

			StartFormData startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
			ProcessDefinitionEntity definEntity = (ProcessDefinitionEntity) startFormData.getProcessDefinition();
			bean = WorkFlowBusiness.getWorkFlowBusinessBean(workFlow, log, context, service);
			if (definEntity.getTaskDefinitions() != null && definEntity.getTaskDefinitions().size() > 0) {
				TaskDefinition taskD = (TaskDefinition) definEntity.getTaskDefinitions().get(task.getTaskDefinitionKey());
				String orderNo = WorkFlowUtil.getTaskNodeType(taskD, "workFlowTaskOrderNo");
				String auditStatus = (String) ReflectUtils.getFieldValue(bean, "auditStatus");
				// A bean audit status of "5" forces the whole instance to be deleted whatever the
				// node order.
				if ("5".equals(auditStatus) && !"1".equals(orderNo)) {
					orderNo = "1";
				}
				if ("1".equals(orderNo)) {
					this.runtimeService.deleteProcessInstance(form.getProcessInstanceId(), "");
				} else {
					this.workflowbusiness.cancelToPrevTask(form.getProcessInstanceId());
				}
				// Users returned by ulticastWaitHandleTask receive a multicast push on "/ts/task".
				// The message holds instance, title, task, node name, date and records -1, and the
				// remind mode defaults to "message" when the node sets none.
				String userIds = WorkFlowBusiness.ulticastWaitHandleTask(task, taskD, context, service);
				Map<String, Object> eventParam = new HashMap();
				eventParam.put("userIds", userIds);
					Map<String, Object> msgMap = new HashMap();
			msgMap.put("processInstanceId", task.getProcessInstanceId());
			msgMap.put("title", form.getWorkFlowAuditLog().getTaskTitle());
			msgMap.put("taskId", task.getId());
			msgMap.put("processName", taskD.getNameExpression().getExpressionText());
			msgMap.put("createDate", DateTimeUtil.formatDate());
			msgMap.put("records", Integer.valueOf(-1));
			
			String remindMode = WorkFlowUtil.getTaskNodeType(taskD, "remindMode");
			if (StringUtils.isNoValue(remindMode)) {
				remindMode = "message";
			}
				msgMap.put("remindMode", remindMode);
				eventParam.put("msg", msgMap);
				service.getPushlet().publishMsg("/ts/task", com.ts.core.common.constant.Globals.PushEvent.multicast, eventParam, context, service);
			} else {
				this.runtimeService.deleteProcessInstance(inst, "");
			}
			// Runs after either cancellation path and before the check for remaining tasks.
			this.workflowbusiness.cancelUpdateBeanAuditorIds(form, bean, context, service);
			// Re-queried because cancelling may have removed every active task. In that case a new
			// instance is started.
			tasks = this.taskService.createTaskQuery().processInstanceId(form.getProcessInstanceId()).list();
			if ((tasks == null) || (tasks.size() <= 0)) {
				// 重启的流程仍归原制单人
				Object creatorId = this.historyService.createHistoricVariableInstanceQuery().processInstanceId(form.getProcessInstanceId()).variableName("creatorId").singleResult().getValue();
				task = this.workflowbusiness.startWorkFlow(form, context, service, Collections.<String, Object>singletonMap("creatorId", creatorId));
			}
		} else {
			// The instance has no active task here, so its history is used to find where to step
			// back from.
			HistoricProcessInstance historicInstance = (HistoricProcessInstance) this.historyService.createHistoricProcessInstanceQuery().processInstanceId(form.getProcessInstanceId()).singleResult();
			List<HistoricTaskInstance> histList = this.historyService.createHistoricTaskInstanceQuery().processInstanceId(form.getProcessInstanceId()).includeProcessVariables().list();
			TaskDefinition taskD = null;
			List<FormPropertyHandler> formPropertyHandlerList = null;
			String taskDefinitionKey = "";
			String definitionEntity = "";
			if (histList != null) {
				// Scans history from newest to oldest and stops at the first audit node. For
				// example, [submit S, audit A1, audit A2, subscribe X] checks X, then A2.
				// Reminders for X are deleted, A2 is removed, and [S, A1, X] is left for replay.
				// If no audit node is found, taskDefinitionKey ends as the oldest entry's key and
				// taskD stays null.
				for (int i = histList.size() - 1; i >= 0; i--) {
					HistoricTaskInstance ti = (HistoricTaskInstance) histList.get(i);
					taskDefinitionKey = ti.getTaskDefinitionKey();
					StartFormData startFormData = this.formService.getStartFormData(historicInstance.getProcessDefinitionId());
					ProcessDefinitionEntity definEntity = (ProcessDefinitionEntity) startFormData.getProcessDefinition();
					definitionEntity = definEntity.getKey();
					TaskDefinition currentTaskD = (TaskDefinition) definEntity.getTaskDefinitions().get(taskDefinitionKey);
					List<FormPropertyHandler> lt = (List) ReflectUtils.getFieldValue(currentTaskD.getTaskFormHandler(), "formPropertyHandlers");
					String taskNodeType = WorkFlowUtil.getTaskNodeType(currentTaskD);
					if ("audit".equals(taskNodeType)) {
						taskD = currentTaskD;
						formPropertyHandlerList = lt;
						for (int k = i + 1; k < histList.size(); k++) {
							HistoricTaskInstance hti = (HistoricTaskInstance) histList.get(k);
							// Every history entry after the found audit node loses its reminders.
							service.getWorkflowbusiness().deleteRemindTask(ti.getProcessInstanceId(), hti.getTaskDefinitionKey(), context, service);
						}
						histList.remove(i);
						break;
					}

				}

			}

			StringBuffer sql = new StringBuffer();
			// Values from the form are quote-escaped before being placed in the query. Newest logs
			// come first, and the first one becomes the log to restore.
			sql.append(new StringBuilder(" select a from WorkFlowAuditLog as a where a.processInstanceId='").append(escapeHql(inst)).append("' ").toString());
			if (!StringUtils.isNoValue(form.getBusinessKey())) {
				sql.append(new StringBuilder(" and a.businessKey='").append(escapeHql(form.getBusinessKey())).append("' ").toString());
			}
			if (!StringUtils.isNoValue(definitionEntity)) {
				sql.append(new StringBuilder(" and a.processDefinitionKey='").append(definitionEntity).append("' ").toString());
			}
			sql.append(" order by a.id desc ");
			List<WorkFlowAuditLog> logList = service.getDb().queryHqlForList(sql.toString(), context);
			if (logList.size() > 0) {
				log = (WorkFlowAuditLog) logList.get(0);
			} else {
				// With no recorded log, a fresh one is built from the form's report file, business
				// key and process key.
				log = new WorkFlowAuditLog();
				log.setWorkFlowConfigureFile(form.getReportFile());
				log.setBusinessKey(form.getBusinessKey());
				log.setProcessDefinitionKey(form.getProcessDefinitionKey());
			}

			// The bean is resolved from the log alone, with no configuration.
			bean = WorkFlowBusiness.getWorkFlowBusinessBean(null, log, context, service);

			// A property copy of the bean, made before any status change, is kept on the form as
			// the previous bean.
			Object prevBean = ReflectUtils.createObject(bean.getClass().getName());
			BeanUtils.copyProperties(bean, prevBean);
			form.setPrevAuditBillBean(prevBean);
			form.setAuditBillbean(bean);

			// Counts history after the audit entry was removed, so the later difference counts
			// only the entries autoStartTask replayed.
			int hisCount = 0;
			if (histList != null) {
				hisCount = histList.size();
			}
			// Exceptions from stepping back propagate unchanged and stop the withdrawal.
			try {
				this.workflowbusiness.cancelToPrevTask(inst, form, context, service);
			} catch (Exception localException2) {
				throw localException2;
			}
			if (histList != null) {
				autoStartTask(taskDefinitionKey, histList, context, service, form);
			}
			// No history sets status "0". Zero or one replayed entry sets "5". Two or more set
			// "2". For example, hisCount 3 with one entry left after replay means 2 replayed, so
			// "2".
			if (histList == null) {
				ReflectUtils.setFieldValue(bean, "auditStatus", "0");
				service.getDb().mergeObject(bean, context);
			} else if ((histList != null) && (hisCount - histList.size() <= 1)) {
				ReflectUtils.setFieldValue(bean, "auditStatus", "5");
				service.getDb().mergeObject(bean, context);
			} else {
				ReflectUtils.setFieldValue(bean, "auditStatus", "2");
				service.getDb().mergeObject(bean, context);
			}
			// The node service runs only when an audit node was found in history.
			if (taskD != null) {
				this.workflowbusiness.invokeAuditNodeService(form, formPropertyHandlerList, context, service);
			}
			form.setWorkFlowAuditLog(log);
		}
		// The form's task id may have changed during restart or replay before the final reminder
		// cleanup.
		taskId=form.getTaskId();

		service.getWorkflowbusiness().deleteRemindTask(inst, taskId, context, service);
			prompt.setStatememt("弃审操作成功！");
		return prompt;
	}

	// doubles single quotes so the value stays inside an HQL string literal
	private static String escapeHql(String value) {
		// For example, O'Neil becomes O''Neil. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Redirects to the diagram viewer with the instance's definition id and instance id. The
	 * runtime query finds only running instances.
	 */
	public String lookupProcessTrack(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) {
		ProcessInstance processinstance = (ProcessInstance) this.runtimeService.createProcessInstanceQuery().processInstanceId(form.getProcessInstanceId()).singleResult();

		return "redirect:/diagram-viewer/index.html?processDefinitionId=" + processinstance.getProcessDefinitionId() + "&processInstanceId" + "=" + form.getProcessInstanceId(); }

	/**
	 * Renders the running instance's diagram as PNG, highlighting active activities and the flows
	 * already taken, and streams it to the response.
	 */
	public void readResource(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) throws Exception {
		String executionId = form.getProcessInstanceId();
		ProcessInstance processInstance = (ProcessInstance) this.runtimeService.createProcessInstanceQuery().processInstanceId(executionId).singleResult();

		BpmnModel bpmnModel = this.repositoryService.getBpmnModel(processInstance.getProcessDefinitionId());

		ProcessDefinitionEntity processDefinition = (ProcessDefinitionEntity) this.repositoryService.createProcessDefinitionQuery()
				.processDefinitionId(processInstance.getProcessDefinitionId()).singleResult();

		List<String> activeActivityIds = this.runtimeService.getActiveActivityIds(executionId);
		ProcessDiagramGenerator diagramGenerator = this.processEngineConfiguration.getProcessDiagramGenerator();
		List<String> highLightedFlows = getHighLightedFlows(processDefinition, processInstance.getId());
		InputStream imageStream = diagramGenerator.generateDiagram(bpmnModel, "png", activeActivityIds, highLightedFlows);

		try {
			byte[] b = new byte['Ѐ'];
			int len;
			// Copies the image to the response in chunks of at most 1024 bytes until the stream
			// ends.
			while ((len = imageStream.read(b, 0, 1024)) != -1) {
				context.getResponse().getOutputStream().write(b, 0, len);
			}
		} finally {
			// The image stream is closed even if writing fails. The response stream is left open.
			imageStream.close();
		} }

	/**
	 * Finds the sequence flows the instance has taken. It lists visited activity ids in start-time
	 * order, appends the currently active ids, and for each definition activity highlights the
	 * outgoing flows whose target follows that activity's first occurrence. For example, the
	 * sequence [start, A, B] with A leading to B and C highlights only the flow from A to B.
	 */
	private List<String> getHighLightedFlows(ProcessDefinitionEntity processDefinition, String processInstanceId) {
		List<String> highLightedFlows = new ArrayList();

		List<HistoricActivityInstance> historicActivityInstances = ((HistoricActivityInstanceQuery) this.historyService.createHistoricActivityInstanceQuery().processInstanceId(processInstanceId)
				.orderByHistoricActivityInstanceStartTime().asc()).list();

		List<String> historicActivityInstanceList = new ArrayList();
		for (HistoricActivityInstance hai : historicActivityInstances) {
			historicActivityInstanceList.add(hai.getActivityId());
		}

		List<String> highLightedActivities = this.runtimeService.getActiveActivityIds(processInstanceId);
		historicActivityInstanceList.addAll(highLightedActivities);
		for (ActivityImpl activity : processDefinition.getActivities()) {
			// indexOf gives the first visit, so an activity entered several times highlights only
			// the flow taken after its first visit.
			int index = historicActivityInstanceList.indexOf(activity.getId());

			// The last id in the sequence has no successor, so its flows are never highlighted.
			if ((index >= 0) && (index + 1 < historicActivityInstanceList.size())) {
				List<PvmTransition> pvmTransitionList = activity.getOutgoingTransitions();
				for (PvmTransition pvmTransition : pvmTransitionList) {
					String destinationFlowId = pvmTransition.getDestination().getId();
					if (destinationFlowId.equals(historicActivityInstanceList.get(index + 1))) {
						highLightedFlows.add(pvmTransition.getId());
					}
				}
			}
		}

		return highLightedFlows; }

	/**
	 * Fills request attributes with the historic instance, its activities and its definition. It
	 * also builds a "historicWorkFlow" list of rows for named activities, with comment, assignee
	 * name, formatted times and duration.
	 */
	public void lookupHistoricProcess(RequestContext context, IBaseServiceManger service, WorkFlowAuditForm form) { String processInstanceId = form.getProcessInstanceId();
		List<HistoricActivityInstance> activityInstances = this.historyService.createHistoricActivityInstanceQuery().processInstanceId(processInstanceId).list();
		HistoricProcessInstance historicProcessInstance = (HistoricProcessInstance) this.historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

		ProcessDefinition processDefinition = (ProcessDefinition) this.repositoryService.createProcessDefinitionQuery()
				.processDefinitionId(historicProcessInstance.getProcessDefinitionId()).singleResult();

		context.getRequest().setAttribute("historicProcessInstance", historicProcessInstance);
		context.getRequest().setAttribute("activities", activityInstances);
		context.getRequest().setAttribute("processDefinition", processDefinition);

		List<HistoricActivityInstance> list2 = this.historyService.createHistoricActivityInstanceQuery().processInstanceId(form.getProcessInstanceId()).list();
		List<Comment> commentsList = this.taskService.getProcessInstanceComments(form.getProcessInstanceId());
		if (list2 != null) {
			List lt = new ArrayList();
			for (HistoricActivityInstance instance : list2) {
				// Activities with no name are left out of the list.
				if (instance.getActivityName() == null)
					continue;
				Map map = new HashMap();
				map.put("taskName", "");
				map.put("id", instance.getActivityId());
				map.put("activityName", instance.getActivityName());
				map.put("activityType", instance.getActivityType());
				map.put("taskId", instance.getTaskId());
				map.put("comment", "");
				// Every comment whose task id matches is applied in turn, so the last matching
				// comment wins.
				for (int i = 0; i < commentsList.size(); i++) {
					Comment comm = (Comment) commentsList.get(i);
					if (comm.getTaskId().equals(instance.getTaskId())) {
						map.put("comment", comm.getFullMessage());
					}
				}
				map.put("assignee", "");
				// Assignee names are looked up only for finished activities. The assignee must
				// parse as an employee id, and it stays blank when the cache has no such employee.
				if ((!StringUtils.isNoValue(instance.getAssignee())) && (instance.getEndTime() != null)) {
					Employee employee = (Employee) SimpleCachePool.getEntity(Employee.class, new Integer(instance.getAssignee()));
					if (employee != null) {
						map.put("assignee", employee.getName());
					}
				}
				if (instance.getStartTime() != null) {
					map.put("startTime", DateTimeUtil.formatDateTime(instance.getStartTime()));
				} else {
					map.put("startTime", "");
				}
				if (instance.getEndTime() != null) {
					map.put("endTime", DateTimeUtil.formatDateTime(instance.getEndTime()));
					// Duration is truncated to whole seconds: for example, 90500 ms gives 90.
					// Unfinished activities get empty end time and seconds.
					long seconds = instance.getDurationInMillis().longValue() / 1000L;
					map.put("seconds", Long.valueOf(seconds));
				} else {
					map.put("endTime", "");
					map.put("seconds", "");
				}
				lt.add(map);
			}
			context.getRequest().setAttribute("historicWorkFlow", lt);
		}
	}
}
