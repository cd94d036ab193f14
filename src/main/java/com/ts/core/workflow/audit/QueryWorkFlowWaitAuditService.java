/*
 * Lists the pending workflow items the current user can act on, drawn from two sources: active
 * Activiti tasks, and RemindTask rows loaded by HQL. invokeEvent only counts the matches, and
 * getOARemind wraps that count in an OperatePromptBean. execute writes one report record per
 * match, page by page, into the data set of the first source table rule. Both paths read the same
 * request parameters (processInstanceId, title, createDate_startControl, createDate_endControl)
 * and apply the same instance, title and date filters. A task passes the permission check through
 * filterWaitHandleTask; a remind row passes when WorkFlowUtil.isAssignee accepts its assignee
 * against the business bean loaded for it.
 */
package com.ts.core.workflow.audit;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.bean.WorkFlowConfigure;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.system.remindtask.RemindTask;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;
import com.ts.core.workflow.utils.WorkFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.form.StartFormData;
import org.activiti.engine.impl.form.FormPropertyHandler;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.repository.ProcessDefinitionQuery;
import org.activiti.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("queryWorkFlowWaitAuditService")
public class QueryWorkFlowWaitAuditService implements IReportInvokeEvent,IAppService {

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
	
	/**
	 * Looks up the definition of the task's process by its id, sorted by deployment id descending,
	 * and returns the first hit. An empty result makes get(0) throw IndexOutOfBoundsException. The
	 * cast assumes the engine returns its ProcessDefinitionEntity implementation.
	 */
	private ProcessDefinitionEntity getWorkflow(Task task) {
		
		ProcessDefinitionQuery processDefinitionQuery = repositoryService
				.createProcessDefinitionQuery().processDefinitionId(task.getProcessDefinitionId()).orderByDeploymentId().desc();
		ProcessDefinitionEntity processDefinition = (ProcessDefinitionEntity) processDefinitionQuery.list().get(0);
		return processDefinition;
	}

	/**
	 * Turns one value into a report cell. The field rule is found by name in the table
	 * configuration, and the same value serves as both the displayed and the original value before
	 * the cell is appended to the record.
	 */
	private void addFieldValue(SourceTableRuleBean tableConfigure,IReportRecord reportRecord,String field,Object value)
	{
		SourceFieldRuleBean fieldBean = tableConfigure.getFieldRule(field);
		ReportFieldPoint createDateFieldPoint = new ReportFieldPoint();
		createDateFieldPoint.setField(fieldBean);
		createDateFieldPoint.setDisp(value);
		createDateFieldPoint.setOrigin(value);
		reportRecord.addFieldValue(createDateFieldPoint);
	}

	/**
	 * Counts the pending items that match the request filters without building any records. Only
	 * requestContext and baseService are read, which lets getOARemind pass null for the other
	 * arguments. The result is the task count plus the remind count.
	 */
	@Override
	public Object invokeEvent(RepManager repManager,TargetTableRuleBean targetTableRuleBean, Map recordMap,RequestContext requestContext,IBaseServiceManger baseService) throws Exception {

	   // Every active task in the engine is loaded and then filtered in memory, so the cost grows
	   // with the total number of active tasks.
	   List<Task> tasks = taskService.createTaskQuery().active().orderByTaskId().desc().list();
	   boolean isPc = true;
	   if( !"pc".equals(requestContext.getUser().getLoginstatus()))
	   {
		   isPc = false;
	   }
	   
	    String instanceId = (String)requestContext.getRequest().getParameter("processInstanceId");
	    String title = (String)requestContext.getRequest().getParameter("title");
	    String startDate = (String)requestContext.getRequest().getParameter("createDate_startControl");
	    String endDate = (String)requestContext.getRequest().getParameter("createDate_endControl");
	    String dateStr = null;
	    List<Task> rows = new ArrayList();
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task)tasks.get(i);
			// The processInstanceId parameter is compared with the task's process instance id. A
			// blank parameter means no filter.
			if(!StringUtils.isNoValue( instanceId)&&!task.getProcessInstanceId().equals(instanceId)) continue;
			
