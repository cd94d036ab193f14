/*
 * Holds table names and a few fixed department and service values as public static fields, so
 * every class reads one shared, JVM-wide setting. The instance getters just return those static
 * fields, letting the values be read as bean properties of any instance. Nothing is stored per
 * instance, so reassigning a static field changes what every instance's getter returns. Every
 * field except custStock is non-final and can be replaced at runtime.
 */
package com.ts.core.api.rules;

import java.io.Serializable;

/**
 * SysTable Configure.
 */
public class SysTableConfigure implements Serializable{
	
	/**
	 * Shared Properties instance, created empty when the class loads.
	 */
	public static java.util.Properties prop = new java.util.Properties();
	// 客户信息库存表名，默认为0，
	public static final String custStock = "0";
	/**
	 * Null until some caller assigns it; readers must handle the null.
	 */
	public static Integer virtualCustId = null;
	
	/**
	 * Names of the system configuration tables. Each getter below returns one of these, so
	 * changing a value here affects every caller, whether it reads the field or the getter.
	 */
	public static String sysChartReport = "NB_SYS_CHARTREPORT";
	public static String sysCode = "NB_SYS_CODE";
	public static String sysDataValidate = "NB_SYS_DATAVALIDATE";
	public static String sysDictionary = "NB_SYS_DICTIONARY";
	public static String sysFieldDataSources = "NB_SYS_FIELDDATASOURCES";
	public static String sysFields = "NB_SYS_FIELDS";
	public static String sysGeneratorAutoid = "NB_SYS_GENERATORAUTOID";
	public static String sysListLinkSet = "NB_SYS_LISTLINKSET";
	public static String sysModuleFunction = "NB_SYS_MODULEFUNCTION";
	public static String sysOperatorRole = "NB_SYS_OPERATOR_ROLE";
	public static String sysOperator = "NB_SYS_OPERATOR";
	public static String sysPageForwardChose = "NB_SYS_PAGEFORWARDCHOSE";
	public static String sysPagePrintSet = "NB_SYS_PAGEPRINTSET";
	public static String sysQueryModule = "NB_SYS_QUERYMODULE";
	public static String sysRangeCode = "NB_SYS_RANGE_CODE";
	//打印配置
	public static String sysReportHeadAndFoot = "NB_SYS_REPORTHEADANDFOOT";
	public static String sysRole = "NB_SYS_ROLE";
	public static String sysFlowAssignment = "NB_SYS_FLOW_ASSIGNMENT";
	public static String sysRoleModuleFunc = "NB_SYS_ROLE_MODULEFUNC";
	public static String sysOperateLog = "NB_SYS_OPERATELOG";
	public static String sysBookmarks = "NB_SYS_BOOKMARKS";
	/**
	 * The field name and the table it holds differ: sysQueryTables holds NB_SYS_TABLE, and
	 * tableFields holds NB_SYS_TABLE_FIELD.
	 */
	public static String sysQueryTables = "NB_SYS_TABLE";
	public static String tableFields = "NB_SYS_TABLE_FIELD";
	public static String positionRoleHdr = "NB_SYS_POSITIONROLE_HDR";
	public static String positionRoleDtl = "NB_SYS_POSITIONROLE_DTL";
	public static String sysFieldsAssistant = "NB_SYS_FIELDS_ASSISTANT";
	
	//表单权限
	public static String formAuthority ="NB_SYS_FORMAUTHORITY";
	public static String formAuthorityDtl ="NB_SYS_FORMAUTHORITY_DTL";
	
	//---------------------------自定义编码规则 start---------------------------------------------------
	//自定义编码规则表名
	public static String codeRule = "NB_SYS_CODERULE";
	//---------------------------自定义编码规则 end---------------------------------------------------
	
	public static String branchDeptCode = "01";
	/**
	 * Boxed Integers read through getBranchDeptIds and getBranchDeptCorpIds; a caller that unboxes
	 * them after they are set to null gets a NullPointerException.
	 */
	public static Integer branchDeptId = 181;
	public static Integer branchDeptCorpId = 2;
	public static String branchDeptName = "笔记本部";
	/**
	 * Holds a service name string, not a table name, unlike its neighbours.
	 */
	public static String dbServiceSRCM = "srcmDbEngineService";
	
