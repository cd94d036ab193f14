/*
 * Collects the string keys, paths, codes and bean names shared by the report engine and its
 * data-import module, plus small enums for button placement, display type, dataset pattern, scope
 * and invoked events. The fields only hold values and compute nothing; most are public static and
 * not final. Logic appears only in the nested enums: position checks for operation buttons and a
 * mapping from invoked event type to a service bean name.
 */
package com.ts.core.report.publicmodule;

/**
 * 报表存放常量的地方
 */
public class ReportConstant {

	// 模块文件名称
	public static String moduleFileName = "moduleFileName";
	// 选择规则文件配置文件名称
	public static String CHOSERULEFILENAME = "choseRuleFileName";

	// 界面上选择的配置文件
	public static String REPPARASMANAGER = "repManager";

	// 导入业务对照文件值,计算导入记录
	public static String IMPORTDS_DB = "db";
	/**
	 * Together with db above, these name the three sources an import can read from: a database, a
	 * file or a report.
	 */
	public static String IMPORTDS_FILE = "file";
	public static String IMPORTDS_REPORT = "report";

	/**
	 * Query-condition initialisation keys, one for each of the db, report and file import sources.
	 */
	public static String INITQUERYCONDITION_DB = "initDbQueryCondition";
	public static String INITQUERYCONDITION_REPORT = "initReportQueryCondition";
	public static String INITQUERYCONDITION_FILE = "initFileQueryCondition";

	// 导入的结果
	public static String IMPORTDATA_RESULT = "importDataResult";
	/**
	 * Names for the import steps: calculating the records, showing the records to import, showing
	 * report data and importing file data.
	 */
	public static String IMPORTDATA_CALCULATERECORDS = "calculateImportRecords";
	public static String IMPORTDATA_QUERYRECORDS = "showImportRecords";
	public static String IMPORTDATA_REPORTRECORDS = "showReportData";
	public static String IMPORTDATA_FILE = "importFileData";

	/**
	 * 模块配置文件的路径
	 */
	public static final String CODECONFIGUREFILE = "WEB-INF/config/modules/core/report/JsCodeTemplate.xml";

	// 业务规则配置文件路径
	public static final String IMPORTDBRULEDEFINEPATH = "/WEB-INF/config/trigger";
	// 报表规则配置文件路径
	public static final String REPORTRULEDEFINEPATH = "modulesPathPrefix";
	// 报表导入规则配置文件路径
	public static final String importRuleFilePath = "/WEB-INF/config/trigger/";

	// 报表配置的描述文件
	public static final String xmlConfigureFileDescript = "XmlConfigureFileDescript.xml";

	/**
	 * Web paths under which generated scripts and page-design templates are kept; the trailing
	 * slash lets a file name be appended directly.
	 */
	public static String commonJsPath = "/pages/trigger/engine/generatejs/";

	public static String pageTemplatePath = "/pages/trigger/engine/pagedesign/";

	// progressbar的eventId
	public static String PROGRESSBAREVENTID = "progressBarEventId";

	// 报表数据导入时产生的文件
	public static final String IMPORT_ERRORFILEPATH = "/upload/importdatamodule/";

	// 请求导入记录信息
	public static final String REQUEST_IMPORTDBRECORD = "ImportDbTriggerLog";

	// 查询条件解析服务,导出描述,导出编码
	public static String QUERYCONDITIONSERVICENAME = "queryConditionContextService";
	/**
	 * Bean name of the report engine service, next to the query-condition parsing service above.
	 */
	public static String REPORTENGINESERVICE = "reportEngineService";
	// 表格Label的背景颜色
	public static String CSS_TDLABELBGC = "";
	// 表格InputEdit的背景颜色
	public static String CSS_TDINPUTBGC = "";
	// 表格边框风格
	public static String CSS_TABLE_BORDER = "table_border";
	/**
	 * CSS class names for a bordered and an unbordered table.
	 */
	public static String CSS_TABLE_NOTBORDER = "table_notborder";
	// 月份选择按钮风格
	public static String CSS_DOWNSELECTTABLEBUTTONDOWN = "";
	// 一个月中天数按钮风格
	public static String CSS_DAYBUTTONSTYLE = "";

	// 模糊查询变量
	public static String BLURQUERY = "blurQuery";
	// 报表类型
	public static String REPORTTYPE_YEAR = "0";
	/**
	 * Period codes run from coarsest to finest (year 0, half year 1, quarter 2, month 3) and are
	 * held as strings, so they are compared with equals.
	 */
	public static String REPORTTYPE_HALFYEAR = "1";
	public static String REPORTTYPE_QUARTER = "2";
	public static String REPORTTYPE_MONTH = "3";

