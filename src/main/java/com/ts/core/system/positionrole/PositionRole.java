package com.ts.core.system.positionrole;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Rows of TS_PositionRole are held in the Hibernate second-level cache with READ_WRITE
 * concurrency.
 */
@BeanProperty(description = "用户岗位角色表")
@Entity
@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_PositionRole")
public class PositionRole extends BaseBean {
	/**
	 * Capped at 50 characters by its column.
	 */
	@BeanProperty(description = "用户角色标识")
	@Column(length = 50)
	private String elExpress;
	@BeanProperty(description = "关联人员id")
	@Column
	private Integer employeeId;
	/**
	 * Not persisted, so it stays null after a load until something sets it.
	 */
	@Transient
	private String employeeName;
	/**
	 * @return the employeeName
	 */
	public String getEmployeeName() {
		return employeeName;
	}
	/**
	 * @param employeeName the employeeName to set
	 */
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	/**
	 * @return the employeeId
	 */
	public Integer getEmployeeId() {
		return employeeId;
	}
	/**
	 * @param employeeId the employeeId to set
	 */
	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}
	/**
	 * @return the elExpress
	 */
	public String getElExpress() {
		return elExpress;
	}
	/**
	 * @param elExpress the elExpress to set
	 */
	public void setElExpress(String elExpress) {
		this.elExpress = elExpress;
	}

	
}
