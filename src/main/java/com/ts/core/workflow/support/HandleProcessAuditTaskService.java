/*
 * Completes the current workflow task for a business record after it is audited. It first removes
 * matching RemindTask reminders. It then finds the single active task of the record's process
 * instance, claims it and completes it with the audit status as a task variable. Along the way it
 * builds a WorkFlowAuditLog, saves it and attaches it to a new WorkFlowAuditForm, which is
 * returned. A null return means the bean has no process instance id, and the prompt is returned
 * when no task is active.
 */
package com.ts.core.workflow.support;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.IAOPInvokeEvent;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.WorkFlowConfigure;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;
import com.ts.core.workflow.audit.WorkFlowAuditForm;
import com.ts.core.workflow.audit.WorkFlowAuditLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Service("handleProcessAuditTaskService")
public class HandleProcessAuditTaskService  implements IAOPInvokeEvent
{

	@Override
	public Object invokeEvent(IBaseModel forms, RedirectAttributesModelMap maps, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap,Object retValue,InvokeEventConfigure configure,Object handler) throws Exception
	{
		
		OperatePromptBean  prompt=(OperatePromptBean)retValue;
		
		Object bean=null;
		if(!StringUtils.isNoValue(configure.getName()))
		{
			bean =ReflectUtils.getFieldValue(forms, configure.getName());	
		}else
		{
			bean =ReflectUtils.getFieldValue(forms, "bean");	
		}
		
		// Reminder cleanup runs only when both the process name and the task definition key are
		// configured. It runs before the process instance check, so reminders are removed even
		// when the method later returns null.
		if(!StringUtils.isNoValue(configure.getProcessName()) &&
				!StringUtils.isNoValue(configure.getTaskDefinitionKey())	)
		{
			StringBuffer  sql=new StringBuffer();
			sql.append(" select a from RemindTask as a ");
			sql.append(" where a.processDefinitionKey='").append(configure.getProcessName()+"' ");
			if(!StringUtils.isNoValue(configure.getTaskDefinitionKey()))
			{
				sql.append(" and a.taskDefinitionKey='").append(configure.getTaskDefinitionKey()+"'");	
			}
			
			String id="id";
			if(!StringUtils.isNoValue(configure.getTableId()))
			{
				id=configure.getTableId();
			}
			Object idValue=ReflectUtils.getFieldValue(bean, id);
			// 转义单引号，防止HQL注入
			sql.append(" and a.businessKey='").append(String.valueOf(idValue).replace("'", "''")+"'");	
			
			List lt=service.getDb().queryHqlForList(sql.toString(),requestContext);
			service.getDb().deleteList(lt, requestContext);
		}
		
		WorkFlowAuditForm form = new WorkFlowAuditForm();
		WorkFlowAuditLog  log=new WorkFlowAuditLog();
		
		// The audit status is read before the process check and copied into the log, and the task
		// variable map later takes it back from the log.
		String auditStatus = (String) ReflectUtils.getFieldValue(bean,"auditStatus");
		log.setAuditStatus(auditStatus);
		
		String processInstanceId = ((String) ReflectUtils.getFieldValue(bean,"processInstanceId"));
		if (StringUtils.isNoValue(processInstanceId))
		{
			return null;
		}
		form.setProcessInstanceId(processInstanceId);
		TaskService  taskService=service.getWorkflowbusiness().getTaskService();
		
		// singleResult expects at most one active task per process instance; Activiti throws if
		// the query matches more than one.
		Task task = taskService.createTaskQuery()
				.processInstanceId(processInstanceId).singleResult();
		if(task==null)
		{
			return prompt;
		}
		form.setTask(task);
		// The WorkFlowConfigure is stored on the task as the variable workFlow, and its
		// configuration file name is recorded in the log.
		WorkFlowConfigure workFlow = (WorkFlowConfigure) taskService.getVariable(task.getId(), "workFlow");
		form.setWorkFlowConfigure(workFlow);
		log.setWorkFlowConfigureFile(workFlow.getWorkFlowConfigureFile());
		
		
		service.getWorkflowbusiness().getWorkFlowLog(workFlow, bean, task, log, requestContext, service, form);
		//设置任务变量
		Map<String, Object> map = new HashMap<String, Object>();
		// The map is built after getWorkFlowLog, so the variable carries any audit status that
		// call left in the log.
		map.put("auditStatus", log.getAuditStatus());
		service.getWorkflowbusiness().setMapVariable(map, bean, log, workFlow, requestContext, service);
		boolean  claimStatus= service.getWorkflowbusiness().claimTask(workFlow, log, bean, requestContext, service);
		// A failed claim is reported as already audited: the alert message is set and the
		// exception stops the method before the task is completed or the log is saved.
		if(!claimStatus)
		{
			requestContext.setAlertMsg(new StringBuffer("该任务信息已被审核!"));
			throw new RuntimeException("该任务信息已被审核!");
		}
		//完成任务 
		service.getWorkflowbusiness().completeTask(form,workFlow,log,bean,map,requestContext,service);
		// The log is saved only after completeTask returns, so a failure while completing leaves
		// no log row.
		service.getDb().saveObjectAndId(log, requestContext);
		form.setWorkFlowAuditLog(log);
		service.getWorkflowbusiness().updateBeanAuditorIds(form, bean, requestContext, service);
		return form;
	}

}
