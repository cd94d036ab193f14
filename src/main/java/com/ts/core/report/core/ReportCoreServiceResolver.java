/*
 * Serves report requests. Every entry point builds its own RepManager from the request through
 * ReportHandlerHelper, initialises each configured source table rule, and leaves the UI container
 * list in that manager. queryReportResult runs the data path: init events, then SQL building and a
 * dataset query per rule, then conversion into datagrids. exportReportResult, queryCombotree and
 * returnDatagrid all wrap that method. initPage, chooseRow and chooseRows share initReport, which
 * builds the toolbar, table and datagrid layout without querying and publishes it as request
 * attributes. validateOperate runs the validation scripts of matching toolbars, and private
 * helpers handle multipart upload, the import trigger log and error log files.
 */
package com.ts.core.report.core;

import com.alibaba.fastjson.JSON;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ImportDbTriggerLog;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportConfigureFiles;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportToolbar;
import com.ts.core.report.bean.ReportUIContainer;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.form.ReportForm;
import com.ts.core.report.impl.BuildReportDataSetImpl;
import com.ts.core.report.impl.BuildReportSqlImpl;
import com.ts.core.report.impl.BuildTargetDataSqlImpl;
import com.ts.core.report.impl.QueryConditionContextImpl;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.IQueryConditionContextIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.ComparatorUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "reportResolver". Each public method creates a fresh RepManager
 * and fresh handler objects per call instead of keeping them in fields.
 */
@Service("reportResolver")
public class ReportCoreServiceResolver implements IAppService {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Copies the platform parameters into a new map, so the overrides below never touch the
	 * caller's map. The copy is non-null even when bkPlatformParam is null, so queryReportResult
	 * always stores its manager in it. The return value is the download view path.
	 */
	public String exportReportResult(Map bkPlatformParam,
			RequestContext rc, IBaseServiceManger service) throws Exception {
		Map map = new HashMap();
		if (bkPlatformParam != null) {
			map.putAll(bkPlatformParam);
		}
		// Blank paging values and the exportFile pattern reach the query only through this map.
		map.put("pageNumber", "");
		map.put("pageSize", "");
		map.put("operatePattern", "exportFile");
		List<ReportUIContainer> containerList = this.queryReportResult(map,
				rc, service);
		// Present only because queryReportResult puts its manager under "repManager" in the map it
		// receives.
		RepManager repManager = (RepManager) map.get("repManager");
		HandleExportFileService exportFileService = new HandleExportFileService();
		exportFileService.exportFile(repManager, containerList, rc, service);
		return "core/common/download/DownloadExportFile";
	}

	/**
	 * Each call creates a new dataset builder bound to baseService. Callers still inject the
	 * rule's database service, as queryReportResult does.
	 */
	public IBuildReportDataSetIntf getDataSetService(IBaseServiceManger baseService) {
		IBuildReportDataSetIntf buildReportDataSetService = new  BuildReportDataSetImpl();
		buildReportDataSetService.initBaseService(baseService);
		return buildReportDataSetService;
	}

