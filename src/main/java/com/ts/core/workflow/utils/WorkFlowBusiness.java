/*
 * Spring service that drives Activiti process instances for business documents (bills). Starting a
 * process uses a copy of the workflow configuration found in the report configuration, then writes
 * the instance id, process key and a waiting-for-submit status back onto the bill by reflection
 * and merges it. Later steps fill WorkFlowAuditLog records from a live task or a remind row,
 * predict the next user task, claim and complete tasks, and rewrite the bill's audit fields.
 * autoSubmitTask shows the expected order: fill the log, build variables, claim, submit, save the
 * log, update the bill. It also rewinds or restarts instances and deletes an instance together
 * with its remind rows and audit logs.
 */
package com.ts.core.workflow.utils;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.WorkFlowConfigure;
import com.ts.core.system.remindtask.RemindTask;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;
import com.ts.core.workflow.audit.WorkFlowAuditForm;
import com.ts.core.workflow.audit.WorkFlowAuditLog;
import com.ts.core.workflow.service.IWorkflowInvokeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.form.FormPropertyHandler;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmActivity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.apache.commons.lang.SerializationUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 工作流业务处理：启动流程、签收、完成、退回、撤消及审核日志、查阅提醒的维护
 */
@Service("workflowbusinessService")
public class WorkFlowBusiness implements Serializable {

	/**
	 * The engine services are transient, so they are skipped when this Serializable service is
	 * serialized and are null on a deserialized copy until Spring injects them again.
	 */
	@Autowired
	@Qualifier("runtimeService")
	private transient RuntimeService runtimeService;
	@Autowired
	@Qualifier("repositoryService")
	private transient RepositoryService repositoryService;
	@Autowired
	@Qualifier("taskService")
	private transient TaskService taskService;
	@Autowired
	@Qualifier("historyService")
	private transient HistoryService historyService;
	@Autowired
	@Qualifier("managementService")
	private transient ManagementService managementService;

	public TaskService getTaskService() {
		return taskService;
	}

	/** 取报表配置中流程key对应的工作流配置的副本，key为空时取第一个 */
	public static WorkFlowConfigure getWorkFlowConfigure(ReportConfigureBean rcf, String processDefinitionKey) {
		if (rcf == null || rcf.getWorkFlowConfigures() == null) return null;
		for (Object obj : rcf.getWorkFlowConfigures()) {
			WorkFlowConfigure wf = (WorkFlowConfigure) obj;
			// A blank key picks the first configuration. The match is returned as a serialization
			// copy, so later setters on it, such as setBusinessKey in startWorkFlow, leave the
			// configuration held by rcf unchanged. A null report, null list or no match gives
			// null.
			if (StringUtils.isNoValue(processDefinitionKey) || processDefinitionKey.equals(wf.getProcessDefinitionKey()))
				return (WorkFlowConfigure) SerializationUtils.clone(wf);
		}
		return null;
	}

