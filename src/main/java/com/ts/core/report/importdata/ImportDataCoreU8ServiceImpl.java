/*
 * Runs configured data imports from source tables into a target database, and sets up the pages
 * and configuration lists around them. queryImportResult, doImportQueryData and
 * deleteImportQueryData share one flow. Each builds a RepManager from the parameters, runs the
 * init event lists, and then, for each source table rule, initialises that rule's tables. It then
 * builds source SQL and target SQL for the rule before handing the work to a fresh data-set
 * service. The RepManager is the shared state passed to every helper, and request attributes carry
 * results to the views. Import and delete save a trigger log first and close it in a finally
 * block, writing any collected errors to a log file.
 */
package com.ts.core.report.importdata;

import com.alibaba.fastjson.JSON;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IField;
import com.ts.core.report.bean.DataGridColumn;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ImportDbTriggerLog;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportConfigureFiles;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.ReportUIContainer;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.core.HandleReportDatagrid;
import com.ts.core.report.core.HandleReportTable;
import com.ts.core.report.core.HandleReportToolbar;
import com.ts.core.report.core.ReportHandlerHelper;
import com.ts.core.report.impl.BuildReportSqlImpl;
import com.ts.core.report.impl.BuildTargetDataSqlImpl;
import com.ts.core.report.impl.QueryConditionContextImpl;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.IQueryConditionContextIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.servlet.ProgressBarListener;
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
import java.util.Iterator;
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

@Service("importDataCoreService")
public class ImportDataCoreU8ServiceImpl implements IAppService {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * A new HandleImportDataSetImpl is made on each call, so every source table rule in a loop
	 * gets its own instance; callers still inject the source db service before querying through
	 * it.
	 */
	public IBuildReportDataSetIntf getDataSetService(IBaseServiceManger baseService) {
		IBuildReportDataSetIntf buildReportDataSetService = new HandleImportDataSetImpl();
		buildReportDataSetService.initBaseService(baseService);
		return buildReportDataSetService;
	}