	/**
	 * Data-source kind codes. The numbers do not follow declaration order (format is 4,
	 * implementing class 5, base 0), so any match must be on the value, not on position.
	 */
	public static String DS_DICT = "1";
    public static String DS_SQL = "2";
    public static String DS_SCRIPT = "3";
    public static String DS_IMPLCLASS = "5";
    public static String DS_FORMAT = "4";
    public static String DS_BASE = "0";
    public static String DS_CALLPROCEDURE = "6";
    public static String DS_JOINTABLE = "7";

	// 导入记录的类型
	public static String IMPORTRECORDTYPE_INSERT = "0";
	/**
	 * Import record type codes by value: insert 0, same record 1, update 2, needs import 3, delete
	 * 4.
	 */
	public static String IMPORTRECORDTYPE_UPDATE = "2";
	public static String IMPORTRECORDTYPE_DELETE = "4";
	public static String IMPORTRECORDTYPE_SAMERECORD = "1";
	public static String IMPORTRECORDTYPE_NEEDIMPORT = "3";

	public static String IMPORTRECORDTYPE_FLAG = "importRecordType";
	// 不同类型的记录颜色
	public static String RECORDCOLOR_INSERT = "#99CCFF";
	/**
	 * Insert, update and delete rows are marked with hexadecimal RGB colour strings.
	 */
	public static String RECORDCOLOR_UPDATE = "#66FFCC";
	public static String RECORDCOLOR_DELETE = "#CCCCCC";
	public static String RECORDCOLOR_SAMERECORD = "";
	public static String RECORDCOLOR_NEEDIMPORT = "3";

	public static String importSameRecordFlag = "importSameRecordFlag";

	public static String EXECUTESQL_STORAGERECORD = "storageRecordExecuteSql";

	public static String CONTEXKEY_SOURCERECORD = "sourceRecord";
	// 主子关联数据集，主记录的原始记录变量名
	public static String CONTEXTKEY_PARENTSOURCERECORD = "parentSourceRecord";
	// 主子关联数据集，主记录的目标记录变量名称
	public static String CONTEXTKEY_PARENTTARGETRECORD = "parentTargetRecord";

	public static String CONTEXTKEY_FIRSTTARGETRECORD = "firstTargetRecord";

	public static String CONTEXTKYE_CURRENTRECORD = "currentRecord";
	public static String CONTEXTKYE_HISTORYRECORD = "historyRecord";
	public static String CONTEXKEY_ORIGINALRECORD = "originalRecord";

	// 数据导入的时候查询数据是否已经导入过的字段名称
	public static String IMPORTSOURCEFIELDNAME = "nsImportDataFlag";
	// 导入的选择数据的范围
	public static String QUERY_IMPORTRECORDRANGE = "importDataRecordRange";
	// 导入的时候用来选择值得参数
	public static String selectImportRowParam = "selectImportRowParam";

	public static String IMPORTSOURCEFIELDFLAG = "tqImportDataFlag";

	/**
	 * Event-type names raised along the import flow, from parsing source records through saving,
	 * comparing and deleting target records. The string value, not the field name, is what is
	 * compared.
	 */
	public static String eventType_parseSourceRecordAfter = "parseSourceRecordAfter";
	// 从目标库中读取记录后事件
	public static String eventType_parseTargetRecordAfter = "parseTargetRecordAfter";
	// 单标记录保存后事件
	public static String eventType_executeTargetRecordAfter = "executeTargetRecordAfter";
	// 单表保存前,检验或者设置值
	public static String eventType_importTargetRecordBefore = "importTargetRecordBefore";
	// 目标保存执行SQL的时候,检验或者设置值
	public static String eventType_executeImportTargetSqlBefore = "executeImportTargetSqlBefore";
	public static String eventType_executeUpdateTargetRecordSqlBefore = "executeUpdateTargetRecordSqlBefore";
	public static String eventType_opValidateScript = "opValidateScript";
	// 保存主表的多标对照记录后事件
	public static String eventType_importTargetMainRecordsAfter = "importTargetMainRecordsAfter";
	// 获取子表数据集保存后事件
	public static String eventType_queryDtlRecordsAfter = "queryDtlRecordsAfter";
	// 保存子表数据集后事件
	public static String eventType_importDtlRecordsAfter = "importDtlRecordsAfter";
	// 两个记录的比较方式为Script的时候
	public static String eventType_compareRecordCondition = "compareRecordCondition";
	// 主子关联数据集，保存多标对照记录后事件
	public static String eventType_importMultiTargetRecordsAfter = "importMultiTargetRecordsAfter";
	// 为导入数据做一些初始化工作
	public static String eventType_initImportEnvironment = "initImportEnvironment";
	public static String eventType_completeImportAfter = "completedImportAfter";
	// 更新记录之后执行
	public static String eventType_importUpdateRecordAfter = "importUpdateRecordAfter";
	// 添加记录之后执行
	public static String eventType_importNewRecordAfter = "importNewRecordAfter";
	// 主子关联数据集，第一次添加记录后
	public static String eventType_importFirstRecordAfter = "importFirstRecordAfter";
	public static String eventType_compareRecord = "compareRecord";
	// 删除源记录执行删除操作
	public static String eventType_executeDeleteSourceRecord = "executeDeleteSourceRecord";
	// 删除目标表，执行删除操作
	public static String eventType_deleteTargetRecord = "deleteTargetRecord";
	// 删除目标表，删除操作前
	public static String eventType_deleteTargetRecordBefore = "deleteTargetRecordBefore";
	// 删除目标表，删除操作后
	public static String eventType_deleteTargetRecordAter = "deleteTargetRecordAter";