	/** 按工作流配置的实体类及日志的业务主键载入业务单据 */
	public static Object getWorkFlowBusinessBean(WorkFlowConfigure workFlow, WorkFlowAuditLog log, RequestContext requestContext, IBaseServiceManger service) {
		if (workFlow == null) {
			// Without a configuration, one is resolved from the log's configure file and process
			// key.
			ReportConfigureBean rcf = AppContext.getReportConfigureBean(requestContext, service, log.getWorkFlowConfigureFile());
			workFlow = getWorkFlowConfigure(rcf, log.getProcessDefinitionKey());
		}
		try {
			// The entity class is loaded by name and the business key must be integer text; a
			// missing class is rethrown unchecked.
			return service.getDb().getObject(Class.forName(workFlow.getEntityName()), new Integer(log.getBusinessKey()), requestContext);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 可处理该任务的用户id，以逗号分隔 */
	public static String ulticastWaitHandleTask(Task task, TaskDefinition taskD, RequestContext requestContext, IBaseServiceManger service) {
		List<String> employeeIds = new ArrayList<String>();
		// Candidates are the task's assignee plus the delegater ids of every kind "E" entry that
		// WorkFlowUtil builds from the task definition, evaluated without variables.
		if (!StringUtils.isNoValue(task.getAssignee())) employeeIds.add(task.getAssignee());
		for (WorkFlowAuditLog log : WorkFlowUtil.createWorkFlowAuditLogs(null, taskD)) {
			if ("E".equals(log.getDelegaterKind())) employeeIds.add(log.getDelegaterIds());
		}
		StringBuffer userIds = new StringBuffer();
		for (String employeeId : employeeIds) {
			// Non-numeric ids are skipped, and each numeric employee id adds the ids of all users
			// linked to it. Example: assignee "12" linked to users 3 and 5 gives "3,5".
			if (!employeeId.matches("\\d+")) continue;
			List lt = service.getDb().queryHqlForList(" select a.id from UserBean as a where a.employeeId=? ", 0, 0, new Object[] { new Integer(employeeId) });
			for (Object id : lt) userIds.append(userIds.length() > 0 ? "," : "").append(id);
		}
		return userIds.toString();
	}

	ProcessDefinitionEntity getDefinition(String processDefinitionId) {
		// The cast to RepositoryServiceImpl gives access to the deployed definition entity with
		// its task definitions and activities, which the public API does not expose.
		return (ProcessDefinitionEntity) ((RepositoryServiceImpl) repositoryService).getDeployedProcessDefinition(processDefinitionId);
	}

	TaskDefinition getTaskDefinition(Task task) {
		return getDefinition(task.getProcessDefinitionId()).getTaskDefinitions().get(task.getTaskDefinitionKey());
	}

	static List<FormPropertyHandler> getHandlers(TaskDefinition taskD) {
		// Reads the non-public formPropertyHandlers field by reflection; node settings such as
		// url, subscriber and invokeServices are kept in these handlers.
		return (List<FormPropertyHandler>) ReflectUtils.getFieldValue(taskD.getTaskFormHandler(), "formPropertyHandlers");
	}

	private Task findTask(String taskId) {
		// A blank id returns null without querying, and singleResult also gives null when no
		// active task has that id.
		return StringUtils.isNoValue(taskId) ? null : taskService.createTaskQuery().taskId(taskId).singleResult();
	}

	private Task firstTask(String processInstanceId) {
		List<Task> tasks = taskService.createTaskQuery().processInstanceId(processInstanceId).list();
		// Takes the first active task of the instance, or null when none is active; with parallel
		// tasks, which one comes first depends on the query.
		return tasks.size() > 0 ? tasks.get(0) : null;
	}

	/** 按表单中的配置文件、流程key及业务主键(或表单中的工作流配置)启动流程，返回第一个任务 */
	public Task startWorkFlow(WorkFlowAuditForm form, RequestContext requestContext, IBaseServiceManger service, Map<String, Object> variables) {
		WorkFlowConfigure wf = form.getWorkFlowConfigure();
		WorkFlowAuditLog log = new WorkFlowAuditLog();
		// For each of the three keys, the form value wins when it has a value or the form has no
		// configuration; otherwise the value from the form's configuration is used.
		log.setWorkFlowConfigureFile(!StringUtils.isNoValue(form.getReportFile()) || wf == null ? form.getReportFile() : wf.getWorkFlowConfigureFile());
		log.setProcessDefinitionKey(!StringUtils.isNoValue(form.getProcessDefinitionKey()) || wf == null ? form.getProcessDefinitionKey() : wf.getProcessDefinitionKey());
		log.setBusinessKey(!StringUtils.isNoValue(form.getBusinessKey()) || wf == null ? form.getBusinessKey() : wf.getBusinessKey());
		Object bean = getWorkFlowBusinessBean(null, log, requestContext, service);
		startWorkFlow(log.getWorkFlowConfigureFile(), log.getProcessDefinitionKey(), variables, bean, requestContext, service, null);
		// The instance id is read back from the bill, where the overload below has just written
		// it.
		form.setProcessInstanceId((String) ReflectUtils.getFieldValue(bean, "processInstanceId"));
		form.setAuditBillbean(bean);
		return firstTask(form.getProcessInstanceId());
	}

	/** 启动单据的流程：业务主键为单据id，流程实例id及等待提交状态写回单据 */
	public Object startWorkFlow(String configureFile, String processDefinitionKey, Map<String, Object> variables, Object bean, RequestContext requestContext,
			IBaseServiceManger service, OperatePromptBean prompt) {
		WorkFlowConfigure wf = getWorkFlowConfigure(AppContext.getReportConfigureBean(requestContext, service, configureFile), processDefinitionKey);
		// The bill's id, as text, becomes the process business key, the tableKeyId variable and
		// the configuration's business key.
		String id = ReflectUtils.getFieldValue(bean, "id").toString();
		wf.setWorkFlowConfigureFile(configureFile);
		wf.setBusinessKey(id);
		Map<String, Object> map = new HashMap<String, Object>();
		// Caller variables are copied first, so workFlow, tableKeyId, bean and creatorId replace
		// any caller entries of the same names.
		if (variables != null) map.putAll(variables);
		map.put("workFlow", wf);
		map.put("tableKeyId", id);
		map.put("bean", bean);
		// If the bill has a createrId property, its value is used, even when null; otherwise the
		// caller's creatorId variable is used. A null value falls back to the current employee id,
		// and the result is stored as text. Example: createrId null and employee 7 gives "7".
		Object creatorId = ReflectUtils.existPropertyOfBean(bean, "createrId") ? ReflectUtils.getFieldValue(bean, "createrId") : map.get("creatorId");
		map.put("creatorId", String.valueOf(creatorId != null ? creatorId : requestContext.getEmployeeId()));
		ProcessInstance inst = runtimeService.startProcessInstanceByKey(wf.getProcessDefinitionKey(), id, map);
		ReflectUtils.setFieldValue(bean, "processInstanceId", inst.getId());
		ReflectUtils.setFieldValue(bean, "processDefinitionKey", wf.getProcessDefinitionKey());
		// Instance id, process key and waiting-for-submit status must be on the bill before the
		// merge, because later steps read processInstanceId back from it.
		ReflectUtils.setFieldValue(bean, "auditStatus", WorkFlowConstant.STATUS_WAITSUBMIT);
		service.getDb().mergeObject(bean, requestContext);
		return inst;
	}

	/** 启动后立即完成第一个(提交)节点 */
	public void autoSubmitTask(String configureFile, Object bean, OperatePromptBean prompt, RequestContext requestContext, IBaseServiceManger service) {
		Task task = firstTask((String) ReflectUtils.getFieldValue(bean, "processInstanceId"));
		WorkFlowAuditForm form = new WorkFlowAuditForm();
		form.setTaskNodeType(WorkFlowConstant.taskNodeType_submit);
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		// The workFlow variable is the configuration copy stored when the instance started.
		WorkFlowConfigure wf = (WorkFlowConfigure) taskService.getVariable(task.getId(), "workFlow");
		getWorkFlowLog(wf, bean, task, log, requestContext, service, form);
		Map<String, Object> map = new HashMap<String, Object>();
		setMapVariable(map, bean, log, wf, requestContext, service);
		// Submitting, saving the log and updating the bill happen only after the current employee
		// has claimed the task; a refused claim leaves everything untouched.
		if (claimTask(wf, log, bean, requestContext, service)) {
			submitTask(wf, form, bean, map, requestContext, service);
			service.getDb().saveObjectAndId(log, requestContext);
			updateBeanAuditorIds(form, bean, requestContext, service);
		}
	}

	/** 由当前任务填写审核日志，并算出下一审核节点 */
	public void getWorkFlowLog(WorkFlowConfigure workFlow, Object bean, Task task, WorkFlowAuditLog log, RequestContext requestContext, IBaseServiceManger service,
			WorkFlowAuditForm form) {
		ProcessDefinitionEntity def = getDefinition(task.getProcessDefinitionId());
		TaskDefinition taskD = def.getTaskDefinitions().get(task.getTaskDefinitionKey());
		List<FormPropertyHandler> handlers = getHandlers(taskD);
		// The log describes the current task: node type from the definition, ids and names from
		// the task, process key and name from the definition, the subscriber setting and the
		// resolved auditor names.
		log.setTaskNodeType(WorkFlowUtil.getTaskNodeType(taskD));
		log.setTaskId(task.getId());
		log.setTaskName(task.getName());
		log.setTaskDefineKey(task.getTaskDefinitionKey());
		log.setProcessInstanceId(task.getProcessInstanceId());
		log.setProcessDefinitionKey(def.getKey());
		log.setProcessName(def.getName());
		log.setParentName(WorkFlowUtil.getNodePropertyValue(handlers, WorkFlowConstant.formProperty_subscriber));
		log.setAssignmentName(WorkFlowUtil.parseAuditorExpress(null, def, task, taskD, requestContext, service, bean));
		// Title and url come from the workflow configuration when there is one; a non-blank url
		// set on the node replaces the configured url.
		if (workFlow != null) {
			log.setWorkFlowConfigureFile(workFlow.getWorkFlowConfigureFile());
			log.setTaskTitle(parseText(workFlow.getTitle(), bean, requestContext));
			log.setUrl(workFlow.getUrl());
		}
		String url = WorkFlowUtil.getNodePropertyValue(handlers, WorkFlowConstant.formProperty_url);
		if (!StringUtils.isNoValue(url)) log.setUrl(url);
		Map<String, Object> variables = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : taskService.getVariables(task.getId()).entrySet())
			if (e.getValue() != null) variables.put(e.getKey(), e.getValue());
		// Forcing auditStatus to passed makes the gateway conditions follow the approval branch,
		// so the predicted next node is the one reached on approval.
		variables.put("auditStatus", WorkFlowConstant.STATUS_AUDITPASSED);
		List<WorkFlowAuditLog> nextLogs = new ArrayList<WorkFlowAuditLog>();
		TaskDefinition next = nextTaskDefinition(def.findActivity(task.getTaskDefinitionKey()), variables);
		if (next != null) {
			for (WorkFlowAuditLog nextLog : WorkFlowUtil.createWorkFlowAuditLogs(variables, next)) {
				nextLog.setTaskDefineKey(next.getKey());
				// The next node's name is the raw name expression text and is not evaluated.
				nextLog.setTaskName(next.getNameExpression().getExpressionText());
				nextLog.setTaskNodeType(WorkFlowUtil.getTaskNodeType(next));
				nextLogs.add(nextLog);
			}
		}
		// The list is empty when no following user task is found.
		form.setNextAuditLogList(nextLogs);
	}

	/** 由查阅提醒填写审核日志 */
	public void getWorkFlowLog(WorkFlowConfigure workFlow, Object bean, RemindTask task, WorkFlowAuditLog log, RequestContext requestContext, IBaseServiceManger service,
			WorkFlowAuditForm form) {
		log.setTaskNodeType(task.getTaskNodeType());
		// Marking the log as "remind" makes setMapVariable skip the Activiti task lookup and makes
		// the taskId here the RemindTask row id.
		log.setTaskRowType("remind");
		log.setTaskId(task.getId().toString());
		log.setTaskName(task.getTaskName());
		log.setTaskDefineKey(task.getTaskDefinitionKey());
		log.setProcessInstanceId(task.getProcessInstanceId());
		log.setProcessDefinitionKey(task.getProcessDefinitionKey());
		log.setProcessName(task.getProcessName());
		log.setAssignmentName(WorkFlowUtil.parseAuditorExpress(task.getAssignee(), requestContext, service, bean));
		// A remind row never predicts a next node.
		form.setNextAuditLogList(new ArrayList<WorkFlowAuditLog>());
	}

	private static String parseText(String text, Object bean, RequestContext requestContext) {
		// Text that is not a script is returned unchanged; a script is evaluated with the bill and
		// request context in scope.
		if (!ScriptParseUtil.validateExecScript(text)) return text;
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("bean", bean);
		context.put(Globals.APP_REQUESTCONTEXT, requestContext);
		return ScriptParseUtil.parseScriptContent(context, text, null);
	}

	/** 沿流向找下一个用户任务，排他网关按变量计算条件 */
	private TaskDefinition nextTaskDefinition(PvmActivity activity, Map<String, Object> variables) {
		// Transitions are tried in order. A user task directly after the activity wins. At an
		// exclusive gateway, the first outgoing flow with an empty or true condition decides: its
		// user task is returned, or null if it leads elsewhere. A gateway with no true flow, or
		// any other node type, moves on to the next transition.
		for (PvmTransition tr : activity.getOutgoingTransitions()) {
			PvmActivity ac = tr.getDestination();
			if ("userTask".equals(ac.getProperty("type")))
				return ((UserTaskActivityBehavior) ((ActivityImpl) ac).getActivityBehavior()).getTaskDefinition();
			if ("exclusiveGateway".equals(ac.getProperty("type"))) {
				for (PvmTransition out : ac.getOutgoingTransitions()) {
					String el = (String) out.getProperty("conditionText");
					if (StringUtils.isNoValue(el) || Boolean.TRUE.equals(WorkFlowUtil.getExpressValue(variables, el, Boolean.class))) {
						PvmActivity dest = out.getDestination();
						return "userTask".equals(dest.getProperty("type")) ? ((UserTaskActivityBehavior) ((ActivityImpl) dest).getActivityBehavior()).getTaskDefinition() : null;
					}
				}
			}
		}
		return null;
	}

	/** 任务变量：单据、业务主键、单据创建者 */
	public void setMapVariable(Map<String, Object> map, Object bean, WorkFlowAuditLog log, WorkFlowConfigure workFlow, RequestContext requestContext, IBaseServiceManger service) {
		// For a remind row, or when no task is found, creatorId falls back to the current employee
		// id as text; otherwise the task's creatorId variable is used.
		Task task = "remind".equals(log.getTaskRowType()) ? null : findTask(log.getTaskId());
		Object creatorId = task == null ? null : taskService.getVariable(task.getId(), "creatorId");
		map.put("creatorId", creatorId != null ? creatorId : String.valueOf(requestContext.getEmployeeId()));
		map.put("bean", bean);
		// tableKeyId is set only when the configuration carries a business key.
		if (workFlow != null && workFlow.getBusinessKey() != null) map.put("tableKeyId", workFlow.getBusinessKey());
	}

	/** 当前员工签收任务；任务已完成或已被他人签收时返回false */
	public boolean claimTask(WorkFlowConfigure workFlow, WorkFlowAuditLog log, Object bean, RequestContext requestContext, IBaseServiceManger service) {
		Task task = findTask(log.getTaskId());
		if (task == null) return false;
		String employeeId = String.valueOf(requestContext.getEmployeeId());
		// A numeric assignee other than the current employee blocks the claim; a null or
		// non-numeric assignee is overwritten. Example: assignee "15" and employee 15 re-claims
		// and returns true.
		if (task.getAssignee() != null && task.getAssignee().matches("\\d+") && !task.getAssignee().equals(employeeId)) return false;
		taskService.setAssignee(task.getId(), employeeId);
		return true;
	}

	/** 完成日志所指任务，审核意见记为任务批注，返回完成的任务 */
	public Task completeTask(WorkFlowAuditForm form, WorkFlowConfigure workFlow, WorkFlowAuditLog log, Object bean, Map<String, Object> map, RequestContext requestContext,
			IBaseServiceManger service) {
		Task task = findTask(log.getTaskId());
		// When the log's task is gone, the first active task of the form's process instance is
		// completed instead.
		if (task == null) task = firstTask(form.getProcessInstanceId());
		log.setTaskId(task.getId());
		log.setTaskName(task.getName());
		log.setProcessInstanceId(task.getProcessInstanceId());
		// The log's assignment name is rewritten to the employee who actually completes the task.
		log.setAssignmentName(requestContext.getEmployeeName());
		if (StringUtils.isNoValue(log.getTaskTitle()) && workFlow != null) log.setTaskTitle(parseText(workFlow.getTitle(), bean, requestContext));
		// The comment is added before complete, because the task no longer exists as an active
		// task afterwards.
		if (!StringUtils.isNoValue(log.getDescription())) taskService.addComment(task.getId(), task.getProcessInstanceId(), log.getDescription());
		taskService.complete(task.getId(), map);
		return task;
	}

	/** 完成提交节点 */
	public Task submitTask(WorkFlowConfigure workFlow, WorkFlowAuditForm form, Object bean, Map<String, Object> map, RequestContext requestContext, IBaseServiceManger service) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		log.setTaskNodeType(WorkFlowConstant.taskNodeType_submit);
		log.setAuditStatus(WorkFlowConstant.STATUS_SUBMIT);
		// Returns null when neither the log's task nor any active task of the bill's instance
		// exists; otherwise the bill's instance id is copied into the form so completeTask can
		// fall back to it.
		if (findTask(log.getTaskId()) == null && firstTask((String) ReflectUtils.getFieldValue(bean, "processInstanceId")) == null) return null;
		form.setProcessInstanceId((String) ReflectUtils.getFieldValue(bean, "processInstanceId"));
		return completeTask(form, workFlow, log, bean, map, requestContext, service);
	}

