/*
 * Stores one delivery address of a customer in CRM_CustDelivery, together with the receiver's name
 * and phone, under Hibernate read-write caching. The sibling tables keep a customerId integer, but
 * this one links to its Customer through a many-to-one relation.
 */
package com.ts.main.crm.cust;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;
import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 客户送货地址表
 */
@BeanProperty(description="客户送货地址表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_CustDelivery")
public class CustDelivery extends BaseBean {

	/**
	 * Many delivery rows can point at one Customer. The foreign key written to column hdrId is
	 * that Customer's id.
	 */
	@BeanProperty(description="客户")
	@ManyToOne
	@JoinColumn(name="hdrId")
	private Customer hdr;

	/**
	 * Capped at 200 characters. The receiver fields below are capped at 50.
	 */
	@BeanProperty(description="送货地址")
	@Column(length=200)
	private String address;

	@BeanProperty(description="收货人")
	@Column(length=50)
	private String receiver;

	@BeanProperty(description="收货人电话")
	@Column(length=50)
	private String receiverPhone;

	public void setHdr(Customer hdr) {
		this.hdr = hdr;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

}
