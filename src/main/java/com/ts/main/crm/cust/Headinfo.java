/*
 * Maps a customer contact to CRM_Headinfo under Hibernate read-write caching, linked to its
 * customer by an integer customerId. submitMyAddressBook reads the contact's id and name to build
 * MyAddressBook entries, and only mobile can be read back here.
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
 * 客户联系人表
 */
@BeanProperty(description="客户联系人表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_Headinfo")
public class Headinfo extends BaseBean {

	@BeanProperty(description="客户id")
	@Column
	private Integer customerId;

	@BeanProperty(description="手机")
	@Column(length=50)
	private String mobile;

	/**
	 * Main-contact flag stored as text of up to 10 characters. Nothing here limits which values
	 * are allowed or how many contacts carry it.
	 */
	@BeanProperty(description="是否主要联系人")
	@Column(length=10)
	private String mainstatus;

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMainstatus(String mainstatus) {
		this.mainstatus = mainstatus;
	}

}
