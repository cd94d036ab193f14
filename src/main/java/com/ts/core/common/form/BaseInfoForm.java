/*
 * Holds the shared, non-business fields of an application form: record identity, creator, audit,
 * revocation, completion, modifier, lock-check, progress-bar, workflow and submission-source data,
 * each with a plain getter and setter. Extending ActionForm makes it Serializable, and
 * implementing IBaseModel lets it fill the form parameter of the controller mappings. State lives
 * only in these mutable fields. No field has an initializer or any validation, so every field
 * starts as null. The one piece of logic, parseIsSelectParam, turns each isSelect entry into a
 * key-value map.
 */
package com.ts.core.common.form;

import com.ts.core.annotation.BeanProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本申请表的form类，继承框架基本的model类 该类中定义的表单字段，均不是业务字段，务必不可随意添加、删除
 */
public class BaseInfoForm extends ActionForm implements IBaseModel {

	private Integer id;// 数据库主键
	private String number;// 表单测试新增
	private String name;// 表名称
	private Integer orgId;// 机构(单位)ID
	/**
	 * Unlike their neighbours, the creator fields are protected, so subclasses can read or write
	 * them directly without the accessors.
	 */
	protected Integer createdById;// 创建人id
	protected String createdBy;// 创建人
	/**
	 * Every date and time here is a plain String, and this class neither parses nor checks a
	 * format, so writers and readers must agree on one.
	 */
	protected String createDate;// 创建日期、编制日期
	private String createTime;// 创建时间
	private Integer auditedById;// 审核人Id
	private String auditedBy;// 审核人
	private String auditDate;// 审核日期
	private String auditTime;// 审核时间
	private String auditStatus;// 审核状态

	private String repealAudit;// 撤销审核人
	private String repealDate;// 撤销日期
	private String repealTime;// 撤销时间
	private String repealer; // 撤销人
	/**
	 * The revoker is stored twice, as a name and as this id, in the same way as the creator and
	 * auditor pairs.
	 */
	private Integer repealerId;
	private String repealReason;// 撤销原因
	private String status;// 所处的状态
	private String endStatus;// 办结状态
	private String endBy;// 办结人
	private String endOperateDate;// 办结操作时间
	private String sysQueryModuleId;// 设置段查询模块名称
	private Integer sysListLinkSetId;// 声明listLinkSetId变量
	private String comments;// 所有审核页面共用备注,请勿轻易删除
	private String action;// 审核状态 (同意/不同意)
	private String actionType;// 方法调用区分："C"-创建\"U"-修改\"D"-删除\"A"-审核\"E"-办结解除等。
	private String baseBusiOperateType;// Y--禁止锁 N--控制锁；审核时用来控制需要加锁的和取消锁定的
	private String needValidate;// 是否允许新的审核人能修改业务信息   1-能 ；0 -不能
	private String modifyStatus;//是否审核中状态可修改 1-是 ；0 -否
	
	//使用修改表单的修改人
	private String modifiedBy;//修改人
	private Integer modifiedById;//修改人Id
	private String modifyDate;//修改日期
	private String modifyTime;//修改时间
	
	
	private String auditComments;//审核备注自定义（用于多角色审核过程中，记录流程触发上一节点时的备注）
	/**
	 * Kept as text, and nothing in this class sets or compares it apart from the accessors.
	 */
	private String timestamp;
	private Integer printTimes;// 打印次数
	private String branchDeptCode;//经办部门编码
	
	/**
	 * The annotation only documents the codes 0, 1 and 2. The field accepts any string, and
	 * nothing here checks it.
	 */
	@BeanProperty(description="0-营养事业部，1-动保事业部，2-管理")
	private String divisionKind;//事业部 营养事业部或者是动保事业部
	
	private String targetName;
	
	private String currentLoginName;// 评价锁用的当前登录用户, 办结与审核需要
	/**
	 * The form never reads the clock itself, so these hold whatever date and time the caller set.
	 */
	private String currentDate;// 评价锁用的当前系统日期, 办结与审核需要
	private String currentTime;// 评价锁用的当前系统时间, 办结与审核需要
	private Integer currentLoginId;// 当前登录人id

