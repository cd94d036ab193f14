/*
 * Holds the per-report state that builds up while a report is loaded: identifiers, the
 * configuration bean, the context and data source maps, paging, query condition fields, and the
 * HTML tags, script tags and text buffers that form the page output. Nearly every member is a
 * plain getter or setter over a field, so callers share and mutate the same objects rather than
 * copies. The tag and buffer fields start out non-null, while the lists, maps and configuration
 * stay null until a setter runs. addJsFile builds the script file list lazily without duplicates,
 * and getDictionaryValue reads custom dictionary properties through the configuration bean.
 */
package com.ts.core.report.bean;

import com.ts.core.api.htmlparser.tags.Div;
import com.ts.core.api.htmlparser.tags.ScriptTag;
import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.common.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报表资源管理器，存放报表加载过程中产生的资源
 */
public class RepManager extends BaseBean{

	/**
	 * 序列化UID 
	 */
	private static final long serialVersionUID = 3960978649689235011L;

	/**
	 * 报表主键ID属性名
	 */
	public static final String PROP_REPORTID = "reportId";

	/**
	 * 报表编号属性名
	 */
	public static final String PROP_REPORTNUMBER = "reportNumber";

	/**
	 * 报表主键id
	 */
	private Integer reportId;

	/**
	 * 报表编号
	 */
	private String reportNumber;
	
	/**
	 * 报表配置参数
	 */
	private ReportConfigureBean reportConfigureBean;
	
	/**
	 * 上下文参数
	 */
	private Map contextMap;
	
	/**
	 * 报表关联的数据源
	 */
	private Map<String,DataSourceManager> dataSourceMap;

	
	/**
	 * 报表的分页控制
	 */
	private PageUtil pageUtil;
	
	/**
	 * 报表查询条件字段列表
	 */
	private List<SourceFieldRuleBean> queryConditionFieldList;

	/**
	 * 报表的隐藏面板
	 */
	private Div hiddenDivTag = new Div(true);
	
	/**
	 * 报表的查询条件筛选面板
	 */
	private TableTag queryCondiTableTag = new TableTag(true);
	
	/**
	 * 加载前的Js脚本
	 */
	private ScriptTag loadBeforeScriptTag = new ScriptTag(true);
	
	/**
	 * 加载后的Js脚本
	 */
	private ScriptTag loadAfterScriptTag = new ScriptTag(true);
	
	/**
	 * js文件
	 */
	private List<String> jsFileNameList;
	
	/**
	 * Defaults to 3 for each new instance; the setter may replace it with any value, null
	 * included, and nothing here checks the range.
	 */
	private Integer condiRowDivideCols = 3;
	
	/**
	 * 进度条事件Id
	 */
	private String progressBarEventId;
	
	/**
	 * 导入日志
	 */
	private ImportDbTriggerLog importDbLog;
	
	/**
	 * 导入成功条数
	 */
	private Integer successImportRecords;
	
	private List<ReportUIContainer> reportJsonList;
	
	/**
	 * Created empty with the object, so callers can append to it at once; getOutHtml hands out
	 * this same buffer, and after setOutHtml swaps it, earlier holders of the old buffer no longer
	 * write into this manager's output.
	 */
	private StringBuffer outHtml = new StringBuffer();
	
	
	/**
	 * 页面初始加载查询的事件ID
	 */
	private String initQueryHandle;
	
	//导入文件列表
	private StringBuffer importFiles = new StringBuffer();

	//操作模式
	private String operatePattern;
	
	/**
	 * Walks reportConfigureBean, its dictionary and that dictionary's custom property map,
	 * returning null as soon as any link is null; otherwise it returns the map's value for key,
	 * which is also null when the key is absent, so a null result cannot tell a missing
	 * configuration from a missing key. Example: with a map holding "title" to "Sales", key
	 * "title" gives "Sales" and key "x" gives null.
	 */
	public Object getDictionaryValue(String key){
		if(getReportConfigureBean() != null && getReportConfigureBean().getDictionary() != null 
		&& getReportConfigureBean().getDictionary().getCustomProperty() != null ){
			return getReportConfigureBean().getDictionary().getCustomProperty().get(key);
		}
		return null;
		
	}
	
	
	public String getOperatePattern() {
		return operatePattern;
}


	public void setOperatePattern(String operatePattern) {
	this.operatePattern = operatePattern;
}


	/**
	 * Returns the live buffer, so text a caller appends shows up in later reads without a setter
	 * call.
	 */
	public StringBuffer getImportFiles() {
		return importFiles;
	}


	public void setImportFiles(StringBuffer importFiles) {
		this.importFiles = importFiles;
	}


