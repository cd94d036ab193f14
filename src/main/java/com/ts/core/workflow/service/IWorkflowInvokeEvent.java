/*
 * Contract for a workflow callback that receives the audit form, redirect attributes, request
 * context, service manager and a raw record map, and may return any object or throw any exception.
 */
package com.ts.core.workflow.service;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.workflow.audit.WorkFlowAuditForm;

import java.util.Map;

import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

public interface IWorkflowInvokeEvent {
	
	public Object invokeEvent(WorkFlowAuditForm workFlowAuditForm,
			RedirectAttributesModelMap map ,
					RequestContext requestContext,IBaseServiceManger service,Map recordMap) throws Exception;
	
}