	private ReportConfigureFiles getReportConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService) {
		ReportConfigureFiles configure = new ReportConfigureFiles();
		String configureFile = "/WEB-INF/config/modules/core/report/ReportConfigureFiles.xml";
		URL url = null;
		try {
			// A malformed path makes the method return null. Any failure while loading the XML is
			// printed and rethrown.
			url = AppContext.getServletContext().getResource(configureFile);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			// ServletContext.getResource returns null when nothing is mapped at that path.
			// url.toURI then fails, and the generic catch turns that failure into the
			// IllegalStateException as well.
			configure = (ReportConfigureFiles) baseService.getXmlService().loadXmlFile(url.toURI(),
					configure);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to load report configuration: " + configureFile, e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to load report configuration: " + configureFile, e);
		}
		return configure;
	}

	/**
	 * Loads the report configuration list, orders it by its orderBy property and stores it as
	 * request attribute "reportConfigureFiles". It returns true whenever it finishes without an
	 * exception.
	 */
	public boolean chooseConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService) {
		ReportConfigureFiles configure = getReportConfigureFiles(requestContext, baseService);
		ComparatorUtil comparatorUtil = new ComparatorUtil();
		String[] sortPropertys = new String[] { "orderBy" };
		comparatorUtil.setSortPropertyArray(sortPropertys);
		ComparatorUtil.compare(configure.getConfigureList(), sortPropertys, null);
		requestContext.getRequest().setAttribute("reportConfigureFiles", configure);
		return true;
	}

	public IQueryConditionContextIntf getQueryConditionContext(RequestContext requestContext,
			IBaseServiceManger baseService) {
		QueryConditionContextImpl queryConditionContext = new QueryConditionContextImpl();
		queryConditionContext.initBaseService(baseService);
		return queryConditionContext;
	}

	/**
	 * "target" selects BuildTargetDataSqlImpl. Any other value, including null, selects
	 * BuildReportSqlImpl. queryReportResult always asks for "source".
	 */
	public IBuildReportSqlIntf getQuerySqlService(String kind) {
		IBuildReportSqlIntf buildQuerySqlIntf = null;
		if ("target".equals(kind)) {
			buildQuerySqlIntf = new BuildTargetDataSqlImpl();
		} else {
			buildQuerySqlIntf = new BuildReportSqlImpl();
		}
		return buildQuerySqlIntf;
	}

	/**
	 * 根据导入配置文件，动态创建字段
	 * 
	 * @param tableName
	 *            表型对象名
	 */
	private void createSourceTableFields(ReportConfigureBean dbRuleDefineBean,
			List fields, String tableName) {
		// Each createTableFields row holds a table name at index 0, a field name at 1 and a
		// statement at 2. For rows whose table matches, the statement runs on the source database
		// only if no IField in fields has that name. Example: with row {"T","COL",stmt} and
		// tableName "T", stmt runs when COL is absent and is skipped when it is present. Rows for
		// other tables are ignored.
		if (dbRuleDefineBean.getCreateTableFields() == null) {
			return;
		}
		for (int i = 0; i < dbRuleDefineBean.getCreateTableFields().length; i++) {
			if (dbRuleDefineBean.getCreateTableFields()[i][0].equals(tableName)) {
				boolean existField = false;
				for (int k = 0; k < fields.size(); k++) {
					IField field = (IField) fields.get(k);
					if (field.getFieldName().equals(
							dbRuleDefineBean.getCreateTableFields()[i][1])) {
						existField = true;
						break;
					}
				}
				if (!existField) {
					dbRuleDefineBean.getSourceDbService().executeUpdate(
							dbRuleDefineBean.getCreateTableFields()[i][2], null);
				}
			}
		}
	}

	private void initTargetFaSysDept(IHibernateService service, Map map) {

	}

	public void initSearchConditionPage(RequestContext requestContext,
			IBaseServiceManger baseService) {
		// The manager starts from the request model map, then gets the import rule XML, then
		// initialisation. Query conditions are built last so they see that configuration before
		// the manager is exposed as REPPARASMANAGER.
		RepManager repManager = new RepManager();
		repManager.setContextMap(JspUtil.getRequestModel(requestContext
				.getRequest()));

		ReportHandlerHelper.loadImportDbRuleXmlFile(repManager.getContextMap(),
				requestContext, baseService, repManager);

		ReportHandlerHelper.initRepManager(repManager);

		this.getQueryConditionContext(requestContext, baseService)
				.buildQueryConditionContext(repManager, requestContext);

		requestContext.getRequest().setAttribute(
				ReportConstant.REPPARASMANAGER, repManager);

	}

	/**
	 * 上传excel文件并返回
	 * 
	 * @param requestContext
	 * @return
	 */
	private List uploadFile(RequestContext requestContext) {
		// Returns null only when there is no request. File items are kept only when the part of
		// the name after the last backslash ends with .xls or .xml. Example: "C:\data\a.xls" gives
		// "a.xls" and is kept. A name with no backslash fails find() and raises "fail to upload".
		if (requestContext.getRequest() == null) {
			return null;
		}
		String path = requestContext.getRequest().getRealPath("/upload/temp");
		File tempPath = new File(requestContext.getRequest().getRealPath(
				"/upload/temp"));
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Parts up to 4096 bytes stay in memory; larger ones are written to /upload/temp.
		factory.setSizeThreshold(4096);
		factory.setRepository(tempPath);
		ServletFileUpload upload = new ServletFileUpload(factory);

		long MAX_SIZE = 1024 * 1024 * 10;
		// In commons-fileupload, -1 means the request size is not limited.
		upload.setSizeMax(-1);
		upload.setHeaderEncoding("GBK");
		List fileList = new ArrayList();
		List fileItems = null;
		try {
			fileItems = upload.parseRequest(requestContext.getRequest());
			Iterator itor = fileItems.iterator();
			String regExp = ".+\\\\(.+)$";
			String[] rightType = { ".xls",".xml" };			
			Pattern p = Pattern.compile(regExp);
			
			while (itor.hasNext()) {
				FileItem item = (FileItem) itor.next();
				if (!item.isFormField()) {
					String name = item.getName();
					long size = item.getSize();
					// File inputs left empty in the form (no name and zero bytes) are skipped
					// instead of failing the name match.
					if ((name == null || name.equals("")) && size == 0)
						continue;
					Matcher m = p.matcher(name);
					boolean result = m.find();
					if (result) {
						boolean isRight = false;
						for (int temp = 0; temp < rightType.length; temp++) {
							// endsWith is case-sensitive, so "A.XLS" is rejected with "wrong
							// type".
							if (m.group(1).endsWith(rightType[temp])) {
								isRight = true;
							}
						}
						if (!isRight) {
							throw new IOException(name + ":wrong type");
						} else {
							fileList.add(item);
						}
					} else {
						throw new IOException("fail to upload");
					}
				} else {
					String fieldName = item.getFieldName();
					// getString decodes the field as ISO-8859-1 when no charset is given. Taking
					// those bytes back and decoding them as GBK recovers Chinese form values,
					// which are then exposed as request attributes.
					String value = new String(item.getString().getBytes(
							"ISO-8859-1"), "GBK");
					requestContext.getRequest().setAttribute(fieldName, value);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (FileUploadException e) {
			e.printStackTrace();
		}
		return fileList;
	}

	private ImportDbTriggerLog saveImportDbTriggerLog(RepManager repManager) {
		// A log record is written only when isCreateLogRecord is exactly "1"; otherwise null is
		// returned. The record gets the current date, the current date-time and the configuration
		// name, and is saved through the target database service.
		if (!"1".equals(repManager.getReportConfigureBean()
				.getIsCreateLogRecord())) {
			return null;
		}
		ImportDbTriggerLog importDbLog = new ImportDbTriggerLog();
		importDbLog.setCreateDate(DateTimeUtil.formatDate(new Date()));
		importDbLog.setCreateTime(DateTimeUtil.formatDateTime(new Date()));
		importDbLog.setName(repManager.getReportConfigureBean().getName());
		repManager.getReportConfigureBean().getTargetDbService()
				.saveObject(importDbLog);
		return importDbLog;
	}

	private void setSourceTableRuleSheetInfo(SourceTableRuleBean ruleBean,
			int index, RequestContext requestContext) {
		// saveToFileName, saveToPath, sheetNames and startLineNumber are parallel request arrays,
		// and the rule takes the entries at position index. Example: index 1 with saveToFileName
		// ["a","b"] sets "b" along with saveToPath[1], sheetNames[1] and startLineNumber[1].
		// Nothing is set when saveToFileName is absent or shorter than index+1.
		String[] saveToFileNames = requestContext.getRequest()
				.getParameterValues("saveToFileName");
		if (saveToFileNames == null) {
			return;
		}
		for (int i = 0; i < saveToFileNames.length; i++) {
			if (i == index) {
				ruleBean.setSaveToFileName(saveToFileNames[i]);
				ruleBean.setSaveToPath(requestContext.getRequest()
						.getParameterValues("saveToPath")[i]);
				// Sheet index and start row must be numeric strings; new Integer throws
				// NumberFormatException otherwise.
				ruleBean.setSheetIndex(new Integer(requestContext.getRequest()
						.getParameterValues("sheetNames")[i]));
				ruleBean.setSheetDataStartRowIndex(new Integer(requestContext
						.getRequest().getParameterValues("startLineNumber")[i]));
			}
		}
	}

	private String generateErrorLogFile(ImportDbTriggerLog importDbLog) {
		// No errors means no file and an empty name. Otherwise each StringBuffer becomes one line
		// of ImportDb<id>.log, so id 42 gives "ImportDb42.log". The name is returned even if
		// writing failed, because the IOException is only printed.
		if (importDbLog.getErrorInfos().size() <= 0) {
			return "";
		}
		String errorFileName = new StringBuilder("ImportDb")
				.append(importDbLog.getId()).append(".log").toString();
		BufferedWriter bw = null;
		try {
			bw = createErrorFile(errorFileName);
			for (Iterator iter = importDbLog.getErrorInfos().iterator(); iter
					.hasNext();) {
				StringBuffer error = (StringBuffer) iter.next();
				bw.write(error.toString()); // 写出内容
				bw.newLine();
			}
			// Closing flushes the buffered text to disk; without it the file could stay empty.
			bw.close();
		} catch (IOException e) {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		return errorFileName;
	}

	private BufferedWriter createErrorFile(String fileName) throws IOException {
		// Files go under /upload/importdatamodule/ with a backslash separator and are written in
		// GB2312. The returned writer wraps the file stream, so the caller owns it and must close
		// it.
		String path = AppContext.getServletContext().getRealPath(
				"/upload/importdatamodule/");
		FileOutputStream fos = new FileOutputStream(new StringBuilder(
				String.valueOf(path)).append("\\").append(fileName).toString());
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		OutputStreamWriter osw = new OutputStreamWriter(fos, "GB2312");
		BufferedWriter bw = new BufferedWriter(osw);
		return bw;
	}

	public List<Map> queryCombotree(Map bkPlatformParam,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		List<ReportUIContainer> result = this.queryReportResult(
				bkPlatformParam, requestContext, baseService);
		// Returns null when there is no container or the first one has no datagrid. Otherwise the
		// first datagrid's rows are returned, with one extra row appended when there is at least
		// one row. That row has an empty id and the text 空数据. Example: three rows become four,
		// while an empty list stays empty.
		if (result != null && result.size() > 0) {
			if (result.get(0).getDatagrid() != null) {
				List lt = result.get(0).getDatagrid().getRows();
				if (lt != null && lt.size() >= 1) {// 如果查询结果不少于1个，需增加为空
					Map row = new LinkedHashMap();
					row.put("id", "");
					row.put("text", "空数据");
					lt.add(row);
				}
				return lt;
			}
		}
		return null;
	}

	public ReportDatagrid returnDatagrid(Map bkPlatformParam,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		List<ReportUIContainer> containers = this.queryReportResult(
				bkPlatformParam, requestContext, baseService);
		// Only the first container is used, and its datagrid may itself be null. An empty
		// ReportDatagrid is returned only when there are no containers.
		if (containers != null && containers.size() > 0) {
			ReportUIContainer container = containers.get(0);
			return container.getDatagrid();
		}
		return new ReportDatagrid();
	}

	public List<ReportUIContainer> queryReportResult(Map bkPlatformParam,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		String custName = requestContext.getRequest().getParameter("custName");
		//创建配置管理器，例如环境变量等  
		RepManager repManager = ReportHandlerHelper.createRepManager( bkPlatformParam, requestContext, baseService);

		// Invoke events for the rule definition are created and the init events run before any
		// table rule is initialised, so every rule sees their effects.
		ReportHandlerHelper.createDbRuleDefineBeanInvokeEventList(repManager,
				requestContext, baseService);

		ReportHandlerHelper.executeInitImportInvokeEventList(repManager,
				requestContext, baseService);
		// For each source table rule, initTableRules sets its DataSourceManager. The SQL builder
		// and the dataset service are then bound to that manager's database service, so one rule's
		// query is built and run on the same database. Every rule's results are appended to the
		// shared reportDataSetList.
		List list = repManager.getReportConfigureBean().getSourceTableRules();
		List<IReportDataSet> reportDataSetList = new ArrayList<IReportDataSet>();
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = (SourceTableRuleBean) list
					.get(i);
			//初始化SourceTableRuleBean,将DataSourceManager,DataSourceManager列表
			//化到 repManager中
			ReportHandlerHelper.initTableRules(sourceTableRuleBean,
					requestContext, baseService, repManager);
			//获取DataSourceManager
			DataSourceManager dsm = sourceTableRuleBean.getDsm();
			//获取访问数据的sql
			IBuildReportSqlIntf sqlIntf = this.getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQuerySql( repManager, dsm, requestContext	);

			IBuildReportDataSetIntf dataSetService = this.getDataSetService(baseService);
			dataSetService.injectDbService(dsm.getDbService());
			//获取返回的数据
			dataSetService.queryDataSet(repManager, dsm, null,
					reportDataSetList, requestContext);			

		}

		// The datagrid handler turns all collected datasets at once into the containers held by
		// repManager, which are returned below.
		HandleBaseUIService uiHandler = new HandleBaseUIService();

		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		//将返回的数据装入 ReportDatagrid中
		datagridHandler.convertReportConent(requestContext, repManager,
				reportDataSetList);

		// Handing the manager back through the caller's map is how exportReportResult reaches it;
		// a null map skips this.
		if (bkPlatformParam != null) {
			bkPlatformParam.put("repManager", repManager);
		}
		return repManager.getReportJsonList();
	}

	public List<ReportUIContainer> initReportJson(
			RequestContext requestContext, IBaseServiceManger baseService,
			String operatePattern) {
		// Builds the page layout without loading data. initQueryHandle "0" and the given pattern
		// are set before conditions and table rules are initialised.
		RepManager repManager = ReportHandlerHelper
				.createRepManager(null, requestContext, baseService);
		repManager.setInitQueryHandle("0");
		repManager.setOperatePattern(operatePattern);

		this.getQueryConditionContext(requestContext, baseService)
				.buildQueryConditionContext(repManager, requestContext);

		List<SourceTableRuleBean> list = repManager.getReportConfigureBean()
				.getSourceTableRules();

		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean,
					requestContext, baseService, repManager);

		}
		HandleBaseUIService uiHandler = new HandleBaseUIService();
		// A toolbar is built only in the list pattern, so choose-row pages get none. The table and
		// datagrid handlers then run for every pattern, all sharing one HandleBaseUIService.
		if (ReportConstant.PATTERN_LIST.equals(repManager.getOperatePattern())) {
			HandleReportToolbar toolbarHandler = new HandleReportToolbar();
			toolbarHandler.setBaseService(baseService);
			toolbarHandler.setUiHandler(uiHandler);
			toolbarHandler.handleToolbar(repManager, requestContext, baseService);
		}

		HandleReportTable tableHandler =new HandleReportTable();
		tableHandler.setBaseService(baseService);
		tableHandler.setUiHandler(uiHandler);
		tableHandler.handleToolbar(repManager, requestContext);
		
		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		datagridHandler.handleDatagrid(requestContext, repManager);

		return repManager.getReportJsonList();

	}

	/**
	 * 查询页面初始化
	 */
	private void initReport(RequestContext requestContext,
			IBaseServiceManger baseService,String operatePattern) {
		// Runs the same layout steps as initReportJson and publishes the manager as
		// REPPARASMANAGER. The container list is also exposed as a fastjson string under
		// "reportDatagrid", and import files are loaded last.
		RepManager repManager = ReportHandlerHelper
				.createRepManager(null, requestContext, baseService);
		repManager.setInitQueryHandle("0");
		repManager.setOperatePattern(operatePattern);

		this.getQueryConditionContext(requestContext, baseService)
				.buildQueryConditionContext(repManager, requestContext);

		List<SourceTableRuleBean> list = repManager.getReportConfigureBean()
				.getSourceTableRules();

		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean,
					requestContext, baseService, repManager);

		}
		HandleBaseUIService uiHandler = new HandleBaseUIService();
		if (ReportConstant.PATTERN_LIST.equals(repManager.getOperatePattern())) {
			HandleReportToolbar toolbarHandler = new HandleReportToolbar();
			toolbarHandler.setBaseService(baseService);
			toolbarHandler.setUiHandler(uiHandler);
			toolbarHandler.handleToolbar(repManager, requestContext, baseService);
		}

		HandleReportTable tableHandler =new HandleReportTable();
		tableHandler.setBaseService(baseService);
		tableHandler.setUiHandler(uiHandler);
		tableHandler.handleToolbar(repManager, requestContext);
		
		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		datagridHandler.handleDatagrid(requestContext, repManager);

		requestContext.getRequest().setAttribute(
				ReportConstant.REPPARASMANAGER, repManager);

		// When the container list is null the "reportDatagrid" attribute is not set at all.
		if (repManager.getReportJsonList() != null) {
			String datagrid = JSON.toJSONString(repManager
					.getReportJsonList());
			requestContext.getRequest().setAttribute("reportDatagrid", datagrid);
		}

		ReportHandlerHelper.loadImportFiles(repManager, requestContext);
	}
	/**
	 * List pattern; all three page entry points render "ShowReportPage" and differ only in the
	 * pattern passed to initReport.
	 */
	public String initPage(RequestContext requestContext,
			IBaseServiceManger baseService) {

		initReport( requestContext, baseService,ReportConstant.PATTERN_LIST);
		return "ShowReportPage";
	}

	

	public String chooseRow(RequestContext requestContext,
			IBaseServiceManger baseService) {
		initReport( requestContext, baseService,ReportConstant.PATTERN_CHOOSEROW);		
		return "ShowReportPage";
	}

	public String chooseRows(RequestContext requestContext,
			IBaseServiceManger baseService) {
		initReport( requestContext, baseService,ReportConstant.PATTERN_CHOOSEROWS);
			
		return "ShowReportPage";
	}

	public OperatePromptBean validateOperate(Map bkPlatformParam,ReportForm form, RequestContext requestContext, IBaseServiceManger service) {
		OperatePromptBean bean=new OperatePromptBean();
		//是否需要提醒
		bean.setAlertMsg("");
		// recordMap is the manager's own context map, so every map in the form's paramList is
		// merged straight into the manager's context. When two maps share a key, the later one
		// wins.
		RepManager repManager = ReportHandlerHelper.createRepManager( null, requestContext, service);		
		List<SourceTableRuleBean> tableList = repManager.getReportConfigureBean().getSourceTableRules();
		Map recordMap = repManager.getContextMap();
		if(form.getParamList()!=null&&form.getParamList().size()>0){
			for(int i=0;i<form.getParamList().size();i++){
				Map map =(Map) form.getParamList().get(i);
				recordMap.putAll(map);
			}			
		}
		if (tableList != null && tableList.size() > 0) {
			for (int i = 0; i < tableList.size(); i++) {
				SourceTableRuleBean table = tableList.get(i);
				List<ReportToolbar> toolbars = table.getUiContainer().getToolbarContainer().getToolbars();
				for (int k = 0; k < toolbars.size(); k++) {
					ReportToolbar toolbar = toolbars.get(k);
					// Every toolbar, across every source table, whose URL equals the form URL has
					// its opValidateScript events run against the merged record map.
					if (form.getUrl().equals(toolbar.getUrl())) {
						if (toolbar.getInvokeEventList() != null) {
							HandleReportFieldService.createSourceInvokeEventList(null, toolbar.getInvokeEventList(), requestContext, service, repManager);
							try {
								ScriptExprParseUtil.executeInvokeEventList(
										toolbar.getInvokeEventList(), ReportConstant.eventType_opValidateScript,repManager, table, null, recordMap, null, null, "0",requestContext, service);
								
							} catch (Exception e) {
								// A failing script does not propagate. Its message is added to the
								// request's alert text, and later toolbars and tables are still
								// processed.
								requestContext.getAlertMsg().append(e.getMessage());
							}
						}						
					}				
				}
			}
		}				
		// The prompt carries the request's whole alert text when it is non-blank, including
		// anything appended during validation.
		if(requestContext.getAlertMsg()!=null&&!StringUtils.isNoValue(requestContext.getAlertMsg().toString())){
			bean.setAlertMsg(requestContext.getAlertMsg().toString());
		}
		return bean;
	}

	
}