	public static String eventType_appendFilterSql = "appendFilterSql";
	public static String eventType_displayOperateButton = "displayOperateButton";

	public static String dbService = "dictionaryService";

	// 自动导入标示
	public static String para_autoImportDataFlag = "autoImportDataFlag";

	/**
	 * Script kinds, followed by the selection patterns: a plain list, a single chosen row or
	 * several chosen rows.
	 */
	public static String script_freeMarker = "freeMarket";
	public static String script_js = "js";
	public static String PATTERN_LIST = "list";
	public static String PATTERN_CHOOSEROW = "chooseRow";
	public static String PATTERN_CHOOSEROWS = "chooseRows";

	// 树形控件展开时，出现的特殊字符(源码：&nbsp;)
	public static String emptyStr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	// sql过滤字段过滤变量名字
	public static String tsFilterSql = "tsFilterSql";
	// sql内置过滤字段过滤变量名称，用于获取权限用户sql过滤条件
	public static String tsFilterSqlAuthFlag = "tsFilterSqlAuthFlag";

	// 操作按钮的宽度
	public static int operateButtonWidth = 80;
	// 操作按钮的类型
	public enum operateButtonPostion {
		// 表格行左
		tableRowLeft, tableRowRight, toolbar, bindField,
		//表格所在行双击事件
        dblClickRow,
		//表格所在行双击显示事件
        dblClickRowShow;

		/**
		 * Checks the given name, not this constant. Returns true only for an exact, case-sensitive
		 * match of tableRowLeft or tableRowRight, and false for null, because equals is called on
		 * the constant's name.
		 */
		public boolean validateTablePosition(String position) {
			if (tableRowLeft.name().equals(position)
					|| tableRowRight.name().equals(position))
				return true;
			else
				return false;
		}

		/**
		 * True for every placement name except toolbar, that is, the two row sides, bindField and
		 * both double-click placements. An unknown or null name gives false. Like
		 * validateTablePosition, it ignores the receiver, so any constant can call it.
		 */
		public boolean insertPositionProperty(String position) {
			if (tableRowLeft.name().equals(position)
					|| tableRowRight.name().equals(position)
					|| bindField.name().equals(position)
                    || dblClickRow.name().equals(position)
                    || dblClickRowShow.name().equals(position)
            )
				return true;
			else
				return false;
		}
	}

	// 报表的展示类型
	public enum reportType {
		/**
		 * Display forms of a report: flat grid, tree grid or combo tree.
		 */
		datagrid, treegrid, combotree
	}

	public enum datasetPattern {
		/**
		 * Dataset layouts for related data: a joined table or a separate detail table.
		 */
		joinTable, detailTable;
	}

	public static String configureKind_importDb = "importDb";

	public enum scopeType {
		parentId, idField, treeField
	}

	public enum invokeEventType {
		/**
		 * Events that a report can hand to a service bean; getService gives the bean's name.
		 */
		field_extendField, field_parserValue, appendFilterSql, parseSourceRecordAfter, appendFilterFields,
		hideFields,executeQuerySqlAfter;
		/**
		 * Maps four of the seven events to a bean name: field_extendField, appendFilterSql,
		 * appendFilterFields and hideFields. field_parserValue, parseSourceRecordAfter and
		 * executeQuerySqlAfter reach the default branch and return the initial empty string, so no
		 * bean name is given for them.
		 */
		public String getService(){
			String service = "";
			switch(this){
			case field_extendField:
				service = "baseExtendFieldEventService";
				break;
			case appendFilterSql:
				service = "reportFilterSqlParserService";
				break;
			case appendFilterFields:
				service = "reportFilterFieldsParserService";
				break;
			case hideFields:
				service = "reportHideFieldsParserService";
				break;
			default :
				break;

			}
			return service;
		}
	}
}
