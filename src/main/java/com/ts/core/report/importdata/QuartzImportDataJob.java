/*
 * Quartz job that runs scheduled imports for each enabled configured file. It does nothing unless
 * the startScheduler resource equals "1". It builds one RequestContext with the current date, the
 * current time and the first user whose userLevel is '1', and shares it across all files. For each
 * file it creates the invoke events and builds a fresh context map. It then runs the
 * initImportEnvironment events, evaluates the per-file expressions and calls
 * doAutoImportQueryData, flushing afterwards. A failure in one file is logged and the loop moves
 * on to the next file.
 */
package com.ts.core.report.importdata;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.invokeevent.BaseReportInvokeEvent;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class QuartzImportDataJob extends QuartzJobBean {

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Must be injected before the job fires; it is dereferenced outside the per-file try block, so
	 * null aborts the whole run.
	 */
	private ImportDataTaskConfig importDataTaskConfig;

	public QuartzImportDataJob() {
	}

	public ImportDataTaskConfig getImportDataTaskConfig() {
		return importDataTaskConfig;
	}

	public void setImportDataTaskConfig(ImportDataTaskConfig importDataTaskConfig) {
		this.importDataTaskConfig = importDataTaskConfig;
	}

	/**
	 * Each value is evaluated as a script expression against contextMap, and the String result
	 * overwrites the same key. Keys evaluated later see earlier results, following the iteration
	 * order of contextPara. A null contextPara is a no-op; non-String values throw
	 * ClassCastException.
	 */
	private void initImportDataContext(Map contextMap, Map contextPara) {
		if (contextPara != null) {
			for (Iterator iter = contextPara.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				String value = ScriptParseUtil.parseScriptFromExpress((String) contextPara.get(key), contextMap);
				contextMap.put(key, value);
			}
		}
	}

	/**
	 * Creates an instance for each configured event and attaches it. If a class fails to load, an
	 * exception is thrown so the caller skips this file.
	 */
	private void createSourceInvokeEventList(ConfigImportXmlFile importModule, IBaseServiceManger service) {
		List<InvokeEventConfigure> invokeEventList = importModule.getInvokeEventList();
		// 根据实现类建立实例
		if (invokeEventList != null && invokeEventList.size() > 0) {
			for (int i = 0; i < invokeEventList.size(); i++) {
				InvokeEventConfigure invokeEvent = invokeEventList.get(i);
				IReportInvokeEvent tempIntf = null;
				// A blank class name falls back to BaseReportInvokeEvent and is written back to
				// the bean, so the check below always passes afterwards.
				if (StringUtils.isNoValue(invokeEvent.getImplClassName())) {
					invokeEvent.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if (!StringUtils.isNoValue(invokeEvent.getImplClassName())) {
					try {
						// Each run builds a new instance and replaces any instance attached by an
						// earlier run.
						tempIntf = (IReportInvokeEvent) ReflectUtils.createObject(invokeEvent.getImplClassName());
						invokeEvent.setInvokeEvent(tempIntf);
					} catch (Exception e) {
						throw new IllegalStateException("Cannot create invoke event " + invokeEvent.getImplClassName(), e);
					}
				}
			}
		}
	}

	protected void executeInternal(JobExecutionContext arg0) throws JobExecutionException {
		logger.warn("Start Import Data Job ---" + DateTimeUtil.formatDateTime());
		IBaseServiceManger service = AppContext.getBaseService();
		String startScheduler = AppContextResource.getStr("startScheduler");
		// Any value other than "1", including a missing one, ends the run after the start log.
		if (!"1".equals(startScheduler)) {
			return;
		}
		ImportDataCoreU8ServiceImpl importDataService = (ImportDataCoreU8ServiceImpl) AppContext
				.getBean("importDataCoreService");

		RequestContext requestContext = new RequestContext();
		requestContext.setCurrentDate(DateTimeUtil.formatDate());
		requestContext.setCurrentTime(DateTimeUtil.formatTime());
		StringBuffer sql = new StringBuffer();
		// Only the first matching user is used; with no match the context runs without a user.
		sql.append(" select a from UserBean as a where a.userLevel='1' ");
		List<UserBean> userList = service.getDb().queryHqlForList(sql.toString());
		if (userList != null && userList.size() > 0) {
			requestContext.setUser(userList.get(0));
		}
		requestContext.setAppService("importDataCoreService");
		for (int i = 0; i < importDataTaskConfig.getConfigFiles().size(); i++) {
			try {
				ConfigImportXmlFile importModule = (ConfigImportXmlFile) importDataTaskConfig.getConfigFiles().get(i);
				// Only the exact string "0" skips a file.
				if ("0".equals(importModule.getStatus())) {
					continue;
				}
				logger.warn("Start Import File: ---" + importModule.getFileName());
				// Events are built before the context, so a class that cannot be created skips
				// this file through the catch below.
				createSourceInvokeEventList(importModule, service);
				Map contextMap = new ConcurrentHashMap();
				contextMap.put(Globals.APP_REQUESTCONTEXT, requestContext);
				// For example defaultPath "conf/import/" and fileName "a.xml" give
				// "conf/import/a.xml"; the strings are joined directly, so defaultPath must carry
				// its own trailing separator.
				if (importModule.getFileName().indexOf("/") < 0) {
					importModule.setFileName(importDataTaskConfig.getDefaultPath() + importModule.getFileName());
				}
				contextMap.put(ReportConstant.moduleFileName, importModule.getFileName());
				// 配置的上下文合并定义所有文件的上下文
				if (importDataTaskConfig.getContextMap() != null) {
					// Order matters: raw task-level values go in first, then they are evaluated,
					// and then raw per-file values override keys of the same name.
					contextMap.putAll(importDataTaskConfig.getContextMap());
				}
				initImportDataContext(contextMap, importDataTaskConfig.getContextMap());
				// 合并当前文件的上下文
				if (importModule.getContextMap() != null) {
					contextMap.putAll(importModule.getContextMap());
				}
				// 增加自动导入数据标识,如果是自动导入,赋予初始化导入数据为环境
				contextMap.put("autoImportDataFlag", "1");
				if (!contextMap.containsKey("nsImportDataFlag")) {
					contextMap.put("nsImportDataFlag", "3");
				}
				// Environment events run before the per-file expressions are evaluated, so those
				// expressions can use values the events put into contextMap.
				ScriptExprParseUtil.executeInvokeEventList(importModule.getInvokeEventList(),
						ReportConstant.eventType_initImportEnvironment, null, null, null, contextMap, null, null, "0",
						null, service);

				initImportDataContext(contextMap, importModule.getContextMap());
				importDataService.doAutoImportQueryData(contextMap, requestContext, service);
				// Flushing per file writes this file's changes before the next file is processed.
				service.getDb().flush();
				logger.warn("End Import File: ---" + importModule.getFileName());
			} catch (Exception e) {
				// The exception is printed and logged, and the loop continues with the next file.
				e.printStackTrace();
				logger.error(e);
			}
		}
	}
}