	/** 完成查阅节点：查阅提醒行删除，流程中的查阅任务完成 */
	public void subscribeTask(WorkFlowConfigure workFlow, WorkFlowAuditForm form, Object bean, Map<String, Object> map, RequestContext requestContext, IBaseServiceManger service) {
		WorkFlowAuditLog log = form.getWorkFlowAuditLog();
		log.setTaskNodeType(WorkFlowConstant.taskNodeType_subscribe);
		log.setAuditStatus(WorkFlowConstant.STATUS_ALREADYREAD);
		// For a remind row, the taskId is the RemindTask id, and the row is deleted after its
		// instance id and title are copied into the log. Otherwise, an existing Activiti task is
		// completed. When neither is found, nothing happens.
		if ("remind".equals(form.getTaskRowType())) {
			RemindTask remind = service.getDb().getObject(RemindTask.class, new Integer(log.getTaskId()), requestContext);
			if (remind != null) {
				log.setProcessInstanceId(remind.getProcessInstanceId());
				log.setTaskTitle(remind.getTitle());
				service.getDb().deleteObject(remind, requestContext);
			}
		} else if (findTask(log.getTaskId()) != null) {
			completeTask(form, workFlow, log, bean, map, requestContext, service);
		}
	}

	private void setAuditFields(Object bean, String auditType, String status, boolean clear, RequestContext requestContext) {
		// The status field is always written, while the four auditor fields are written only when
		// the bill has those properties. Field names are derived from auditType, and with clear
		// set, null is written instead of employee id, name, today's date and the current
		// date-time.
		ReflectUtils.setFieldValue(bean, WorkFlowConstant.auditStatus(auditType), status);
		String[] fields = { WorkFlowConstant.auditedById(auditType), WorkFlowConstant.auditedBy(auditType), WorkFlowConstant.auditDate(auditType),
				WorkFlowConstant.auditTime(auditType) };
		Object[] values = { requestContext.getEmployeeId(), requestContext.getEmployeeName(), DateTimeUtil.formatDate(), DateTimeUtil.formatDateTime() };
		for (int i = 0; i < fields.length; i++)
			if (ReflectUtils.existPropertyOfBean(bean, fields[i])) ReflectUtils.setFieldValue(bean, fields[i], clear ? null : values[i]);
	}

