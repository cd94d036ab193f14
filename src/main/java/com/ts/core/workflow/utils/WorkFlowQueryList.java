/*
 * Builds a report SQL filter that limits rows to business records that have active Activiti tasks
 * for the current employee. execute reads the source rule's processDefinitionKey attribute and the
 * request's waithandlestatus parameter. When that parameter is "1", execute builds the employee's
 * candidate group names with getgroups, then calls querytasks. querytasks collects the business
 * keys of the matching tasks' process instances into a comma-separated id list. execute wraps that
 * list in an "id in (...)" condition and stores the map on the configure object; invokeEvent does
 * nothing and returns null.
 */
package com.ts.core.workflow.utils;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.main.hr.employee.Employee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;

public class WorkFlowQueryList implements IReportInvokeEvent {

	/**
	 * Returns null if either task query throws or if no task matches; otherwise it returns a map
	 * with an empty "operateButtons" entry and the "ids" list. A task that matches both the user
	 * and a group is added twice, so its key can repeat in the list.
	 */
	public Map<String,String> querytasks(String processDefinitionKey,String userId,List<String> groups){
		java.util.Map<String,String> map=new HashMap<String,String>();
		TaskService taskService=(TaskService) AppContext.getBean("taskService");
		RuntimeService runtimeService = (RuntimeService) AppContext.getBean("runtimeService");
		List<Task> tasks=null;
		try{
			tasks=taskService.createTaskQuery()
					.processDefinitionKey(processDefinitionKey)
					.taskCandidateOrAssigned(userId).active().orderByTaskId().desc().list();
			List<Task> taskstemp = taskService.createTaskQuery()
					.processDefinitionKey(processDefinitionKey)
					.taskCandidateGroupIn(groups).active().orderByTaskId().desc().list();
			//合并候选组的任务
			tasks.addAll(taskstemp);
		}catch(Exception e){
			return null;
		}
		StringBuffer sbf=new StringBuffer();
		 String ids="-100";
		for(Task task:tasks){
			// Runs one process-instance query per task and appends that instance's business key,
			// which execute later compares with the record id column.
			sbf.append(runtimeService.createProcessInstanceQuery()
					.processInstanceId(task.getProcessInstanceId()).active().singleResult().getBusinessKey());		
			sbf.append(",");
		}
		if(!sbf.toString().equals(""))
			ids=sbf.substring(0, sbf.length()-1);		
		if(tasks.size()==0){			
			map=null;
		}else{			
			map.put("operateButtons", "");
			map.put("ids", ids);
		}		
		return map;
	}
	@Override
	public Object invokeEvent(RepManager repManager,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext, IBaseServiceManger baseService)
			throws Exception {
		return null;
	}

	@Override
	public Object execute(InvokeEventConfigure configure, RepManager repManager,
			SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			ReportFieldPoint fieldPoint, RequestContext requestContext,
			IBaseServiceManger baseService) {
		Object temp = sourceTableRuleBean.getAttributes().get("processDefinitionKey");
		String waithandlestatus=requestContext.getRequest().getParameter("waithandlestatus");
		//待处理状态1,待处理，2已处理的
		if((temp!=null)&&!temp.equals(""))
		{
			// Only "1" (pending) adds a condition; "2", any other value or a missing parameter
			// returns an empty string, meaning no extra filter.
			if(waithandlestatus!=null&&waithandlestatus.equals("1")){
				String processDefinitionKey = (String)temp; 
				// The employee id, turned into a string, is the user id passed to
				// taskCandidateOrAssigned.
				String employeeid=requestContext.getUser().getEmployeeId()+"";
				Employee employee=baseService.getDbService().getObject(Employee.class,Integer.parseInt(employeeid), requestContext);
				String deptid=employee.getDept().getId()+"";
				List<String> groups=new ArrayList<String>();
				groups=getgroups(requestContext, baseService);
			    java.util.Map map =querytasks(processDefinitionKey,employeeid,groups);		
				Object temp_1 = sourceTableRuleBean.getAttributes().get("tableAliasName");
				String tableAliasName = "";
				// A non-empty alias is qualified with a dot, so alias "t" with ids "12,15" yields
				// "  t.id in (12,15) ".
				if(temp_1!=null&&!temp_1.equals("")) 
					 tableAliasName=(String)temp_1+".";
				// A null map, from no tasks or a failed query, still yields a condition, using the
				// same literal -100 as the default in querytasks.
				if(map==null)
					return "  "+tableAliasName+"id in (-100) ";
				else{
					// Hands the map to the configure object so that the caller can read "ids" and
					// "operateButtons" from it.
					configure.setAttributes(map);
					return "  "+tableAliasName+"id in ("+map.get("ids")+") ";}
			}else
				return "";
		}		
		else 
			return "";
	}
	// 按公司、部门、岗位及其组合生成当前员工所属的候选组
	private List<String> getgroups(RequestContext requestContext,
			IBaseServiceManger baseService) {
		List<String> groups = new ArrayList<String>();
		Integer employeeid = requestContext.getUser().getEmployeeId();
		Employee employee = baseService.getDbService().getObject(Employee.class,employeeid, requestContext);
		int companyId = employee.getCompany().getId();
		int departmentId = employee.getDepartmentId(); 
		int positionId = employee.getPositionId(); 
		
		// Each name wraps an id in its letter and keeps the order C, D, P; for company 3,
		// department 7 and position 9 the seven names are C(3), D(7), P(9), C(3)D(7)P(9),
		// C(3)D(7), C(3)P(9) and D(7)P(9). Process candidate groups must use this exact form to
		// match.
		groups.add("C(" + companyId + ")");
		groups.add("D(" + departmentId + ")");
		groups.add("P(" + positionId + ")");
		groups.add("C(" + companyId + ")" + "D(" + departmentId + ")" + "P(" +positionId + ")");
		groups.add("C(" + companyId + ")" + "D(" + departmentId + ")" );
		groups.add("C(" + companyId + ")" + "P(" + positionId + ")" );
		groups.add("D(" + departmentId + ")" + "P(" + positionId + ")" );
		return groups;
		
	}

}
