/*
 * Lists and runs the invoke events declared in the source-table rules of a report configuration.
 * add walks every rule, gathers the events whose status is not "0" and puts them in the form's
 * list. save walks the same rules again, attaches a Spring service bean to each event, and
 * executes each event whose id matches an entry in that list. The form list is the only state
 * passed between the two calls, so save expects it to be filled first.
 */
package com.ts.core.system.db;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("dbManagerService")
public class DbManagerServiceImpl implements IAppService {

	private Log	log	= LogFactory.getLog(this.getClass());

	public void add(RequestContext requestContext, IBaseServiceManger service,
			DbManagerForm form) {

		//加载报表格式定义文件
		ReportConfigureBean report = AppContext.getReportConfigureBean(
				requestContext, service,
				"DbManagerServiceReport");
		List<SourceTableRuleBean> tableList = report.getSourceTableRules();

		List<InvokeEventConfigure> configureList = new ArrayList<InvokeEventConfigure>();
		//收集所有未停用的事件
		for (int i = 0; i < tableList.size(); i++) {
			SourceTableRuleBean bean = tableList.get(i);
			if (bean.getInvokeEventList() == null) {
				continue;
			}
			for (int s = 0; s < bean.getInvokeEventList().size(); s++) {

				InvokeEventConfigure configure = (InvokeEventConfigure) bean
						.getInvokeEventList().get(s);

				// Status "0" marks an event as stopped, so it is left out of the list; null or any
				// other status keeps it.
				if ("0".equals(configure.getStatus())) {
					continue;
				}
				configureList.add(configure);
			}
		}
		// Replaces any previous list on the form.
		form.setDtlList(configureList);
	}

	public OperatePromptBean save(RequestContext requestContext,
			IBaseServiceManger service, DbManagerForm form) {

		//系统业务核心逻辑
		ReportConfigureBean report = AppContext.getReportConfigureBean(requestContext,
				service, "DbManagerServiceReport.xml");
		List<SourceTableRuleBean> tableList = report.getSourceTableRules();

		Map contextMap = JspUtil.getRequestModel(requestContext.getRequest());
		// The return value is not kept, so this line matters only through what the call itself
		// does with contextMap and the request.
		service.getDb().getDatabaseMeta().getAccountsDbName(contextMap, requestContext);
		
		//定义事件类并直接调用
		for (int i = 0; i < tableList.size(); i++) {
			SourceTableRuleBean bean = tableList.get(i);
			if (bean.getInvokeEventList() == null) {
				continue;
			}
			for (int s = 0; s < bean.getInvokeEventList().size(); s++) {
				InvokeEventConfigure configure = (InvokeEventConfigure) bean.getInvokeEventList().get(s);
				// With no service name on the event, the bean named "baseReportInvokeService" runs
				// it; for example a blank name resolves to that default.
				String serviceName = "baseReportInvokeService";
				if (!StringUtils.isNoValue(configure.getServiceName())) {
					serviceName = configure.getServiceName();
				}
				IReportInvokeEvent invokeEvent = (IReportInvokeEvent) AppContext
						.getBean(serviceName);
				// The bean is looked up and attached for every event, even one that no form entry
				// selects.
				configure.setInvokeEvent(invokeEvent);
				// Each form entry with a matching id triggers one execute, so an id listed twice
				// runs the event twice.
				for (int k = 0; k < form.getDtlList().size(); k++) {
					InvokeEventConfigure rule = form.getDtlList().get(k);
					if (rule.getId().equals(configure.getId())) {
						configure.getInvokeEvent().execute(configure, null, bean, null,
								contextMap, null, requestContext, service);
					}
				}
			}
		}
		OperatePromptBean prompt = new OperatePromptBean();
		// Bill id 0 is returned because this operation saves no bill of its own.
		prompt.setBillId(0);
		return prompt;
	}

}
