/*
 * AOP invoke event that re-runs the import query for the records an operation touched. It reads
 * the ids from the OperatePromptBean passed as messageInfo, and a comma-separated id string takes
 * precedence over the single billId. It flushes the session, then gives each id its own context
 * and a doImportQueryData call that uses the event's configure file. It always returns the
 * incoming form unchanged.
 */
package com.ts.core.report.importdata;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.IAOPInvokeEvent;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Service("importDataInvokeService")
public class ImportDataInvokeService implements IAOPInvokeEvent {
	public ImportDataInvokeService() {

	}

	@Override
	public Object invokeEvent(IBaseModel form, RedirectAttributesModelMap model, RequestContext requestContext,
			IBaseServiceManger service, Map contextMap, Object messageInfo, InvokeEventConfigure invokeEvent,
			Object obj) throws Exception {
		OperatePromptBean prompt = (OperatePromptBean) messageInfo;
		// Neither an id string nor a billId means nothing to import, so the form goes back at
		// once.
		if (StringUtils.isNoValue(prompt.getId()) && prompt.getBillId() == null) {
			return form;
		}
		String[] idArr = new String[1];
		if (!StringUtils.isNoValue(prompt.getId())) {
			// For example "12,15" yields two ids; a part such as " 15" fails in new Integer with
			// NumberFormatException, stopping the remaining ids.
			idArr = prompt.getId().split(",");
		} else {
			idArr[0] = prompt.getBillId().toString();
		}
		// Flushing first makes pending changes from the operation visible to the import queries
		// that follow.
		service.getDb().flush();

		for (int i = 0; i < idArr.length; i++) {
			Integer id = new Integer(idArr[i]);
			ImportDataCoreU8ServiceImpl importDataService = (ImportDataCoreU8ServiceImpl) AppContext
					.getBean("importDataCoreService");
			// A fresh map per id keeps values from leaking between ids; ConcurrentHashMap rejects
			// null values, so a null configure file throws NullPointerException here.
			Map recordContext = new ConcurrentHashMap();
			recordContext.put("id", id);
			// Row selector text, e.g. "id=12" for id 12.
			recordContext.put(ReportConstant.selectImportRowParam, "id=" + id);
			recordContext.put(ReportConstant.moduleFileName, invokeEvent.getConfigureFile());
			importDataService.doImportQueryData(recordContext, requestContext, service);
		}
		return form;
	}

}