	/** 按处理结果写单据的审核状态、审核人及审核时间 */
	public void updateBeanAuditorIds(WorkFlowAuditForm form, Object bean, RequestContext requestContext, IBaseServiceManger service) {
		String status;
		// A submit node leads to waiting-for-audit. At an audit node, passed stays passed only if
		// no remaining task of the instance is another audit node; otherwise it becomes auditing.
		// Example: approving the first of two audit levels gives auditing. Any other node type
		// returns without writing.
		if (WorkFlowConstant.taskNodeType_submit.equals(form.getTaskNodeType())) {
			status = WorkFlowConstant.STATUS_WAITAUDIT;
		} else if (WorkFlowConstant.taskNodeType_audit.equals(form.getTaskNodeType())) {
			status = WorkFlowConstant.STATUS_AUDITPASSED.equals(form.getWorkFlowAuditLog().getAuditStatus()) ? WorkFlowConstant.STATUS_AUDITPASSED
					: WorkFlowConstant.STATUS_AUDITNOTPASSED;
			for (Task task : taskService.createTaskQuery().processInstanceId(form.getWorkFlowAuditLog().getProcessInstanceId()).list())
				if (WorkFlowConstant.STATUS_AUDITPASSED.equals(status) && WorkFlowConstant.taskNodeType_audit.equals(WorkFlowUtil.getTaskNodeType(getTaskDefinition(task))))
					status = WorkFlowConstant.STATUS_AUDITING;
		} else {
			return;
		}
		setAuditFields(bean, WorkFlowConstant.AUDITTYPE_NORMAL, status, false, requestContext);
		service.getDb().mergeObject(bean, requestContext);
	}

