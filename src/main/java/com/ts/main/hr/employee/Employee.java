/*
 * Maps an employee to HR_Employee and links its department and company as many-to-one relations.
 * getDepartmentId is overridden so the department id comes from the linked Department when one is
 * set, and from the inherited value otherwise.
 */
package com.ts.main.hr.employee;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;
import com.ts.main.hr.company.Company;
import com.ts.main.hr.department.Department;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 员工表，status为0时员工停用
 */
@BeanProperty(description="员工表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="HR_Employee")
public class Employee extends BaseBean {

	/**
	 * The foreign key to the department is stored in column deptId. The linked Department's id
	 * also feeds getDepartmentId.
	 */
	@BeanProperty(description="所在部门")
	@ManyToOne
	@JoinColumn(name="deptId")
	private Department dept;

	/**
	 * The company is joined on column orgId.
	 */
	@BeanProperty(description="所在公司")
	@ManyToOne
	@JoinColumn(name="orgId")
	private Company company;

	@BeanProperty(description="职位id")
	@Column
	private Integer positionId;

	/**
	 * Salesperson flag stored as text of up to 10 characters, not as a boolean.
	 */
	@BeanProperty(description="是否业务员")
	@Column(length=10)
	private String isSaler;

	@BeanProperty(description="性别")
	@Column(length=10)
	private String gender;

	public Department getDept() {
		return dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * 员工所在部门为dept
	 */
	@Override
	public Integer getDepartmentId() {
		// Example: with dept set to a Department whose id is 7, this returns 7 whatever the
		// inherited value holds. With dept null, it returns super.getDepartmentId().
		return dept != null ? dept.getId() : super.getDepartmentId();
	}

	public Integer getPositionId() {
		return positionId;
	}

	public void setIsSaler(String isSaler) {
		this.isSaler = isSaler;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