	private String progressBarEventId;// 传入处理操作类型的参数
	private String globalForwardAction;// 跳转的路径
	private String workFlowFlag;//工作流标识

	/**
	 * Array fields stay null until bound or set. Their getters return the stored array itself, so
	 * edits made through a returned array change the form.
	 */
	private Integer[] detailIds;// 明细表ID,目前只存在BaseInfoForm中
	private String[] selectedRecordIds;// 动态表格明细ID(用于针对循环变化的Id设置)


	private String[] detailRecordFlags; // 存储form中的复选框选中标志(用于针对循环变化的Id设置)

	// 创建物种所需要的变量
	private String[] isSelect;

	//获取form中的所有数据集合
	private String allParameterValueMap;
	private Integer departmentId;//创建人部门id

	//工作流参数
	private String processInstanceId;//流程实例id
	private String processDefinitionKey;//流程key
	private String businessKey;//业务key

	/**
	 * As with divisionKind, the description lists expected values, but no check is made here.
	 */
	@BeanProperty(description="提交数据来源，pc/mobile/flat")
	private String submitDataSource;//提交数据来源以作区分





	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getDivisionKind() {
		return divisionKind;
	}

	public void setDivisionKind(String divisionKind) {
		this.divisionKind = divisionKind;
	}

	public String getSubmitDataSource() {
		return submitDataSource;
	}

	public void setSubmitDataSource(String submitDataSource) {
		this.submitDataSource = submitDataSource;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public String getWorkFlowFlag() {
		return workFlowFlag;
	}

	public void setWorkFlowFlag(String workFlowFlag) {
		this.workFlowFlag = workFlowFlag;
	}

	public String getNeedValidate() {
		return needValidate;
	}

	/**
	 * Stores any string: only "1" and "0" are described on the field, and other values are not
	 * rejected.
	 */
	public void setNeedValidate(String needValidate) {
		this.needValidate = needValidate;
	}

	public Integer getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}



	public String getRepealTime() {
		return repealTime;
	}

	public void setRepealTime(String repealTime) {
		this.repealTime = repealTime;
	}

	public Integer getRepealerId() {
		return repealerId;
	}

	public void setRepealerId(Integer repealerId) {
		this.repealerId = repealerId;
	}

	public String getBranchDeptCode() {
		return branchDeptCode;
	}