	/** 撤消后单据回到当前节点的状态(审核节点为等待审核，否则等待提交)，清除审核人及审核时间 */
	public void cancelUpdateBeanAuditorIds(WorkFlowAuditForm form, Object bean, RequestContext requestContext, IBaseServiceManger service) {
		Task task = firstTask(form.getProcessInstanceId());
		// After cancelling, the bill goes back to waiting-for-audit if the current first task is
		// an audit node, and to waiting-for-submit otherwise, including when no task is active.
		// Auditor fields are cleared.
		boolean audit = task != null && WorkFlowConstant.taskNodeType_audit.equals(WorkFlowUtil.getTaskNodeType(getTaskDefinition(task)));
		setAuditFields(bean, WorkFlowConstant.AUDITTYPE_NORMAL, audit ? WorkFlowConstant.STATUS_WAITAUDIT : WorkFlowConstant.STATUS_WAITSUBMIT, true, requestContext);
		service.getDb().mergeObject(bean, requestContext);
	}

	/** 调用审核日志所在节点invokeServices属性中列出的服务 */
	public void invokeAuditNodeService(WorkFlowAuditForm form, RequestContext requestContext, IBaseServiceManger service) throws Exception {
		String processInstanceId = form.getWorkFlowAuditLog().getProcessInstanceId();
		// History is queried so the definition can be found even after the instance has ended; a
		// missing instance or unknown node key does nothing.
		HistoricProcessInstance hp = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();
		if (hp == null) return;
		TaskDefinition taskD = getDefinition(hp.getProcessDefinitionId()).getTaskDefinitions().get(form.getWorkFlowAuditLog().getTaskDefineKey());
		if (taskD != null) invokeAuditNodeService(form, getHandlers(taskD), requestContext, service);
	}

