/*
 * After a business record is handled, deletes the RemindTask reminders that belong to it, matched
 * by process definition key, optionally by task definition key, and by the record's id. The form
 * is returned unchanged.
 */
package com.ts.core.workflow.support;

import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.IAOPInvokeEvent;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Service("completeRemindTaskService")
public class CompleteRemindTaskService  implements IAOPInvokeEvent
{

	@Override
	public Object invokeEvent(IBaseModel form, RedirectAttributesModelMap map, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap, Object retValue, InvokeEventConfigure configure, Object handler)
			throws Exception
	{
		
		StringBuffer  sql=new StringBuffer();
		sql.append(" select a from RemindTask as a ");
		// Process and task keys go into the HQL text as given, and only the business key below is
		// escaped; for example, process leave with no task key and id 42 yields where
		// a.processDefinitionKey='leave' and a.businessKey='42'.
		sql.append(" where a.processDefinitionKey='").append(configure.getProcessName()+"' ");
		if(!StringUtils.isNoValue(configure.getTaskDefinitionKey()))
		{
			sql.append(" and a.taskDefinitionKey='").append(configure.getTaskDefinitionKey()+"'");	
		}
	
		Object bean=null;
		// The business bean is read from the form field named by the configuration, or from the
		// form's field called bean when no name is configured.
		if(!StringUtils.isNoValue(configure.getName()))
		{
			bean =ReflectUtils.getFieldValue(form, configure.getName());	
		}else
		{
			bean =ReflectUtils.getFieldValue(form, "bean");	
		}
		
		String id="id";
		if(!StringUtils.isNoValue(configure.getTableId()))
		{
			id=configure.getTableId();
		}
		// A null id becomes the text null through String.valueOf, so only reminders whose
		// businessKey is 'null' would match.
		Object idValue=ReflectUtils.getFieldValue(bean, id);
		// 转义单引号，防止HQL注入
		sql.append(" and a.businessKey='").append(String.valueOf(idValue).replace("'", "''")+"'");	
		
		List lt=service.getDb().queryHqlForList(sql.toString(),requestContext);
		service.getDb().deleteList(lt, requestContext);
		
		return form;
	}

}
