/*
 * Runs after a business record is deleted. If the record carries a process instance id, it flags
 * the returned OperatePromptBean and asks the workflow business service to remove that record's
 * audit nodes.
 */
package com.ts.core.workflow.support;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.IAOPInvokeEvent;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Service("handleDeleteProcessTaskService")
public class HandleDeleteProcessTaskService implements IAOPInvokeEvent
{

	@Override
	public Object invokeEvent(IBaseModel forms, RedirectAttributesModelMap maps, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap, Object retValue, InvokeEventConfigure configure, Object handler)
			throws Exception
	{
		
		// retValue must be the OperatePromptBean from the intercepted call; any other type fails
		// with ClassCastException before anything is deleted.
		OperatePromptBean  prompt=(OperatePromptBean)retValue;
		Object bean=null;
		if(!StringUtils.isNoValue(configure.getName()))
		{
			bean =ReflectUtils.getFieldValue(forms, configure.getName());	
		}else
		{
			bean =ReflectUtils.getFieldValue(forms, "bean");	
		}
		
		String processInstanceId = ((String) ReflectUtils.getFieldValue(bean,"processInstanceId"));
		if (StringUtils.isNoValue(processInstanceId))
		{
			// Returns null rather than the prompt when the bean has no process instance id, and
			// nothing is removed.
			return null;
		}
		
		
		// The flag is set before deleteAuditNode, so the prompt handed to that call already marks
		// the process instance for deletion.
		prompt.setDeleteProcessInstance("1");
		service.getWorkflowbusiness().deleteAuditNode(bean, requestContext, service, prompt);
		return prompt;
	}

}
