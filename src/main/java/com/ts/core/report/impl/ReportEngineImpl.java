/*
 * Runs configured data imports and import queries from an XML rule file that the request names: it
 * loads the rule file, prepares the source database (flag columns, triggers, extra SQL), fills a
 * tree of source and target table rules with value-casting services and invoke events, and then
 * hands SQL building and data-set work to builder services. Each import or page entry point first
 * replaces repManager with a new RepManager and fills its context map from the request. Only after
 * that does it load the rules, because every later step reads the configure bean and the target db
 * service stored on repManager. Helpers get this engine through initBaseService(this). They share
 * its db service, which the rule loading sets to the source database. importData, importQueryData
 * and deleteQueryImportData finish an optional log record and remove the progress-bar entry in
 * finally blocks, and they return the concatenated context values whose keys contain
 * "rowErrorCode" after the first character.
 */
package com.ts.core.report.impl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.exception.SysException;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ImportDbTriggerLog;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.core.HandleReportDatagrid;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.castdataset.CastBaseFieldValue;
import com.ts.core.report.castdataset.CastDictionaryFieldValue;
import com.ts.core.report.castdataset.CastScriptFieldValue;
import com.ts.core.report.castdataset.CastSqlFieldValue;
import com.ts.core.report.castdataset.ICastFieldValue;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.IQueryConditionContextIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportEngine;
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
import com.ts.core.servlet.ProgressBarListener;
import com.ts.core.util.ComparatorUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.JspUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

