/*
 * Turns workflow assignment expressions into display text, audit-log records, permission decisions
 * and employee lists. An expression is a comma-separated list of entries; each entry is a numeric
 * employee id, a plain employee number or name, or one or more groups such as C(...), D(...),
 * P(...) and E(...) for company, department, position role and employee, with "|" between
 * alternatives inside a group. Entries accepted by ScriptParseUtil.validateExecScript are first
 * evaluated against a context that holds the business bean and the request context. splitGroupExpr
 * feeds every path: parseExpress and its name helpers render text for parseAuditorExpress,
 * parseWorkFlowAuditLogExpress fills records for createWorkFlowAuditLogs, isDelegater answers the
 * isAssignee and isCandidate checks, and getDelegaterIds builds the SQL behind getEmployeeList.
 * All methods are static, keep no state, and read companies, departments, roles and employees from
 * SimpleCachePool.
 */
package com.ts.core.workflow.utils;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.system.positionrole.PositionRole;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;
import com.ts.core.workflow.audit.WorkFlowAuditLog;
import com.ts.main.hr.company.Company;
import com.ts.main.hr.department.Department;
import com.ts.main.hr.employee.Employee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.impl.form.FormPropertyHandler;
import org.activiti.engine.impl.javax.el.ValueExpression;
import org.activiti.engine.impl.juel.ExpressionFactoryImpl;
import org.activiti.engine.impl.juel.SimpleContext;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.task.Task;

/**
 * <p>表达式解析工具</p> 
 */
public class WorkFlowUtil implements Serializable {

	/**
	 * Returns at once when the task has no assignee expression; otherwise each comma-separated
	 * entry is rendered by parseExpress into a local buffer, with a comma written between entries
	 * but not after the last one.
	 */
	private static void parseAssignExpressions(List delegaterIds,TaskDefinition taskD){
		if (taskD.getAssigneeExpression()==null) return;
		StringBuffer sb=new StringBuffer();
		String assign = taskD.getAssigneeExpression().getExpressionText();
		if (!StringUtils.isNoValue(assign)){
			String[] ids = assign.split(",");
			for (int k=0;k<ids.length;k++) {
				String id=ids[k];
				parseExpress(id, sb);
				if (k!=(ids.length-1)) sb.append(",");
			}
		}
	}
	
