/*
 * Maps the customer master record to CRM_Customer with Hibernate read-write caching. Area,
 * province, settlement way, department and currency are held as integer ids or codes, not as
 * mapped relations. Contacts, sales advisers, bank accounts and delivery addresses sit in their
 * own tables, and each of those points back at the customer. custAreaId is the only field with a
 * getter; every other field is set through this class but can't be read back through it.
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
 * 客户表
 */
@BeanProperty(description="客户表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_Customer")
public class Customer extends BaseBean {

	/**
	 * Plain id of an area row. Nothing at this level checks that the area exists.
	 */
	@BeanProperty(description="客户区域id")
	@Column
	private Integer custAreaId;

	@BeanProperty(description="省份id")
	@Column
	private Integer provinceId;

	@BeanProperty(description="客户类别")
	@Column(length=50)
	private String custType;

	/**
	 * Integer code whose meanings this class does not define. The same holds for currency below.
	 */
	@BeanProperty(description="结算方式")
	@Column
	private Integer settlementWay;

	@BeanProperty(description="地址")
	@Column(length=200)
	private String address;

	@BeanProperty(description="手机")
	@Column(length=50)
	private String mobile;

	@BeanProperty(description="传真")
	@Column(length=50)
	private String fax;

	@BeanProperty(description="邮箱")
	@Column(length=100)
	private String email;

	/**
	 * Despite the name, this holds the customer's tax number, as its description states.
	 */
	@BeanProperty(description="税号")
	@Column(length=100)
	private String tariff;

	@BeanProperty(description="付款联系人")
	@Column(length=50)
	private String payContact;

	@BeanProperty(description="付款联系人电话")
	@Column(length=50)
	private String payContactPhone;

	/**
	 * Integer department id. This differs from Employee, which maps its department as a relation.
	 */
	@BeanProperty(description="所属部门id")
	@Column
	private Integer deptId;

	/**
	 * Company-customer flag stored as text of up to 10 characters, not as a boolean, so writers
	 * must agree on the stored values.
	 */
	@BeanProperty(description="是否公司客户")
	@Column(length=10)
	private String companyCust;

	@BeanProperty(description="币种")
	@Column
	private Integer currency;

	public Integer getCustAreaId() {
		return custAreaId;
	}

	public void setCustAreaId(Integer custAreaId) {
		this.custAreaId = custAreaId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public void setSettlementWay(Integer settlementWay) {
		this.settlementWay = settlementWay;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	public void setPayContact(String payContact) {
		this.payContact = payContact;
	}

	public void setPayContactPhone(String payContactPhone) {
		this.payContactPhone = payContactPhone;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public void setCompanyCust(String companyCust) {
		this.companyCust = companyCust;
	}

	public void setCurrency(Integer currency) {
		this.currency = currency;
	}

}
