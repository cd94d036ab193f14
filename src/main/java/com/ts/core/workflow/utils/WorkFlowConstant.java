/*
 * Holds the string codes shared by the workflow code: audit types, stop states, workflow statuses,
 * node form property names, node types, delegater kinds and display names. The same value can
 * recur across groups, such as "1" as AUDITTYPE_CORRECT, STATUS_AUDITPASSED and STOPSTATUS_AREADY,
 * so a code is only meaningful together with the field it was read from. Compare codes by
 * equality, not by numeric order. The seven static methods map an audit type to a business-table
 * column name, with a "correct"-prefixed column for correction audits and the plain column for
 * every other input.
 */
package com.ts.core.workflow.utils;

public class WorkFlowConstant {
	/**
	 * 审核状态为部分终止，及更正部分正在审核中
	 */
	public static final String STOPSTATUS_PART = "2";
	/**
	 * 审核状态为已经终止，及正审核已经完成
	 */
	public static final String STOPSTATUS_AREADY = "1";
	/**
	 * 审核状态为正常，及正审核审核正在审核或未审核状态
	 */
	public static final String STOPSTATUS_NORMAL = "3";
	/**
	 * 终止状态，此状态下不需要进行工作流审核操作
	 */
	public static final String STATUS_StOP = "stop";
	/**
	 * 模板属性中的业务表的字段，表示审核类型：主键人在模板建立时，必须设置此业务表字段，并自动为此字段建立一个初始值，系统通过此字段，界面审核人员的操作
	 */
	public static final String AUDITTYPE_INITSUBMIT = "00";// 提交初始类型
	public static final String AUDITTYPE_SUBMIT = "01";// 提交类型
	public static final String AUDITTYPE_INITAUDIT = "10";// 审核初始类型
	/**
	 * The two running audit types are single-character codes ("0" and "1"), unlike the two-digit
	 * initial and cancel types, so "1" and "10" are unrelated values.
	 */
	public static final String AUDITTYPE_NORMAL = "0";// 正审核
	public static final String AUDITTYPE_INITREAD = "20";// 阅读初始类型
	public static final String AUDITTYPE_READ = "21";// 阅读
	public static final String AUDITTYPE_INITCORRECT = "30";// 更正初始类型
	/**
	 * This is the only value the field-name methods below test for; AUDITTYPE_INITCORRECT ("30")
	 * is not treated as a correction by them.
	 */
	public static final String AUDITTYPE_CORRECT = "1";// 更正
	public static final String AUDITTYPE_CANCELAUDIT = "40";// 撤消审核
	public static final String AUDITTYPE_INITCANCELAUDIT = "41";// 初始撤消审核类型
	public static final String AUDITTYPE_CANCELSUBMIT = "50";// 撤消提交类型
	public static final String AUDITTYPE_INITCANCELSUBMIT = "51";// 初始撤消提交类型
	/**
	 * 存储审核状态的字段
	 */
	public static final String AUDITSTATUSFIELD_NORMAL = "auditStatus";// 存储正审核状态的字段为auditStatus
	/**
	 * Equals what auditStatus(AUDITTYPE_CORRECT) returns, and AUDITSTATUSFIELD_NORMAL equals
	 * auditStatus for any other type.
	 */
	public static final String AUDITSTATUSFIELD_CORRECT = "correctAuditStatus";// 更正的时候，存储审核状态的为correctAuditStatus
	public static final String AUDITFLOW_TEMPLATEFIELD = "templateHdrId";// 保存工作流模板id的业务表中字段
	public static final String AUDITFLOW_specAuditSubmitFlag = "specAuditSubmitFlag";// 是否按照指定审核进行提交，true：true;false:false
	/**
	 * workFLow状态
	 */
	public static final String STATUS_WAITSUBMIT = "0";// 等待提交
	/**
	 * Status codes do not follow the life cycle in numeric order: passed is "1" while auditing is
	 * "2", and waiting to read ("11") is higher than already read ("10").
	 */
	public static final String STATUS_AUDITING = "2";// 正在审核
	public static final String STATUS_AUDITPASSED = "1";// 审核通过
	public static final String STATUS_AUDITNOTPASSED = "3";// 审核未通过
	public static final String STATUS_AVOIDAUDIT = "4";// 免审核
	public static final String STATUS_WAITAUDIT = "5";// 等待审核
	public static final String STATUS_PAUSEAUDIT = "6";// 暂停审核
	public static final String STATUS_CANCELAUDIT = "7";// 需要撤消审核
	public static final String STATUS_SUBMIT = "8";// 已经提交
	public static final String STATUS_CANCEL = "9";// 作废
	public static final String STATUS_WAITREAD="11";//等待阅读
	public static final String STATUS_ALREADYREAD="10";//已经阅读
	public static final String STATUS_REPEATMODIFY="12";//重新修改
	/**
	 * 节点的属性信息定义
	 */
	public static final String formProperty_taskNodeType = "taskNodeType";// 任务节点类型
	public static final String formProperty_remindMode = "remindMode";// 短信或邮件提醒方式的参数
	public static final String formProperty_url = "url";// 使用email与短信共同的提醒url参数，短信中，存储消息
	public static final String formProperty_hintTitle = "hintTitle";// 短信或邮件标题
	public static final String formProperty_subscriber = "subscriber";// 阅读或订阅人定义，可以为多个
	public static final String formProperty_sendSMS = "sendSMS";// 是否发送短信
	public static final String formProperty_auditCanModifyFlag = "auditCanModifyFlag";// 审批中修改属性(Y,N,不填)
	public static final String formProperty_invokeServices = "invokeServices";// 审核通过后调用的service，调用后并产生一定的返回值，如果值为true，则随后自动审核通过该节点，如果值为false，则退回到提交人
	/**
	 * 审核节点类型定义
	 */
	public static final String taskNodeType_submit = "submit";// 提交任务节点
	public static final String taskNodeType_audit = "audit";// 审核任务节点
	public static final String taskNodeType_subscribe = "subscribe";// 阅读节点
	public static final String taskNodeType_modify = "modify";// 修改提交节点，主要在更正时使用，其他情况使用submit
	public static final String taskNodeType_cancelAudit="cancelAudit";//撤消审核节点
	/**
	 * 部门岗位群屬性，P:个人，C：公司、D部门，E:自定义群组别
	 */
	public static final String delegaterKind_p = "P";// 个人
	public static final String delegaterKind_e = "E";// 个体自定义群组
	public static final String delegaterKind_c = "C";// 公司
	public static final String delegaterKind_d = "D";// 部门
	public static final String delegaterKind_g = "G";// 岗位
	/**
	 * 查阅节点名称
	 */
	public static final String subscribeName="查阅节点";//查阅节点的名称
	public static final String repeatModifyName="撤回重改";//撤回重改的名称
	public static final String notPassedName="审核不通过";
	public static final String passedName="审核通过";
	/**
	 * @param auditType
	 * 审核类型：是正常还是更正类型
	 * @return 存储审核日期的字段名
	 */
	public static String auditDate(String auditType){
		// Calling equals on the constant means a null auditType does not throw and falls to the
		// normal column; for example auditDate("1") gives "correctAuditDate", while
		// auditDate("0"), auditDate("30") and auditDate(null) all give "auditDate".
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditDate";// 存储审核日期字段
		} else {
			return "auditDate";// 存储审核日期字段
		}
	}
	public static String auditTime(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditTime";// 存储审核时间字段
		} else {
			return "auditTime";// 存储审核时间字段
		}
	}
	public static String auditedBy(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditedBy";// 存储审核人名称
		} else {
			return "auditedBy";// 存储审核人名称
		}
	}
	public static String auditedById(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditedById";// 存储审核人ID
		} else {
			return "auditedById";// 存储审核人ID
		}
	}
	public static String auditPassedStatus(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditPassedStatus";// 存储审核是否通过标识
		} else {
			return "auditPassedStatus";// 存储审核是否通过标识
		}
	}
	/**
	 * Returns the same names as AUDITSTATUSFIELD_CORRECT and AUDITSTATUSFIELD_NORMAL, so either
	 * form can be used to read the status column.
	 */
	public static String auditStatus(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditStatus";// 存储审核状态，详细参考工作流状态字段
		} else {
			return "auditStatus";// 存储审核状态，详细参考工作流状态字段
		}
	}
	/**
	 * The column names are plural here ("auditComments"), unlike the singular method name, so use
	 * the returned string rather than the method name.
	 */
	public static String auditComment(String auditType){
		if(AUDITTYPE_CORRECT.equals(auditType)) {
			return "correctAuditComments";// 存储审核意见
		} else {
			return "auditComments";// 存储审核意见
		}
	}
}