	/**
	 * Builds the audit records in a fixed order: the assignee expression first, then each
	 * candidate-user expression, then each candidate-group expression. Every comma-separated entry
	 * yields at most one record, because parseWorkFlowAuditLogExpress adds nothing when an entry
	 * resolves to no ids. Script entries are evaluated with the bean map itself as the script
	 * context, not wrapped under a "bean" key as in the other methods; with a null bean, script
	 * text is passed on unevaluated and usually matches nothing.
	 */
	public static List<WorkFlowAuditLog> createWorkFlowAuditLogs(Map<String,Object> bean,TaskDefinition taskD){
		List<WorkFlowAuditLog> list=new ArrayList<WorkFlowAuditLog>();
		if (taskD.getAssigneeExpression()!=null){
			String assign = taskD.getAssigneeExpression().getExpressionText();
			if (!StringUtils.isNoValue(assign)){
				String[] ids = assign.split(",");
				for (String id:ids) {
					if (bean!=null){
						// The whole bean map serves as the script context here, so scripts reach
						// its entries by their own keys.
						if (ScriptParseUtil.validateExecScript(id)){
							id=ScriptParseUtil.parseScriptContent(bean, id, null);
						}
					}
					parseWorkFlowAuditLogExpress(list, id);
				}
			}
		}
		// Candidate-user expressions go through the same per-entry script and resolution steps as
		// the assignee, so their records follow the assignee records in the list.
		if (taskD.getCandidateUserIdExpressions()!=null){
			for (Object obj:taskD.getCandidateUserIdExpressions().toArray()) {
				String userId=((Expression) obj).getExpressionText();
				if (!StringUtils.isNoValue(userId)){
					String[] ids = userId.split(",");
					for (String id:ids) {
						if (bean!=null){
							if (ScriptParseUtil.validateExecScript(id)){
								id=ScriptParseUtil.parseScriptContent(bean, id, null);
							}
						}
						parseWorkFlowAuditLogExpress(list, id);
					}
				}
			}
		}
		// Candidate-group expressions are handled exactly like candidate users; the record's kind
		// comes from the group markers in the text, not from which collection the expression came
		// from.
		if (taskD.getCandidateGroupIdExpressions()!=null){
			for (Object obj:taskD.getCandidateGroupIdExpressions().toArray()) {
				String groupId=((Expression) obj).getExpressionText();
				if (!StringUtils.isNoValue(groupId)){
					String[] ids = groupId.split(",");
					for (String id:ids) {
						if (bean!=null){
							if (ScriptParseUtil.validateExecScript(id)){
								id=ScriptParseUtil.parseScriptContent(bean, id, null);
							}
						}
						parseWorkFlowAuditLogExpress(list, id);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Skips an entry whose ids stayed empty, so a name, number or id that matched nothing in the
	 * cache leaves no record behind.
	 */
	private static void createWorkFlowAuditLog(List list,String ids,String names,String kinds,String kindNames){
		if (StringUtils.isNoValue(ids) ) return;
		WorkFlowAuditLog auditLog=new WorkFlowAuditLog();
		auditLog.setDelegaterKind(kinds);
		auditLog.setDelegaterIds(ids);
		auditLog.setAssignmentName(names);
		auditLog.setDelegaterKindName(kindNames);
		list.add(auditLog);
	}
	
	/**
	 * Resolves one assignee entry into at most one audit log. Groups are joined with "," in ids,
	 * kinds and kindNames, and with "&&" in names. Matches inside one group are joined with "|" in
	 * ids and with "或者" in names; the group's kind is given once.
	 */
	private static void parseWorkFlowAuditLogExpress(List list,String value){
		String ids="";
		String names="";
		String kinds="";
		String kindNames="";
		// Numeric values skip the name and group matching entirely and are looked up only as an
		// employee id at the end of this method.
		if (!ConvertUtil.isNumeric(value)){
			// A marker anywhere in the value switches to group parsing, e.g. "D(12|Sales)P(3)"
			// gives two groups, one department and one role.
			if (value.indexOf("C(")>=0 || value.indexOf("D(")>=0 || value.indexOf("P(")>=0 || value.indexOf("E(")>=0){
				String[][] groups=splitGroupExpr(value);
				WorkFlowAuditLog auditLog=new WorkFlowAuditLog();
				auditLog.setAssignmentName("");
				for (int i=0;i<groups.length;i++) {
					// Separators are written before every group after the first, even when the
					// previous group matched nothing; with two groups where only the second
					// matches employee 7, ids becomes ",7" and kinds ",E".
					if (i!=0){ 
						ids=ids+",";
						names=names+"&&";
						kinds=kinds+",";
						kindNames=kindNames+",";
					}
					String subValue=groups[i][1];
					String[] subIds=subValue.split("\\|");
					// isJoin records that this group has already matched once; it decides whether
					// a "|" precedes the next id and keeps the kind and kind name from being
					// written more than once per group.
					boolean isJoin=false;
					for (int k=0;k<subIds.length;k++){
						if (groups[i][0].equals("C(")){
							// A non-numeric token is compared with every cached company's number
							// and name, and the first hit in cache order is taken; a numeric token
							// is fetched directly by id instead.
							if (!ConvertUtil.isNumeric(subIds[k])){
								Map map = SimpleCachePool.getEntitys(Company.class.getName());
								Object[] companys=map.values().toArray();
								for (int n=0;n<companys.length;n++){
									Company company=(Company)companys[n];
									if (subIds[k].equals(company.getNumber()) || subIds[k].equals(company.getName())){
										ids=ids+(isJoin?"|":"")+company.getId();
										if (isJoin && !StringUtils.isNoValue(names)){ 
											names=names+"或者";
										}
										names=names+company.getName();
										if (!isJoin) kinds=kinds+"C";
										if (!isJoin) kindNames=kindNames+"公司";
										isJoin=true;
										break;
									}
								}
							}else {
								// A numeric id not present in the cache adds nothing and leaves
								// isJoin unchanged, so the next match in the group starts without
								// a "|".
								Company company=(Company)SimpleCachePool.getEntity(Company.class, new Integer(subIds[k]));
								if (company!=null){
									ids=ids+(isJoin?"|":"")+company.getId();
									if (isJoin && !StringUtils.isNoValue(names)){ 
										names=names+"或者";
									}
									names=names+company.getName();
									if (!isJoin) kinds=kinds+"C";
									if (!isJoin) kindNames=kindNames+"公司";
									isJoin=true;
								}
							}
						}else if (groups[i][0].equals("D(")){
							// Departments follow the company pattern; e.g. "D(12|Sales)" with
							// department 12 named Finance and Sales being id 5 gives ids "12|5",
							// names "Finance或者Sales", kinds "D", kind name "部门".
							if (!ConvertUtil.isNumeric(subIds[k])){
								Map map = SimpleCachePool.getEntitys(Department.class.getName());
								Object[] departementys=map.values().toArray();
								for (int n=0;n<departementys.length;n++){
									Department department=(Department)departementys[n];
									if (subIds[k].equals(department.getNumber()) || subIds[k].equals(department.getName())){
										ids=ids+(isJoin?"|":"")+department.getId();
										if (isJoin && !StringUtils.isNoValue(names)){ 
											names=names+"或者";
										}
										names=names+department.getName();
										if (!isJoin) kinds=kinds+"D";
										if (!isJoin) kindNames=kindNames+"部门";
										isJoin=true;
										break;
									}
								}
							}else {
								Department department=(Department)SimpleCachePool.getEntity(Department.class, new Integer(subIds[k]));
								if (department!=null){
									ids=ids+(isJoin?"|":"")+department.getId();
									if (isJoin && !StringUtils.isNoValue(names)){ 
										names=names+"或者";
									}
									names=names+department.getName();
									if (!isJoin) kinds=kinds+"D";
									if (!isJoin) kindNames=kindNames+"部门";
									isJoin=true;
								}
							}
						}else if (groups[i][0].equals("P(")){
							if (!ConvertUtil.isNumeric(subIds[k])){
								Map map = SimpleCachePool.getEntitys(PositionRole.class.getName());
								Object[] positionRoles=map.values().toArray();
								for (int n=0;n<positionRoles.length;n++){
									PositionRole positionRole=(PositionRole)positionRoles[n];
									// Position roles also match on their EL expression, besides
									// number and name, so an entry can name a role by the
									// expression it is known by.
									if (subIds[k].equals(positionRole.getNumber()) || subIds[k].equals(positionRole.getName()) || subIds[k].equals(positionRole.getElExpress())){
										ids=ids+(isJoin?"|":"")+positionRole.getId();
										if (isJoin && !StringUtils.isNoValue(names)){ 
											names=names+"或者";
										}
										names=names+positionRole.getName();
										if (!isJoin) kinds=kinds+"P";
										if (!isJoin) kindNames=kindNames+"角色";
										isJoin=true;
										break;
									}
								}
							}else {
								PositionRole positionRole=(PositionRole)SimpleCachePool.getEntity(PositionRole.class, new Integer(subIds[k]));
								if (positionRole!=null){
									ids=ids+(isJoin?"|":"")+positionRole.getId();
									if (isJoin && !StringUtils.isNoValue(names)){ 
										names=names+"或者";
									}
									names=names+positionRole.getName();
									if (!isJoin) kinds=kinds+"P";
									if (!isJoin) kindNames=kindNames+"角色";
									isJoin=true;
								}
							}
						}else if (groups[i][0].equals("E(")){
							if (!ConvertUtil.isNumeric(subIds[k])){
								// Employees follow the same pattern as companies, with kind "E"
								// and kind name "个人".
								Map map = SimpleCachePool.getEntitys(Employee.class.getName());
								Object[] employees=map.values().toArray();
								for (int n=0;n<employees.length;n++){
									Employee employee=(Employee)employees[n];
									if (subIds[k].equals(employee.getNumber()) || subIds[k].equals(employee.getName())){
										ids=ids+(isJoin?"|":"")+employee.getId();
										if (isJoin && !StringUtils.isNoValue(names)){ 
											names=names+"或者";
										}
										names=names+employee.getName();
										if (!isJoin) kinds=kinds+"E";
										if (!isJoin) kindNames=kindNames+"个人";
										isJoin=true;
										break;
									}
								}
							}else {
								Employee employee=(Employee)SimpleCachePool.getEntity(Employee.class, new Integer(subIds[k]));
								if (employee!=null){
									ids=ids+(isJoin?"|":"")+employee.getId();
									if (isJoin && !StringUtils.isNoValue(names)){ 
										names=names+"或者";
									}
									names=names+employee.getName();
									if (!isJoin) kinds=kinds+"E";
									if (!isJoin) kindNames=kindNames+"个人";
									isJoin=true;
								}
							}
						}
					}
				}
			}else {
				// A plain value is tried first as an employee number or name, then as a position
				// role written "${elExpress}", then as the "creatorId" placeholder, which is kept as
				// its id. The first hit wins.
				Map map = SimpleCachePool.getEntitys(Employee.class.getName());
				Object[] employees=map.values().toArray();
				boolean existRow=false;
				for (Object obj:employees) {
					Employee employee=(Employee)obj;
				
					if (value.equals(employee.getNumber()) || value.equals(employee.getName())){
						existRow=true;
						// An employee match replaces the strings outright rather than appending,
						// since this branch resolves a single value.
						ids=employee.getId().toString();
						names=employee.getName().toString();
						kinds="E";
						kindNames=kindNames+"个人";
						break;
					}
				}
				if (existRow==false){
					map = SimpleCachePool.getEntitys(PositionRole.class.getName());
					employees=map.values().toArray();
					for (int i=0;i<employees.length;i++){
						PositionRole positionRole=(PositionRole)employees[i];
						// A role only matches when the whole value is its EL expression wrapped as
						// "${...}", and roles with no EL expression are skipped.
						if (!StringUtils.isNoValue(positionRole.getElExpress()) && value.equals("${"+positionRole.getElExpress()+"}")){
							existRow=true;
							ids=ids+positionRole.getId();
							if (!StringUtils.isNoValue(names)) names=names+"或者";
							names=names+positionRole.getName();
							kinds=kinds+"P";
							// Unlike the other kinds, the kind name here carries the role's own
							// name in front of "角色".
							kindNames=positionRole.getName()+"角色";
							break;
						}
					}
				}
				if (existRow==false && value.equals("creatorId")){
					// creatorId is kept verbatim as the id, so the record stores the placeholder
					// rather than a resolved employee id.
					ids=value;
					names=names+"单据创建者";
					kinds=kinds+"E";
					kindNames=kindNames+"个人";
				}
			}
		}else {
			// A numeric value is read as an employee id; an id missing from the cache leaves ids
			// empty and so produces no record.
			Employee employee=(Employee)SimpleCachePool.getEntity(Employee.class, new Integer(value));
			if (employee!=null){
				ids=employee.getId().toString();
				names=employee.getName().toString();
				kinds="E";
				kindNames="个人";
			}
		}
		
		createWorkFlowAuditLog(list, ids, names, kinds, kindNames);
	}
	
	
	/**
	 * Evaluates the whole assign string as one script before splitting, unlike the per-entry
	 * evaluation elsewhere; the bean sits under "bean" and the request context under
	 * Globals.APP_REQUESTCONTEXT. Each comma-separated entry of the result is then rendered by
	 * parseExpress and appended to the caller's buffer with commas between entries, so text
	 * already in the buffer is kept.
	 */
	public static void parseAssignExpressions(StringBuffer sb,String assign,Object bean,RequestContext requestContext){
		if (ScriptParseUtil.validateExecScript(assign)) {
			Map context=new HashMap();
			context.put("bean", bean);
			context.put(Globals.APP_REQUESTCONTEXT, requestContext);
			assign = ScriptParseUtil.parseScriptContent(context, assign, null);
		}
		if (!StringUtils.isNoValue(assign)){
			String[] ids = assign.split(",");
			for (int k=0;k<ids.length;k++) {
				String id=ids[k];
				parseExpress(id, sb);
				if (k!=(ids.length-1)) sb.append(",");
			}
		}
	}
	
	/**
	 * The running task's assignee is preferred over the definition's assignee expression; when
	 * task is null, taskD and its assignee expression must be non-null. The script context starts
	 * from the bean map's entries, and the business bean then takes the "bean" key, replacing any
	 * entry of that name from the map.
	 */
	private static void parseAssignExpressions(Map<String,Object> bean,StringBuffer sb,Task task,TaskDefinition taskD,Object bussinessBean,RequestContext requestContext){
		String assign="";
		if (task!=null){
			assign = task.getAssignee();
		}else {
			assign = taskD.getAssigneeExpression().getExpressionText();
		}
		if (ScriptParseUtil.validateExecScript(assign)) {
			Map context=new HashMap();
			if (bean!=null) context.putAll(bean);
			context.put("bean", bussinessBean);
			context.put(Globals.APP_REQUESTCONTEXT, requestContext);
			assign = ScriptParseUtil.parseScriptContent(context, assign, null);
		}
		if (!StringUtils.isNoValue(assign)){
			String[] ids = assign.split(",");
			for (int k=0;k<ids.length;k++) {
				String id=ids[k];
				parseExpress(id, sb);
				if (k!=(ids.length-1)) sb.append(",");
			}
		}
	}

	/**
	 * Appends a "候选人(...)" section holding the rendered names of every candidate-user expression,
	 * with a leading comma when the buffer already has text. With assignee "Alice" and candidate
	 * expressions "3" and "E(Bob)", where employee 3 is Carol, the buffer becomes
	 * "Alice,候选人(Carol,Bob)". Nothing is appended when the definition has no candidate users.
	 */
	private static void parseCandidateUserIdExpressions(Map<String,Object> bean,StringBuffer sb,Task task,TaskDefinition taskD,Object bussinessBean,RequestContext requestContext){
		if (taskD!=null && taskD.getCandidateUserIdExpressions()!=null && taskD.getCandidateUserIdExpressions().size()>0){
			Iterator<Expression> iter=taskD.getCandidateUserIdExpressions().iterator();
			int totalRecord=taskD.getCandidateUserIdExpressions().size();
			if (!StringUtils.isNoValue(sb.toString())) sb.append(",");
			sb.append("候选人(");
			int index=1;
			while(iter.hasNext()){
				Expression expr=(Expression)iter.next();
				String text=expr.getExpressionText();
				if (ScriptParseUtil.validateExecScript(text)) {
					Map context=new HashMap();
					if (bean!=null) context.putAll(bean);
					context.put("bean", bussinessBean);
					context.put(Globals.APP_REQUESTCONTEXT, requestContext);
					text = ScriptParseUtil.parseScriptContent(context, text, null);
				}
				String[] ids = text.split(",");
				for (int k=0;k<ids.length;k++) {
					String id=ids[k];
					parseExpress(id, sb);
					if (k!=(ids.length-1)) sb.append(",");
				}
				// index counts expressions from 1, so the comma goes between expressions and never
				// after the last one before the closing parenthesis.
				if (index!=totalRecord) sb.append(",");
				index++;
			}
			sb.append(")");
		}
	}
	
	/**
	 * Same as the candidate-user section but for candidate groups, written as "候选组(...)"; groups
	 * inside an expression are rendered with "&&" by parseExpress.
	 */
	private static void parseCandidateGroupIdExpressions(Map<String,Object> bean,StringBuffer sb,Task task,TaskDefinition taskD,Object bussinessBean,RequestContext requestContext){
		if (taskD!=null && taskD.getCandidateGroupIdExpressions()!=null && taskD.getCandidateGroupIdExpressions().size()>0){
			Iterator<Expression> iter=taskD.getCandidateGroupIdExpressions().iterator();
			if (!StringUtils.isNoValue(sb.toString())) sb.append(",");
			sb.append("候选组(");
			int totalRecord=taskD.getCandidateGroupIdExpressions().size();
			int index=1;
			while(iter.hasNext()){
				Expression expr=(Expression)iter.next();
				String text=expr.getExpressionText();
				if (ScriptParseUtil.validateExecScript(text)) {
					Map context=new HashMap();
					if (bean!=null) context.putAll(bean);
					context.put("bean", bussinessBean);
					context.put(Globals.APP_REQUESTCONTEXT, requestContext);
					text = ScriptParseUtil.parseScriptContent(context, text, null);
				}
				String[] ids = text.split(",");
				for (int k=0;k<ids.length;k++) {
					String id=ids[k];
					parseExpress(id, sb);
					if (k!=(ids.length-1)) sb.append(",");
				}
				if (index!=totalRecord) sb.append(",");
				index++;
			}
			sb.append(")");
		}
	}
	
	/**
	 * Walks the cached departments in the map's own order and appends each one whose id, number or
	 * name equals any "|" token, joined by " 或者 ". Output follows cache order, not token order,
	 * and a department matched by several tokens is written once; when no department map is cached
	 * nothing is appended.
	 */
	private static void parseDeptNameExpress(String value,StringBuffer sb){
		Map map = SimpleCachePool.getEntitys(Department.class.getName());
		String[] subIds=value.split("\\|");
		if (map==null) return;
		Object[] departementys=map.values().toArray();
		boolean existRow=false;
		for (int i=0;i<departementys.length;i++){
			Department department=(Department)departementys[i];
			for (int k=0;k<subIds.length;k++){
				if (subIds[k].equals(department.getId().toString()) || subIds[k].equals(department.getNumber()) || subIds[k].equals(department.getName())){
					if (existRow) sb.append(" 或者 ");
					sb.append(department.getName());
					existRow=true;
					break;
				}
			}
		}
	}
	
	/**
	 * Companies follow the department pattern: every cached company matching a token by id, number
	 * or name is appended once, in cache order, joined by " 或者 ".
	 */
	private static void parseCompanyNameExpress(String value,StringBuffer sb){
		Map map = SimpleCachePool.getEntitys(Company.class.getName());
		String[] subIds=value.split("\\|");
		Object[] companys=map.values().toArray();
		boolean existRow=false;
		for (int i=0;i<companys.length;i++){
			Company company=(Company)companys[i];
			for (int k=0;k<subIds.length;k++){
				if (subIds[k].equals(company.getId().toString()) || subIds[k].equals(company.getNumber()) || subIds[k].equals(company.getName())){
					if (existRow) sb.append(" 或者 ");
					sb.append(company.getName());
					existRow=true;
					break;
				}
			}
		}
	}
	
	/**
	 * Also used for plain values by parseExpress, so a bare entry such as "Alice|Bob" renders
	 * every employee whose id, number or name equals one of the tokens.
	 */
	private static void parseEmployeeNameExpress(String value,StringBuffer sb){
		Map map = SimpleCachePool.getEntitys(Employee.class.getName());
		String[] subIds=value.split("\\|");
		Object[] employees=map.values().toArray();
		boolean existRow=false;
		for (int i=0;i<employees.length;i++){
			Employee employee=(Employee)employees[i];
			for (int k=0;k<subIds.length;k++){
				if (subIds[k].equals(employee.getId().toString()) || subIds[k].equals(employee.getNumber()) || subIds[k].equals(employee.getName())){
					if (existRow) sb.append(" 或者 ");
					sb.append(employee.getName());
					existRow=true;
					break;
				}
			}
		}
	}
	
	/**
	 * A trailing "}" is removed before the value is split on "|", and roles are also matched on
	 * their EL expression besides id, number and name.
	 */
	private static void parsePositionRoleNameExpress(String value,StringBuffer sb){
		Map map = SimpleCachePool.getEntitys(PositionRole.class.getName());
		if (value.lastIndexOf("}")==value.length()-1) value=value.substring(0, value.length()-1);
		String[] subIds=value.split("\\|");
		Object[] positionRoles=map.values().toArray();
		boolean existRow=false;
		for (int i=0;i<positionRoles.length;i++){
			PositionRole positionRole=(PositionRole)positionRoles[i];
			for (int k=0;k<subIds.length;k++){
				if (subIds[k].equals(positionRole.getId().toString()) || subIds[k].equals(positionRole.getNumber()) || subIds[k].equals(positionRole.getName()) || subIds[k].equals(positionRole.getElExpress())){
					if (existRow) sb.append(" 或者 ");
					sb.append(positionRole.getName());
					existRow=true;
					break;
				}
			}
		}
	}
	
	
	/**
	 * A numeric value renders the employee with that id, or nothing when it is not cached. A
	 * grouped value renders each group with its kind's helper, joining groups with "&&", e.g.
	 * "C(1)D(Sales)" becomes "<company 1 name>&&Sales". Any other value is treated as employee
	 * ids, numbers or names separated by "|".
	 */
	private static void parseExpress(String value,StringBuffer sb){
		if (ConvertUtil.isNumeric(value)){
			Employee employee=(Employee)SimpleCachePool.getEntity(Employee.class, new Integer(value));
			if (employee!=null) sb.append(employee.getName());
		}else {
			if (value.indexOf("C(")>=0 || value.indexOf("D(")>=0 || value.indexOf("P(")>=0 || value.indexOf("E(")>=0){
				String[][] groups=splitGroupExpr(value);
				for (int i=0;i<groups.length;i++) {
					if (i!=0) sb.append("&&");
					String subValue=groups[i][1];
					if (groups[i][0].equals("C(")){
						parseCompanyNameExpress(subValue,sb);
					}else if (groups[i][0].equals("D(")){
						parseDeptNameExpress(subValue,sb);
					}else if (groups[i][0].equals("E(")){
						parseEmployeeNameExpress(subValue,sb);
					}else if (groups[i][0].equals("P(")){
						parsePositionRoleNameExpress(subValue,sb);
					}
				}
			}else {
				parseEmployeeNameExpress(value,sb);
			}
		}
	}
	
	/**
	 * Renders one assignment string into readable names; the result is empty when the string is
	 * empty or nothing in it resolves.
	 */
	public static String parseAuditorExpress(String assign,RequestContext requestContext,IBaseServiceManger baseService,Object bussinessBean){
		StringBuffer reason=new StringBuffer();
		parseAssignExpressions(reason,assign,bussinessBean,requestContext);
		return reason.toString();
	}
	
	/**
	 * Builds one description of who may act on a task: assignee names first, then the
	 * candidate-user section, then the candidate-group section, all written into the same buffer
	 * so each section can tell whether it needs a leading comma.
	 */
	public static String parseAuditorExpress(Map<String,Object> bean,ProcessDefinitionEntity defin,Task task,TaskDefinition taskD,RequestContext requestContext,IBaseServiceManger baseService,Object bussinessBean){
		StringBuffer reason=new StringBuffer();
		parseAssignExpressions(bean,reason,task,taskD,bussinessBean,requestContext);
		parseCandidateUserIdExpressions(bean,reason,task,taskD,bussinessBean,requestContext);
		parseCandidateGroupIdExpressions(bean,reason,task,taskD,bussinessBean,requestContext);
		return reason.toString();
	}
	
	/**
	 * Builds and runs one SQL query for active employees (status '1') joined to their department
	 * and company. Slots 0 to 3 of the three arrays hold the company, department, employee and
	 * role filters; a later group of the same kind overwrites an earlier one. A numeric value
	 * fills only the employee-id slot, and a plain value fills the employee id, number and name
	 * slots with the same text. Rows come back from queryForList and are used as maps by
	 * getEmployeeList.
	 */
	private static List getDelegaterIds(String value,RequestContext requestContext,IBaseServiceManger service){
		requestContext.getEmployeeId();
		String[] arrIds=new String[4];
		String[] arrNumbers=new String[4];
		String[] arrNames=new String[4];
		if (ConvertUtil.isNumeric(value)){
			arrIds[2]=value;
		}else {
			if (value.indexOf("C(")>=0 || value.indexOf("D(")>=0 || value.indexOf("P(")>=0 || value.indexOf("E(")>=0){
				String[][] groups=splitGroupExpr(value);
				for (int i=0;i<groups.length;i++) {
					String subValue=groups[i][1];
					if (groups[i][0].equals("C(")){
						String[] values=subValue.split("\\|");
						arrIds[0]=StringUtils.merge(values, ",");
						arrNumbers[0]=toSqlList(values);
						arrNames[0]=toSqlList(values);
					}else if (groups[i][0].equals("E(")){
						String[] values=subValue.split("\\|");
						arrIds[2]=StringUtils.merge(values, ",");
						arrNumbers[2]=toSqlList(values);
						arrNames[2]=toSqlList(values);
					}else if (groups[i][0].equals("D(")){
						String[] values=subValue.split("\\|");
						arrIds[1]=StringUtils.merge(values, ",");
						arrNumbers[1]=toSqlList(values);
						arrNames[1]=toSqlList(values);
					}else if (groups[i][0].equals("P(")){
						// Role tokens are turned into role ids by matching EL expression, name or
						// number in that order for each cached role; a token that matches no role
						// is kept as written.
						String[] values=subValue.split("\\|");
						arrIds[3]=StringUtils.merge(values, ",");
						Map map = SimpleCachePool.getEntitys(PositionRole.class.getName());
						Object[] roles=map.values().toArray();
						for (int n=0;n<values.length;n++) {
							for (int k=0;k<roles.length;k++){
								PositionRole role=(PositionRole)roles[k];
								if (values[n].equals(role.getElExpress())){
									values[n]=role.getId().toString();
									break;
								}else if (role.getName().equals(values[n])){
									values[n]=role.getId().toString();
									break;
								}else if (role.getNumber().equals(values[n])){
									values[n]=role.getId().toString();
									break;
								}
							}
						}
						// The merge is redone after conversion so the role filter uses ids, which
						// is what the positionRoleIds column holds.
						arrIds[3]=StringUtils.merge(values, ",");
					}
				}
			}else {
				String[] values=new String[]{value};
				arrIds[2]=value;
				arrNumbers[2]=toSqlList(values);
				arrNames[2]=toSqlList(values);
			}
		}
		// Every filter added below is joined with AND, so "C(1)D(5)" returns only employees of
		// company 1 who are also in department 5 or below it.
		StringBuffer sql=new StringBuffer();
		sql.append(" select a.id,a.name,a.deptId,b.name as deptName,a.orgId,c.name as companyName ");
		sql.append(" from HR_Employee as a left join HR_Department as b on b.id=a.deptId ");
		sql.append(" left join HR_Company as c on c.id=a.orgId ");
		// Every filter added below is joined with AND, so each group in the expression narrows the
		// result. Inside a group, a row matches by id, number or name; ids are compared as text, so a
		// number or name in the list does not break the query.
		sql.append(" where a.status='1' ");
		if (!StringUtils.isNoValue(arrIds[0])) {
			sql.append(" and (cast(a.orgId as varchar) in ("+toSqlList(arrIds[0].split(","))+") ");
			sql.append(" or c.number in ("+arrNumbers[0]+") ");
			sql.append(" or c.name in ("+arrNames[0]+") ) ");
		}
		// The department filter covers the whole subtree: with department 10 having child 11 and
		// grandchild 12, "D(10)" gives a.deptId in ('10',11,12).
		if (!StringUtils.isNoValue(arrIds[1])) {
			StringBuffer deptIds=new StringBuffer();
			String parentIds=toSqlList(arrIds[1].split(","));
			deptIds.append(parentIds);
			getAllDeptList(deptIds,parentIds,requestContext,service);
			sql.append(" and ( a.deptId in ("+deptIds.toString()+") ");
			sql.append(" or b.number in ("+arrNumbers[1]+") ");
			sql.append(" or b.name in ("+arrNames[1]+") )");
		}
		if (!StringUtils.isNoValue(arrIds[2])) {
			sql.append(" and (cast(a.id as varchar) in ("+toSqlList(arrIds[2].split(","))+") ");
			sql.append(" or a.number in ("+arrNumbers[2]+") ");
			sql.append(" or a.name in ("+arrNames[2]+") )");
		}
		// Wrapping both the stored list and the id in commas makes "3" match ",13,3," only on the
		// whole item 3 and never on 13; an employee needs any one of the listed roles.
		if (!StringUtils.isNoValue(arrIds[3])) {
			sql.append(" and a.id in (");
			sql.append(" select employeeId from TS_User where ");
			String[] ids=arrIds[3].split(",");
			for (int k=0;k<ids.length;k++) {
				String id=ids[k];
				if (k!=0) sql.append(" or ");
				sql.append(" ','+positionRoleIds+',' like '%,"+id.replace("'", "''")+",%' ");
			}
			sql.append(")");
		}
		List lt=service.getDb().queryForList(sql.toString(),requestContext);
		return lt;
	}
	
	/**
	 * Quotes each value and doubles embedded single quotes, e.g. ["O'Neil","5"] becomes
	 * 'O''Neil','5'; an empty array gives an empty string.
	 */
	private static String toSqlList(String[] values){
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<values.length;i++){
			if (i!=0) sb.append(",");
			sb.append("'").append(values[i].replace("'", "''")).append("'");
		}
		return sb.toString();
	}
	
	/**
	 * Depth first, appends every descendant department id below the given parents, issuing one
	 * query per department found; parentId is a ready-made SQL list fragment, either the quoted
	 * starting ids or one child id. The id column must come back as an Integer for the cast below.
	 */
	private static void getAllDeptList(StringBuffer deptIds,String parentId,RequestContext requestContext,IBaseServiceManger service){
		String hql=" select a.id,a.name ,a.parentId from HR_Department as a where  a.parentId in ("+parentId+")";
		List<Map> areaList=service.getDb().queryForList(hql, requestContext);
		   if(areaList!=null && areaList.size()>0){
			   for(Map map : areaList){
					Integer id =(Integer)map.get("id");
					deptIds.append(",").append(id);
					getAllDeptList(deptIds,id.toString(),requestContext,service);
			   }
		   }
	}
	
	/**
	 * Returns an empty list for an empty value. Each comma-separated entry is script-evaluated
	 * with the bean under "bean", then queried by getDelegaterIds, so entries combine as a union
	 * while groups inside one entry narrow with AND. A single entry returns its query result
	 * directly; with several entries rows are merged and duplicates dropped by map equality,
	 * keeping first-seen order.
	 */
	public static List getEmployeeList(String value,Object bean,RequestContext requestContext,IBaseServiceManger service){
		List employeeList=new ArrayList();
		if (StringUtils.isNoValue(value)) return employeeList;
		String[] ids=value.split(",");
		for (String id:ids) {
			if (ScriptParseUtil.validateExecScript(id)){
				Map context=new HashMap();
				context.put("bean", bean);
				context.put(Globals.APP_REQUESTCONTEXT, requestContext);
				id = ScriptParseUtil.parseScriptContent(context, id, null);
			}
			List lt=getDelegaterIds(id,requestContext, service);
			if (ids.length==1) return lt;
			if (lt!=null && lt.size()>0){
				for (int k=0;k<lt.size();k++) {
					Map row=(Map)lt.get(k);
					if (!employeeList.contains(row)){
						employeeList.add(row);
					}
				}
				
			}
		}
		return employeeList;
	}
	
	/**
	 * Decides whether the current user satisfies one entry. A numeric entry must equal the user's
	 * employee id. A grouped entry needs every group to pass, each group passing when any "|"
	 * alternative matches. A plain entry must equal the user's employee number or name, and an
	 * employee cached with status "0" never matches.
	 */
	private static boolean isDelegater(String value,RequestContext requestContext,IBaseServiceManger service){
		Integer employeeId=requestContext.getEmployeeId();
		//判断是否有权限审核指定节点数据
		if (ConvertUtil.isNumeric(value)){
			if (value.equals(employeeId.toString())){
				return true;
			}else {
				return false;
			}
		}else {
			if (value.indexOf("C(")>=0 || value.indexOf("D(")>=0 || value.indexOf("P(")>=0 || value.indexOf("E(")>=0){
				String[][] groups=splitGroupExpr(value);
				// The first group that fails ends the check with false, so "C(1)P(3)" requires
				// both company 1 and role 3.
				for (int i=0;i<groups.length;i++) {
					String subValue=groups[i][1];
					if (groups[i][0].equals("C(")){
						boolean existRow=parsegetCompanyExpressAuth(subValue,requestContext);
						if (!existRow) return false;
					}else if (groups[i][0].equals("E(")){
						boolean existRow=parsegetEmployeeExpressAuth(subValue,requestContext);
						if (!existRow) return false;
					}else if (groups[i][0].equals("D(")){
						boolean existRow=parseDeptExpressAuth(subValue,requestContext);
						if (!existRow) return false;
					}else if (groups[i][0].equals("P(")){
						boolean existRow=parsegetPositionRoleExpressAuth(subValue,requestContext);
						if (!existRow) return false;
					}
				}
				return true;
			}else {
				Employee employee=(Employee)SimpleCachePool.getEntity(Employee.class.getName(), requestContext.getEmployeeId());
				if ((employee!=null) && ("0".equals(employee.getStatus()))){
					return false;
				}
				
				if ((employee!=null) && ( value.equals(employee.getNumber()) || value.equals(employee.getName()))){
					return true;
				}else {
					return false;
				}
			}
		}
	}
	
	/**
	 * True when any of the current user's position roles matches any comma- or "|"-separated value
	 * by id, name, number or EL expression. A user without roles never matches.
	 */
	public static boolean parsegetPositionRoleExpressAuth(String value,RequestContext requestContext){
		// existRole is never reset, so any one of the user's roles matching any value is enough;
		// each role id must be numeric and present in the cache for its fields to be read.
		String keys=requestContext.getUser().getPositionRoleIds();
		if (!StringUtils.isNoValue(keys)){
			String[] roles=keys.split(",");
			boolean existRole=false;
			// A trailing "}" is stripped so the last value compares without it, the same trimming
			// parsePositionRoleNameExpress applies.
			if (value.lastIndexOf("}")==value.length()-1) value=value.substring(0, value.length()-1);
			for (String roleId:roles) {
				PositionRole role=(PositionRole)SimpleCachePool.getEntity(PositionRole.class,new Integer(roleId));
				String[] values=value.split("[,|]");
				for (int s=0;s<values.length;s++) {
					if (roleId.equals(values[s])){
						existRole=true;
						break;
					}else if (values[s].equals(role.getName())){
						existRole=true;
						break;
					}else if (values[s].equals(role.getNumber())){
						existRole=true;
						break;
					}else if (values[s].equals(role.getElExpress())){
						existRole=true;
						break;
					}
				}
			}
			return existRole;
		}
		return false;
	}
	
	/**
	 * The user's company ids, plus the current org id when not already listed, are each checked
	 * against the "|" values by id, number or name. Wrapping the list in commas keeps org 1 from
	 * being taken as present in "12,5". Companies missing from the cache are skipped, and the
	 * result is true on any match.
	 */
	public static boolean parsegetCompanyExpressAuth(String value,RequestContext requestContext){
		String keys=requestContext.getUser().getCompanyIds();
		if (!StringUtils.isNoValue(keys)){
			if ((","+keys+",").indexOf((","+requestContext.getOrgId().toString()+","))<0) 	keys=keys+","+requestContext.getOrgId();
		}else {
			keys=requestContext.getOrgId().toString();
		}
		String[] companyIds=keys.split(",");
		String[] values=value.split("\\|");
		boolean existRow=false;
		for (int g=0;g<companyIds.length;g++) {
			Company company=(Company)SimpleCachePool.getEntity(Company.class,new Integer(companyIds[g]));
			if (company!=null){
				for (int s=0;s<values.length;s++) {
					if (values[s].equals(company.getId().toString())){
						existRow=true;
						break;
					}else if (values[s].equals(company.getNumber())){
						existRow=true;
						break;
					}else if (values[s].equals(company.getName())){
						existRow=true;
						break;
					}
				}
			}
		}
		return existRow;
	}
	
	/**
	 * Mirrors the company check for employees: the user's employee ids plus their own employee id,
	 * each matched by id, number or name against the "|" values.
	 */
	public static boolean parsegetEmployeeExpressAuth(String value,RequestContext requestContext){
		String keys=requestContext.getUser().getEmployeeIds();
		if (!StringUtils.isNoValue(keys)){
			if ((","+keys+",").indexOf((","+requestContext.getEmployeeId().toString()+","))<0) 	keys=keys+","+requestContext.getEmployeeId();
		}else {
			keys=requestContext.getEmployeeId().toString();
		}
		String[] employeeIds=keys.split(",");
		String[] values=value.split("\\|");
		boolean existRow=false;
		for (int g=0;g<employeeIds.length;g++) {
			Employee employee=(Employee)SimpleCachePool.getEntity(Employee.class,new Integer(employeeIds[g]));
			if (employee!=null){
				for (int s=0;s<values.length;s++) {
					if (values[s].equals(employee.getId().toString())){
						existRow=true;
						break;
					}else if (values[s].equals(employee.getNumber())){
						existRow=true;
						break;
					}else if (values[s].equals(employee.getName())){
						existRow=true;
						break;
					}
				}
			}
		}
		return existRow;
	}
	
	/**
	 * Mirrors the company check for departments, except that a user with no department list and no
	 * current department is denied at once.
	 */
	public static boolean parseDeptExpressAuth(String value,RequestContext requestContext){
		String keys=requestContext.getUser().getDeptIds();
		if (!StringUtils.isNoValue(keys)){
			if ((","+keys+",").indexOf((","+requestContext.getDeptId().toString()+","))<0) 	keys=keys+","+requestContext.getDeptId();
		}else {
			if (requestContext.getDeptId()==null) return false;
			keys=requestContext.getDeptId().toString();
		}
		String[] deptIds=keys.split(",");
		boolean existRow=false;
		for (int g=0;g<deptIds.length;g++) {
			Department dept=(Department)SimpleCachePool.getEntity(Department.class,new Integer(deptIds[g]));
			if (dept!=null){
				String[] values=value.split("\\|");
				for (int s=0;s<values.length;s++) {
					if (values[s].equals(dept.getId().toString())){
						existRow=true;
						break;
					}else if (values[s].equals(dept.getNumber())){
						existRow=true;
						break;
					}else if (values[s].equals(dept.getName())){
						existRow=true;
						break;
					}
				}
			}
		}
		return existRow;
	}

	
	/**
	 * Splits a grouped expression at each C(, P(, D( or E( marker and pairs each marker with its
	 * text, dropping one leading "(" and one trailing ")". "C(1)D(5|Sales)" splits into "", "1)"
	 * and "5|Sales)" and yields [["C(","1"],["D(","5|Sales"]]. Text before the first marker is
	 * discarded, and a marker appearing inside a name also starts a new group.
	 */
	public static String[][] splitGroupExpr(String str){  
		String split="C\\(|P\\(|D\\(|E\\(";
		Pattern pattern = Pattern.compile(split);  
		Matcher matcher = pattern.matcher(str);  
		String[] values=str.split(split);
		String[] splitStr=new String[values.length];
		StringBuffer buf = new StringBuffer();  
		// Counting from 1 aligns the i-th marker with values[i], since values[0] is the text
		// before the first marker.
		int total=1;
		while(matcher.find()){  
			String s = matcher.group();  
			splitStr[total]=s;
			total++;
		}  
		
		String[][] exprs=new String[values.length-1][2];
		for (int i=1;i<values.length;i++) {
			exprs[i-1][0]=splitStr[i];
			if (values[i].indexOf("(")==0)  values[i]=values[i].substring(1);
			if (values[i].indexOf(")")==values[i].length()-1)  values[i]=values[i].substring(0, values[i].length()-1);
			exprs[i-1][1]=values[i];
		}
		return exprs;
	}
	
	/**
	 * 判断当前参与人是否为候选人
	 */
	public static boolean isCandidateUserId(Task task,TaskDefinition taskD,RequestContext requestContext,IBaseServiceManger service){
		// True when any entry of any candidate-user expression passes isDelegater for the current
		// user. Script entries are evaluated against the task's "bean" process variable, read
		// through TaskService for each such entry, so task must be non-null whenever a script
		// entry is present.
		if (taskD!=null && taskD.getCandidateUserIdExpressions()!=null){
			Iterator<Expression> iter=taskD.getCandidateUserIdExpressions().iterator();
			while(iter.hasNext()){
				Expression expr=(Expression)iter.next();
				String text=expr.getExpressionText();
				String[] ids = text.split(",");
				boolean isAuth=false;
				for (String id:ids) {
					if (ScriptParseUtil.validateExecScript(id)) {
						Object bean=service.getWorkflowbusiness().getTaskService().getVariable(task.getId(), "bean");
						Map context=new HashMap();
						context.put("bean", bean);
						context.put(Globals.APP_REQUESTCONTEXT, requestContext);
						id = ScriptParseUtil.parseScriptContent(context, id, null);
					}
					if (isDelegater(id,requestContext,service)) {
						isAuth=true;
						break;
					}
				}
				if (isAuth) return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断当前参与人是否为受理人
	 */
	public static boolean isAssignee(String text,Object bean,RequestContext requestContext,IBaseServiceManger service){
		if (!StringUtils.isNoValue(text)){
			String[] ids = text.split(",");
			boolean isAuth=false;
			for (String id:ids) {
				if (ScriptParseUtil.validateExecScript(id)) {
					Map context=new HashMap();
					context.put("bean", bean);
					context.put(Globals.APP_REQUESTCONTEXT, requestContext);
					id = ScriptParseUtil.parseScriptContent(context, id, null);
				}
				if (isDelegater(id,requestContext,service)) {
					isAuth=true;
					break;
				}
			}
			return isAuth;
		}
		return false;
		 
	}
	
	/**
	 * 判断当前参与人是否为受理人
	 */
	public static boolean isAssignee(Task task,TaskDefinition taskD,RequestContext requestContext,IBaseServiceManger service){
		// Uses the running task's assignee, so an unassigned task always gives false; script
		// entries read the task's "bean" variable as in isCandidateUserId.
		if (!StringUtils.isNoValue(task.getAssignee())){
			String text = task.getAssignee();
			String[] ids = text.split(",");
			boolean isAuth=false;
			for (String id:ids) {
				if (ScriptParseUtil.validateExecScript(id)) {
					Object bean=service.getWorkflowbusiness().getTaskService().getVariable(task.getId(), "bean");
					Map context=new HashMap();
					context.put("bean", bean);
					context.put(Globals.APP_REQUESTCONTEXT, requestContext);
					id = ScriptParseUtil.parseScriptContent(context, id, null);
				}
				if (isDelegater(id,requestContext,service)) {
					isAuth=true;
					break;
				}
			}
			return isAuth;
		}
		return false;
		 
	}
	
	/**
	 * Same check as isCandidateUserId but over the candidate-group expressions; one passing entry
	 * in any expression is enough.
	 */
	public static boolean isCandidateGroupId(Task task,TaskDefinition taskD,RequestContext requestContext,IBaseServiceManger service){
		if (taskD!=null && taskD.getCandidateGroupIdExpressions()!=null){
			Iterator<Expression> iter=taskD.getCandidateGroupIdExpressions().iterator();
			while(iter.hasNext()){
				Expression expr=(Expression)iter.next();
				String text=expr.getExpressionText();
				String[] ids = text.split(",");
				boolean isAuth=false;
				for (String id:ids) {
					if (ScriptParseUtil.validateExecScript(id)) {
						Object bean=service.getWorkflowbusiness().getTaskService().getVariable(task.getId(), "bean");
						Map context=new HashMap();
						context.put("bean", bean);
						context.put(Globals.APP_REQUESTCONTEXT, requestContext);
						id = ScriptParseUtil.parseScriptContent(context, id, null);
					}
					if (isDelegater(id,requestContext,service)) {
						isAuth=true;
						break;
					}
				}
				if (isAuth) return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取当前用户所属组
	 */
	public static List<String> getGroups(RequestContext requestContext, IBaseServiceManger baseService){
		// Builds the group strings the current user belongs to, in the same C()/D()/P() syntax the
		// expressions use. The employee is loaded through the database service, and company 1,
		// department 5 and roles "3,7" give C(1), D(5), C(1)D(5), then C(1)D(5)P(3), C(1)P(3),
		// D(5)P(3), P(3) and the same four for role 7, eleven strings in all.
		List<String> groups=new ArrayList<String>();
		Integer employeeid= requestContext.getUser().getEmployeeId();
		
		Employee employee=(Employee) baseService.getDbService().getObject(Employee.class , employeeid, requestContext);
		int companyId = employee.getCompany().getId();
		int departmentId = employee.getDepartmentId();
		String roleIds = requestContext.getUser().getPositionRoleIds();
		groups.add(new StringBuilder("C(").append(companyId).append(")").toString());
		groups.add(new StringBuilder("D(").append(departmentId).append(")").toString());
		groups.add(new StringBuilder("C(").append(companyId).append(")").append("D(").append(departmentId).append(")").toString());
		
		if(!StringUtils.isNoValue(roleIds)){
			String[] roles = roleIds.split(",");
			for (String role : roles) {
				//分别只有公司或部门等额外+角色的组
				groups.add(new StringBuilder("C(").append(companyId).append(")").append("D(").append(departmentId).append(")").append("P(").append(role).append(")").toString());
				groups.add(new StringBuilder("C(").append(companyId).append(")").append("P(").append(role).append(")").toString());
				groups.add(new StringBuilder("D(").append(departmentId).append(")").append("P(").append(role).append(")").toString());

				groups.add(new StringBuilder("P(").append(role).append(")").toString());
			}
		}
		

		return groups;
	}
	
	//流程节点type，默认为audit
	public static String getTaskNodeType(TaskDefinition taskD){
		// Reads the form handler's formPropertyHandlers field reflectively, so the task must have
		// a form handler whose list is non-null; the first property named taskNodeType supplies
		// its expression text.
		List<FormPropertyHandler>  lt=(List<FormPropertyHandler>)ReflectUtils.getFieldValue(taskD.getTaskFormHandler(), "formPropertyHandlers");
		
		String type = "audit";
		for (int i=0;i<lt.size();i++) {
			FormPropertyHandler formPropertyHandler = lt.get(i);
			if ("taskNodeType".equals(formPropertyHandler.getVariableName())){
				type=formPropertyHandler.getVariableExpression().getExpressionText();
				break;
			}
		}
		return type;
		
	}
	
	/**
	 * Returns the expression text of the first handler whose variable name equals property, or an
	 * empty string when the list is null or no handler matches.
	 */
	public static String getNodePropertyValue(List<FormPropertyHandler>  lt,String property){
		String value = "";
		if (lt!=null) {
			for (int i=0;i<lt.size();i++) {
				FormPropertyHandler formPropertyHandler = lt.get(i);
				if (property.equals(formPropertyHandler.getVariableName())){
					value=formPropertyHandler.getVariableExpression().getExpressionText();
					break;
				}
			}
		}
		return value;
		
	}
	
	//流程节点type
	public static String getTaskNodeType(TaskDefinition taskD,String formProperty){
		// Same lookup as the one-argument getTaskNodeType but for any property name, returning an
		// empty string instead of "audit" when it is absent.
		List<FormPropertyHandler>  lt=(List<FormPropertyHandler>)ReflectUtils.getFieldValue(taskD.getTaskFormHandler(), "formPropertyHandlers");
		
		String type = "";
		for (int i=0;i<lt.size();i++) {
			FormPropertyHandler formPropertyHandler = lt.get(i);
			if (formProperty.equals(formPropertyHandler.getVariableName())){
				type=formPropertyHandler.getVariableExpression().getExpressionText();
				break;
			}
		}
		return type;
		
	}
    
	/**
	 * Evaluates a JUEL expression over the map: each entry becomes a variable typed by its value's
	 * runtime class, so every value must be non-null, and the result is coerced to returnValue.
	 * With {"amount":500}, "${amount > 100}" and Boolean.class the result is true.
	 */
	public static Object getExpressValue(Map<String,Object> context,String express,Class returnValue){
		ExpressionFactoryImpl factory = new ExpressionFactoryImpl();//新建el表达式工厂
        SimpleContext contextImpl = new SimpleContext();//新建el表达式工厂上下文对象
        Iterator iter=context.keySet().iterator();
        while(iter.hasNext() ){
        	String key=(String)iter.next();
        	Object value=context.get(key);
            contextImpl.setVariable(key,factory.createValueExpression(value,value.getClass()));
        }
        ValueExpression val = factory.createValueExpression(contextImpl,express,returnValue);
        return val.getValue(contextImpl);
	}	
	 
}