	public String getInitQueryHandle() {
		return initQueryHandle;
	}



	public void setInitQueryHandle(String initQueryHandle) {
		this.initQueryHandle = initQueryHandle;
	}



	public StringBuffer getOutHtml() {
		return outHtml;
	}



	public void setOutHtml(StringBuffer outHtml) {
		this.outHtml = outHtml;
	}



	public List<ReportUIContainer> getReportJsonList() {
		return reportJsonList;
	}



	public void setReportJsonList(List<ReportUIContainer> reportJsonList) {
		this.reportJsonList = reportJsonList;
	}



	public Integer getSuccessImportRecords() {
		return successImportRecords;
	}



	public void setSuccessImportRecords(Integer successImportRecords) {
		this.successImportRecords = successImportRecords;
	}



	/**
	 * The bean property exposed by this accessor and its setter is importDbTriggerLog, although
	 * the field behind it is named importDbLog.
	 */
	public ImportDbTriggerLog getImportDbTriggerLog() {
		return importDbLog;
	}



	public void setImportDbTriggerLog(ImportDbTriggerLog importDbLog) {
		this.importDbLog = importDbLog;
	}



	public String getProgressBarEventId() {
		return progressBarEventId;
	}



	public void setProgressBarEventId(String progressBarEventId) {
		this.progressBarEventId = progressBarEventId;
	}



	public Integer getCondiRowDivideCols() {
		return condiRowDivideCols;
	}



	public void setCondiRowDivideCols(Integer condiRowDivideCols) {
		this.condiRowDivideCols = condiRowDivideCols;
	}



	

	public Map<String, DataSourceManager> getDataSourceMap() {
		return dataSourceMap;
	}



	public void setDataSourceMap(Map<String, DataSourceManager> dataSourceMap) {
		this.dataSourceMap = dataSourceMap;
	}



	public Div getHiddenDivTag() {
		return hiddenDivTag;
	}



	public void setHiddenDivTag(Div hiddenDivTag) {
		this.hiddenDivTag = hiddenDivTag;
	}



	/**
	 * Creates the list on first use, then appends the name only if an equal one is not already
	 * present, keeping the order of first addition; adding "a.js", "b.js", "a.js" leaves [a.js,
	 * b.js]. The contains check scans the whole list each time.
	 */
	public void addJsFile(String jsFileName){
		if(jsFileNameList == null){
			jsFileNameList = new ArrayList<String>();
		}
		if(!jsFileNameList.contains(jsFileName)){
			jsFileNameList.add(jsFileName);
		}
	}


	/**
	 * Returns null until addJsFile or the setter has run, so callers must check for null.
	 */
	public List<String> getJsFileNameList() {
		return jsFileNameList;
	}



	/**
	 * Later addJsFile calls append into the list given here, not into a copy.
	 */
	public void setJsFileNameList(List<String> jsFileNameList) {
		this.jsFileNameList = jsFileNameList;
	}


	public ScriptTag getLoadBeforeScriptTag() {
		return loadBeforeScriptTag;
	}



	public void setLoadBeforeScriptTag(ScriptTag loadBeforeScriptTag) {
		this.loadBeforeScriptTag = loadBeforeScriptTag;
	}



	public ScriptTag getLoadAfterScriptTag() {
		return loadAfterScriptTag;
	}



	public void setLoadAfterScriptTag(ScriptTag loadAfterScriptTag) {
		this.loadAfterScriptTag = loadAfterScriptTag;
	}



	public TableTag getQueryCondiTableTag() {
		return queryCondiTableTag;
	}



	public void setQueryCondiTableTag(TableTag queryCondiTableTag) {
		this.queryCondiTableTag = queryCondiTableTag;
	}



	public Integer getReportId() {
		return reportId;
	}



	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}



	public String getReportNumber() {
		return reportNumber;
	}



	public void setReportNumber(String reportNumber) {
		this.reportNumber = reportNumber;
	}



	public List<SourceFieldRuleBean> getQueryConditionFieldList() {
		return queryConditionFieldList;
	}



	public void setQueryConditionFieldList(
			List<SourceFieldRuleBean> queryConditionFieldList) {
		this.queryConditionFieldList = queryConditionFieldList;
	}



	public Map getContextMap() {
		return contextMap;
	}



	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}



	public PageUtil getPageUtil() {
		return pageUtil;
	}



	public void setPageUtil(PageUtil pageUtil) {
		this.pageUtil = pageUtil;
	}



	public ReportConfigureBean getReportConfigureBean() {
		return reportConfigureBean;
	}



	public void setReportConfigureBean(ReportConfigureBean reportConfigureBean) {
		this.reportConfigureBean = reportConfigureBean;
	}
	
	
	
}
