/*
 * Records that an employee holds a given customer contact in their address book, in table
 * CRM_MyAddressBook. Unlike the other customer tables, it has no second-level cache annotation.
 * submitMyAddressBook fills it, looking up employeeId and headinfoId first.
 */
package com.ts.main.crm.cust;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 客户经理表(我的通讯录)：一个经理(员工)映射一个客户联系人
 */
@BeanProperty(description="客户经理表")
@Entity
@Table(name="CRM_MyAddressBook")
public class MyAddressBook extends BaseBean {

	@BeanProperty(description="客户经理(员工)id")
	@Column
	private Integer employeeId;

	/**
	 * Together with employeeId, this is the pair that submitMyAddressBook tests before inserting.
	 */
	@BeanProperty(description="联系人id")
	@Column
	private Integer headinfoId;

	/**
	 * Set from the Customer passed to submitMyAddressBook.
	 */
	@BeanProperty(description="客户id")
	@Column
	private Integer customerId;

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public void setHeadinfoId(Integer headinfoId) {
		this.headinfoId = headinfoId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

}