	/**
	 * Four related table names: a base table, its _CORRECT table, and the REPLACEMATERIAL pair
	 * with its own _CORRECT table.
	 */
	public static String biMtlBom = "BI_MTL_BOM";
	public static String biMtlBomCorrect = "BI_MTL_BOM_CORRECT";
	public static String biReplaceMtlBom = "BI_MTL_BOM_REPLACEMATERIAL";
	public static String biReplaceMtlBomCorrect = "BI_MTL_BOM_REPLACEMATERIAL_CORRECT";
	//默认父断视图
	public static String groupBomView = "GroupBomTable";
	//默认替代物料表
	public static String groupBomReplaceMtlView = "GroupBomReplaceMaterial";
	/**
	 * PO_ and WIP_ table names returned by the getters below; the field for PO_MRP_DTL_REPLACEMTL
	 * starts with an upper-case P.
	 */
	public static String poOmOrderRcHdr = "PO_OMORDER_RC_HDR";
	public static String poOmOrderRcSelfMakeMtl = "PO_OMORDER_RC_SELFMAKEMTL";
	public static String poOmOrderRcDtl = "PO_OMORDER_RC_DTL";
	public static String poMrpHdr = "PO_MRP_HDR";
	public static String poMrpDtl = "PO_MRP_DTL";
	public static String poMrpDtlCorrect = "PO_MRP_DTL_CORRECT";
	public static String PoMrpDtlReplaceMtl = "PO_MRP_DTL_REPLACEMTL";
	public static String poMrpDtlSupply = "PO_MRP_DTL_SUPPLY";
	public static String wipWaitingWork = "WIP_WAITINGWORK_NB";
	public static String wipEncouragePercent = "WIP_ENCOURAGE_PERCENT";
	public static String glassInferior  = "WIP_GLASS_INFERIOR_NB";
	
	
	/**
	 * Each getter reads the static field on every call rather than a value captured at
	 * construction, so later reassignments show through at once.
	 */
	public String getGlassInferiors() {
		return glassInferior;
	}
	public String getWipWaitingWorks() {
		return wipWaitingWork;
	}
	public String getWipEncouragePercents() {
		return wipEncouragePercent;
	}
	public String getBiMtlBoms() {
		return biMtlBom;
	}
	public String getSysChartReports() {
		return sysChartReport;
	}
	public String getSysCodes() {
		return sysCode;
	}
	public String getSysDataValidates() {
		return sysDataValidate;
	}
	public String getSysDictionarys() {
		return sysDictionary;
	}
	public String getSysFieldDataSourcess() {
		return sysFieldDataSources;
	}
	public String getSysFieldss() {
		return sysFields;
	}
	public String getSysGeneratorAutoids() {
		return sysGeneratorAutoid;
	}
	public String getSysListLinkSets() {
		return sysListLinkSet;
	}
	public String getSysModuleFunctions() {
		return sysModuleFunction;
	}
	public String getSysOperatorRoles() {
		return sysOperatorRole;
	}
	public String getSysOperators() {
		return sysOperator;
	}
	public String getSysPageForwardChoses() {
		return sysPageForwardChose;
	}
	public String getSysPagePrintSets() {
		return sysPagePrintSet;
	}
	public String getSysQueryModules() {
		return sysQueryModule;
	}
	public String getSysRangeCodes() {
		return sysRangeCode;
	}
	public String getSysReportHeadAndFoots() {
		return sysReportHeadAndFoot;
	}
	/**
	 * getSysRole, getSysFlowAssignment and getPositionRoleHdr carry no trailing s, unlike most
	 * neighbours; callers must use the exact names.
	 */
	public String getSysRole() {
		return sysRole;
	}
	public String getSysFlowAssignment() {
		return sysFlowAssignment;
	}
	public String getSysRoleModuleFuncs() {
		return sysRoleModuleFunc;
	}
	public String getSysOperateLogs() {
		return sysOperateLog;
	}
	public String getSysBookmarkss() {
		return sysBookmarks;
	}
	public String getSysQueryTabless() {
		return sysQueryTables;
	}
	public String getTableFieldss() {
		return tableFields;
	}
	public String getPositionRoleHdr() {
		return positionRoleHdr;
	}
	public String getPositionRoleDtls() {
		return positionRoleDtl;
	}
	public String getSysFieldsAssistants() {
		return sysFieldsAssistant;
	}
	/**
	 * Returns formAuthority, although the getter's name ends in the class name.
	 */
	public String getFormAuthoritySysTableConfigure() {
		return formAuthority;
	}
	public String getFormAuthorityDtls() {
		return formAuthorityDtl;
	}
	public String getCodeRules() {
		return codeRule;
	}
	public String getBranchDeptCodes() {
		return branchDeptCode;
	}
	public Integer getBranchDeptIds() {
		return branchDeptId;
	}
	public Integer getBranchDeptCorpIds() {
		return branchDeptCorpId;
	}
	public String getBranchDeptNames() {
		return branchDeptName;
	}
	public String getDbServiceSRCMs() {
		return dbServiceSRCM;
	}
	public String getBiMtlBomCorrects() {
		return biMtlBomCorrect;
	}
	public String getBiReplaceMtlBoms() {
		return biReplaceMtlBom;
	}
	public String getBiReplaceMtlBomCorrects() {
		return biReplaceMtlBomCorrect;
	}
	public String getPoOmOrderRcHdrs() {
		return poOmOrderRcHdr;
	}
	public String getPoOmOrderRcSelfMakeMtls() {
		return poOmOrderRcSelfMakeMtl;
	}
	public String getPoOmOrderRcDtls() {
		return poOmOrderRcDtl;
	}
	public String getPoMrpHdrs() {
		return poMrpHdr;
	}
	public String getPoMrpDtls() {
		return poMrpDtl;
	}
	/**
	 * Static, unlike every other getter here, so it is callable without an instance and is not
	 * seen as a bean property by JavaBeans introspection.
	 */
	public static String getPoMrpDtlCorrect() {
		return poMrpDtlCorrect;
	}
	public String getPoMrpDtlReplaceMtls() {
		return PoMrpDtlReplaceMtl;
	}
	public String getPoMrpDtlSupplys() {
		return poMrpDtlSupply;
	}
	
}