			// A task without a workFlow process variable is never counted, and that variable's
			// title is what the title filter searches.
			WorkFlowConfigure workFlow = (WorkFlowConfigure)taskService.getVariable(task.getId(), "workFlow");
			if(workFlow==null) continue;
			// The title filter is a case-sensitive substring match. A null title is treated as
			// empty, so any non-blank filter then excludes the task.
			if(!StringUtils.isNoValue(title)){
				Object titlef = workFlow.getTitle();
				if(titlef==null)
				{
					titlef = "";
				}
				if(!StringUtils.isNoValue(title)&&titlef.toString().indexOf(title)<0) continue;
			}
			
			dateStr = DateTimeUtil.formatDate( task.getCreateTime());
			// Dates are compared as strings, so both sides need the same pattern for the order to
			// be chronological. With only a start date, the item must not be earlier. With only an
			// end date, it must not be later. With both, it must lie in the range, and a value
			// equal to either bound passes because compareTo returns 0. With neither, it passes.
			if(StringUtils.isNoValue(startDate)||StringUtils.isNoValue(endDate))
			{
			    if(!StringUtils.isNoValue(startDate))
			    {
			    	if(dateStr.compareTo(startDate)<0) continue;
			    }
			    else if(!StringUtils.isNoValue(endDate))
			    {
			    	if(dateStr.compareTo(endDate)>0) continue;
			    }
			}
			else if(dateStr.compareTo(startDate )<0 ||dateStr.compareTo(endDate )>0 ) continue;
			StartFormData startFormData = null;
			ProcessDefinitionEntity definEntity = null;
			TaskDefinition taskD = null;
			// Any exception while resolving the start form, the process definition or the task
			// definition, or inside the permission check, drops only this task rather than failing
			// the count.
			try
			{
			   startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
			   definEntity = (ProcessDefinitionEntity)startFormData.getProcessDefinition();
			   taskD = (TaskDefinition)definEntity.getTaskDefinitions().get(task.getTaskDefinitionKey());
			   
			   // 过滤代办任务
				if (!filterWaitHandleTask(task,taskD,requestContext,baseService)) {
					continue;
				}
			}catch(Exception e)
			{
				continue;
			}
			