	public void invokeAuditNodeService(WorkFlowAuditForm form, List<FormPropertyHandler> handlers, RequestContext requestContext, IBaseServiceManger service) throws Exception {
		String services = WorkFlowUtil.getNodePropertyValue(handlers, WorkFlowConstant.formProperty_invokeServices);
		if (StringUtils.isNoValue(services)) return;
		// Bean names are comma-separated and trimmed, and each bean must implement
		// IWorkflowInvokeEvent. They run in order, and an exception stops the rest.
		for (String name : services.split(","))
			((IWorkflowInvokeEvent) AppContext.getBean(name.trim())).invokeEvent(form, null, requestContext, service, null);
	}

	/** 退回到上一个已完成的用户任务 */
	public void cancelToPrevTask(String processInstanceId) {
		final Task task = firstTask(processInstanceId);
		if (task == null) return;
		HistoricTaskInstance prev = null;
		// The target is the latest-ending finished task whose key differs from the current task's
		// key; with no such task, nothing changes.
		for (HistoricTaskInstance hi : historyService.createHistoricTaskInstanceQuery().processInstanceId(processInstanceId).finished().list()) {
			if (!hi.getTaskDefinitionKey().equals(task.getTaskDefinitionKey()) && (prev == null || hi.getEndTime().after(prev.getEndTime()))) prev = hi;
		}
		if (prev == null) return;
		String prevKey = prev.getTaskDefinitionKey();
		final ActivityImpl target = getDefinition(task.getProcessDefinitionId()).findActivity(prevKey);
		// The rewind runs inside an engine command so it can use the internal entity managers. It
		// deletes the current task, records the end of the current activity, then makes the same
		// execution enter the target activity, which creates that task again.
		managementService.executeCommand(new Command<Void>() {
			public Void execute(CommandContext commandContext) {
				ExecutionEntity execution = commandContext.getExecutionEntityManager().findExecutionById(task.getExecutionId());
				commandContext.getTaskEntityManager().deleteTask(commandContext.getTaskEntityManager().findTaskById(task.getId()), "cancelToPrevTask", false);
				commandContext.getHistoryManager().recordActivityEnd(execution);
				execution.executeActivity(target);
				return null;
			}
		});
	}