	public void setBranchDeptCode(String branchDeptCode) {
		this.branchDeptCode = branchDeptCode;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Integer getModifiedById() {
		return modifiedById;
	}

	public void setModifiedById(Integer modifiedById) {
		this.modifiedById = modifiedById;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Integer getPrintTimes() {
		return printTimes;
	}

	public void setPrintTimes(Integer printTimes) {
		this.printTimes = printTimes;
	}

	public String getRepealAudit() {
		return repealAudit;
	}

	public void setRepealAudit(String repealAudit) {
		this.repealAudit = repealAudit;
	}

	public String getRepealDate() {
		return repealDate;
	}

	public void setRepealDate(String repealDate) {
		this.repealDate = repealDate;
	}

	public String getRepealer() {
		return repealer;
	}

	public void setRepealer(String repealer) {
		this.repealer = repealer;
	}

	public String getRepealReason() {
		return repealReason;
	}

	public void setRepealReason(String repealReason) {
		this.repealReason = repealReason;
	}

	public String getAllParameterValueMap() {
		return allParameterValueMap;
	}

	public void setAllParameterValueMap(String allParameterValueMap) {
		this.allParameterValueMap = allParameterValueMap;
	}

	//解析重复选择的窗体模块isSelect参数
	public List<Map> parseIsSelectParam(){
		// A new list is made on every call, so callers may change the result freely. When isSelect
		// is null, the else branch returns it empty.
		List<Map>records=new ArrayList<Map>();
		if(this.isSelect!=null){
			// Makes one map per array element, in array order, with string values: {"id=3&qty=2",
			// "id=4"} gives [{id=3, qty=2}, {id=4}].
			for(int i=0;i<this.getIsSelect().length;i++){
				Map map= new HashMap();
				// split("&") drops trailing empty pieces, so "id=3&" gives one pair. A leading "&"
				// or an empty entry, however, produces an empty piece that has no "=".
				String[]row=this.getIsSelect()[i].split("&");
				for(int n=0;n<row.length;n++){
					// The key ends at the first "=", so "note=a=b" gives key "note" and value
					// "a=b". A piece with no "=" makes indexOf return -1, and substring then
					// throws StringIndexOutOfBoundsException.
					String key=row[n].substring(0,  row[n].indexOf("="));
					// Values are kept as raw text with no URL decoding or trimming, so "%20" stays
					// as written.
					String value=row[n].substring(row[n].indexOf("=")+1,  row[n].length());
					// A key repeated within one entry keeps only its last value, because
					// HashMap.put overwrites.
					map.put(key, value);
				}
				records.add(map);
			}
			return records;
		}else{
			return records;
		}

	}

	/**
	 * parseIsSelectParam checks the field for null but then iterates through this getter, so a
	 * subclass that overrides it changes what gets parsed.
	 */
	public String[] getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String[] isSelect) {
		this.isSelect = isSelect;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String[] getDetailRecordFlags() {
		return detailRecordFlags;
	}

	public void setDetailRecordFlags(String[] detailRecordFlags) {
		this.detailRecordFlags = detailRecordFlags;
	}

	public String getGlobalForwardAction() {
		return globalForwardAction;
	}

	public void setGlobalForwardAction(String globalForwardAction) {
		this.globalForwardAction = globalForwardAction;
	}

	public String getProgressBarEventId() {
		return progressBarEventId;
	}

	public void setProgressBarEventId(String progressBarEventId) {
		this.progressBarEventId = progressBarEventId;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getAuditedById() {
		return auditedById;
	}

	public void setAuditedById(Integer auditedById) {
		this.auditedById = auditedById;
	}

	public Integer getCreatedById() {
		return createdById;
	}

	public void setCreatedById(Integer createdById) {
		this.createdById = createdById;
	}

	public Integer getCurrentLoginId() {
		return currentLoginId;
	}

	public void setCurrentLoginId(Integer currentLoginId) {
		this.currentLoginId = currentLoginId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		// The codes listed on the field are not enforced; any string is stored as given.
		this.actionType = actionType;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getCurrentLoginName() {
		return currentLoginName;
	}

	public void setCurrentLoginName(String currentLoginName) {
		this.currentLoginName = currentLoginName;
	}

	public String getAuditComments() {
		return auditComments;
	}

	public void setAuditComments(String auditComments) {
		this.auditComments = auditComments;
	}

	public String getModifyStatus() {
		return modifyStatus;
	}

	public void setModifyStatus(String modifyStatus) {
		this.modifyStatus = modifyStatus;
	}

	public String[] getSelectedRecordIds() {
		return selectedRecordIds;
	}

	public void setSelectedRecordIds(String[] selectedRecordIds) {
		this.selectedRecordIds = selectedRecordIds;
	}

	public Integer getSysListLinkSetId() {
		return sysListLinkSetId;
	}

	public void setSysListLinkSetId(Integer sysListLinkSetId) {
		this.sysListLinkSetId = sysListLinkSetId;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getBaseBusiOperateType() {
		return baseBusiOperateType;
	}

	public void setBaseBusiOperateType(String baseBusiOperateType) {
		this.baseBusiOperateType = baseBusiOperateType;
	}

	public String getEndBy() {
		return endBy;
	}

	public void setEndBy(String endBy) {
		this.endBy = endBy;
	}

	public String getEndOperateDate() {
		return endOperateDate;
	}

	public void setEndOperateDate(String endOperateDate) {
		this.endOperateDate = endOperateDate;
	}

	public String getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}

	public Integer[] getDetailIds() {
		return detailIds;
	}

	public void setDetailIds(Integer[] detailIds) {
		this.detailIds = detailIds;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSysQueryModuleId() {
		return sysQueryModuleId;
	}

	public void setSysQueryModuleId(String sysQueryModuleId) {
		this.sysQueryModuleId = sysQueryModuleId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// status is free text: this class defines no allowed states or transitions.
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getAuditedBy() {
		return auditedBy;
	}

	public void setAuditedBy(String auditedBy) {
		this.auditedBy = auditedBy;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * This is a boxed Integer, so it is null until set, and unboxing it into an int would throw
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

}