	/**
	 * Loads the configuration list, sorts it by its orderBy property and exposes it to the view
	 * under "reportConfigureFiles"; the result is true whenever no exception is thrown.
	 */
	public boolean chooseConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService) {
		ReportConfigureFiles configure = getReportConfigureFiles(requestContext, baseService);
		// 排序
		ComparatorUtil comparatorUtil = new ComparatorUtil();
		String[] sortPropertys = new String[] { "orderBy" };
		comparatorUtil.setSortPropertyArray(sortPropertys);
		ComparatorUtil.compare(configure.getConfigureList(), sortPropertys, null);
		requestContext.getRequest().setAttribute("reportConfigureFiles", configure);
		return true;
	}

	/**
	 * 初始化查询参数
	 */
	public IQueryConditionContextIntf getQueryConditionContext(RequestContext requestContext, IBaseServiceManger baseService) {
		QueryConditionContextImpl queryConditionContext = new QueryConditionContextImpl();
		queryConditionContext.initBaseService(baseService);
		return queryConditionContext;
	}

	/**
	 * Only the exact string "target" selects the target-side builder; any other kind, including
	 * null, gets the report builder used for source tables.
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
	 * Walks the create-table-fields matrix, whose rows read [table, field, statement]. For a row
	 * [T, F, S] with tableName T, when no IField in fields is named F, S runs once on the source
	 * db service. A null matrix does nothing. Because fields is not reloaded, two rows for the
	 * same missing field both run.
	 */
	private void createSourceTableFields(ReportConfigureBean dbRuleDefineBean, List fields, String tableName) {
		if (dbRuleDefineBean.getCreateTableFields() == null) {
			return;
		}
		for (int i = 0; i < dbRuleDefineBean.getCreateTableFields().length; i++) {
			if (dbRuleDefineBean.getCreateTableFields()[i][0].equals(tableName)) {
				boolean existField = false;
				for (int k = 0; k < fields.size(); k++) {
					IField field = (IField) fields.get(k);
					// Field names are compared case-sensitively, so a column listed in a different
					// case counts as missing.
					if (field.getFieldName().equals(dbRuleDefineBean.getCreateTableFields()[i][1])) {
						existField = true;
						break;
					}
				}
				if (!existField) {
					dbRuleDefineBean.getSourceDbService().executeUpdate(dbRuleDefineBean.getCreateTableFields()[i][2], null);
				}
			}
		}
	}

	/**
	 * Builds a RepManager from the request model and loads the import rule XML into it. It then
	 * initialises the manager and builds the query conditions on that same object, which the view
	 * reads under REPPARASMANAGER.
	 */
	public void initSearchConditionPage(RequestContext requestContext, IBaseServiceManger baseService) {
		RepManager repManager = new RepManager();
		repManager.setContextMap(JspUtil.getRequestModel(requestContext.getRequest()));
		ReportHandlerHelper.loadImportDbRuleXmlFile(repManager.getContextMap(), requestContext, baseService, repManager);
		ReportHandlerHelper.initRepManager(repManager);
		// 初始化查询条件
		getQueryConditionContext(requestContext, baseService).buildQueryConditionContext(repManager, requestContext);

		requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, repManager);
	}

	/**
	 * Parses a multipart request. It keeps file items whose client path ends in .xls or .xml and
	 * copies each plain form field into a request attribute of the same name. With no request it
	 * gives null. A rejected file or parse error is only printed, so the list holds the files
	 * accepted before the failure.
	 */
	private List uploadFile(RequestContext requestContext) {
		if (requestContext.getRequest() == null) {
			return null;
		}
		String path = requestContext.getRequest().getRealPath("/upload/temp");
		File tempPath = new File(requestContext.getRequest().getRealPath("/upload/temp"));
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Items up to 4096 bytes stay in memory, and larger ones are spooled to the /upload/temp
		// directory.
		factory.setSizeThreshold(4096);
		factory.setRepository(tempPath);
		ServletFileUpload upload = new ServletFileUpload(factory);
		final long MAX_SIZE = 10240 * 1024;
		// A size max of -1 tells commons-fileupload not to limit the request size.
		upload.setSizeMax(-1);
		upload.setHeaderEncoding("GBK");
		List fileList = new ArrayList();
		List fileItems = null;
		try {
			fileItems = upload.parseRequest(requestContext.getRequest());
			Iterator itor = fileItems.iterator();
			// In regex form this is .+\\(.+)$: a backslash with text after it, and group 1 is the
			// part after the last backslash, because the first .+ is greedy. For "C:\in\a.xls"
			// group 1 is "a.xls"; a bare "a.xls" with no backslash does not match and fails the
			// upload.
			String regExp = ".+\\\\(.+)$";
			String[] rightType = { ".xls", ".xml" };

			Pattern p = Pattern.compile(regExp);
			while (itor.hasNext()) {
				FileItem item = (FileItem) itor.next();
				if (!item.isFormField()) {
					String name = item.getName();
					long size = item.getSize();
					// An empty file input, with no name and zero size, is skipped rather than
					// rejected.
					if ((name == null || name.equals("")) && size == 0) {
						continue;
					}
					Matcher m = p.matcher(name);
					boolean result = m.find();
					if (result) {
						boolean isRight = false;
						for (int temp = 0; temp < rightType.length; temp++) {
							// The extension test is case-sensitive, so "A.XLS" is rejected as a
							// wrong type.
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
					// The field's text is turned back into its raw ISO-8859-1 bytes and decoded
					// again as GBK to recover Chinese form values.
					String value = new String(item.getString().getBytes("ISO-8859-1"), "GBK");
					requestContext.getRequest().setAttribute(fieldName, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FileUploadException e1) {
			e1.printStackTrace();
		}
		return fileList;
	}

	/**
	 * A log is written only when the configuration's isCreateLogRecord is exactly "1"; otherwise
	 * the result is null, and callers then skip all log finalisation.
	 */
	private ImportDbTriggerLog saveImportDbTriggerLog(RepManager repManager) {
		if (!"1".equals(repManager.getReportConfigureBean().getIsCreateLogRecord())) {
			return null;
		}
		ImportDbTriggerLog importDbLog = new ImportDbTriggerLog();
		importDbLog.setCreateDate(DateTimeUtil.formatDate(new Date()));
		importDbLog.setCreateTime(DateTimeUtil.formatDateTime(new Date()));
		importDbLog.setName(repManager.getReportConfigureBean().getName());
		// The log is saved before any rows are processed, so its id can later name the error file
		// and updateObject can amend the same record.
		repManager.getReportConfigureBean().getTargetDbService().saveObject(importDbLog);
		return importDbLog;
	}

	/**
	 * Writes one line per StringBuffer in the log's error list. For log id 42 the file is
	 * "ImportDb42.log".
	 */
	private String generateErrorLogFile(ImportDbTriggerLog importDbLog) {
		if (importDbLog.getErrorInfos().size() > 0) {
			// The file name depends only on the log id, so each trigger log has its own error
			// file.
			String errorFileName = "ImportDb" + importDbLog.getId() + ".log";
			BufferedWriter bw = null;
			try {
				bw = createErrorFile(errorFileName);
				Iterator iter = importDbLog.getErrorInfos().iterator();
				while (iter.hasNext()) {
					StringBuffer error = (StringBuffer) iter.next();
					bw.write(error.toString());
					bw.newLine();
				}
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
				return "";
			}
			// An empty string means there is no error file. Callers test for "" before setting the
			// file name and path on the log.
			return errorFileName;
		} else {
			return "";
		}
	}

	/**
	 * Opens the named file under the servlet's /upload/importdatamodule/ directory, replacing any
	 * existing content. The caller owns the returned writer and must close it.
	 */
	private BufferedWriter createErrorFile(String fileName) throws IOException {
		String path = AppContext.getServletContext().getRealPath("/upload/importdatamodule/");
		FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
		// 创建一个向文件中写入字节的输出流。
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// Error text is encoded as GB2312, so the log file is readable with that charset.
		OutputStreamWriter osw = new OutputStreamWriter(fos, "GB2312");
		// 创建一个将字符转换成字节然后写出的输出流
		BufferedWriter bw = new BufferedWriter(osw);
		// 创建一个向流字符中写入文字的缓存流
		return bw;
	}

	/**
	 * Preview step. For each source rule it builds the source query SQL and target SQL for every
	 * target rule, then queries the data set and fills that rule's resultList. The auto flag "1"
	 * stores the RepManager in the parameter map and returns "true" without UI. Otherwise it
	 * builds the datagrid, pre-renders table cells for the first data set and returns the view
	 * name.
	 */
	public String queryImportResult(Map bkPlatformParam, RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		RepManager repManager = ReportHandlerHelper.createRepManager(bkPlatformParam, requestContext, baseService);
		// 初始化java代码触发事件列表
		ReportHandlerHelper.createDbRuleDefineBeanInvokeEventList(repManager, requestContext, baseService);
		// 初始化导入事件列表
		ReportHandlerHelper.executeInitImportInvokeEventList(repManager, requestContext, baseService);
		List list = repManager.getReportConfigureBean().getSourceTableRules();

		// The default "0" means the interactive path; only the exact value "1" takes the auto path
		// below.
		String autoImportDataFlag = "0";
		if (bkPlatformParam != null && bkPlatformParam.containsKey(ReportConstant.para_autoImportDataFlag)) {
			autoImportDataFlag = (String) bkPlatformParam.get(ReportConstant.para_autoImportDataFlag);
		}

		List<IReportDataSet> reportDataSetList = new ArrayList<IReportDataSet>();
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = (SourceTableRuleBean) list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean, requestContext, baseService, repManager);
			DataSourceManager dsm = sourceTableRuleBean.getDsm();
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQuerySql(repManager, dsm, requestContext);

			IBuildReportDataSetIntf dataSetService = getDataSetService(baseService);
			dataSetService.injectDbService(dsm.getDbService());
			// 创建目标数据源sql
			for (TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()) {
				// Unlike doImportQueryData, every target rule gets its SQL built here, regardless
				// of needQueryDataSet.
				IBuildReportSqlIntf targetSqlIntf = getQuerySqlService("target");
				targetSqlIntf.setDsManager(dsm);
				targetSqlIntf.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				targetSqlIntf.buildQueryImportDataSql(repManager, targetTable.getDsm(), requestContext);
			}
			// 计算报表数据匹配列表
			List<IReportRecord> resultList = new ArrayList<IReportRecord>();
			IReportDataSet dataSet = dataSetService.queryImportDataSet(repManager, dsm, null, resultList, requestContext);
			reportDataSetList.add(dataSet);
			dataSet.setResultList(resultList);
			// Without a request, as in a background run, the list goes into the RepManager context
			// map, which is where doAutoImportQueryData reads it. With several source rules, the
			// last rule's list wins.
			if (requestContext.getRequest() != null) {
				requestContext.getRequest().setAttribute("resultList", resultList);
			} else {
				repManager.getContextMap().put("resultList", resultList);
			}
		}
		// bkPlatformParam cannot be null here, because the flag becomes "1" only when the map held
		// the key.
		if ("1".equals(autoImportDataFlag)) {
			bkPlatformParam.put("repManager", repManager);
			return "true";
		}
		// 创建datagrid字段
		HandleBaseUIService uiHandler = new HandleBaseUIService();
		// This is reached only on the interactive path, which needs a request, since the results
		// are published as request attributes.
		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		datagridHandler.convertReportConent(requestContext, repManager, reportDataSetList);
		// 构造显示结果集
		ReportDatagrid grid = ((ReportUIContainer) repManager.getReportJsonList().get(0)).getDatagrid();
		requestContext.getRequest().setAttribute("datagrid", grid);
		// Only the first data set's rows get pre-rendered HTML, even when several source rules
		// produced results.
		if (reportDataSetList.size() > 0) {
			List<IReportRecord> resultList = reportDataSetList.get(0).getResultList();
			List<DataGridColumn> cols = (List) grid.getColumns().get(0);
			for (int k = 0; k < resultList.size(); k++) {
				IReportRecord disRow = resultList.get(k);
				StringBuffer context = new StringBuffer();
				for (int s = 0; s < cols.size(); s++) {
					DataGridColumn col = cols.get(s);
					// A column whose hidden flag is null counts as visible.
					if (col.getHidden() == null || col.getHidden() == false) {
						ReportFieldPoint p = (ReportFieldPoint) disRow.getRecordMap().get(col.getField());
						context.append("<td>");
						// A null display value gives an empty cell. Any other value is escaped, so
						// text from imported data cannot turn into markup inside the row.
						if (p.getDisp() != null) {
							context.append(escapeHtml(String.valueOf(p.getDisp())));
						} else {
							context.append("");
						}
						context.append("</td>");
					}
				}
				disRow.setWrapRowBean(context.toString());
			}
		}
		requestContext.getRequest().setAttribute("repManager", repManager);
		return "ShowImportDataContent";
	}

	/**
	 * This is a single pass, so entities it adds are never escaped twice, e.g. "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Preview then import without user choice. contextMap must carry the auto flag "1" so that
	 * queryImportResult leaves "repManager" in it. Every previewed row's select parameter is then
	 * passed to doImportQueryData. The result is null in every case.
	 */
	public OperatePromptBean doAutoImportQueryData(Map contextMap, RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		this.queryImportResult(contextMap, requestContext, baseService);
		RepManager repManager = (RepManager) contextMap.get("repManager");
		// 如果需要导入的数据，通过参数传递
		List<IReportRecord> resultList = (List<IReportRecord>) repManager.getContextMap().get("resultList");
		// With no preview rows, nothing is imported and no trigger log is created.
		if (resultList == null || resultList.size() <= 0) {
			return null;
		}
		// One entry per previewed row, in result order; for 3 rows the array holds their 3 select
		// parameters.
		String[] selectedRows = new String[resultList.size()];
		for (int i = 0; i < resultList.size(); i++) {
			IReportRecord row = resultList.get(i);
			selectedRows[i] = row.getSelectRowParam();
		}
		contextMap.put(ReportConstant.selectImportRowParam, selectedRows);
		this.doImportQueryData(contextMap, requestContext, baseService);
		return null;
	}

	/**
	 * Import step. After the init events and the optional trigger log, each source rule gets its
	 * import SQL and its target SQL, but only for targets with needQueryDataSet "1".
	 * importQueryDataSet then does the writes and fills the prompt. The inner finally closes the
	 * log even when a rule throws, and the completion events run only when all rules succeed. The
	 * outer finally always clears the progress bar.
	 */
	public OperatePromptBean doImportQueryData(Map contextMap, RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		RepManager repManager = ReportHandlerHelper.createRepManager(contextMap, requestContext, baseService);
		// 初始化java代码触发事件列表
		ReportHandlerHelper.createDbRuleDefineBeanInvokeEventList(repManager, requestContext, baseService);
		// 初始化导入事件列表
		ReportHandlerHelper.executeInitImportInvokeEventList(repManager, requestContext, baseService);

		OperatePromptBean prompt = new OperatePromptBean();
		// The prompt starts with bill id 0; the data-set service receives it and may add to it.
		prompt.setBillId(0);
		// 保存报表导入触发日志
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog(repManager);
		// The log rides on the RepManager that every data-set call receives; its error list is
		// what generateErrorLogFile later writes out.
		repManager.setImportDbTriggerLog(importDbLog);

		List list = repManager.getReportConfigureBean().getSourceTableRules();

		// Nested try blocks: an exception from the rule loop first finalises the log, then skips
		// the completion events, and still removes the progress bar before propagating.
		try {
		try {
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = (SourceTableRuleBean) list.get(i);

			ReportHandlerHelper.initTableRules(sourceTableRuleBean, requestContext, baseService, repManager);

			DataSourceManager dsm = sourceTableRuleBean.getDsm();
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQueryImportDataSql(repManager, dsm, requestContext);

			// 创建目标数据源sql
			for (TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()) {
				// Targets not marked "1" get no SQL here, unlike the preview and delete paths.
				if (!"1".equals(targetTable.getNeedQueryDataSet())) {
					continue;
				}
				IBuildReportSqlIntf targetSqlIntf = getQuerySqlService("target");
				targetSqlIntf.setDsManager(dsm);
				targetSqlIntf.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				targetSqlIntf.buildQueryImportDataSql(repManager, targetTable.getDsm(), requestContext);
			}

			IBuildReportDataSetIntf dataSetService = getDataSetService(baseService);
			dataSetService.injectDbService(dsm.getDbService());
			dataSetService.importQueryDataSet(repManager, dsm, null, sqlIntf, requestContext, prompt);
		}
		} finally {
		// Runs on success and on failure: it stamps the end time, writes the error file if there
		// are errors, and updates the saved log in the target database.
		if (importDbLog != null) {
			importDbLog.setEndTime(DateTimeUtil.formatDateTime(new Date()));
			// 生成错误日志文件
			String errorLogFileName = generateErrorLogFile(importDbLog);
			// The path stored on the log is relative to the web root, matching the directory
			// createErrorFile writes into.
			if (!errorLogFileName.equals("")) {
				importDbLog.setErrorLogFileName(errorLogFileName);
				importDbLog.setErrorLogFilePathName("/upload/importdatamodule/" + errorLogFileName);
			}
			// 更新日志
			repManager.getReportConfigureBean().getTargetDbService().updateObject(importDbLog, requestContext);
		}
		}
		// 执行导入完成事件
		ReportHandlerHelper.executeCompletedImportInvokeEventList(repManager, requestContext, baseService);
		} finally {
		// 检查是否有进度条
		if (!StringUtils.isNoValue(repManager.getProgressBarEventId())) {
			// The progress bar entry is keyed by the RepManager's event id; it is removed only
			// when that id has a value, on both normal and failed exits.
			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		}
		// Background calls have no request, so the results are published only when one exists.
		if (requestContext.getRequest() != null) {
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, repManager);
			requestContext.getRequest().setAttribute("ImportDbTriggerLog", importDbLog);
		}
		return prompt;
	}

	/**
	 * Delete counterpart of doImportQueryData. It has the same setup and log handling, but target
	 * SQL is built for every target rule and each source rule calls deleteImportQueryDataSet. A
	 * single finally both closes the log and removes the progress bar, and no completion event
	 * list is run.
	 */
	public OperatePromptBean deleteImportQueryData(Map contextMap, RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		RepManager repManager = ReportHandlerHelper.createRepManager(contextMap, requestContext, baseService);
		// 初始化java代码触发事件列表
		ReportHandlerHelper.createDbRuleDefineBeanInvokeEventList(repManager, requestContext, baseService);
		// 初始化导入事件列表
		ReportHandlerHelper.executeInitImportInvokeEventList(repManager, requestContext, baseService);
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setBillId(0);
		// 保存报表导入触发日志
		ImportDbTriggerLog importDbLog = saveImportDbTriggerLog(repManager);
		repManager.setImportDbTriggerLog(importDbLog);

		List list = repManager.getReportConfigureBean().getSourceTableRules();
		try {
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = (SourceTableRuleBean) list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean, requestContext, baseService, repManager);

			DataSourceManager dsm = sourceTableRuleBean.getDsm();
			IBuildReportSqlIntf sqlIntf = getQuerySqlService("source");
			sqlIntf.injectDbService(dsm.getDbService());
			sqlIntf.buildQueryImportDataSql(repManager, dsm, requestContext);

			// 创建目标数据源sql
			for (TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()) {
				IBuildReportSqlIntf targetSqlIntf = getQuerySqlService("target");
				targetSqlIntf.setDsManager(dsm);
				targetSqlIntf.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				targetSqlIntf.buildQueryImportDataSql(repManager, targetTable.getDsm(), requestContext);
			}
			IBuildReportDataSetIntf dataSetService = getDataSetService(baseService);
			dataSetService.injectDbService(dsm.getDbService());
			// The source SQL builder is passed along, so the delete runs with the same SQL built
			// for this rule.
			dataSetService.deleteImportQueryDataSet(repManager, dsm, null, sqlIntf, requestContext, prompt);
		}
		} finally {
		if (importDbLog != null) {
			importDbLog.setEndTime(DateTimeUtil.formatDateTime(new Date()));
			// 生成错误日志文件
			String errorLogFileName = this.generateErrorLogFile(importDbLog);
			if (!errorLogFileName.equals("")) {
				importDbLog.setErrorLogFileName(errorLogFileName);
				importDbLog.setErrorLogFilePathName("/upload/importdatamodule/" + errorLogFileName);
			}
			// 更新日志
			repManager.getReportConfigureBean().getTargetDbService().updateObject(importDbLog, requestContext);
		}
		// 检查是否有进度条
		if (!StringUtils.isNoValue(repManager.getProgressBarEventId())) {
			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
		}
		}
		if (requestContext.getRequest() != null) {
			requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, repManager);
			requestContext.getRequest().setAttribute("ImportDbTriggerLog", importDbLog);
		}
		return prompt;
	}

	/**
	 * Builds the list page model and returns the UI container list instead of storing it on the
	 * request. With no parameters it starts from initQueryHandle "0" and the given pattern, builds
	 * the conditions and initialises every source rule. It then adds a toolbar only in list
	 * pattern, followed by the query table and the datagrid columns.
	 */
	public List<ReportUIContainer> initReportJson(RequestContext requestContext, IBaseServiceManger baseService, String operatePattern) {
		RepManager repManager = ReportHandlerHelper.createRepManager(null, requestContext, baseService);
		repManager.setInitQueryHandle("0");
		repManager.setOperatePattern(operatePattern);
		// 初始化查询参数
		getQueryConditionContext(requestContext, baseService).buildQueryConditionContext(repManager, requestContext);
		// 在所有节点创建sql的匹配关系
		List<SourceTableRuleBean> list = repManager.getReportConfigureBean().getSourceTableRules();
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean, requestContext, baseService, repManager);
		}
		// 创建工具条
		HandleBaseUIService uiHandler = new HandleBaseUIService();
		// In any pattern other than PATTERN_LIST the page has no toolbar; the table and datagrid
		// are built either way.
		if (ReportConstant.PATTERN_LIST.equals(repManager.getOperatePattern())) {
			HandleReportToolbar toolbarHandler = new HandleReportToolbar();
			toolbarHandler.setBaseService(baseService);
			toolbarHandler.setUiHandler(uiHandler);
			toolbarHandler.handleToolbar(repManager, requestContext, baseService);
		}
		// 创建查询页面参数
		HandleReportTable tableHandler = new HandleReportTable();
		tableHandler.setBaseService(baseService);
		tableHandler.setUiHandler(uiHandler);
		tableHandler.handleToolbar(repManager, requestContext);
		// 创建datagrid字段
		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		datagridHandler.handleDatagrid(requestContext, repManager);
		return repManager.getReportJsonList();
	}

	/**
	 * Same build steps as initReportJson, but the results go on the request: the RepManager, plus
	 * the container list serialised to JSON with fastjson. It then loads the import files, so it
	 * needs a non-null request.
	 */
	private void initReport(RequestContext requestContext, IBaseServiceManger baseService, String operatePattern) {
		RepManager repManager = ReportHandlerHelper.createRepManager(null, requestContext, baseService);
		repManager.setInitQueryHandle("0");
		repManager.setOperatePattern(operatePattern);
		// 初始化查询参数
		getQueryConditionContext(requestContext, baseService).buildQueryConditionContext(repManager, requestContext);
		// 在所有节点创建sql的匹配关系
		List<SourceTableRuleBean> list = repManager.getReportConfigureBean().getSourceTableRules();
		for (int i = 0; i < list.size(); i++) {
			SourceTableRuleBean sourceTableRuleBean = list.get(i);
			ReportHandlerHelper.initTableRules(sourceTableRuleBean, requestContext, baseService, repManager);
		}
		// 创建工具条
		HandleBaseUIService uiHandler = new HandleBaseUIService();
		if (ReportConstant.PATTERN_LIST.equals(repManager.getOperatePattern())) {
			HandleReportToolbar toolbarHandler = new HandleReportToolbar();
			toolbarHandler.setBaseService(baseService);
			toolbarHandler.setUiHandler(uiHandler);
			toolbarHandler.handleToolbar(repManager, requestContext, baseService);
		}
		// 创建查询页面参数
		HandleReportTable tableHandler = new HandleReportTable();
		tableHandler.setBaseService(baseService);
		tableHandler.setUiHandler(uiHandler);
		tableHandler.handleToolbar(repManager, requestContext);
		// 创建datagrid字段
		HandleReportDatagrid datagridHandler = new HandleReportDatagrid();
		datagridHandler.setBaseService(baseService);
		datagridHandler.setUiHandler(uiHandler);
		datagridHandler.handleDatagrid(requestContext, repManager);
		requestContext.getRequest().setAttribute(ReportConstant.REPPARASMANAGER, repManager);
		if (repManager.getReportJsonList() != null) {
			// The JSON attribute is set only when the list exists, so the view must handle a
			// missing "reportDatagrid".
			String datagrid = JSON.toJSONString(repManager.getReportJsonList());
			requestContext.getRequest().setAttribute("reportDatagrid", datagrid);
		}
		// 加载导入文件
		ReportHandlerHelper.loadImportFiles(repManager, requestContext);
	}

	/**
	 * Entry point for the import records page, always in list pattern.
	 */
	public String initPage(RequestContext requestContext, IBaseServiceManger baseService) {
		this.initReport(requestContext, baseService, ReportConstant.PATTERN_LIST);
		return "ShowImportRecords";
	}

	/**
	 * Reads the fixed configuration XML through the servlet context and loads it into a new
	 * ReportConfigureFiles bean. A load failure becomes an IllegalStateException naming the path.
	 */
	private ReportConfigureFiles getReportConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService) {
		ReportConfigureFiles configure = new ReportConfigureFiles();
		String configureFile = "/WEB-INF/config/modules/core/report/ReportConfigureFiles.xml";
		URL url = null;
		try {
			url = AppContext.getServletContext().getResource(configureFile);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			// A malformed path gives null. A resource that cannot be found makes url null, and the
			// resulting exception is caught below and rethrown.
			return null;
		}
		try {
			// The XML service fills the bean it is given, and its result replaces the empty bean
			// created above.
			configure = (ReportConfigureFiles) baseService.getXmlService().loadXmlFile(url.toURI(), configure);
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
	 * Does the same loading and orderBy sort as chooseConfigureFiles, with no return value.
	 */
	public void ShowImportDataConfigures(RequestContext requestContext, IBaseServiceManger baseService) {
		ReportConfigureFiles configure = getReportConfigureFiles(requestContext, baseService);
		// 排序
		ComparatorUtil comparatorUtil = new ComparatorUtil();
		String[] sortPropertys = new String[] { "orderBy" };
		comparatorUtil.setSortPropertyArray(sortPropertys);
		ComparatorUtil.compare(configure.getConfigureList(), sortPropertys, null);
		requestContext.getRequest().setAttribute("reportConfigureFiles", configure);
	}
}