	/** 已结束的流程：以原流程变量重新启动，新实例id写回表单及单据 */
	public void cancelToPrevTask(String processInstanceId, WorkFlowAuditForm form, RequestContext requestContext, IBaseServiceManger service) throws Exception {
		HistoricProcessInstance hp = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();
		Map<String, Object> variables = new HashMap<String, Object>();
		// The new instance reuses the finished instance's definition, business key and last
		// recorded variables. Its id replaces the old one in the form and, when present, on the
		// bill object; the bill is not merged here.
		for (HistoricVariableInstance v : historyService.createHistoricVariableInstanceQuery().processInstanceId(processInstanceId).list())
			variables.put(v.getVariableName(), v.getValue());
		ProcessInstance inst = runtimeService.startProcessInstanceById(hp.getProcessDefinitionId(), hp.getBusinessKey(), variables);
		form.setProcessInstanceId(inst.getId());
		if (form.getAuditBillbean() != null) ReflectUtils.setFieldValue(form.getAuditBillbean(), "processInstanceId", inst.getId());
	}

	/** 删除流程实例的查阅提醒，taskIdOrKey为空时删除全部 */
	public void deleteRemindTask(String processInstanceId, String taskIdOrKey, RequestContext requestContext, IBaseServiceManger service) {
		List lt;
		// A blank taskIdOrKey removes every remind row of the instance. Otherwise, rows whose task
		// id, parent task id or task definition key equals the value are removed.
		if (StringUtils.isNoValue(taskIdOrKey)) {
			lt = service.getDb().queryHqlForList(" select a from RemindTask as a where a.processInstanceId=? ", 0, 0, new Object[] { processInstanceId });
		} else {
			lt = service.getDb().queryHqlForList(" select a from RemindTask as a where a.processInstanceId=? and (a.taskId=? or a.parentTaskId=? or a.taskDefinitionKey=?) ", 0,
					0, new Object[] { processInstanceId, taskIdOrKey, taskIdOrKey, taskIdOrKey });
		}
		service.getDb().deleteList(lt, requestContext);
	}

	/** 删除单据的流程实例、查阅提醒及审核日志 */
	public void deleteAuditNode(Object bean, RequestContext requestContext, IBaseServiceManger service, OperatePromptBean prompt) {
		String inst = (String) ReflectUtils.getFieldValue(bean, "processInstanceId");
		// The runtime instance is deleted only while it still exists; remind rows and audit logs
		// are deleted either way.
		if (runtimeService.createProcessInstanceQuery().processInstanceId(inst).count() > 0) runtimeService.deleteProcessInstance(inst, "delete");
		deleteRemindTask(inst, "", requestContext, service);
		service.getDb().deleteList(service.getDb().queryHqlForList(" select a from WorkFlowAuditLog as a where a.processInstanceId=? ", 0, 0, new Object[] { inst }),
				requestContext);
	}
}
