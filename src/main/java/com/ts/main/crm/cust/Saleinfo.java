/*
 * Maps a sales adviser's assignment to a customer in CRM_Saleinfo with Hibernate read-write
 * caching. Customer, employee and department are joined by integer ids. Only employeeId can be
 * read back, and submitMyAddressBook uses it as the employee of each address-book link.
 */
package com.ts.main.crm.cust;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 客户销售顾问表
 */
@BeanProperty(description="客户销售顾问表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_Saleinfo")
public class Saleinfo extends BaseBean {

	@BeanProperty(description="客户id")
	@Column
	private Integer customerId;

	@BeanProperty(description="销售顾问(员工)id")
	@Column
	private Integer employeeId;

	@BeanProperty(description="部门id")
	@Column
	private Integer deptId;

	/**
	 * Main-adviser flag stored as text of up to 10 characters. Its values are not limited here.
	 */
	@BeanProperty(description="是否主要顾问")
	@Column(length=10)
	private String mainstatus;

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * submitMyAddressBook reads this twice: once as the first parameter of its duplicate check,
	 * and once for the new entry's employee.
	 */
	public Integer getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public void setMainstatus(String mainstatus) {
		this.mainstatus = mainstatus;
	}

}
