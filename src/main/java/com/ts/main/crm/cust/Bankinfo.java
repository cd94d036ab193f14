/*
 * Maps one bank account of a customer to table CRM_Bankinfo through JPA, with Hibernate read-write
 * second-level caching. It offers setters but no getters.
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
 * 客户银行表
 */
@BeanProperty(description="客户银行表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_Bankinfo")
public class Bankinfo extends BaseBean {

	/**
	 * Stores the customer as a plain integer column instead of a mapped relation, so loading a
	 * Bankinfo does not load the Customer.
	 */
	@BeanProperty(description="客户id")
	@Column
	private Integer customerId;

	@BeanProperty(description="银行账号")
	@Column(length=50)
	private String bankNo;

	@BeanProperty(description="开户银行")
	@Column(length=100)
	private String bankName;

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

}
