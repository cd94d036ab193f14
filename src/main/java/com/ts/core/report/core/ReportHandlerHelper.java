/*
 * Builds and wires up the runtime model of a rule-driven import or report: a RepManager that holds
 * a shared context map and a ReportConfigureBean loaded from a rule XML file. createRepManager is
 * the entry path. It fills the context from the request and platform parameters, loads the rule
 * file over template defaults and resolves the source and target database services. It then
 * evaluates the configured single-value SQL and HQL into the context and runs trigger and setup
 * statements. initTableRules walks each source table rule recursively and gives every source and
 * target table a data source manager, field converters, record resolvers and invoke events, all
 * created by reflection from configured class names. The last methods turn nested report records
 * into a children tree for combotree output.
 */
package com.ts.core.report.core;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.exception.SysException;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.loader.IAppStartupInvokeEvent;
import com.ts.core.loader.LoadReportResourceFiles;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportCssTables;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportDictionary;
import com.ts.core.report.bean.ReportUIContainer;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.castdataset.CastBaseFieldValue;
import com.ts.core.report.castdataset.CastDictionaryFieldValue;
import com.ts.core.report.castdataset.CastRecordImpl;
import com.ts.core.report.castdataset.CastScriptFieldValue;
import com.ts.core.report.castdataset.CastSqlFieldValue;
import com.ts.core.report.castdataset.CastTargetRecordImpl;
import com.ts.core.report.castdataset.ICastFieldValue;
import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.invokeevent.BaseReportInvokeEvent;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.invokeevent.ImportRecordAfterExecuteSqlInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.report.storagerecord.CastBaseTargetFieldValue;
import com.ts.core.report.storagerecord.CastDictionaryTargetFieldValue;
import com.ts.core.report.storagerecord.CastProcedureTargetFieldValue;
import com.ts.core.report.storagerecord.CastScriptTargetFieldValue;
import com.ts.core.report.storagerecord.CastSqlTargetFieldValue;
import com.ts.core.report.storagerecord.HandleTargetTableImpl;
import com.ts.core.report.storagerecord.ICastTargetFieldValue;
import com.ts.core.report.storagerecord.IHandleTargetTableIntf;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.JspUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class ReportHandlerHelper {
	private static Logger logger = Logger.getLogger(ReportHandlerHelper.class.getName());

	

	/**
	 * Runs after the rule file is loaded. So currentDate and currentDateTime are in the context
	 * for readSqlDatabase, but not for the database-service-name scripts that are evaluated during
	 * loading. With no HTTP request, as in a scheduled run, the import-source key defaults to the
	 * need-import marker unless the caller already supplied it; a supplied value is kept.
	 */
	private static void initScheduleImportContext(Map contextMap, RequestContext requestContext) {
		contextMap.put("currentDate", DateTimeUtil.formatDate(new Date()));
		contextMap.put("currentDateTime", DateTimeUtil.formatDateTime(new Date()));
		if (requestContext.getRequest() == null && !contextMap.containsKey(ReportConstant.IMPORTSOURCEFIELDNAME)) {
			contextMap.put(ReportConstant.IMPORTSOURCEFIELDNAME, ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT);
		}
	}

	/**
	 * Gives every source table rule of targetBean the UI container data of the first source table
	 * rule of sourceBean. A container is created where one is missing, so copyTemplateData always
	 * has a receiver. A null template, or one with no source table rules, leaves targetBean
	 * untouched; template rules past the first are never read.
	 */
	public static void copyTemplateToReportUIContainers(ReportConfigureBean sourceBean, ReportConfigureBean targetBean) {
		if (sourceBean == null) {
			return;
		}
		if (sourceBean.getSourceTableRules().size() <= 0) {
			return;
		}
		SourceTableRuleBean source = (SourceTableRuleBean) sourceBean.getSourceTableRules().get(0);
		List<SourceTableRuleBean> lt = targetBean.getSourceTableRules();
		for (int i = 0; i < lt.size(); i++) {
			SourceTableRuleBean table = (SourceTableRuleBean) lt.get(i);
			if (table.getUiContainer() == null) {
				table.setUiContainer(new ReportUIContainer());
			}
			table.getUiContainer().copyTemplateData(source.getUiContainer());
		}
	}

	public static ReportConfigureBean queryTemplate() {
		String[] templates = SimpleCachePool.baseReportTemplates;
		// Template names are cached globally. When the cache is still null, the resource loader is
		// run here to fill it. A loader failure is only printed, so the second read may still give
		// null.
		if (templates == null) {
			IAppStartupInvokeEvent baseReport = new LoadReportResourceFiles();
			try {
				baseReport.execute(AppContext.getServletContext(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			templates = SimpleCachePool.baseReportTemplates;
		}
		// Only the first template name is used, looked up in the shared report map. A missing map
		// entry yields null, just as an empty or absent name list does.
		if (templates != null && templates.length > 0) {
			ReportConfigureBean template = (ReportConfigureBean) SimpleCachePool.reportMap.get(templates[0]);
			return template;
		}
		return null;
	}

	
	
	
	/**
	 * Builds a configuration bean for one rule file without creating a RepManager: template
	 * defaults first, then the file loaded over them. Returns null when loading throws, because
	 * the exception is printed and swallowed, so callers have to check for null.
	 */
	public static ReportConfigureBean getReportConfigureBean(RequestContext requestContext, IBaseServiceManger baseService,String fileName) {
		String choseRuleFileName =fileName;
		ReportConfigureBean reportConfigureBean = new ReportConfigureBean();
		// 拷贝缓存的默认值
		ReportConfigureBean template = queryTemplate();
		if (template != null) {
			// The environment object is shared by reference. Dictionary and CSS settings get fresh
			// beans filled by Spring's shallow property copy, so replacing a top-level property
			// here does not touch the cached template, although nested objects are still shared.
			reportConfigureBean.setEnvironment(template.getEnvironment());
			
			if (template.getDictionary() != null) {
				reportConfigureBean.setDictionary(new ReportDictionary());
				BeanUtils.copyProperties(template.getDictionary(), reportConfigureBean.getDictionary());
			}
			if (template.getCssTables() != null) {
				reportConfigureBean.setCssTables(new ReportCssTables());
				BeanUtils.copyProperties(template.getCssTables(), reportConfigureBean.getCssTables());
			}
		}

		// 读取数据表导入规则
		choseRuleFileName = AppContext.queryContextFileName(choseRuleFileName, ".xml");
		choseRuleFileName = MatchPatternParser.formatToModuleFileName(choseRuleFileName); 
		// The loader is looked up by the bean name configured under reportFileWatcher. The
		// pre-filled bean is passed in and the returned object replaces it, so the template
		// defaults remain only if the loader builds on the bean it receives.
		IBaseInvokeEvent executer = (IBaseInvokeEvent) AppContext.getBean(AppContextResource.getStr("reportFileWatcher"), IBaseInvokeEvent.class);
		try {
			reportConfigureBean = (ReportConfigureBean) executer.execute(requestContext, null, baseService, reportConfigureBean, null, choseRuleFileName);
			// Runs after loading because the template UI containers go onto the source table rules
			// of the loaded bean.
			copyTemplateToReportUIContainers(template, reportConfigureBean);
			// The bean records the resolved file name, not the name that was passed in.
			reportConfigureBean.setFilePath(choseRuleFileName);
			return reportConfigureBean;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}
	
	
	
	
	/**
	 * Fills repManager with the configuration for the rule file named in map under moduleFileName.
	 * map supplies the progress bar id and also serves as the variable scope for script-valued
	 * database service names. Any exception is printed and swallowed. The configuration bean is
	 * set on repManager only if every step before that succeeded, and initRepManager runs only
	 * then.
	 */
	public static void loadImportDbRuleXmlFile(Map map, RequestContext requestContext, IBaseServiceManger baseService,RepManager repManager) {
		repManager.setProgressBarEventId((String) map.get(ReportConstant.PROGRESSBAREVENTID));
		String choseRuleFileName = (String) map.get(ReportConstant.moduleFileName);
		
		ReportConfigureBean reportConfigureBean = new ReportConfigureBean();
		// 拷贝缓存的默认值
		ReportConfigureBean template = queryTemplate();
		if (template != null) {
			reportConfigureBean.setEnvironment(template.getEnvironment());
			if (template.getDictionary() != null) {
				reportConfigureBean.setDictionary(new ReportDictionary());
				BeanUtils.copyProperties(template.getDictionary(), reportConfigureBean.getDictionary());
			}
			if (template.getCssTables() != null) {
				reportConfigureBean.setCssTables(new ReportCssTables());
				BeanUtils.copyProperties(template.getCssTables(), reportConfigureBean.getCssTables());
			}
		}
		
		// 读取数据表导入规则
		choseRuleFileName = AppContext.queryContextFileName(choseRuleFileName, ".xml");
		choseRuleFileName = MatchPatternParser.formatToModuleFileName(choseRuleFileName); 
		IBaseInvokeEvent executer = (IBaseInvokeEvent) AppContext.getBean(AppContextResource.getStr("reportFileWatcher"), IBaseInvokeEvent.class);
		try {
			reportConfigureBean = (ReportConfigureBean) executer.execute(requestContext, null, baseService, reportConfigureBean, null, choseRuleFileName);
			copyTemplateToReportUIContainers(template, reportConfigureBean);
			// A source service name may be a script expression. If so, it is evaluated against map
			// and the result replaces the name before the Spring bean lookup. An empty name falls
			// back to the database of baseService.
			if (!StringUtils.isNoValue(reportConfigureBean.getSourceDbServiceName())) {
				if (ScriptParseUtil.validateExecScript(reportConfigureBean.getSourceDbServiceName()) == true) {
					String dbService=ScriptParseUtil.parseScriptFromExpress(reportConfigureBean.getSourceDbServiceName(),map);
					reportConfigureBean.setSourceDbServiceName(dbService);
				}
				reportConfigureBean.setSourceDbService((IHibernateService) AppContext.getBean(reportConfigureBean.getSourceDbServiceName()));
			} else {
				reportConfigureBean.setSourceDbService(baseService.getDb());
			}

			// Target service resolution follows the same rule independently. Source and target can
			// therefore point at different databases, or both at the default one.
			if (!StringUtils.isNoValue(reportConfigureBean.getTargetDbServiceName())) {
				if (ScriptParseUtil.validateExecScript(reportConfigureBean.getTargetDbServiceName()) == true) {
					String dbService=ScriptParseUtil.parseScriptFromExpress(reportConfigureBean.getTargetDbServiceName(),map);
					reportConfigureBean.setTargetDbServiceName(dbService);
				}
				reportConfigureBean.setTargetDbService((IHibernateService) AppContext.getBean(reportConfigureBean.getTargetDbServiceName()));
			} else {
				reportConfigureBean.setTargetDbService(baseService.getDb());
			}
			// Switches baseService itself to the source database, so any later call that goes
			// through this same baseService object sees the source database.
			if (reportConfigureBean.getSourceDbService() != null) {
				baseService.setDbService(reportConfigureBean.getSourceDbService());
			}
			reportConfigureBean.setFilePath(choseRuleFileName);
			repManager.setReportConfigureBean(reportConfigureBean);  
			initRepManager(repManager);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Entry point that assembles a ready RepManager, and the order of steps matters. Request
	 * parameters go in first and bkPlatformParam second, so a platform parameter with the same key
	 * overwrites the request value. The rule file is then loaded with that context, schedule
	 * defaults are added, and finally the configured SQL and HQL values are read into the context.
	 * The context is a ConcurrentHashMap, so a null key or value in either source map makes putAll
	 * throw NullPointerException.
	 */
	public static RepManager createRepManager(Map bkPlatformParam, RequestContext requestContext, IBaseServiceManger baseService) {
		RepManager repManager = new RepManager();
		repManager.setContextMap(new ConcurrentHashMap());
		if (requestContext.getRequest() != null) {
			repManager.getContextMap().putAll(JspUtil.getRequestModel(requestContext.getRequest()));
		}
		if (bkPlatformParam != null) {
			repManager.getContextMap().putAll(bkPlatformParam);
		}   
		 
		
		// An operatePattern entry from either source is copied onto the manager as its operate
		// pattern.
		if(repManager.getContextMap().containsKey("operatePattern")){
			repManager.setOperatePattern((String)repManager.getContextMap().get("operatePattern"));
		}

		loadImportDbRuleXmlFile(repManager.getContextMap(), requestContext, baseService, repManager);

		initScheduleImportContext(repManager.getContextMap(), requestContext);
		readSqlDatabase(repManager);

		return repManager;
	}
	
	/**
	 * Called from loadImportDbRuleXmlFile once the configuration bean is set; both steps read that
	 * bean.
	 */
	public static void initRepManager(RepManager repManager){
		loadImportFileList(repManager);
		initTableTag(repManager);
	}
	
	/**
	 * Registers each configured import file name with the manager, for script-tag output later by
	 * loadImportFiles. A missing bean or a missing list adds nothing.
	 */
	private static void loadImportFileList(RepManager repManager) { 
		if (repManager.getReportConfigureBean()==null||repManager.getReportConfigureBean().getImportFileList() == null) {
			return;
		}
		for (int i = 0; i < repManager.getReportConfigureBean().getImportFileList().size(); i++) {
			String file = (String) repManager.getReportConfigureBean().getImportFileList().get(i);
			repManager.addJsFile(file);
		}
	}
	
	/**
	 * Creates the query-condition table tag with fixed layout attributes. The configured condition
	 * CSS map, when present, is applied to the tag after those defaults.
	 */
	private static void initTableTag(RepManager repManager) {
		repManager.setQueryCondiTableTag(new TableTag(true)); 
		TableTag tableTag=repManager.getQueryCondiTableTag();
		tableTag.setAttribute("border","0");
		tableTag.setAttribute("cellspacing","1");
		tableTag.setAttribute("cellpadding","1");
		tableTag.setAttribute("id","reportQueryConditionTable");
		tableTag.setAttribute("width","100%");
		tableTag.setAttribute("style", "padding: 2px 5px;");
		if(repManager.getReportConfigureBean().getCssTables()!=null&&repManager.getReportConfigureBean().getCssTables().getConditionCss()!=null){
			HandleBaseUIService.mapToTagProperty(repManager.getReportConfigureBean().getCssTables().getConditionCss(), tableTag); 
		}
		
	}
	
     //取外部js文件
	public static void loadImportFiles(RepManager repManager, RequestContext requestContext) {
		if (repManager.getJsFileNameList() == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < repManager.getJsFileNameList().size(); i++) {
			String str = (String)repManager.getJsFileNameList().get(i);
			sb.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
			sb.append(AppContext.getContextPath()).append(str);
			sb.append("\"></script>");
		}
		requestContext.getRequest().setAttribute("loadImportFiles", sb.toString());
	}

	/**
	 * Source values are read before target values and both write into the same context map. Target
	 * SQL expressions can therefore use keys produced from the source database.
	 */
	private static void readSqlDatabase(RepManager repManager) {
		readSourceSqlDatabase(repManager);
		readTargetSqlDatabase(repManager);
	}

	/**
	 * Each entry maps a context key to a SQL expression. The expression is first expanded against
	 * the context, then run on the source database. The first column of the first row is stored as
	 * text; a null or absent column stores an empty string, and an empty result leaves the key
	 * unchanged. Nothing is read when there is no source database service.
	 */
	private static void readSourceSqlDatabase(RepManager repManager) {
		if (repManager.getReportConfigureBean().getSourceDbService() == null) {
			return;
		}
		Map map = repManager.getReportConfigureBean().getSourceSqlRowBeanMap();
		if (map != null) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String sql = (String) map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, repManager.getContextMap());
				List lt = repManager.getReportConfigureBean().getSourceDbService().getArray().executeSqlToArrayList(sql);
				if (lt != null && lt.size() > 0) {
					Object[] row = (Object[]) lt.get(0);
					if (row.length > 0 && row[0] != null) {
						repManager.getContextMap().put(key, row[0].toString());
					} else {
						repManager.getContextMap().put(key, "");
					}
				}
			}
		}    
		// HQL entries work the same way, except that the first list element is stored as the
		// object itself rather than as text, with null replaced by an empty string.
		map = repManager.getReportConfigureBean().getSourceHSqlRowBeanMap();
		if (map != null) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String sql = (String) map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, repManager.getContextMap());
				List lt = repManager.getReportConfigureBean().getSourceDbService().queryHqlForList(sql);
				if (lt != null && lt.size() > 0) {
					repManager.getContextMap().put(key, lt.get(0) != null ? lt.get(0) : "");
				}

			}
		}

	}

	/**
	 * Mirror of readSourceSqlDatabase for the target database, using the single-value SQL and HQL
	 * maps. When the target service is null it returns before inspectSourceData as well, so that
	 * source-side setup is skipped too.
	 */
	private static void readTargetSqlDatabase(RepManager repManager) {
		if (repManager.getReportConfigureBean().getTargetDbService() == null) {
			return;
		}
		Map map = repManager.getReportConfigureBean().getSqlSingleValueMap();
		if (map != null) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String sql = (String) map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, repManager.getContextMap());
				List lt = repManager.getReportConfigureBean().getTargetDbService().getArray().executeSqlToArrayList(sql);
				if (lt != null && lt.size() > 0) {
					Object[] row = (Object[]) lt.get(0);
					if (row.length > 0 && row[0] != null) {
						repManager.getContextMap().put(key, row[0].toString());
					} else {
						repManager.getContextMap().put(key, "");
					}
				}
			}
		}
		map = repManager.getReportConfigureBean().getHsqlSingleValueMap();
		if (map != null) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String sql = (String) map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, repManager.getContextMap());
				List lt = repManager.getReportConfigureBean().getTargetDbService().queryHqlForList(sql);
				if (lt != null && lt.size() > 0) {
					repManager.getContextMap().put(key, lt.get(0) != null ? lt.get(0) : "");
				}

			}
		}
		// Setup statements run only after all context values are read. They run against the source
		// database even though this is the target reading path.
		inspectSourceData(repManager.getReportConfigureBean());

	}

	/**
	 * Prepares the source database in three steps. It creates the single named trigger if the
	 * catalog lookup finds none, runs every configured setup statement in order, then creates each
	 * trigger of the trigger map that is not yet present. The lookup queries sysobjects rows of
	 * type TR, the SQL Server catalog of triggers, with single quotes in the name doubled inside
	 * the literal.
	 */
	private static void inspectSourceData(ReportConfigureBean dbRuleDefineBean) {
		if (!StringUtils.isNoValue(dbRuleDefineBean.getTriggerName())) { // 创建触发器
			List triggers = dbRuleDefineBean.getSourceDbService().getArray().executeSqlToArrayList(
					"SELECT name  FROM sysobjects WHERE (xtype = 'TR') and name='" + dbRuleDefineBean.getTriggerName().replace("'", "''") + "'");
			if (triggers == null || triggers.size() <= 0) {
				// An exception from creating this single trigger is not caught here and leaves the
				// method. Failures for map triggers, at the SysException catch below, are only
				// printed, so the remaining triggers are still tried.
				dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getCreateTriggerSql(), null);
			} else if (triggers.size() > 0) {
				// A first row that is null counts as no trigger found, the same as an empty or
				// null result.
				if (triggers.get(0)==null) {
					dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getCreateTriggerSql(), null);
				}
			}
		}

		if ((dbRuleDefineBean.getExecuteSqls() != null) && (dbRuleDefineBean.getExecuteSqls().length > 0)) {
			for (int i = 0; i < dbRuleDefineBean.getExecuteSqls().length; i++) {
				dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getExecuteSqls()[i], null);
			} 
		}

		if ((dbRuleDefineBean.getTriggerMap() != null) && (dbRuleDefineBean.getTriggerMap().size() > 0)) { // 创建触发器
			Iterator iter = dbRuleDefineBean.getTriggerMap().keySet().iterator();
			String triggerName = "";
			String triggerSql = "";
			while (iter.hasNext()) {
				triggerName = (String) iter.next();
				triggerSql = (String) dbRuleDefineBean.getTriggerMap().get(triggerName);
				// Entries with an empty trigger name are skipped, and the SQL stored under them is
				// never run.
				if (StringUtils.isNoValue(triggerName)) {
					continue;
				}
				List triggers = dbRuleDefineBean.getSourceDbService().getArray().executeSqlToArrayList(
						"SELECT name  FROM sysobjects WHERE (xtype = 'TR') and name='" + triggerName.replace("'", "''") + "'");
				// Creates the trigger when the lookup returned nothing or its first row is null.
				// Otherwise the trigger exists and is left as it is.
				if ((triggers == null || triggers.size() <= 0)||(triggers.size() > 0)&&triggers.get(0)==null) {
						try {
							dbRuleDefineBean.getSourceDbService().executeUpdate(triggerSql, null);
						} catch (SysException e) {
							e.printStackTrace();
						}
				}
				
			}
		}
	}

	// 创建目标表管理器
	public static void createTargetDataSourceManager(TargetTableRuleBean targetTableRuleBean, RepManager repManager) {
		// Gives a target table its own data source manager bound to the target database. The
		// context is copied at this moment, so keys added to the manager's context later are not
		// seen here. The parent manager comes from the parent target table rule; if that rule has
		// no dsm yet, null is set.
		TargetDataSourceManager dsm = new TargetDataSourceManager();
		dsm.setTargetTableRuleBean(targetTableRuleBean);
		dsm.setDbService(repManager.getReportConfigureBean().getTargetDbService());
		dsm.getContextMap().putAll(repManager.getContextMap());
		if (targetTableRuleBean.getParentTableRuleBean() != null) {
			dsm.setParentDsManager(targetTableRuleBean.getParentTableRuleBean().getDsm());
		}
		dsm.setDataSetFieldList(targetTableRuleBean.getTargetFields());
		targetTableRuleBean.setDsm(dsm);
	}

	// 创建源处理记录处理器
	public static void createSourceTableHandleRecordResolver(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		// Builds the per-record converter for a source table by reflection from its configured
		// class name. The name defaults to CastRecordImpl, and that default is written back into
		// the rule. The instance gets the base service and the source database. If creation or
		// setup throws, the error is printed and the rule keeps whatever resolver it had before.
		ICastRecord invokeEvent = null;
		if (StringUtils.isNoValue(sourceTableRuleBean.getHandleRecordClassName())) {
			sourceTableRuleBean.setHandleRecordClassName(CastRecordImpl.class.getName());
		}
		if (!StringUtils.isNoValue(sourceTableRuleBean.getHandleRecordClassName())) {
			try {
				invokeEvent = (ICastRecord) ReflectUtils.createObject(sourceTableRuleBean.getHandleRecordClassName());
				invokeEvent.initBaseService(baseService);
				invokeEvent.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
				sourceTableRuleBean.setHandleRecordResolver(invokeEvent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 创建源事件调度列表
	public static void createSourceTableInvokeEventList(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		List invokeEventList = sourceTableRuleBean.getInvokeEventList();
		HandleReportFieldService.createSourceInvokeEventList(sourceTableRuleBean, invokeEventList, requestContext, baseService, repManager);
	}

	/**
	 * Initialises one source table rule and, recursively, its detail and delete rules. The dsm is
	 * attached before the numbered steps because later steps read it; for example, initTargetTable
	 * reads the owner table's dsm context to expand default values. Detail tables are handled
	 * after this table's target tables exist, so a detail target table can find its parent target
	 * table's dsm.
	 */
	public static void initTableRules(SourceTableRuleBean sourceTable, RequestContext requestContext, IBaseServiceManger baseService, RepManager rep) {
		DataSourceManager dsm = new DataSourceManager();
		dsm.setSourceTableRuleBean(sourceTable);
		if (sourceTable.getParentTableRuelBean() != null) {
			dsm.setParentDsManager(sourceTable.getParentTableRuelBean().getDsm());
		}
		sourceTable.setDsm(dsm);
		dsm.setDbService(rep.getReportConfigureBean().getSourceDbService());
		// With an HTTP request, the request context and logged-in user come from request and
		// session attributes. Without one, as in a scheduled import, the RequestContext object and
		// its user are stored directly.
		if (requestContext.getRequest() != null) {
			dsm.getContextMap().put(Globals.APP_REQUESTCONTEXT, requestContext.getRequest().getAttribute(Globals.APP_REQUESTCONTEXT));
			dsm.getContextMap().put(Globals.LOGIN_USER, requestContext.getRequest().getSession().getAttribute(Globals.LOGIN_USER));
		} else {
			dsm.getContextMap().put(Globals.APP_REQUESTCONTEXT, requestContext);
			dsm.getContextMap().put(Globals.LOGIN_USER, requestContext.getUser());
		}
		// The manager is placed in its own context under dataSourceManager, so expressions
		// evaluated with this map can reach it.
		dsm.getContextMap().put("dataSourceManager", dsm);
		dsm.setDataSetFieldList(sourceTable.getSourceFields());
		// 1创建字段
		HandleReportFieldService.initSourceTableField(sourceTable, null, rep);
		// 2根据自定义字段服务：字典，sql，脚本
		HandleReportFieldService.createSourceFieldCastService(sourceTable, null, requestContext, baseService, rep);
		// 3初始化源事件列表
		createSourceTableInvokeEventList(sourceTable, requestContext, baseService, rep);
		// 4初始化值服务
		createSourceTableHandleRecordResolver(sourceTable, requestContext, baseService, rep);
		// 5配置对应的目标主表
		intRefTargetTable(sourceTable, requestContext, baseService, rep);
		// 6创建目标表相应的服务
		handleTargetTables(sourceTable, requestContext, baseService, rep);

		HandleReportFieldService.extendFields(rep, sourceTable, null, baseService, requestContext);
		HandleReportDatagrid.generateTree(sourceTable);

		List detailTables = sourceTable.getDetailTableRules();
		SourceTableRuleBean detailTable;
		if (detailTables != null) {
			for (int i = 0; i < detailTables.size(); i++) {
				detailTable = (SourceTableRuleBean) detailTables.get(i);
				// The parent link is set before the recursive call so that the detail's dsm and
				// its target tables can resolve this table as their parent.
				detailTable.setParentTableRuelBean(sourceTable);
				initTableRules(detailTable, requestContext, baseService, rep);
				// Links the detail manager to this table's manager after the detail is fully
				// initialised.
				detailTable.getDsm().setParentDsManager(dsm);
			}
		} 
		// The delete rule is initialised the same way, but it gets no parent link here.
		if (sourceTable.getDeleteTableRule() != null) {
			initTableRules(sourceTable.getDeleteTableRule(), requestContext, baseService, rep);
		}
		// hideFields events run last, after every field, target table and detail table of this
		// rule has been set up; other event types are skipped here. Each such configure must
		// already carry its invoke event instance.
		List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
		if (invokeEventList != null && invokeEventList.size() > 0) {
			for (InvokeEventConfigure configure : invokeEventList) {
				if (!ReportConstant.invokeEventType.hideFields.name().equals(configure.getEventType())) {
					continue;
				}
				configure.getInvokeEvent().execute(configure, rep, sourceTable, null, rep.getContextMap(), null, requestContext, baseService);
			}
		}
	}

	// 配置相应的目标主表
	public static void intRefTargetTable(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		List list = sourceTableRuleBean.getTargetTableRules();
		List<TargetTableRuleBean> mainTargetTables = null;
		if (sourceTableRuleBean.getParentTableRuelBean() != null) {
			mainTargetTables = sourceTableRuleBean.getParentTableRuelBean().getTargetTableRules();
		}
		if (list == null) {
			return;
		}
		int k;
		TargetTableRuleBean targetTableRuleBean;
		for (int i = 0; i < list.size(); i++) {
			targetTableRuleBean = (TargetTableRuleBean) list.get(i);
			targetTableRuleBean.setOwnerSourceTableRuleBean(sourceTableRuleBean);
			if (mainTargetTables != null && sourceTableRuleBean.getParentTableRuelBean() != null && !StringUtils.isNoValue(targetTableRuleBean.getRefTargetMainTableRuleId())) { 
				for (k = 0; k < mainTargetTables.size(); k++) {
					if (targetTableRuleBean.getRefTargetMainTableRuleId().equals(((TargetTableRuleBean) mainTargetTables.get(k)).getId())) {
						targetTableRuleBean.setParentTableRuleBean((TargetTableRuleBean) mainTargetTables.get(k));
						break; 
					}
				}
			}
			initTargetTable(targetTableRuleBean);
			createTargetCastTargetFieldValueServices(targetTableRuleBean, requestContext, baseService, repManager);
			createTargetFieldQueryCastService(targetTableRuleBean, requestContext, baseService, repManager);
			createTargetTableInvokeEventList(targetTableRuleBean, requestContext, baseService, repManager);
			createTargetTableHandleRecordResolver(targetTableRuleBean, requestContext, baseService, repManager);
			createTargetDataSourceManager(targetTableRuleBean, repManager);
		}
	}

	/**
	 * Fills blanks on each target field: table name and table alias default to the target table's
	 * name, and the field alias defaults to the field name. The matching source field is looked up
	 * by the referenced alias. A non-empty default value is expanded against the owning source
	 * table's dsm context and replaced by the result, so later readers see the expanded text. The
	 * owner source table and its dsm must be set beforehand.
	 */
	public static void initTargetTable(TargetTableRuleBean targetTableRuleBean) {
		SourceTableRuleBean sourceTableRuleBean = targetTableRuleBean.getOwnerSourceTableRuleBean();
		if (targetTableRuleBean.getTargetFields() != null) {
			for (int n = 0; n < targetTableRuleBean.getTargetFields().size(); n++) {
				TargetFieldRuleBean targetFieldRuleBean = (TargetFieldRuleBean) targetTableRuleBean.getTargetFields().get(n);
				if (StringUtils.isNoValue(targetFieldRuleBean.getTableName())) {
					targetFieldRuleBean.setTableName(targetTableRuleBean.getTableName());
				}
				if (StringUtils.isNoValue(targetFieldRuleBean.getTableAliasName())) {
					targetFieldRuleBean.setTableAliasName(targetTableRuleBean.getTableName());
				}
				if (StringUtils.isNoValue(targetFieldRuleBean.getFieldAliasName())) {
					targetFieldRuleBean.setFieldAliasName(targetFieldRuleBean.getFieldName());
				}
				SourceFieldRuleBean sourceFieldRule = sourceTableRuleBean.getFieldRule(targetFieldRuleBean.getRefSourceFieldAliasName());
				targetFieldRuleBean.setRefSourceFieldRuleBean(sourceFieldRule);
				if (!StringUtils.isNoValue(targetFieldRuleBean.getDefaultValue())) {
					String value = ScriptParseUtil.parseScriptFromExpress(targetFieldRuleBean.getDefaultValue(), sourceTableRuleBean.getDsm().getContextMap());
					targetFieldRuleBean.setDefaultValue(value);
				} else if (targetFieldRuleBean.getDefaultValue() != null && targetFieldRuleBean.getDefaultValue().equals("")) {
					targetFieldRuleBean.setDefaultValue("");
				}
			}
		}
	}

	/**
	 * Chooses each target field's write converter. A dictionary, SQL, script or procedure data
	 * source kind overrides any configured class and selects its own Cast*TargetFieldValue class;
	 * otherwise the configured class or CastBaseTargetFieldValue is used. For example, a field
	 * with a custom class and kind DS_SQL still gets CastSqlTargetFieldValue.
	 */
	public static void createTargetCastTargetFieldValueServices(TargetTableRuleBean targetTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		if (targetTableRuleBean.getTargetFields() == null) {
			return;
		}
		for (int n = 0; n < targetTableRuleBean.getTargetFields().size(); n++) {
			TargetFieldRuleBean targetFieldRuleBean = (TargetFieldRuleBean) targetTableRuleBean.getTargetFields().get(n);
			ICastTargetFieldValue castFieldValueService = null;
			String castFieldValueClassName = targetFieldRuleBean.getImpleClassName();
			if (StringUtils.isNoValue(castFieldValueClassName)) {
				castFieldValueClassName = (CastBaseTargetFieldValue.class).getName();
			}
			if (ReportConstant.DS_DICT.equals(targetFieldRuleBean.getDataSourceKind())) {
				castFieldValueClassName = (CastDictionaryTargetFieldValue.class).getName();
			} else if (ReportConstant.DS_SQL.equals(targetFieldRuleBean.getDataSourceKind())) {
				castFieldValueClassName = (CastSqlTargetFieldValue.class).getName();
			} else if (ReportConstant.DS_SCRIPT.equals(targetFieldRuleBean.getDataSourceKind())) {
				castFieldValueClassName = (CastScriptTargetFieldValue.class).getName();
			} else if (ReportConstant.DS_CALLPROCEDURE.equals(targetFieldRuleBean.getDataSourceKind())) {
				castFieldValueClassName = (CastProcedureTargetFieldValue.class).getName();
			}
			if (!StringUtils.isNoValue(castFieldValueClassName)) {
				try {
					// If the class cannot be created, the field is skipped entirely: it gets no
					// converter, no dictionary list and no event instances.
					castFieldValueService = (ICastTargetFieldValue) ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				castFieldValueService.initBaseService(baseService);
				castFieldValueService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				targetFieldRuleBean.setCastFieldValueService(castFieldValueService);
			}
			// For dictionary fields with a source SQL, the SQL is expanded against the context and
			// run once on the target database here, and the full row list is stored on the field.
			if (ReportConstant.DS_DICT.equals(targetFieldRuleBean.getDataSourceKind()) && !StringUtils.isNoValue(targetFieldRuleBean.getDataSourceSql())) {
				String dictionarySql = ScriptParseUtil.parseScriptFromExpress(targetFieldRuleBean.getDataSourceSql(), repManager.getContextMap());
				List lt = repManager.getReportConfigureBean().getTargetDbService().getArray().executeSqlToArrayList(dictionarySql);  
				targetFieldRuleBean.setDataSourceList(lt);
			}
			createTargetInvokeEventList(targetTableRuleBean, targetFieldRuleBean.getInvokeEventList(), requestContext, baseService, repManager);
		}

	}

	/**
	 * Same selection for the read-side converter, but with no procedure kind. A converter already
	 * on the field is kept whatever the kind. New instances get the base service and the target
	 * database.
	 */
	private static void createTargetFieldQueryCastService(TargetTableRuleBean targetTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		List list = targetTableRuleBean.getTargetFields();
		for (int i = 0; i < list.size(); i++) {
			TargetFieldRuleBean reportField = (TargetFieldRuleBean) list.get(i);
			ICastFieldValue castFieldValueService = null;
			String castFieldValueClassName = reportField.getQueryImpleClassName();
			if (StringUtils.isNoValue(castFieldValueClassName)) {
				castFieldValueClassName = (CastBaseFieldValue.class).getName();
			}
			if (ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())) {
				castFieldValueClassName = (CastDictionaryFieldValue.class).getName();
			} else if (ReportConstant.DS_SQL.equals(reportField.getDataSourceKind())) {
				castFieldValueClassName = (CastSqlFieldValue.class).getName();
			} else if (ReportConstant.DS_SCRIPT.equals(reportField.getDataSourceKind())) {
				castFieldValueClassName = (CastScriptFieldValue.class).getName();
			}
			if (reportField.getQueryCastFieldValueService() != null) {
				castFieldValueService = reportField.getQueryCastFieldValueService();
			} else if (!StringUtils.isNoValue(castFieldValueClassName)) {
				try {
					castFieldValueService = (ICastFieldValue) ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				castFieldValueService.initBaseService(baseService);
				castFieldValueService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				reportField.setQueryCastFieldValueService(castFieldValueService);
			}
		}
	}

	/**
	 * Instantiates the invoke event of each configure entry by reflection. The class name defaults
	 * to BaseReportInvokeEvent and is written back. A class that fails to load is printed, that
	 * entry is left without an instance, and the loop goes on with the next one.
	 */
	private static void createTargetInvokeEventList(TargetTableRuleBean targetTableRuleBean, List invokeEventList, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		if (invokeEventList != null && invokeEventList.size() > 0) {
			for (int n = 0; n < invokeEventList.size(); n++) {
				InvokeEventConfigure configure = (InvokeEventConfigure) invokeEventList.get(n);
				IReportInvokeEvent invokeEvent = null;
				if (StringUtils.isNoValue(configure.getImplClassName())) {
					configure.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if (!StringUtils.isNoValue(configure.getImplClassName())) {
					try {
						invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(configure.getImplClassName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}

			}
		}
	}

   // 创建目标表自定义处理记录
	public static void createTargetTableHandleRecordResolver(TargetTableRuleBean sourceTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		ICastRecord invokeEvent = null;
		if (StringUtils.isNoValue(sourceTableRuleBean.getHandleRecordClassName())) {
			sourceTableRuleBean.setHandleRecordClassName(CastTargetRecordImpl.class.getName());
		}
		if (!StringUtils.isNoValue(sourceTableRuleBean.getHandleRecordClassName())) {
			try {
				invokeEvent = (ICastRecord) ReflectUtils.createObject(sourceTableRuleBean.getHandleRecordClassName());
				invokeEvent.initBaseService(baseService);
				invokeEvent.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				sourceTableRuleBean.setHandleRecordResolver(invokeEvent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 创建目标处理的事件调度列表
	private static void createTargetTableInvokeEventList(TargetTableRuleBean targetTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		List invokeEventList = targetTableRuleBean.getInvokeEventList();
		createTargetInvokeEventList(targetTableRuleBean, invokeEventList, requestContext, baseService, repManager);
	}

	// 处理目标表
	private static void handleTargetTables(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext, IBaseServiceManger baseService, RepManager repManager) {
		IHandleTargetTableIntf handleTargetTableIntf = new HandleTargetTableImpl();
		handleTargetTableIntf.initBaseService(baseService);
		handleTargetTableIntf.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
		List targetTables = sourceTableRuleBean.getTargetTableRules();
		if (targetTables != null) {
			for (int n = 0; n < targetTables.size(); n++) {
				TargetTableRuleBean targetTableRuleBean = (TargetTableRuleBean) targetTables.get(n);
				targetTableRuleBean.setOwnerSourceTableRuleBean(sourceTableRuleBean);
     			if (!StringUtils.isNoValue(targetTableRuleBean.getImportTableAfterExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(targetTableRuleBean.getImportTableAfterExecuteImpl());
						targetTableRuleBean.setImportTableAfterInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				// A configured after-record SQL overrides any after-record class:
				// ImportRecordAfterExecuteSqlInvokeEvent is set as the implementation and
				// instantiated below.
				if (!StringUtils.isNoValue((targetTableRuleBean.getImportRecordAfterExecuteSql()))) {
					targetTableRuleBean.setImportRecordAfterExecuteImpl((ImportRecordAfterExecuteSqlInvokeEvent.class).getName());
				}
     			if (!StringUtils.isNoValue(targetTableRuleBean.getImportRecordAfterExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(targetTableRuleBean.getImportRecordAfterExecuteImpl());
						targetTableRuleBean.setImportRecordAfterInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
     			
     			if (!StringUtils.isNoValue(targetTableRuleBean.getImportRecordBeforeExecuteImpl())) {
     				try {
     					IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(targetTableRuleBean.getImportRecordBeforeExecuteImpl());
     					targetTableRuleBean.setImportRecordBeforeInvokeEvent(invokeEvent);
     				} catch (Exception e) {
     					e.printStackTrace();
     					continue;
     				}
     			}
     			
     			if (!StringUtils.isNoValue(targetTableRuleBean.getImportDtlRecordsAfterExecuteImpl())) {
     				try {
     					IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(targetTableRuleBean.getImportDtlRecordsAfterExecuteImpl());
     					targetTableRuleBean.setImportDtlRecordsAfterInvokeEvent(invokeEvent);
     				} catch (Exception e) {
     					e.printStackTrace();
     					continue;
     				}
     			}
				try {
					handleTargetTableIntf.importTableBeforeHandleTrans(targetTableRuleBean, repManager.getReportConfigureBean());
				} catch (SysException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Instantiates report-level invoke events by the same rules as createTargetInvokeEventList.
	 * This fills the list that the two execute methods below dispatch.
	 */
	public static void createDbRuleDefineBeanInvokeEventList(RepManager repManager, RequestContext requestContext, IBaseServiceManger baseService) {
		List<InvokeEventConfigure> invokeEventList = repManager.getReportConfigureBean().getInvokeEventList();
		if (invokeEventList != null && invokeEventList.size() > 0) {
			for (int i = 0; i < invokeEventList.size(); i++) {
				InvokeEventConfigure configure = (InvokeEventConfigure) invokeEventList.get(i);
				IReportInvokeEvent invokeEvent = null;
				if (StringUtils.isNoValue(configure.getImplClassName())) {
					configure.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if (!StringUtils.isNoValue(configure.getImplClassName())) {
					try {
						invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(configure.getImplClassName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		}
	}

	/**
	 * Dispatches report-level events of the init-import-environment type with the shared context.
	 * Any exception is printed and swallowed, so the caller carries on.
	 */
	public static void executeInitImportInvokeEventList(RepManager repManager, RequestContext requestContext, IBaseServiceManger baseService) {
		List<InvokeEventConfigure> invokeEventList = repManager.getReportConfigureBean().getInvokeEventList();		
		try {   
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList,ReportConstant.eventType_initImportEnvironment, repManager, null, null, repManager.getContextMap(), null, null, "1", requestContext, baseService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Same dispatch for events of the completed-import type, with the same error handling.
	 */
	public static void executeCompletedImportInvokeEventList(RepManager repManager, RequestContext requestContext, IBaseServiceManger baseService) {
		List<InvokeEventConfigure> invokeEventList = repManager.getReportConfigureBean().getInvokeEventList();		
		try {   
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList,ReportConstant.eventType_completeImportAfter, repManager, null, null, repManager.getContextMap(), null, null, "1", requestContext, baseService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 
	
	/**
	 * Builds a nested tree in place, depth first: for each sub data set of record, its records are
	 * attached under the record map's children list. Records without sub data sets are leaves and
	 * get no children key.
	 */
	public static void getChildrenNodes(IReportRecord record, ReportDatagrid json) {
		if (record.getSubDataSetList() == null || record.getSubDataSetList().size() <= 0) {
			return;
		}

		for (int n = 0; n < record.getSubDataSetList().size(); n++) {
			IReportDataSet subDataset = (IReportDataSet) record.getSubDataSetList().get(n);
			getSubDataset(subDataset, record, json);
		}
	}

	/**
	 * All sub data sets of one parent append to the same children list, created on first use and
	 * reused after that. For example, two sub data sets with 2 and 3 records give a list of 5.
	 * Each child is expanded before it is converted, so its own children key already exists when
	 * convertTreeMap runs.
	 */
	private static void getSubDataset(IReportDataSet subDataset, IReportRecord record, ReportDatagrid json) {
		Map<String, Object> row = record.getRecord();// 父节点
		List<Map<String, Object>> subRows = null;
		if (row.containsKey("children")) {
			subRows = (List<Map<String, Object>>) row.get("children");
		} else {
			subRows = new ArrayList<Map<String, Object>>();
			row.put("children", subRows);
		}

		for (int i = 0; i < subDataset.getResultList().size(); i++) {

			IReportRecord subRecord = (IReportRecord) subDataset.getResultList().get(i);
			getChildrenNodes(subRecord, json);
			Map<String, Object> map = subRecord.getRecord();
			convertTreeMap(json, map);
			subRows.add(map);

		}
	}

	/**
	 * For combotree reports only, copies every key except id and text into an attributes map, in
	 * the record's key order. The keys also stay on the record itself. For example, {id=1, text=A,
	 * code=x} gains attributes {code=x}. Because getSubDataset converts after expanding, a child's
	 * children list is copied into its attributes too. A record with only id and text gets no
	 * attributes key.
	 */
	public static void convertTreeMap(ReportDatagrid json, Map<String, Object> record) {
		if (!ReportConstant.reportType.combotree.name().equals(json.getReportType())) {
			return;
		}
		Iterator iter = record.keySet().iterator();
		Map<String, Object> attributes = null;
		ReportRecord mainRecord = new ReportRecord();
		while (iter.hasNext()) {

			String key = (String) iter.next();
			Object value = record.get(key);
			if (key.equals("id") || key.equals("text")) {
				// id 和 text 保留在节点本身
			} else {
				if (attributes == null) {
					attributes = new LinkedHashMap<String, Object>();
				}
				attributes.put(key, value);
			}
		}

		if (attributes != null) {
			record.put("attributes", attributes);
		}
	}

}