			rows.add(task);
		}
        List<RemindTask> reminds = new ArrayList();
		StringBuffer sql = new StringBuffer();
		// The HQL has no where clause, so every RemindTask row is loaded and filtered here.
		sql.append(" select a from RemindTask as a ");
		List<RemindTask> remindTaskList =(List)baseService.getDb().queryHqlForList( sql.toString(), requestContext);
		for(int i=0;i<remindTaskList.size();i++)
		{
			RemindTask task = remindTaskList.get(i);
			if(!StringUtils.isNoValue( instanceId)&&!task.getProcessInstanceId().equals(instanceId)) continue;
			if(!StringUtils.isNoValue( title)&&task.getTitle().indexOf(title)<0) continue;
			
			// A remind row keeps its creation date as a string, checked with the same inclusive
			// rules as tasks.
			dateStr =  task.getCreateDate();
			if(StringUtils.isNoValue(startDate)||StringUtils.isNoValue(endDate))
			{
			    if(!StringUtils.isNoValue(startDate))
			    {
			    	if(dateStr.compareTo(startDate )<0) continue;
			    }
			    else if(!StringUtils.isNoValue(endDate))
			    {
			    	if(dateStr.compareTo(endDate )>0) continue;
			    }
			}
			else if(dateStr.compareTo(startDate )<0 ||dateStr.compareTo(endDate )>0 ) continue;
			
			 
			
			// The entity class name and business key identify the bill behind the remind, and the
			// key must parse as an integer. A bad class name or key throws out of this method, and
			// getOARemind then reports 0.
			Class cls = ReflectUtils.createClass(task.getEntityClassName());
			Object bean = baseService.getDb().getObject(cls , new Integer( task.getBusinessKey()),  requestContext);
			
			//把签名人做为了审核人
            if(WorkFlowUtil.isAssignee(task.getAssignee(),bean, requestContext, baseService))
            {
            	reminds.add(task);
            }
		}
		
 
		// The int sum is autoboxed to Integer, which getOARemind relies on when it casts the
		// result.
		return rows.size()+reminds.size();
	}
	
 	/**
 	 * Returns true as soon as WorkFlowUtil accepts the current user as assignee, then as a
 	 * candidate user, then through a candidate group, checked in that order; it returns false when
 	 * none of them holds. taskD is null when the task key is absent from the definition's task
 	 * map, and it is passed on unchanged.
 	 */
 	public static boolean filterWaitHandleTask(Task task, TaskDefinition taskD,RequestContext requestContext,IBaseServiceManger service) {
		 
		if(WorkFlowUtil.isAssignee(task, taskD, requestContext, service))
		{
			 return true;
		}
		if(WorkFlowUtil.isCandidateUserId( task,  taskD,  requestContext,  service))
		{
			return true;
		}
		if(WorkFlowUtil.isCandidateGroupId( task,  taskD,  requestContext,  service))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Fills one page of the pending-items report. recordMap must hold Integer values under
	 * startPosition and pageLength. Each match becomes a ReportRecord in the data set of the first
	 * source table rule. Tasks, newest first, come before all remind rows in the paging order.
	 */
	@Override
	public Object execute(InvokeEventConfigure configure, RepManager repManager,SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetTableRuleBean, Map recordMap, ReportFieldPoint fieldPoint,RequestContext requestContext,IBaseServiceManger baseService) {

		// The (int) cast unboxes an Integer. A missing key gives a NullPointerException, and a
		// value of another type gives a ClassCastException.
		int startPosition = (int)recordMap.get("startPosition");
		int pageLength  = (int)recordMap.get("pageLength");
        List<Task> tasks = this.taskService.createTaskQuery().active().orderByTaskCreateTime().desc().list();
   	    boolean isPc = true;
   	    if( !"pc".equals(requestContext.getUser().getLoginstatus()))
   	    {
   		   isPc = false;
   	    }
        String titleCondi = requestContext.getRequest().getParameter("title");
        String instanceId = (String)requestContext.getRequest().getParameter("processInstanceId");
        String startDate = (String)requestContext.getRequest().getParameter("createDate_startControl");
	    String endDate = (String)requestContext.getRequest().getParameter("createDate_endControl");
		// Every record goes to this rule's data set, and its field rules are looked up by the
		// field names written below.
		SourceTableRuleBean tableConfigure =  (SourceTableRuleBean)repManager.getReportConfigureBean().getSourceTableRules().get(0);
		// Reset to "1" for each task that passes the instance filter. It drops to "0" only on
		// non-PC logins, meaning any loginstatus other than "pc".
		String allowAppHandle = "0";
		int effectRows = 0;
		String dateStr = null;
		for (int i = 0; i < tasks.size(); i++) {
			
			Task task = (Task)tasks.get(i);
			
			if(!StringUtils.isNoValue( instanceId)&&!task.getProcessInstanceId().equals(instanceId)) continue;
			
			 allowAppHandle = "1";
			
			WorkFlowConfigure workFlow = (WorkFlowConfigure)this.taskService.getVariable(task.getId(), "workFlow");
			
			 
			// On a non-PC login, a workflow URL containing "/app/" replaces the node's url
			// property in the record.
			String appUrl = "";
			if( isPc==false&&workFlow!=null&&!StringUtils.isNoValue(workFlow.getUrl()))
			{
				if(workFlow.getUrl().indexOf("/app/")>=0)
				{
					appUrl = workFlow.getUrl();
				}
			}
			try
			{
				// allowAppHandle becomes "0" when the workflow URL is blank or is not an app URL,
				// and getAppLookupBillUr is also blank. Any exception here is ignored and leaves
				// the flag as it stands.
				if(!isPc&&workFlow!=null)
				{
					if(!StringUtils.isNoValue(workFlow.getUrl()) )
				    {
						if(workFlow.getUrl().indexOf("/app/")<0) {
						     if(workFlow!=null&&StringUtils.isNoValue(workFlow.getAppLookupBillUr())&&!isPc)
						     {
							   allowAppHandle = "0";
						     }
				   
						}
				   }else if(StringUtils.isNoValue(workFlow.getAppLookupBillUr())&&!isPc)
				   {
				      allowAppHandle = "0";
				   }
				}
				 
			}catch(Exception e)
			{
				
			}
			
			 
			 // Filtering uses the date-only form. Afterwards dateStr is replaced by the date-time
			 // form, which is what the createDate field shows.
			 dateStr = DateTimeUtil.formatDate( task.getCreateTime());
				if(StringUtils.isNoValue(startDate)||StringUtils.isNoValue(endDate))
				{
				    if(!StringUtils.isNoValue(startDate))
				    {
				    	if(dateStr.compareTo(startDate)<0) continue;
				    }
				    else if(!StringUtils.isNoValue(endDate))
				    {
				    	if(dateStr.compareTo(endDate)>0) continue;
				    }
				}
				else if(dateStr.compareTo(startDate )<0 ||dateStr.compareTo(endDate )>0 ) continue;
				
			 dateStr = DateTimeUtil.formatDateTime( task.getCreateTime());
			
			
			
			// Tasks without a process definition id are skipped before the definition lookup. From
			// here on, a failure in getStartFormData is not caught and ends the whole call, unlike
			// in invokeEvent.
			if(StringUtils.isNoValue(task.getProcessDefinitionId())) continue;
 
			StartFormData startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
			ProcessDefinitionEntity definEntity = (ProcessDefinitionEntity)startFormData.getProcessDefinition();
			TaskDefinition taskD = (TaskDefinition)definEntity.getTaskDefinitions().get(task.getTaskDefinitionKey());
			List<FormPropertyHandler> propertyList = null;
			if(taskD!=null)
			{
			  // The node's form properties are read by reflection from the formPropertyHandlers
			  // field of the task form handler. When there is no task definition, propertyList
			  // stays null and the node-property lookups below receive null.
			  propertyList = (List<FormPropertyHandler>)ReflectUtils.getFieldValue(taskD.getTaskFormHandler(), "formPropertyHandlers");
			}
 
			IReportRecord reportRecord = new ReportRecord();
			
			if (!filterWaitHandleTask(task,taskD,requestContext,baseService)) {
				continue;
			}
			
			String field = "title";
			if(workFlow==null) continue;
			
			java.lang.Object title = workFlow.getTitle();
			if(title==null)
			{
				title = "";
			}
					
			if(!StringUtils.isNoValue(titleCondi)&&title.toString().indexOf(titleCondi)<0) continue;
			
			
			// effectRows counts matches across both loops. With startPosition 10 and pageLength
			// 10, the first ten matches only raise the counter to 10. Matches eleven to twenty are
			// written while it goes from 10 to 19, and the twenty-first match breaks out because
			// 20 > 19. The remind loop then breaks at its first assignee match, so a full page of
			// tasks leaves no room for reminds.
			if( effectRows<startPosition)
			{
				effectRows++;
				continue;
			}else if(effectRows<startPosition||effectRows>startPosition+pageLength-1)
			{
				break;
			}
			effectRows++;
			
		
		    field = "processInstanceId";		
			addFieldValue(tableConfigure,reportRecord,field,task.getProcessInstanceId());

			field = "assignmentName";
			// For task rows, the auditor text is resolved by WorkFlowUtil from the process
			// definition, the task and its definition, with the first and last arguments null.
			String assignmentName = WorkFlowUtil.parseAuditorExpress(null,definEntity,task,taskD,requestContext,baseService,null);
			addFieldValue(tableConfigure,reportRecord,field,assignmentName);
			
			field = "taskId";
			addFieldValue(tableConfigure,reportRecord,field,task.getId());
			
			field = "createDate";
			addFieldValue(tableConfigure,reportRecord,field,dateStr);
			
			field = "processDefinitionKey";
			addFieldValue(tableConfigure,reportRecord,field,definEntity.getKey());
			
			field = "processName";
			addFieldValue(tableConfigure,reportRecord,field,definEntity.getName());
			
			
			// Falls back to the tableKeyId process variable when the workflow configuration has no
			// business key.
			String businessKey = workFlow.getBusinessKey();
			if(StringUtils.isNoValue( businessKey ))
			{
				businessKey = (String)taskService.getVariable(task.getId(), "tableKeyId");
			}
			
			field = "businessKey";
			addFieldValue(tableConfigure,reportRecord,field,businessKey);

			field = "taskName";
			addFieldValue(tableConfigure,reportRecord,field,task.getName());
			
			field = "taskRowType";
			addFieldValue(tableConfigure,reportRecord,field,"task");
			
			// The taskNodeType node property picks the status label. "subscribe", or a task named
			// "查阅节点", gives "待查阅"; "submit" gives "待提交"; "modify" gives "待修正"; anything else,
			// including a missing property, gives "待审核".
			String nodeType = WorkFlowUtil.getNodePropertyValue(propertyList,"taskNodeType");
	 
			
			String taskNodeType  = "";
			if("subscribe".equals(nodeType)||"查阅节点".equals(task.getName()))
			{
				taskNodeType = "待查阅";
			}else if("submit".equals(nodeType))
			{
				taskNodeType = "待提交";
			}else if("modify".equals(nodeType))
			{
				taskNodeType = "待修正";
			}else 
			{

				taskNodeType = "待审核";
			}  
			// The label is appended in parentheses, so a title X on a submit node becomes X(待提交).
			title = title +"(" + taskNodeType +")";
			
			// A non-blank hintTitle property replaces the whole title, label included, with the
			// script result evaluated over all task variables.
			String hintTitle = WorkFlowUtil.getNodePropertyValue(propertyList,"hintTitle");
			if(!StringUtils.isNoValue(hintTitle))
			{
				title = ScriptParseUtil.parseScriptContent(taskService.getVariables(task.getId()), hintTitle, null);
			}
			
			field = "title";
			addFieldValue(tableConfigure,reportRecord,field,title);
			

			field = "taskNodeType";
			addFieldValue(tableConfigure,reportRecord,field,taskNodeType);
			
			field = "url";
			// The node's url property is used unless an app URL was found above.
			String url = WorkFlowUtil.getNodePropertyValue(propertyList,"url");
			
			
			if(!StringUtils.isNoValue(appUrl))
			{
				url = appUrl;
			}
			
			addFieldValue(tableConfigure,reportRecord,field,url);
			
			field = "allowAppHandle";
			addFieldValue(tableConfigure,reportRecord,field,allowAppHandle);
			
			
			tableConfigure.getDsm().getReportDataSet().addRecord(reportRecord);
			
			
		}
		// Runs the same unfiltered RemindTask query as invokeEvent. Each row that passes the
		// filters and the assignee check becomes a record with taskRowType "remind", and it
		// continues the shared paging counter.
		StringBuffer sql = new StringBuffer();
		sql.append(" select a from RemindTask as a ");
		List<RemindTask> remindTaskList =(List)baseService.getDb().queryHqlForList( sql.toString(), requestContext);
		for(int i=0;i<remindTaskList.size();i++)
		{
			RemindTask task = remindTaskList.get(i);
			if(!StringUtils.isNoValue( instanceId)&&!task.getProcessInstanceId().equals(instanceId)) continue;
			if(!StringUtils.isNoValue( titleCondi)&&task.getTitle().indexOf(titleCondi)<0) continue;
			
			 // Reset per remind row, under the same non-PC rules as for tasks.
			 allowAppHandle = "1";
			 
			 
			String appUrl = "";
			 
			try
			{
				// On a non-PC login, a row whose URL is blank or not an app URL loses app handling
				// when getAppLookupBillUr is blank. Exceptions here are ignored.
				if(!isPc )
				{
					if(!StringUtils.isNoValue(task.getUrl()) )
				    {
						// A URL containing "/app/" anywhere is taken as an app URL, as in the
						// task loop.
						if(task.getUrl().indexOf("/app/")>=0)
						{
							appUrl = task.getUrl();
						}else if(StringUtils.isNoValue(task.getAppLookupBillUr())&&!isPc)
						{
							allowAppHandle = "0";
						}
						 
				   }else if(StringUtils.isNoValue(task.getAppLookupBillUr())&&!isPc)
				   {
				      allowAppHandle = "0";
				   }
				}
				 
			}catch(Exception e)
			{
				
			}
			
			
			dateStr =  task.getCreateDate();
			if(StringUtils.isNoValue(startDate)||StringUtils.isNoValue(endDate))
			{
			    if(!StringUtils.isNoValue(startDate))
			    {
			    	if(dateStr.compareTo(startDate)<0) continue;
			    }
			    else if(!StringUtils.isNoValue(endDate))
			    {
			    	if(dateStr.compareTo(endDate)>0) continue;
			    }
			}
			else if(dateStr.compareTo(startDate )<0 ||dateStr.compareTo(endDate )>0 ) continue;
			
			// The displayed value joins the stored date and time strings with two spaces.
			dateStr = task.getCreateDate()+"  "+task.getCreateTime();
			if(StringUtils.isNoValue(task.getProcessDefinitionId())) continue;
			
			IReportRecord reportRecord = new ReportRecord();
			
			Class cls = null;
			// An unknown entity class name only skips this row, after printing the stack trace. A
			// business key that does not parse as an integer still throws.
			try {
				cls = ReflectUtils.createClass(task.getEntityClassName());
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			} 
			Object bean = baseService.getDb().getObject(cls , new Integer( task.getBusinessKey()),  requestContext);
			
			//把签名人做为了审核人
            if(WorkFlowUtil.isAssignee(task.getAssignee(),bean, requestContext, baseService))
            {
            	// Paging counts only rows that pass the assignee check, continuing from the count
            	// the task loop reached.
            	if( effectRows<startPosition)
    			{
    				effectRows++;
    				continue;
    			}else if(effectRows<startPosition||effectRows>startPosition+pageLength-1)
    			{
    				break;
    			}
            	effectRows++;
			
			
		    String field = "processInstanceId";		
			addFieldValue(tableConfigure,reportRecord,field,task.getProcessInstanceId());

			field = "assignmentName";
			// For remind rows, the auditor text is resolved from the stored assignee and the
			// loaded bean.
			String assignmentName = WorkFlowUtil.parseAuditorExpress(task.getAssignee(),requestContext,baseService,bean);
			addFieldValue(tableConfigure,reportRecord,field,assignmentName);
			
			field = "taskId";
			addFieldValue(tableConfigure,reportRecord,field,task.getId());
			
			field = "createDate";
			addFieldValue(tableConfigure,reportRecord,field,dateStr);
			
			field = "processDefinitionKey";
			addFieldValue(tableConfigure,reportRecord,field,task.getProcessDefinitionKey());
			
			field = "processName";
			addFieldValue(tableConfigure,reportRecord,field,task.getProcessName());
   
			String businessKey = task.getProcessInstanceId();
			 
			field = "businessKey";
			addFieldValue(tableConfigure,reportRecord,field,task.getBusinessKey());

			field = "taskName";
			addFieldValue(tableConfigure,reportRecord,field,task.getName());
			
			field = "taskRowType";
			addFieldValue(tableConfigure,reportRecord,field,"remind");
			
			field = "title";
			java.lang.Object title = task.getTitle();
			if(title==null)
			{
				title = "";
			}
	 
			
			String taskNodeType  = "";
			String nodeType = task.getTaskNodeType();
			// The label mapping is the same as for tasks, but only the subscribe and submit labels
			// are appended to the title. The modify label and the default leave the remind title
			// as stored.
			if("subscribe".equals(nodeType)||"查阅节点".equals(task.getName()))
			{
				taskNodeType = "待查阅";
				title = title +"(" + taskNodeType +")";
			}else if("submit".equals(nodeType))
			{
				taskNodeType = "待提交";
				title = title +"(" + taskNodeType +")";
			}else if("modify".equals(nodeType))
			{
				taskNodeType = "待修正";
			}else 
			{

				taskNodeType = "待审核";
			} 
			 
			addFieldValue(tableConfigure,reportRecord,field,title);
			

			field = "taskNodeType";
			addFieldValue(tableConfigure,reportRecord,field,taskNodeType);
			
			field = "url";
			String url = task.getUrl();
			if(!StringUtils.isNoValue(appUrl))
			{
				url = appUrl;
			}
			addFieldValue(tableConfigure,reportRecord,field,url);
			
			field = "allowAppHandle";
			addFieldValue(tableConfigure,reportRecord,field,allowAppHandle);
			
			tableConfigure.getDsm().getReportDataSet().addRecord(reportRecord);
            }
		}
		// The page is delivered only through the data set; this method always returns null.
		return null;
	}
	
	/**
	 * Builds the reminder prompt for the current user by storing the pending count from
	 * invokeEvent as the prompt's billId. Any exception is printed and leaves the count at 0.
	 */
	public OperatePromptBean getOARemind(RequestContext requestContext,
			IBaseServiceManger service) {
		Integer number = 0;
		  
		try
		{
		    number = (Integer)this.invokeEvent(null, null, null, requestContext, service);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	     
		
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setBillId(number);
		
		return prompt;
	}

}