@Service("reportEngineService")
@Scope("prototype") // repManager and queryConditionContext hold one request's state
public class ReportEngineImpl extends BaseServiceManger implements
		IReportEngine {
	/**
	 * Holds the state of one call: the configure bean, the context map, the progress-bar event id,
	 * the query-condition table tag and the import log. Every import or page entry replaces it
	 * with a fresh instance before loading rules, so nothing from a previous call on the same
	 * instance is read.
	 */
	private RepManager repManager = new RepManager();
	/**
	 * Only assigned in this class: getQueryConditionContext replaces it with a new instance on
	 * every call, and setQueryConditionContext overwrites it with the caller's object.
	 */
	private IQueryConditionContextIntf queryConditionContext;
	/**
	 * Returns a new data-set builder on each call, bound to this engine through initBaseService;
	 * callers then inject the db service of the data source manager they are working on before
	 * using it.
	 */
	public IBuildReportDataSetIntf getDataSetService(){
		IBuildReportDataSetIntf buildReportDataSetService = new BuildReportDataSetImpl();
		buildReportDataSetService.initBaseService(this);
		return buildReportDataSetService;
	}
	
	/**
	 * Lists the rule files in the trigger config folder for selection. The folder contents are not
	 * searched recursively. Each parsed bean that has source table rules is kept, sorted by its
	 * orderBy property and put on the request as dbRuleDefineBeans. The method returns true in
	 * every case, including when the folder is missing and the list stays empty.
	 */
	public boolean chooseConfigureFiles(RequestContext requestContext,IBaseServiceManger baseService){
		String path = AppContext.getServletContext().getRealPath("/WEB-INF/config/trigger");
		File pathFile = new File(path);
		List dbRuleDefineBeans = new ArrayList();
		if(pathFile.isDirectory()){
			File [] list = pathFile.listFiles();
			// Walks the direct entries of the folder only; subdirectories are skipped, not
			// descended into.
			for (int i = 0; i <= list.length-1; i++) {
				if(!list[i].isDirectory()){
					File configFile = list[i];
					// The check is a substring test, so a name such as "a.xml.bak" is parsed as
					// well as "a.xml".
					if(configFile.getName().indexOf(".xml")>=0){
						ReportConfigureBean dbRuleDefineBean = new ReportConfigureBean();
						try {
							List parseNodeToTreeList = new ArrayList();
							// The passed baseService's XML service fills the bean from the file;
							// the tree list is created fresh per file and not read afterwards.
							dbRuleDefineBean = (ReportConfigureBean)baseService.getXmlService().loadXmlFile(configFile.toURI().toURL(),dbRuleDefineBean,"",parseNodeToTreeList);
							// Beans without source table rules are dropped. filePath keeps the
							// bare file name while templatePath keeps the folder;
							// loadImportDbRuleXmlFile later prefixes RULE_FILE_FOLDER to a name
							// without "/", so the bare name can be passed back as the chosen rule
							// file.
							if(dbRuleDefineBean.getSourceTableRules()!=null){
								dbRuleDefineBean.setFilePath(configFile.getName());
								dbRuleDefineBean.setTemplatePath(path);
								dbRuleDefineBeans.add(dbRuleDefineBean);
							}
						} catch (MalformedURLException e) {
							// A parse failure on one file is printed and that file is skipped; the
							// remaining files are still listed.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		}
		ComparatorUtil comparatorUtil = new ComparatorUtil();
		String [] sortPropertys = {"orderBy"};
		comparatorUtil.setSortPropertyArray(sortPropertys);
		// The static compare receives the list and the orderBy property name; its result is not
		// assigned, so the list published on the request is the same object that was passed in.
		ComparatorUtil.compare(dbRuleDefineBeans, sortPropertys, null);
		requestContext.getRequest().setAttribute("dbRuleDefineBeans", dbRuleDefineBeans);
		return true;
	}
	
	/**
	 * Creates a new query-condition context on every call, bound to this engine, stores it in the
	 * field and returns it; requestContext and baseService play no part.
	 */
	public IQueryConditionContextIntf getQueryConditionContext(RequestContext requestContext,IBaseServiceManger baseService){
		 queryConditionContext = new QueryConditionContextImpl();
		 queryConditionContext.initBaseService(this);
		 return queryConditionContext;
	}
	/**
	 * "target" yields a BuildTargetDataSqlImpl; any other value, including null and "source",
	 * yields a BuildReportSqlImpl. Each call returns a new instance bound to this engine, and the
	 * caller must still inject the db service it needs.
	 */
	public IBuildReportSqlIntf getQuerySqlService(String kind){
		IBuildReportSqlIntf buildQuerySqlIntf = null;
		if("target".equals(kind)){
			buildQuerySqlIntf = new  BuildTargetDataSqlImpl();
		}else{
			buildQuerySqlIntf = new  BuildReportSqlImpl();
		}
		buildQuerySqlIntf.initBaseService(this);
		return buildQuerySqlIntf;
	}

	public void setQueryConditionContext(
			IQueryConditionContextIntf queryConditionContext,RequestContext requestContext,IBaseServiceManger baseService) {
		// requestContext and baseService are not used; only the context object is stored.
		this.queryConditionContext = queryConditionContext;
	}

	public RepManager getRepManager() {
		return repManager;
	}

	public void setRepManager(RepManager repManager) {
		this.repManager = repManager;
	}
	
	/**
	 * Writes a new table tag into the current repManager, so it must run after repManager has been
	 * replaced for the call; the id and CSS class set here are what the condition page markup
	 * gets.
	 */
	private void initTableTag(){
		repManager.setQueryCondiTableTag(new TableTag(true));
		TableTag tableTag = repManager.getQueryCondiTableTag();
		tableTag.setAttribute("border", "0");
		tableTag.setAttribute("cellspacing", "1");
		tableTag.setAttribute("cellpadding", "1");
		tableTag.setAttribute("id", "reportQueryConditionTable");
		tableTag.setAttribute("class", ReportConstant.CSS_TABLE_BORDER);
		tableTag.setAttribute("width", "100%");
	}
	/**
	 * Each createTableFields row is read as {table, column, DDL}. When the row's table equals
	 * tableName and no entry in fields has that column name (exact, case-sensitive match), the
	 * row's DDL runs on the source db. For example, row {"ORDERS","FLAG",ddl} with no FLAG column
	 * runs ddl once. fields is the list read before the call, so columns added here do not appear
	 * in it. A SysException is printed and the next row is tried.
	 */
	private void createSourceTableFields(ReportConfigureBean dbRuleDefineBean,List fields,String tableName){
		boolean existField;
		IField field;
		if(dbRuleDefineBean.getCreateTableFields()!=null){
			for (int i = 0;i<dbRuleDefineBean.getCreateTableFields().length;i++) {
				if(dbRuleDefineBean.getCreateTableFields()[i][0].equals(tableName)){
					existField = false;
					for (int k = 0;k<fields.size();k++) {
						field = (IField)fields.get(k);
						if(field.getFieldName().equals(dbRuleDefineBean.getCreateTableFields()[i][1])){
							existField = true;
							break;
						}
					}
					if(!existField){
						try {
							dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getCreateTableFields()[i][2], null);
						} catch (SysException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return;
	}
	/**
	 * 检测（生成、修改）源数据
	 * @param dbRuleDefineBean
	 * @throws Exception
	 */
	private void inspectSourceData(ReportConfigureBean dbRuleDefineBean) throws Exception{
		// triggerName is reused: the flag-table loop builds it per table, and the triggerMap loop
		// resets it before iterating keys.
		String triggerName ="";
		String importFieldName ;
		boolean existField;
		IField field;
		List fields;
		List triggers;
		// createImportFlagTables is a comma-separated list split without trimming, so "A, B"
		// yields the names "A" and " B".
		if(!StringUtils.isNoValue(dbRuleDefineBean.getCreateImportFlagTables()))
		{
			String sourceTables = dbRuleDefineBean.getCreateImportFlagTables();
			String [] sourceTableArr = sourceTables.split(",");
			for (int i = 0;i<sourceTableArr.length;i++) {
				/**
				 * 测试某一个字段是否存在。如果存在表明已经添加过标志字段。不用再次添加，否则需要添加
				 */
				fields = dbRuleDefineBean.getSourceDbService().getDatabaseMeta().getTableColumns(sourceTableArr[i]);
				// The optional extra columns are added first; the flag-column check below still
				// uses the column list fetched before them.
				createSourceTableFields(dbRuleDefineBean,fields,sourceTableArr[i]);
				existField = false;
				/**
				 * 得到标志字段
				 */
				importFieldName = ReportConstant.IMPORTSOURCEFIELDNAME;
				if(!StringUtils.isNoValue(dbRuleDefineBean.getCreateImportFlagFieldNames()))
				{
					importFieldName = dbRuleDefineBean.getCreateImportFlagFieldNames();
				}
				/**
				 * 判断某个字段是不存在，若不存在
				 */
				for (int k = 0;k<fields.size();k++) {
					field = (IField)fields.get(k);
					if(field.getFieldName().equals(importFieldName)){
						existField = true;
						break;
					}
				}
				/**
				 * 如果不存在某一个字段，需要增加该字段
				 */
				if(!existField){
					// Adds the flag as a nullable tinyint column; the table and column names go
					// into the DDL text as they stand.
					dbRuleDefineBean.getSourceDbService().executeUpdate("ALTER TABLE "+sourceTableArr[i]+" ADD "+importFieldName+" tinyint NULL", null);
				}
				/**
				 * 测试添加触发器是否存在，若不存在
				 */
				if(i<=0&&!StringUtils.isNoValue(dbRuleDefineBean.getCreateTriggerSql())){
					triggerName = sourceTableArr[i]+importFieldName+"Trigger";
					// Trigger lookups here and below query sysobjects with xtype 'TR', the SQL
					// Server catalog of triggers, so these steps assume that database.
					triggers = dbRuleDefineBean.getSourceDbService().getArray().executeSqlToArrayList("SELECT name  FROM sysobjects WHERE (xtype = 'TR') and name='"+triggerName+"'");
					// The trigger counts as absent when the result is null or empty, or when its
					// first row is null; only then is it created.
					if (triggers == null
							|| (!(triggers.size() > 0))
							|| (triggers.size() > 0 && triggers
									.get(0) == null)) {
						StringBuffer sql = new StringBuffer();
						// If the configured SQL lacks the exact text "CREATE TRIGGER", a header
						// "CREATE TRIGGER <name> ON <table> FOR UPDATE AS" is put in front, so the
						// configuration may hold only the trigger body. Otherwise the SQL runs
						// unchanged.
						if(dbRuleDefineBean.getCreateTriggerSql().indexOf("CREATE TRIGGER")<0){
							sql.append(" CREATE TRIGGER  "+triggerName);
							sql.append(" ON "+sourceTableArr[i]);
							sql.append(" FOR UPDATE AS");
						}
						sql.append(dbRuleDefineBean.getCreateTriggerSql());
						dbRuleDefineBean.getSourceDbService().executeUpdate(sql.toString(), null);
					}
				}
			}
		}
		// A separately named trigger is looked up by triggerName. When it is absent it is created
		// from createTriggerSql exactly as configured, with no header added.
		if(!StringUtils.isNoValue(dbRuleDefineBean.getTriggerName())){
			triggers = dbRuleDefineBean.getSourceDbService().getArray().executeSqlToArrayList("SELECT name  FROM sysobjects WHERE (xtype = 'TR') and name='"+dbRuleDefineBean.getTriggerName()+"'");
			if (triggers == null
					|| (!(triggers.size() > 0))
					|| (triggers.size() > 0 && triggers
							.get(0) == null)) {
				dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getCreateTriggerSql(), null);
			}
		}
		// Configured executeSqls run in array order every time the rule file is loaded; an
		// exception here is not caught and aborts the loading.
		if(dbRuleDefineBean.getExecuteSqls()!=null&&dbRuleDefineBean.getExecuteSqls().length>0){
			for (int i=0;i<dbRuleDefineBean.getExecuteSqls().length;i++) {
				dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getExecuteSqls()[i], null);
			}
		}
		String triggerSql;
		// triggerMap maps trigger name to its creation SQL. Each missing trigger with a non-blank
		// name is created in key-iteration order, and a failing creation is printed and skipped
		// rather than aborting.
		if(dbRuleDefineBean.getTriggerMap()!=null&&dbRuleDefineBean.getTriggerMap().size()>0){
			Iterator iter = dbRuleDefineBean.getTriggerMap().keySet().iterator();
			triggerName = "";
			triggerSql = "";
			while(iter.hasNext()){
				triggerName = (String)iter.next();
				triggerSql = (String)dbRuleDefineBean.getTriggerMap().get(triggerName);
				if(!StringUtils.isNoValue(triggerName)){
					triggers = dbRuleDefineBean.getSourceDbService().getArray().executeSqlToArrayList("SELECT name  FROM sysobjects WHERE (xtype = 'TR') and name='"+triggerName+"'");
					if (triggers == null
							|| (!(triggers.size() > 0))
							|| (triggers.size() > 0 && triggers
									.get(0) == null)) {
						try {
							dbRuleDefineBean.getSourceDbService().executeUpdate(triggerSql, null);
						} catch (SysException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * 加载下导入规则文件
	 */
	private void loadImportDbRuleXmlFile(Map map,RequestContext requestContext,IBaseServiceManger baseService){

		// The progress-bar id is stored so the finally blocks of the import methods can remove
		// that entry later.
		repManager.setProgressBarEventId((String)map.get(ReportConstant.PROGRESSBAREVENTID));
		String choseRuleFileName = (String)map.get(ReportConstant.CHOSERULEFILENAME);
		// The map must hold a chosen rule file name; a missing value fails here with a
		// NullPointerException before any file access.
		choseRuleFileName = choseRuleFileName.trim();
		// A bare name is taken relative to the trigger folder: "orders.xml" becomes
		// "/WEB-INF/config/trigger/orders.xml". A name containing "/" must already be a full
		// context path.
		if(choseRuleFileName.indexOf("/")<0){
			choseRuleFileName = RULE_FILE_FOLDER+choseRuleFileName;
		}
		// The normalized path must lie under RULE_FILE_FOLDER, otherwise loading stops with an
		// IllegalStateException and nothing is put on repManager.
		String ruleFilePath = resolveRuleFilePath(choseRuleFileName);
		if(ruleFilePath == null){
			throw new IllegalStateException("rule file is not valid: "+choseRuleFileName);
		}
		ReportConfigureBean dbRuleDefineBean = new ReportConfigureBean();
		URL url = null;
		try {
			// ServletContext.getResource resolves the context path to a URL, returning null when
			// nothing is mapped there.
			url = AppContext.getServletContext().getResource(ruleFilePath);
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw new IllegalStateException(e1);
		}
		IOXmlMapping oXmlMapping = baseService.getXmlService();
		List parseNodeToTreeList = new ArrayList();
		try {
			dbRuleDefineBean = (ReportConfigureBean)oXmlMapping.loadXmlFile(url,dbRuleDefineBean,"",parseNodeToTreeList);
			// Only a named source db service is looked up as a bean and inspected (flag columns,
			// triggers, extra SQL). Without a name, no source preparation runs.
			if(dbRuleDefineBean.getSourceDbServiceName()!=null){
				dbRuleDefineBean.setSourceDbService((IHibernateService)AppContext.getBean(dbRuleDefineBean.getSourceDbServiceName()));
				inspectSourceData(dbRuleDefineBean);
			}
			// The target db service is looked up by bean name on every load; all target-side
			// casting, dictionary queries and logging use it.
			dbRuleDefineBean.setTargetDbService((IHibernateService)AppContext.getBean(dbRuleDefineBean.getTargetDbServiceName()));
			/**
			 * 将来源数据库作为本引擎的数据库连接对象
			 */
			this.setDbService(dbRuleDefineBean.getSourceDbService());
			// After this the engine's own db service is the source database. initTableRules gives
			// it to each source DataSourceManager, and helpers bound with initBaseService(this)
			// share it, so rule loading must come before any table initialization.
			this.injectDbService(this.getDbService());
			// Here filePath holds the full context path, unlike the bare name stored by
			// chooseConfigureFiles.
			dbRuleDefineBean.setFilePath(choseRuleFileName);
			// Every later step reads the configure bean from repManager. Any exception during
			// loading is wrapped in an IllegalStateException, so a failed load never leaves a
			// partly set bean in use.
			getRepManager().setReportConfigureBean(dbRuleDefineBean);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	/**
	 * The trailing slash matters for the prefix check: "/WEB-INF/config/trigger-old/x.xml" does
	 * not start with this value and is refused.
	 */
	private static final String RULE_FILE_FOLDER = "/WEB-INF/config/trigger/";
	/**
	 * 规范化规则文件路径，仅允许位于规则文件目录下的文件
	 */
	private String resolveRuleFilePath(String ruleFileName){
		// Backslashes are refused outright because URI normalization treats only "/" as a segment
		// separator.
		if(ruleFileName.indexOf('\\')>=0){
			return null;
		}
		String normalizedPath;
		try {
			// A URI built from the path alone normalizes away "." and ".." segments.
			// "/WEB-INF/config/trigger/../web.xml" becomes "/WEB-INF/config/web.xml" and then
			// fails the prefix check. A syntax error gives null.
			normalizedPath = new URI(null, null, ruleFileName, null).normalize().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		// A relative result such as "sub/a.xml" also fails the prefix check; null makes the caller
		// throw.
		if(normalizedPath == null || !normalizedPath.startsWith(RULE_FILE_FOLDER)){
			return null;
		}
		return normalizedPath;
	}
	private void initTargetFaSysDept(IHibernateService service,Map map){
	}
	/**
	 * 初始化报表基本条件页面
	 */
	public void initSearchConditionPage(RequestContext requestContext,IBaseServiceManger baseService){
		// A new RepManager per call keeps page state from an earlier call on this instance out of
		// this one.
		setRepManager(new RepManager());
		
		getRepManager().setContextMap(JspUtil.getRequestModel(requestContext.getRequest()));
		// Rules are loaded before the table tag and the condition context are built, since the
		// condition builder reads the configure bean from repManager.
		loadImportDbRuleXmlFile(getRepManager().getContextMap(),requestContext,baseService);
		initTableTag();
		// Fills the condition table tag and related state on repManager from the loaded rules and
		// the request.
		getQueryConditionContext(requestContext,baseService).buildQueryConditionContext(getRepManager(),requestContext);
		// The view reads the populated repManager from this request attribute.
		requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, getRepManager());
	}
	/**
	 * 初始化报表页面
	 */
	public String initReportPage(RequestContext requestContext,IBaseServiceManger baseService){
		// Runs the same steps in the same order as initSearchConditionPage and always returns an
		// empty string.
		setRepManager(new RepManager());
		getRepManager().setContextMap(JspUtil.getRequestModel(requestContext.getRequest()));
		loadImportDbRuleXmlFile(getRepManager().getContextMap(),requestContext,baseService);
		initTableTag();
	
		getQueryConditionContext(requestContext,baseService).buildQueryConditionContext(getRepManager(),requestContext);
		requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, getRepManager());
		
		return "";
	}
	
	/**
	 * Each source field gets a cast class. The configured impleClassName is used, or
	 * CastBaseFieldValue when blank. A data source kind of dictionary, SQL or script replaces
	 * either choice: a field with a custom class and kind DS_SQL ends up with CastSqlFieldValue. A
	 * service already on the field is kept as is and not re-bound to this engine.
	 */
	private void createSourceFieldCastService(SourceTableRuleBean sourceTableRuleBean){
		List list = sourceTableRuleBean.getSourceFields();
		ICastFieldValue castFieldValueService;
		String castFieldValueClassName = "";
		List lt;
		String dictionarySql="";
		for(int i=0;i<list.size();i++){
			SourceFieldRuleBean reportField = (SourceFieldRuleBean)list.get(i);
			castFieldValueService = null;
			castFieldValueClassName = reportField.getImpleClassName();
			if(StringUtils.isNoValue(castFieldValueClassName)){
				castFieldValueClassName = CastBaseFieldValue.class.getName();
			}
			if(ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastDictionaryFieldValue.class.getName();
			}else if(ReportConstant.DS_SQL.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastSqlFieldValue.class.getName();
			}else if(ReportConstant.DS_SCRIPT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastScriptFieldValue.class.getName();
			}
			if(reportField.getCastFieldValueService()!=null){
				castFieldValueService = reportField.getCastFieldValueService();
			}else if(castFieldValueClassName != null && !castFieldValueClassName.equals("")){
				try {
					// A class that cannot be created skips the rest of this field, including its
					// dictionary load and its invoke events, through continue.
					castFieldValueService = (ICastFieldValue)ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				castFieldValueService.initBaseService(this);
				reportField.setCastFieldValueService(castFieldValueService);
			}
			/****初始化来源于数据源的解析规则****/
			if("1".equals(reportField.getValueIsFromDataSource())){
				/****初始化数据字典****/
				if(ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())){
					if(!StringUtils.isNoValue(reportField.getDataSourceSql())){
						dictionarySql = ScriptParseUtil.parseScriptFromExpress(reportField.getDataSourceSql(), sourceTableRuleBean.getDsm().getContextMap());
						lt = this.getDbService().getArray().executeSqlToArrayList(dictionarySql);
						reportField.setDataSourceList(lt);
					}
				}
			}
			// Field-level invoke events are built with the same rules as the table-level ones.
			createSourceInvokeEventList(sourceTableRuleBean,reportField.getInvokeEventList());
			
		}
	}
	/**
	 * For each event configuration, a blank class and a blank service name default to
	 * BaseReportInvokeEvent. A class name takes precedence over a service name. A service name
	 * alone is resolved as a Spring bean. A failure is printed and that configuration is left
	 * without an event.
	 */
	private void createSourceInvokeEventList(SourceTableRuleBean sourceTableRuleBean,List invokeEventList){
		if(invokeEventList!= null && invokeEventList.size()>0){
			InvokeEventConfigure configure;
			IReportInvokeEvent invokeEvent = null;
			for(int i = 0;i<invokeEventList.size();i++){
				configure = (InvokeEventConfigure)invokeEventList.get(i);
				invokeEvent = null;
				if(StringUtils.isNoValue(configure.getImplClassName())&&StringUtils.isNoValue(configure.getServiceName())){
					configure.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if(!StringUtils.isNoValue(configure.getImplClassName())){
					try {
						invokeEvent = (IReportInvokeEvent)ReflectUtils.createObject(configure.getImplClassName());
				    	configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(!StringUtils.isNoValue(configure.getServiceName())){
					try {
						invokeEvent = (IReportInvokeEvent)AppContext.getBean(configure.getServiceName());
				    	configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Builds the invoke events configured on the source table itself.
	 */
	private void createSourceTableInvokeEventList(SourceTableRuleBean sourceTableRuleBean){
		List invokeEventList = sourceTableRuleBean.getInvokeEventList();
		createSourceInvokeEventList(sourceTableRuleBean,invokeEventList);
	}
	
	/**
	 * Links each target rule to its owning source rule. For a detail source table, each target
	 * rule that names refTargetMainTableRuleId is matched by id against the parent source table's
	 * target rules, and the first match becomes its parent; no match leaves the parent unset. The
	 * per-target steps then run in order: field defaults, cast services, query cast services,
	 * events, data source manager.
	 */
	private void intRefTargetTable(SourceTableRuleBean sourceTableRuleBean){
		List list = sourceTableRuleBean.getTargetTableRules();
		TargetTableRuleBean targetTableRuleBean;
		List<TargetTableRuleBean> mainTargetTables = null ;
		if(sourceTableRuleBean.getParentTableRuelBean()!=null){
			mainTargetTables = sourceTableRuleBean.getParentTableRuelBean().getTargetTableRules();
		}
		// A source table without target rules returns here, after the parent's target list has
		// been read.
		if(list==null){
			return;
		}
		for(int i=0;i<list.size();i++){
			targetTableRuleBean = (TargetTableRuleBean)list.get(i);
			targetTableRuleBean.setOwnerSourceTableRuleBean(sourceTableRuleBean);
			if(mainTargetTables!=null&&sourceTableRuleBean.getParentTableRuelBean()!=null&&!StringUtils.isNoValue(targetTableRuleBean.getRefTargetMainTableRuleId())){
				for(int k=0;k<mainTargetTables.size();k++){
					if(targetTableRuleBean.getRefTargetMainTableRuleId().equals(mainTargetTables.get(k).getId())){
						targetTableRuleBean.setParentTableRuleBean(mainTargetTables.get(k));
						break;
					}
				}
			}
			initTargetTable(targetTableRuleBean);
			createTargetCastTargetFieldValueServices(targetTableRuleBean);
			createTargetFieldQueryCastService(targetTableRuleBean);
			createTargetTableInvokeEventList(targetTableRuleBean);
			createTargetDataSourceManager(targetTableRuleBean);
		}
	}
	/**
	 * Fills blank target field settings from the table: the table name and also the table alias
	 * become the table name, and the field alias becomes the field name. It links each field to
	 * the source field rule named by refSourceFieldAliasName and expands non-blank default values.
	 * The owning source rule and its dsm must be set before this runs.
	 */
	private void initTargetTable(TargetTableRuleBean targetTableRuleBean){
		TargetFieldRuleBean targetFieldRuleBean;
		SourceTableRuleBean sourceTableRuleBean = targetTableRuleBean.getOwnerSourceTableRuleBean();
		SourceFieldRuleBean sourceFieldRule;
		String value="";
		if(targetTableRuleBean.getTargetFields()==null){
			return;
		}
		for(int n=0;n<targetTableRuleBean.getTargetFields().size();n++){
			targetFieldRuleBean = (TargetFieldRuleBean)targetTableRuleBean.getTargetFields().get(n);
			if(StringUtils.isNoValue(targetFieldRuleBean.getTableName())){
				targetFieldRuleBean.setTableName(targetTableRuleBean.getTableName());
			}
			if(StringUtils.isNoValue(targetFieldRuleBean.getTableAliasName())){
				targetFieldRuleBean.setTableAliasName(targetTableRuleBean.getTableName());
			}
			if(StringUtils.isNoValue(targetFieldRuleBean.getFieldAliasName())){
				targetFieldRuleBean.setFieldAliasName(targetFieldRuleBean.getFieldName());
			}
			sourceFieldRule = sourceTableRuleBean.getFieldRule(targetFieldRuleBean.getRefSourceFieldAliasName());
			targetFieldRuleBean.setRefSourceFieldRuleBean(sourceFieldRule);
			if(!StringUtils.isNoValue(targetFieldRuleBean.getDefaultValue())){
				// The default value is expanded once at initialization against the owning source
				// table's context map and stored back, so later reads see the resolved text and
				// not the expression.
				value = ScriptParseUtil.parseScriptFromExpress(targetFieldRuleBean.getDefaultValue(), sourceTableRuleBean.getDsm().getContextMap());
				targetFieldRuleBean.setDefaultValue(value);
			}else{
				if(targetFieldRuleBean.getDefaultValue()!= null && targetFieldRuleBean.getDefaultValue().equals("")){
					targetFieldRuleBean.setDefaultValue("");
				}
			}
		}
	}

	/**
	 * Target fields get a new cast service from impleClassName, defaulting to
	 * CastBaseTargetFieldValue. The dictionary, SQL, script and stored-procedure kinds replace
	 * that choice. Unlike the source side, a new service is created even if one exists, and it is
	 * bound to the target db.
	 */
	private void createTargetCastTargetFieldValueServices(TargetTableRuleBean targetTableRuleBean){
		if(targetTableRuleBean.getTargetFields() == null ){
			return ;
		}
		TargetFieldRuleBean targetFieldRuleBean;
		ICastTargetFieldValue castFieldValueService;
		String castFieldValueClassName = "";
		String dictionarySql;
		List lt;
		for(int n=0;n<targetTableRuleBean.getTargetFields().size();n++){
			targetFieldRuleBean = (TargetFieldRuleBean)targetTableRuleBean.getTargetFields().get(n);
			castFieldValueService = null;
			castFieldValueClassName = targetFieldRuleBean.getImpleClassName();
			if(StringUtils.isNoValue(castFieldValueClassName)){
				castFieldValueClassName = CastBaseTargetFieldValue.class.getName();
			}
			if(ReportConstant.DS_DICT.equals(targetFieldRuleBean.getDataSourceKind())){
				castFieldValueClassName = CastDictionaryTargetFieldValue.class.getName();
			}else if(ReportConstant.DS_SQL.equals(targetFieldRuleBean.getDataSourceKind())){
				castFieldValueClassName = CastSqlTargetFieldValue.class.getName();
			}else if(ReportConstant.DS_SCRIPT.equals(targetFieldRuleBean.getDataSourceKind())){
				castFieldValueClassName = CastScriptTargetFieldValue.class.getName();
			}else if(ReportConstant.DS_CALLPROCEDURE.equals(targetFieldRuleBean.getDataSourceKind())){
				castFieldValueClassName = CastProcedureTargetFieldValue.class.getName();
			}
			if(!StringUtils.isNoValue(castFieldValueClassName)){
				try {
					castFieldValueService = (ICastTargetFieldValue)ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				
				castFieldValueService.initBaseService(this);
				castFieldValueService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				targetFieldRuleBean.setCastFieldValueService(castFieldValueService);
			}
			// Dictionary SQL for target fields is expanded against repManager's context map, not
			// the table's, and runs on the target db; the rows become the field's data source
			// list.
			if(ReportConstant.DS_DICT.equals(targetFieldRuleBean.getDataSourceKind())){
				if(!StringUtils.isNoValue(targetFieldRuleBean.getDataSourceSql())){
					dictionarySql = ScriptParseUtil.parseScriptFromExpress(targetFieldRuleBean.getDataSourceSql(), this.getRepManager().getContextMap());
					lt = repManager.getReportConfigureBean().getTargetDbService().getArray().executeSqlToArrayList(dictionarySql);
					targetFieldRuleBean.setDataSourceList(lt);
				}
			}
			createTargetInvokeEventList(targetTableRuleBean,targetFieldRuleBean.getInvokeEventList());
		}
	
	}
	/**
	 * Target events are built only from class names: a blank class always defaults to
	 * BaseReportInvokeEvent, and no bean lookup by service name happens here. A creation failure
	 * is printed and leaves that configuration without an event.
	 */
	private void createTargetInvokeEventList(TargetTableRuleBean targetTableRuleBean,List invokeEventList){
		if(invokeEventList!= null && invokeEventList.size()>0){
			InvokeEventConfigure configure;
			IReportInvokeEvent invokeEvent = null;
			for(int n = 0;n<invokeEventList.size();n++){
				configure = (InvokeEventConfigure)invokeEventList.get(n);
				invokeEvent = null;
				if(StringUtils.isNoValue(configure.getImplClassName())){
					configure.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if(!StringUtils.isNoValue(configure.getImplClassName())){
					try {
						invokeEvent = (IReportInvokeEvent)ReflectUtils.createObject(configure.getImplClassName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Builds the invoke events configured on the target table itself.
	 */
	private void createTargetTableInvokeEventList(TargetTableRuleBean targetTableRuleBean){
		List invokeEventList = targetTableRuleBean.getInvokeEventList();
		createTargetInvokeEventList(targetTableRuleBean,invokeEventList);
	}
	/**
	 * Target fields also get query-side cast services from queryImpleClassName, defaulting to
	 * CastBaseFieldValue and overridden by the dictionary, SQL and script kinds. An existing query
	 * service is kept, and a new one is bound to this engine and the target db.
	 */
	private void createTargetFieldQueryCastService(TargetTableRuleBean targetTableRuleBean){
		List list = targetTableRuleBean.getTargetFields();
		ICastFieldValue castFieldValueService;
		String castFieldValueClassName = "";
		for(int i=0;i<list.size();i++){
			TargetFieldRuleBean reportField = (TargetFieldRuleBean)list.get(i);
			castFieldValueService = null;
			castFieldValueClassName = reportField.getQueryImpleClassName();
			if(StringUtils.isNoValue(castFieldValueClassName)){
				castFieldValueClassName = CastBaseFieldValue.class.getName();
			}
			if(ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastDictionaryFieldValue.class.getName();
			}else if(ReportConstant.DS_SQL.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastSqlFieldValue.class.getName();
			}else if(ReportConstant.DS_SCRIPT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastScriptFieldValue.class.getName();
			}
			if(reportField.getQueryCastFieldValueService()!=null){
				castFieldValueService = reportField.getQueryCastFieldValueService();
			}else if(!StringUtils.isNoValue(castFieldValueClassName)){
				try {
					castFieldValueService = (ICastFieldValue)ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				castFieldValueService.initBaseService(this);
				castFieldValueService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				reportField.setQueryCastFieldValueService(castFieldValueService);
			}
		}
	}
	private void createTargetDataSourceManager(TargetTableRuleBean targetTableRuleBean){
		// Each target rule gets its own data source manager on the target db, carrying the context
		// entries present in repManager at this moment.
		TargetDataSourceManager dsm = new TargetDataSourceManager();
		dsm.setTargetTableRuleBean(targetTableRuleBean);
		dsm.setDbService(repManager.getReportConfigureBean().getTargetDbService());
		dsm.getContextMap().putAll(this.getRepManager().getContextMap());
		// The parent manager is available only when the parent target rule was initialized
		// earlier; initTableRules handles a master table before its details, which gives that
		// order.
		if(targetTableRuleBean.getParentTableRuleBean()!=null){
			dsm.setParentDsManager(targetTableRuleBean.getParentTableRuleBean().getDsm());
		}
		dsm.setDataSetFieldList(targetTableRuleBean.getTargetFields());
		targetTableRuleBean.setDsm(dsm);
	}
	private void handleTargetTables(SourceTableRuleBean sourceTableRuleBean){
		// One handler per source table, bound to this engine and the target db, serves all of its
		// target tables.
		IHandleTargetTableIntf handleTargetTableIntf = new HandleTargetTableImpl();
		handleTargetTableIntf.initBaseService(this);
		handleTargetTableIntf.injectDbService(
				repManager.getReportConfigureBean().getTargetDbService());
		List targetTables = sourceTableRuleBean.getTargetTableRules();
		TargetTableRuleBean targetTableRuleBean;
		if (targetTables != null) {
			for (int n = 0; n < targetTables.size(); n++) {
				targetTableRuleBean = (TargetTableRuleBean) targetTables.get(n);
				targetTableRuleBean.setOwnerSourceTableRuleBean(sourceTableRuleBean);
				// The hook classes named on the target rule are created by reflection. A failure
				// in any of them is printed and skips the remaining hooks and
				// importTableBeforeHandleTrans for that target.
				if (!StringUtils.isNoValue(targetTableRuleBean.getImportTableAfterExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils
								.createObject(targetTableRuleBean.getImportTableAfterExecuteImpl());
						targetTableRuleBean.setImportTableAfterInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}

				// A configured after-record SQL replaces any configured after-record class with
				// ImportRecordAfterExecuteSqlInvokeEvent, so the SQL runs through that event.
				if (!StringUtils.isNoValue(targetTableRuleBean.getImportRecordAfterExecuteSql())) {
					targetTableRuleBean.setImportRecordAfterExecuteImpl(ImportRecordAfterExecuteSqlInvokeEvent.class.getName());
				}
				if (!StringUtils.isNoValue(targetTableRuleBean.getImportRecordAfterExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils
								.createObject(targetTableRuleBean.getImportRecordAfterExecuteImpl());
						targetTableRuleBean.setImportRecordAfterInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				if (!StringUtils.isNoValue(targetTableRuleBean.getImportRecordBeforeExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils
								.createObject(targetTableRuleBean.getImportRecordBeforeExecuteImpl());
						targetTableRuleBean.setImportRecordBeforeInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				if (!StringUtils.isNoValue(targetTableRuleBean.getImportDtlRecordsAfterExecuteImpl())) {
					try {
						IReportInvokeEvent invokeEvent = (IReportInvokeEvent) ReflectUtils
								.createObject(targetTableRuleBean.getImportDtlRecordsAfterExecuteImpl());
						targetTableRuleBean.setImportDtlRecordsAfterInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				// Runs the handler's before-import step per target table while rules are being
				// initialized, before any data set is read; a SysException is printed and the loop
				// continues.
				try {
					handleTargetTableIntf.importTableBeforeHandleTrans(
							targetTableRuleBean, repManager
									.getReportConfigureBean());
				} catch (SysException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void initTableRules(SourceTableRuleBean sourceTable){
		// Initializes a source table rule and, recursively, its detail and delete rules. Its
		// DataSourceManager uses the engine's current db service, set to the source database
		// during rule loading, together with the context entries present now. Field defaults, cast
		// services, events and target tables then read this dsm.
		DataSourceManager dsm = new DataSourceManager();
		dsm.setSourceTableRuleBean(sourceTable);
		sourceTable.setDsm(dsm);
		dsm.setDbService(this.getDbService());
		dsm.getContextMap().putAll(this.getRepManager().getContextMap());
		dsm.setDataSetFieldList(sourceTable.getSourceFields());
		initSourceTableField(sourceTable);
		createSourceFieldCastService(sourceTable);
		createSourceTableInvokeEventList(sourceTable);
		intRefTargetTable(sourceTable);
		handleTargetTables(sourceTable);
		// the record casting reads the field tree
		HandleReportDatagrid.generateTree(sourceTable);
		List detailTables = sourceTable.getDetailTableRules();
		SourceTableRuleBean detailTable;
		if(detailTables != null){
			for(int i=0;i<detailTables.size();i++){
				detailTable = (SourceTableRuleBean)detailTables.get(i);
				// The parent link is set before recursing because intRefTargetTable reads it to
				// resolve the detail's target parents.
				detailTable.setParentTableRuelBean(sourceTable);
				initTableRules(detailTable);
				// The parent manager is attached after the detail's own initialization, so during
				// that initialization the detail's dsm has no parent manager.
				detailTable.getDsm().setParentDsManager(dsm);
			}
		}
		if(sourceTable.getDeleteTableRule()!=null){
			// The delete rule goes through the same full initialization, including target
			// handling, but gets no parent link.
			initTableRules(sourceTable.getDeleteTableRule());
		}
	}
	private void createSourceTableTriggers(){
		
	}
	private void initSourceTableField(SourceTableRuleBean sourceTable){
		SourceFieldRuleBean sourceFieldRuleBean;
		String tableName = "";
		// SQL without "from" (case-insensitive) is taken as a plain table name: "ORDERS" gives
		// "ORDERS". "select * from ORDERS" gives an empty name, and so does a name containing
		// "from", such as "FROMLOG".
		if(sourceTable.getSql() != null && sourceTable.getSql().toLowerCase().indexOf("from")<0 ){
			tableName = sourceTable.getSql();
		}
		for(int n=0;n<sourceTable.getSourceFields().size();n++){
			sourceFieldRuleBean = (SourceFieldRuleBean)sourceTable.getSourceFields().get(n);
			// Blank table names and table aliases get that table name, and blank field aliases get
			// the field name.
			if(StringUtils.isNoValue(sourceFieldRuleBean.getTableName())){
				sourceFieldRuleBean.setTableName(tableName);
			}
			if(StringUtils.isNoValue(sourceFieldRuleBean.getTableAliasName())){
				sourceFieldRuleBean.setTableAliasName(tableName);
			}
			if(StringUtils.isNoValue(sourceFieldRuleBean.getFieldAliasName())){
				sourceFieldRuleBean.setFieldAliasName(sourceFieldRuleBean.getFieldName());
			}
			// A field named QUERY_IMPORTRECORDRANGE marks the table with isConsiderRecordRange
			// "1".
			if(sourceFieldRuleBean.getFieldName().equals(ReportConstant.QUERY_IMPORTRECORDRANGE) ){
				sourceTable.setIsConsiderRecordRange("1");
			}
		}
	}
	/**
	 * Each SQL in sqlSingleValueMap is expanded against repManager's context map and run on the
	 * target db, and the first column of the first row is stored under its key. HQL entries store
	 * the whole first result, or "" when it is null. An empty result leaves the key unset. Keys
	 * are handled in map-iteration order, so an expression sees only values stored earlier in the
	 * pass.
	 */
	private void initRueDefine(){
		Map map = this.getRepManager().getReportConfigureBean().getSqlSingleValueMap();
		Iterator iter ;
		String key ,sql;
		List lt;
		if(map!=null){
			iter = map.keySet().iterator();
			while(iter.hasNext()){
				key = (String)iter.next();
				sql = (String)map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, this.repManager.getContextMap());
				lt = this.getRepManager().getReportConfigureBean().getTargetDbService().getArray().executeSqlToArrayList(sql);
				if(lt != null && lt.size()>0){
					this.repManager.getContextMap().put(key, ((String [])lt.get(0))[0]);
				}
			}
		}
		map = this.getRepManager().getReportConfigureBean().getHsqlSingleValueMap();
		if(map!=null){
			iter = map.keySet().iterator();
			while(iter.hasNext()){
				key = (String)iter.next();
				sql = (String)map.get(key);
				sql = ScriptParseUtil.parseScriptFromExpress(sql, this.repManager.getContextMap());
				lt = getRepManager().getReportConfigureBean().getTargetDbService().queryHqlForList(sql,null);
				if(lt != null && lt.size()>0){
					this.repManager.getContextMap().put(key, lt.get(0) != null ? lt.get(0) : "");
				}
			}
		}
	}
	private List uploadFile(RequestContext requestContext) {
		// Without an HTTP request, as in a scheduled run, there is nothing to parse and null is
		// returned.
		if(requestContext.getRequest()==null){
			return null;
		}
		requestContext.getRequest().getRealPath("/upload/temp");
		// Parts larger than 4096 bytes are written to the upload temp folder instead of being held
		// in memory.
		File tempPath=new File(requestContext.getRequest().getRealPath("/upload/temp"));
		DiskFileItemFactory factory = new DiskFileItemFactory();
		//设置缓存的大小，当上传文件的容量超过该缓存时，直接放到硬盘上
		factory.setSizeThreshold(4096);
		//设置临时文件夹为tempPath
		factory.setRepository(tempPath);
	
		//用以上工厂实例化上传组件
		ServletFileUpload upload = new ServletFileUpload(factory);
		long MAX_SIZE = 10 * 1024 * 1024;
		// In commons-fileupload, -1 means no limit on the total request size; GBK is used to
		// decode part headers, including file names.
		upload.setSizeMax(-1);
		upload.setHeaderEncoding("GBK");
		List fileList = new ArrayList();
		List fileItems =null;
		try {
			fileItems = upload.parseRequest(requestContext.getRequest());
			Iterator itor = fileItems.iterator();
	
			// 定义正则表达式(验证文件路径及文件类型)
			String regExp = "^(?:.*[\\\\/])?(.+)$";
	
			//合法文件上传类型
	
			String[] rightType = {".xls",".xml"};
			//定义正规表达式模式(Pattern)
			Pattern p = Pattern.compile(regExp);
			boolean isRight;
			while (itor.hasNext()) {
				FileItem item = (FileItem)itor.next();
				if (!item.isFormField()) {
					String name = item.getName();
					long size = item.getSize();
					// A file part with no name and no content, such as an empty file input, is
					// skipped.
					if ((name == null || name.equals("")) && size == 0)
						continue;
					//用 Matcher 类来查找与 Pattern 的匹配项
					Matcher m = p.matcher(name);
					boolean result = m.find();
					if (result) {
						isRight = false;
						for (int temp = 0; temp < rightType.length; temp++) {
							// Only names ending in ".xls" or ".xml" are accepted,
							// case-sensitively, so "A.XLS" is refused. One refused file aborts the
							// whole upload with an IllegalStateException.
							if(m.group(1).endsWith(rightType[temp]))
								isRight = true;
						}
						if (!isRight) {
							throw new IOException(name+":wrong type");
						}
						else{
							fileList.add(item);
						}
					}
					else{
						throw new IOException("fail to upload");
					}
				}else{
					String fieldName = item.getFieldName();
					// FileItem.getString decodes with ISO-8859-1 when no charset is given;
					// re-encoding those bytes and decoding them as GBK recovers the form field
					// text, which is then stored as a request attribute.
					String value = new String(item.getString().getBytes("ISO-8859-1"),"GBK");
					requestContext.getRequest().setAttribute(fieldName, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (FileUploadException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return fileList;
	}
	private ImportDbTriggerLog saveImportDbTriggerLog(){
		// The log is written only when the rule file sets isCreateLogRecord to "1". Otherwise null
		// is returned, and the callers test for null before finishing the log.
		if(!"1".equals(getRepManager().getReportConfigureBean().getIsCreateLogRecord())){
			return null;
		}
		ImportDbTriggerLog importDbLog = new ImportDbTriggerLog();
		importDbLog.setCreateDate(DateTimeUtil.formatDate(new Date()));
		importDbLog.setCreateTime(DateTimeUtil.formatDateTime(new Date()));
		importDbLog.setName(this.getRepManager().getReportConfigureBean().getName());
		// Saving the record first gives it the id that generateErrorLogFile later puts in the
		// error file name.
		this.getRepManager().getReportConfigureBean().getTargetDbService().saveObject(importDbLog);
		return importDbLog;
	}
	private void initScheduleImportContext(Map contextMap,RequestContext requestContext){
		// Current date and date-time are placed in the context for rule expressions.
		contextMap.put("importCurrentDate", DateTimeUtil.formatDate(new Date()));
		contextMap.put("importCurrentDateTime", DateTimeUtil.formatDateTime(new Date()));
		// Without a request, as in a scheduled run, the flag field name key is set to the
		// needs-import value.
		if(requestContext.getRequest()==null){
			contextMap.put(ReportConstant.IMPORTSOURCEFIELDNAME, ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT);
		}
	}
	/**
	 * 计算上传文件的记录条数
	 * @throws Exception
	 */
	public int calculateImportRecordCount(String dsType, Map contextMap,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		/**
		 * 实例化报表参数
		 */
		setRepManager(new RepManager());
		// Files are parsed only for IMPORTDS_FILE; otherwise dsFiles stays null.
		List dsFiles = null;
		if(ReportConstant.IMPORTDS_FILE.equals(dsType)){
			dsFiles = uploadFile(requestContext);
		}
		// A caller's map is used as the context itself, so the caller sees every value added
		// during the run; otherwise a new ConcurrentHashMap is used.
		if(contextMap!=null){
			getRepManager().setContextMap(contextMap);
		}else{
			getRepManager().setContextMap(new ConcurrentHashMap<String, Object>());
		}
		// Request parameters are added after the caller's entries, so a parameter with the same
		// key overrides the caller's value.
		getRepManager().getContextMap().putAll(
				JspUtil.getRequestModel(requestContext.getRequest()));
		initScheduleImportContext(getRepManager().getContextMap(),requestContext);
		/**
		 * 加载导入数据配置文件
		 */
		loadImportDbRuleXmlFile(getRepManager().getContextMap(),requestContext,baseService);
		
		/**
		 * 将当前上传文件放到repManager中
		 */
		getRepManager().getReportConfigureBean().setDsFiles(dsFiles);
		
		/**
		 * 初始化全局变量
		 */
		initRueDefine();
		/**创建报表触发事件*/
		createDbRuleDefineBeanInvokeEventList(this.getRepManager());
		/**
		 * 执行初始化环节导入事件
		 */
		executeInitImportInvokeEventList( this.getRepManager(), requestContext, baseService);
		/**
		 * 创建日志文件
		 */
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog();
		this.getRepManager().setImportDbTriggerLog(importDbLog);
		/**
		 * 当前版本只处理一张表
		 */
		List list = this.getRepManager().getReportConfigureBean().getSourceTableRules();
		SourceTableRuleBean sourceTableRuleBean ;
		// Only the first source table rule is counted; an empty rule list fails here with an
		// IndexOutOfBoundsException.
		sourceTableRuleBean = (SourceTableRuleBean)list.get(0);
		/**
		 * 初始化来源数据的的主规则表
		 * 主要包括初始化字段、抬头
		 * 及其有关的事件
		 */
		initTableRules(sourceTableRuleBean);
		
		DataSourceManager dsm = sourceTableRuleBean.getDsm();
		IBuildReportSqlIntf sqlIntf = null;
		sqlIntf = getQuerySqlService("source");
		sqlIntf.injectDbService(dsm.getDbService());
		// The source query SQL is built into the table's dsm before counting, since the data-set
		// service counts against it.
		sqlIntf.buildQuerySql(getRepManager(), dsm,requestContext);

		IBuildReportDataSetIntf dataSetService = getDataSetService();
		dataSetService.injectDbService(dsm.getDbService());
		
		// The count comes from the data-set service on the source db; this method does not remove
		// the progress-bar entry.
		return dataSetService.calculateImportRecordCount(this.repManager, dsm, null,requestContext);
	}
	private void setSourceTableRuleSheetInfo(SourceTableRuleBean ruleBean,int index,RequestContext requestContext){
		// The request arrays saveToFileName, saveToPath, sheetNames and startLineNumber are
		// parallel. The source table at index 1 gets element 1 of each array. sheetNames and
		// startLineNumber must hold integers, and an index beyond the array length sets nothing.
		String [] saveToFileNames = requestContext.getRequest().getParameterValues("saveToFileName");
		if(saveToFileNames!=null){
			for (int i=0;i<saveToFileNames.length;i++) {
				if(i==index){
					ruleBean.setSaveToFileName(saveToFileNames[i]);
					ruleBean.setSaveToPath(requestContext.getRequest().getParameterValues("saveToPath")[i]);
					ruleBean.setSheetIndex(new Integer(requestContext.getRequest().getParameterValues("sheetNames")[i]));
					ruleBean.setSheetDataStartRowIndex(new Integer(
							requestContext.getRequest().getParameterValues("startLineNumber")[i]));
				}
			}
		}
	}
	public String importData(String dsType, Map contextMap,
			RequestContext requestContext,IBaseServiceManger baseService) throws Exception {
		/**
		 * 实例化报表参数
		 */
		setRepManager(new RepManager());
		// dsFiles stays null here because this method parses no upload, so the configure bean's
		// file list is cleared.
		List dsFiles = null;
		if(contextMap!=null){
			getRepManager().setContextMap(contextMap);
		}else{
			getRepManager().setContextMap(new ConcurrentHashMap<String, Object>());
		}
		getRepManager().getContextMap().putAll(
				JspUtil.getRequestModel(requestContext.getRequest()));
		initScheduleImportContext(getRepManager().getContextMap(),requestContext);
		/**
		 * 加载导入数据配置文件
		 */
		loadImportDbRuleXmlFile(getRepManager().getContextMap(),requestContext,baseService);
		
		/**
		 * 将当前上传文件放到repManager中
		 */
		getRepManager().getReportConfigureBean().setDsFiles(dsFiles);
		
		/**
		 * 初始化全局变量
		 */
		initRueDefine();
		/**创建报表触发事件*/
		createDbRuleDefineBeanInvokeEventList(this.getRepManager());
		/**
		 * 执行初始化环节导入事件
		 */
		executeInitImportInvokeEventList( this.getRepManager(), requestContext, baseService);
		
		/**
		 * 创建日志文件
		 */
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog();
		this.getRepManager().setImportDbTriggerLog(importDbLog);
		List list = this.getRepManager().getReportConfigureBean().getSourceTableRules();
		SourceTableRuleBean sourceTableRuleBean ;
		try {
		// Every source table rule is initialized and imported in list order.
		for (int i=0;i<list.size();i++) {
			sourceTableRuleBean = (SourceTableRuleBean)list.get(i);
			/**
			 * 初始化来源数据的的主规则表
			 * 主要包括初始化字段、抬头
			 * 及其有关的事件
			 */
			initTableRules(sourceTableRuleBean);
			
			DataSourceManager dsm = sourceTableRuleBean.getDsm();
			// IMPORTDATA_FILE imports from a spreadsheet: sheet settings come from the request,
			// the query SQL comes from BuildReportQueryConditionImpl, and rows come from
			// BuildExcelDataSetImpl. Other types build the source SQL and import through the
			// regular data-set service on the source db.
			if(ReportConstant.IMPORTDATA_FILE.equals(dsType)){
				setSourceTableRuleSheetInfo(sourceTableRuleBean,i,requestContext);
				IBuildReportSqlIntf sqlIntf = new BuildReportQueryConditionImpl();
				sqlIntf.initBaseService(this);
				sqlIntf.injectDbService(dsm.getDbService());
				sqlIntf.buildQuerySql(this.getRepManager(), dsm,requestContext);
	
				IBuildReportDataSetIntf dataSetService = new BuildExcelDataSetImpl();
				dataSetService.initBaseService(this);
				dataSetService.importDataSet(this.repManager, dsm, null,requestContext,baseService);
			}else{
				IBuildReportSqlIntf sqlIntf = null;
				sqlIntf = getQuerySqlService("source");
				sqlIntf.injectDbService(dsm.getDbService());
				sqlIntf.buildQuerySql(this.getRepManager(), dsm,requestContext);
				
				IBuildReportDataSetIntf dataSetService = getDataSetService();
				dataSetService.injectDbService(dsm.getDbService());
				dataSetService.importDataSet(this.repManager, dsm, null,requestContext,baseService);
			}
		}
		} finally {
		// Runs even when the import throws: it sets the end time, writes any collected errors to a
		// file, records its name and path, and updates the log record on the target db.
		if(importDbLog!= null){
			importDbLog.setEndTime(DateTimeUtil.formatDateTime(new Date()));
			String errorLogFileName = generateErrorLogFile(importDbLog);
			if(!errorLogFileName.equals("")){
				importDbLog.setErrorLogFileName(errorLogFileName);
				importDbLog.setErrorLogFilePathName("/upload/importdatamodule/"+errorLogFileName);
			}
			this.getRepManager().getReportConfigureBean().getTargetDbService().updateObject(importDbLog, null);
		}
		/**
		 * 将进度条移除
		 */
		ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		if(requestContext.getRequest()!=null){
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, this.getRepManager());
			requestContext.getRequest().setAttribute("ImportDbTriggerLog", importDbLog);
		}
		Map map = getRepManager().getContextMap();
		Object [] keyArr = map.keySet().toArray();
		String key;
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<keyArr.length;i++) {
			key = (String)keyArr[i];
			// indexOf greater than 0 requires text before the marker: "3_rowErrorCode" is
			// collected, a key equal to "rowErrorCode" is not. Values are joined in key-iteration
			// order with no separator and must be strings.
			if(key.indexOf("rowErrorCode")>0){
				sb.append((String)map.get(key));
			}
		}
		return sb.toString();
	}
	private String generateErrorLogFile(ImportDbTriggerLog importDbLog){
		// With no collected errors the method returns "" and no file is made. Otherwise it writes
		// "ImportDb<id>.log" with each error on its own line.
		if(importDbLog.getErrorInfos().size()>0){
			String errorFileName = "ImportDb"+importDbLog.getId()+".log";
			BufferedWriter bw = null ;
			try {
				bw = createErrorFile(errorFileName);
				Iterator iter = importDbLog.getErrorInfos().iterator();
				StringBuffer error;
				while(iter.hasNext()){
					error = (StringBuffer)iter.next();
					bw.write(error.toString());
					bw.newLine();
				}
				bw.close();
			} catch (IOException e) {
				if(bw!= null){
					try {
						bw.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
			}
			return errorFileName;
		}else{
			return "";
		}
	}
	private  BufferedWriter createErrorFile(String fileName) throws IOException{
		// The file goes under the importdatamodule upload folder in GB2312; an existing file of
		// the same name is overwritten, and the caller must close the returned writer.
		String path = AppContext.getServletContext().getRealPath("/upload/importdatamodule/");
		FileOutputStream fos = new FileOutputStream(
				new StringBuilder(path).append(File.separator).append(fileName).toString());
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		OutputStreamWriter osw= new OutputStreamWriter(fos,"GB2312");
		BufferedWriter bw = new BufferedWriter(osw);
		return bw;
	}
	/**
	 * Rule-file-level events get BaseReportInvokeEvent when no class is named and are created by
	 * reflection; a failure is printed and leaves that configuration without an event.
	 */
	private void createDbRuleDefineBeanInvokeEventList(RepManager repManager){
		List<InvokeEventConfigure> invokeEventList = this.getRepManager().getReportConfigureBean().getInvokeEventList();
		if(invokeEventList!= null && invokeEventList.size()>0){
			InvokeEventConfigure configure;
			IReportInvokeEvent invokeEvent = null;
			for(int i = 0;i<invokeEventList.size();i++){
				configure = (InvokeEventConfigure)invokeEventList.get(i);
				invokeEvent = null;
				if(StringUtils.isNoValue(configure.getImplClassName())){
					configure.setImplClassName(BaseReportInvokeEvent.class.getName());
				}
				if(!StringUtils.isNoValue(configure.getImplClassName())){
					try {
						invokeEvent = (IReportInvokeEvent)ReflectUtils.createObject(configure.getImplClassName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void executeInitImportInvokeEventList(RepManager repManager,RequestContext requestContext,IBaseServiceManger baseService){
		List<InvokeEventConfigure> invokeEventList = repManager.getReportConfigureBean().getInvokeEventList();
		try {
			// Runs the events of the init-import type with the context map; a failure is printed
			// and the import carries on.
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList,ReportConstant.eventType_initImportEnvironment,repManager, null, null, repManager.getContextMap(), null, null, "1", requestContext, baseService);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	private void executeCompletedImportInvokeEventList(RepManager repManager,RequestContext requestContext,IBaseServiceManger baseService){
		List<InvokeEventConfigure> invokeEventList = repManager.getReportConfigureBean().getInvokeEventList();
		try {
			// Runs the events of the complete-import type; in this class only importQueryData
			// calls it, and failures are printed without stopping the caller.
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList,ReportConstant.eventType_completeImportAfter,repManager, null, null, repManager.getContextMap(), null, null, "1", requestContext, baseService);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 加载导入数据集
	 */
	public String queryImportData(String dsType, Map contextMap, List<IReportRecord> resultList,
			RequestContext requestContext,IBaseServiceManger baseService) throws Exception {
		/**
		 * 实例化报表参数
		 */
		setRepManager(new RepManager());
		List dsFiles = null;
		if(ReportConstant.IMPORTDS_FILE.equals(dsType)){
			dsFiles = uploadFile(requestContext);
		}
		if(contextMap!=null){
			getRepManager().setContextMap(contextMap);
		}else{
			getRepManager().setContextMap(new ConcurrentHashMap<String, Object>());
		}
		getRepManager().getContextMap().putAll(
				JspUtil.getRequestModel(requestContext.getRequest()));
		// The web context path is added to the context only when a request exists.
		if(requestContext.getRequest()!= null){
			getRepManager().getContextMap().put("contextPath", requestContext.getRequest().getContextPath());
		}
		initScheduleImportContext(getRepManager().getContextMap(),requestContext);
		/**
		 * 加载导入数据配置文件
		 */
		loadImportDbRuleXmlFile(getRepManager().getContextMap(),requestContext,baseService);
		
		/**
		 * 将当前上传文件放到repManager中
		 */
		getRepManager().getReportConfigureBean().setDsFiles(dsFiles);
		
		/**
		 * 初始化全局变量
		 */
		initRueDefine();
		/**创建报表触发事件*/
		createDbRuleDefineBeanInvokeEventList(this.getRepManager());
		executeInitImportInvokeEventList( this.getRepManager(), requestContext, baseService);
		// A non-blank dataSetId prefixes the request attribute names: "orders" gives
		// "orders_resultTableColumnList", keeping several data sets on one page apart.
		String dataSetId = getRepManager().getReportConfigureBean().getDataSetId();
		/**
		 * 处理查询子付表
		 */
		List list = this.getRepManager().getReportConfigureBean().getSourceTableRules();
		SourceTableRuleBean sourceTableRuleBean ;
		DataSourceManager dsm ;
		List<IReportDataSet> reportDataSetList = new ArrayList<IReportDataSet>();
		IBuildReportDataSetIntf dataSetService;
		// 只处理第一张主表
		try {
		// The bound stops after index 0, so only the first source table is queried; an empty rule
		// list skips the loop.
		for (int i=0;i<=0&&i<list.size();i++) {
			sourceTableRuleBean = (SourceTableRuleBean)list.get(i);
			/**
			 * 初始化来源数据的的主规则表
			 * 主要包括初始化字段、抬头
			 * 及其有关的事件
			 */
			initTableRules(sourceTableRuleBean);
			
			dsm = sourceTableRuleBean.getDsm();
			/**
			 * 生成主表的查询sql
			 */
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQuerySql(this.getRepManager(), dsm,requestContext);
			if(sourceTableRuleBean.getTargetTableRules()!=null){
				for (TargetTableRuleBean targetTable: sourceTableRuleBean.getTargetTableRules()) {
					// Only target tables marked needQueryDataSet "1" get a target query, built on
					// the target db with the source dsm as context.
					if(!"1".equals(targetTable.getNeedQueryDataSet())){
						continue;
					}
					/**
					 * 生成目标表的查询sql
					 */
					sqlIntf = getQuerySqlService("target");
					sqlIntf.setDsManager(dsm);
					sqlIntf.injectDbService(this.getRepManager().getReportConfigureBean().getTargetDbService());
					sqlIntf.buildQueryImportDataSql(this.getRepManager(), targetTable.getDsm(),requestContext);
				}
			}
			
			dataSetService = getDataSetService();
			dataSetService.injectDbService(dsm.getDbService());
			// queryDataSet appends its results to reportDataSetList; only the first set's rows are
			// copied into the caller's resultList.
			dataSetService.queryDataSet(this.repManager, dsm, null, reportDataSetList,
					requestContext);
			if(requestContext.getRequest()!= null){
				String id = "resultTableColumnList";
				if(!StringUtils.isNoValue(dataSetId)){
					id = new StringBuilder(dataSetId).append("_").append(id).toString();
				}
				requestContext.getRequest().setAttribute(id, 
					dsm.getQueryResultTableColumnList());
			}
		}
		if(reportDataSetList.size()>0){
			/*
			 * 目前没有多个主表的情况
			 */
			resultList.addAll(reportDataSetList.get(0).getResultList());
		}
		} finally {
		/**
		 * 将进度条移除
		 */
		if(!StringUtils.isNoValue(repManager.getProgressBarEventId())){
			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		}
		if(requestContext.getRequest()!=null){
			String id = ReportConstant.REPPARASMANAGER;
			if(!StringUtils.isNoValue(dataSetId)){
				id = new StringBuilder(dataSetId).append("_").append(id).toString();
			}
			// repManager is stored under the prefixed key and also under the plain key, so a later
			// data set on the same request replaces the plain one.
			requestContext.getRequest().setAttribute(id, this.getRepManager());
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, this.getRepManager());
		}
		
		Map map = getRepManager().getContextMap();
		Object [] keyArr = map.keySet().toArray();
		String key;
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<keyArr.length;i++) {
			key = (String)keyArr[i];
			if(key.indexOf("rowErrorCode")>0){
				sb.append((String)map.get(key));
			}
		}
		return sb.toString();
	}

	public String importQueryData(String dsType, Map contextMap,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		setRepManager(new RepManager());
		OperatePromptBean prompt = new OperatePromptBean();
		List dsFiles = null;
		if (ReportConstant.IMPORTDS_FILE.equals(dsType)) {
			dsFiles = uploadFile(requestContext);
		}
		if (contextMap != null) {
			getRepManager().setContextMap(contextMap);
		} else {
			getRepManager().setContextMap(new ConcurrentHashMap<String, Object>());
		}
		getRepManager().getContextMap().putAll(JspUtil.getRequestModel(requestContext.getRequest()));
		initScheduleImportContext(this.getRepManager().getContextMap(), requestContext);
		/**
		 * 加载导入数据配置文件
		 */
		loadImportDbRuleXmlFile(getRepManager().getContextMap(), requestContext, baseService);

		/**
		 * 将当前上传文件放到repManager中
		 */
		getRepManager().getReportConfigureBean().setDsFiles(dsFiles);
		initRueDefine();
		/** 创建报表触发事件 */
		createDbRuleDefineBeanInvokeEventList(this.getRepManager());
		executeInitImportInvokeEventList(this.getRepManager(), requestContext, baseService);
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog();
		this.getRepManager().setImportDbTriggerLog(importDbLog);
		/**
		 * 处理查询子付表
		 */
		List list = this.getRepManager().getReportConfigureBean().getSourceTableRules();
		SourceTableRuleBean sourceTableRuleBean;
		DataSourceManager dsm;
		IBuildReportDataSetIntf dataSetService;
		// The inner finally finishes the log. The completion events after it run only when every
		// table was handled without an exception, while the outer finally removes the progress-bar
		// entry in all cases.
		try {
		try {
		for (int i = 0; i < list.size(); i++) {
			sourceTableRuleBean = (SourceTableRuleBean) list.get(i);
			/**
			 * 初始化来源数据的的主规则表 主要包括初始化字段、抬头 及其有关的事件
			 */
			initTableRules(sourceTableRuleBean);
			dsm = sourceTableRuleBean.getDsm();
			/**
			 * 生成主表的查询sql
			 */
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			// Builds the import-data SQL for the source table; the same builder is passed on to
			// importQueryDataSet.
			sqlIntf.buildQueryImportDataSql(this.getRepManager(), dsm,requestContext);
			// A null target rule list is treated as empty.
			for (TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules() == null ? new ArrayList<TargetTableRuleBean>() : sourceTableRuleBean.getTargetTableRules()) {
				if (!"1".equals(targetTable.getNeedQueryDataSet())) {
					continue;
				}
				/**
				 * 生成目标表的查询sql
				 */
				IBuildReportSqlIntf targetSqlIntf = getQuerySqlService("target");
				targetSqlIntf.injectDbService(this.getRepManager().getReportConfigureBean().getTargetDbService());
				targetSqlIntf.setDsManager(dsm);
				targetSqlIntf.buildQueryImportDataSql(this.getRepManager(), targetTable.getDsm(),requestContext);
			}
			dataSetService = getDataSetService();
			dataSetService.injectDbService(dsm.getDbService());
			// Imports the queried rows through the data-set service on the source db, passing the
			// source SQL builder and the prompt object.
			dataSetService.importQueryDataSet(this.repManager,dsm,null,sqlIntf,requestContext,prompt);
		}
		} finally {
		if (importDbLog != null) {
			importDbLog.setEndTime(DateTimeUtil.formatDateTime(new Date()));
			String errorLogFileName = generateErrorLogFile(importDbLog);
			if (!errorLogFileName.equals("")) {
				importDbLog.setErrorLogFileName(errorLogFileName);
				importDbLog.setErrorLogFilePathName("/upload/importdatamodule/" + errorLogFileName);
			}
			this.getRepManager().getReportConfigureBean().getTargetDbService().updateObject(importDbLog, null);
		}
		}
		executeCompletedImportInvokeEventList( this.getRepManager(), requestContext, baseService);
		} finally {
		if (!StringUtils.isNoValue(repManager.getProgressBarEventId())) {
			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		}
		if (requestContext.getRequest() != null) {
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, this.getRepManager());
			requestContext.getRequest().setAttribute("ImportDbTriggerLog", importDbLog);
		}
		Map map = getRepManager().getContextMap();
		Object[] keyArr = map.keySet().toArray();
		String key;
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < keyArr.length; i++) {
			key = (String) keyArr[i];
			if (key.indexOf("rowErrorCode") > 0) {
				sb.append((String) map.get(key));
			}
		}
		return sb.toString();

	}
	/**
	 * Follows importQueryData step for step but calls deleteImportQueryDataSet with no prompt,
	 * runs no completion events, and always removes the progress-bar entry in its finally block.
	 */
	public String deleteQueryImportData(String dsType, Map contextMap,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		setRepManager(new RepManager());
		List dsFiles = null;
		if (ReportConstant.IMPORTDS_FILE.equals(dsType)) {
			dsFiles = uploadFile(requestContext);
		}
		if (contextMap != null) {
			getRepManager().setContextMap(contextMap);
		} else {
			getRepManager().setContextMap(new ConcurrentHashMap<String, Object>());
		}
		getRepManager().getContextMap().putAll(JspUtil.getRequestModel(requestContext.getRequest()));
		initScheduleImportContext(this.getRepManager().getContextMap(), requestContext);
		/**
		 * 加载导入数据配置文件
		 */
		loadImportDbRuleXmlFile(getRepManager().getContextMap(), requestContext, baseService);

		/**
		 * 将当前上传文件放到repManager中
		 */
		getRepManager().getReportConfigureBean().setDsFiles(dsFiles);
		initRueDefine();
		/** 创建报表触发事件 */
		createDbRuleDefineBeanInvokeEventList(this.getRepManager());
		executeInitImportInvokeEventList(   this.getRepManager(),  requestContext,  baseService);
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog();
		this.getRepManager().setImportDbTriggerLog(importDbLog);
		/**
		 * 处理查询子付表
		 */
		List list = this.getRepManager().getReportConfigureBean().getSourceTableRules();
		SourceTableRuleBean sourceTableRuleBean;
		DataSourceManager dsm;
		IBuildReportDataSetIntf dataSetService;
		try {
		for (int i = 0; i < list.size(); i++) {
			sourceTableRuleBean = (SourceTableRuleBean) list.get(i);
			/**
			 * 初始化来源数据的的主规则表 主要包括初始化字段、抬头 及其有关的事件
			 */
			initTableRules(sourceTableRuleBean);
			dsm = sourceTableRuleBean.getDsm();
			/**
			 * 生成主表的查询sql
			 */
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQueryImportDataSql(this.getRepManager(), dsm,requestContext);
			for (TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules() == null ? new ArrayList<TargetTableRuleBean>() : sourceTableRuleBean.getTargetTableRules()) {
				if (!"1".equals(targetTable.getNeedQueryDataSet())) {
					continue;
				}
				/**
				 * 生成目标表的查询sql
				 */
				IBuildReportSqlIntf targetSqlIntf = getQuerySqlService("target");
				targetSqlIntf.setDsManager(dsm);
				targetSqlIntf.injectDbService(this.getRepManager().getReportConfigureBean().getTargetDbService());
				targetSqlIntf.buildQueryImportDataSql(this.getRepManager(), targetTable.getDsm(),requestContext);
			}
			dataSetService = getDataSetService();
			dataSetService.injectDbService(dsm.getDbService());
			// The deletion works from the import-data SQL just built for the source table and for
			// the marked target tables.
			dataSetService.deleteImportQueryDataSet(this.repManager,dsm,null,sqlIntf,requestContext,null);
		}
		} finally {
		if (importDbLog != null) {
			importDbLog.setEndTime(DateTimeUtil.formatDateTime(new Date()));
			String errorLogFileName = generateErrorLogFile(importDbLog);
			if (!errorLogFileName.equals("")) {
				importDbLog.setErrorLogFileName(errorLogFileName);
				importDbLog.setErrorLogFilePathName("/upload/importdatamodule/" + errorLogFileName);
			}
			this.getRepManager().getReportConfigureBean().getTargetDbService().updateObject(importDbLog, null);
		}
		ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		if (requestContext.getRequest() != null) {
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, this.getRepManager());
			requestContext.getRequest().setAttribute("ImportDbTriggerLog", importDbLog);
		}
		Map map = getRepManager().getContextMap();
		Object[] keyArr = map.keySet().toArray();
		String key;
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < keyArr.length; i++) {
			key = (String) keyArr[i];
			if (key.indexOf("rowErrorCode") > 0) {
				sb.append((String) map.get(key));
			}
		}
		return sb.toString();
	}

	public void lookupExcelFile(Map contextMap,
			RequestContext requestContext, IBaseServiceManger baseService) {
	}

}
