/*
 * Mapped superclass: its fields become columns in the table of each entity that extends it, while
 * it gets no table of its own. Because @Id sits on a field, JPA uses field access for the
 * hierarchy, so the getters and setters are plain accessors carrying no mapping. Fields marked
 * @Transient live only in memory and are neither written nor read back.
 */
package com.ts.core.common.bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import com.ts.core.annotation.BeanProperty;

/**
 * The properties every entity shares. Ids are assigned by the application
 * (GenerateTableIdServiceSupport), so the id has no generator.
 */
@MappedSuperclass
public class BaseBean implements Serializable {

	/**
	 * Fixed version for Java serialization; changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@BeanProperty(description = "数据库主键")
	@Id
	private Integer id;

	/**
	 * The length settings size the columns when the schema is generated from these mappings;
	 * longer values may be rejected by the database.
	 */
	@BeanProperty(description = "编号")
	@Column(length = 100)
	private String number;

	@BeanProperty(description = "名称")
	@Column(length = 200)
	private String name;

	/**
	 * enName and customField1 are not stored, so they come back null after an entity is loaded.
	 */
	@BeanProperty(description = "英文名称")
	@Transient
	private String enName;

	@BeanProperty(description = "自定义字段")
	@Transient
	private String customField1;

	/**
	 * The widest column here, 2000 characters.
	 */
	@BeanProperty(description = "描述")
	@Column(length = 2000)
	private String description;

	@BeanProperty(description = "状态")
	@Column(length = 10)
	private String status;

	@BeanProperty(description = "审核状态")
	@Column(length = 10)
	private String auditStatus;

	/**
	 * Date and time are separate strings of up to 20 characters rather than temporal types, so
	 * comparing or sorting them is text comparison.
	 */
	@BeanProperty(description = "创建日期")
	@Column(length = 20)
	private String createDate;

	@BeanProperty(description = "创建时间")
	@Column(length = 20)
	private String createTime;

	@BeanProperty(description = "部门id")
	private Integer departmentId;

	@BeanProperty(description = "公司id")
	private Integer companyId;

	@BeanProperty(description = "部门名称")
	@Column(length = 200)
	private String deptName;

	@BeanProperty(description = "职位名称")
	@Column(length = 200)
	private String positionName;

	@BeanProperty(description = "上级id")
	private Integer parentId;

	/**
	 * Stored as its own column next to parentId; nothing in this class keeps it in step with the
	 * parent's actual name.
	 */
	@BeanProperty(description = "上级名称")
	@Column(length = 200)
	private String parentName;

	@BeanProperty(description = "序号")
	private Integer itemIndex;

	/**
	 * In-memory only; per its description, its values are those listed under
	 * Globals.recordOperateStatus.
	 */
	@BeanProperty(description = "记录操作状态(Globals.recordOperateStatus)")
	@Transient
	private String recordOperateStatus;

	/**
	 * Instance id gets 64 characters; the definition key below gets 100.
	 */
	@BeanProperty(description = "流程实例id")
	@Column(length = 64)
	private String processInstanceId;

	@BeanProperty(description = "流程定义key")
	@Column(length = 100)
	private String processDefinitionKey;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getCustomField1() {
		return customField1;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(Integer itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getRecordOperateStatus() {
		return recordOperateStatus;
	}

	public void setRecordOperateStatus(String recordOperateStatus) {
		this.recordOperateStatus = recordOperateStatus;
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
}
