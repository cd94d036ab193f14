/*
 * Starts the workflow for a submitted business record using the configured workflow file. When the
 * configuration attribute autoSubmit is "1", it also calls autoSubmitTask. A form whose
 * workFlowFlag field is "2" skips all of this, and the form is returned in every case.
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

@Service("submitAuditTaskService")
public class SubmitAuditTaskService implements IAOPInvokeEvent
{

	@Override
	public Object invokeEvent(IBaseModel form, RedirectAttributesModelMap map, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap,Object retValue,InvokeEventConfigure configure,Object handler) throws Exception
	{
		OperatePromptBean  prompt=(OperatePromptBean)retValue;
		String workFlowFlag = (String) ReflectUtils.getFieldValue(form, "workFlowFlag");
		// A workFlowFlag of 2 returns the form before the bean is read or the prompt is touched,
		// so needWriteResponse stays unset.
		if ("2".equals(workFlowFlag))
		{
			return form;
		}
		Object bean = null;
		
		if(!StringUtils.isNoValue(configure.getName()))
		{
			bean =ReflectUtils.getFieldValue(form, configure.getName());	
		}else
		{
			bean =ReflectUtils.getFieldValue(form, "bean");	
		}
		
		service.getWorkflowbusiness().startWorkFlow(configure.getConfigureFile(), "", null, bean, requestContext, service, prompt);
		// The autoSubmit attribute is cast to String. A missing key or any value other than "1"
		// skips the auto-submit.
		if(configure.getAttributes()!=null && configure.getAttributes().containsKey("autoSubmit"))
		{
			String  autoSubmit=(String)configure.getAttributes().get("autoSubmit");
			if("1".equals(autoSubmit))
			{
				service.getWorkflowbusiness().autoSubmitTask(configure.getConfigureFile(), bean, prompt, requestContext, service);
			}
		}
		
		prompt.setNeedWriteResponse("1");
		
		return form;
	}

}
