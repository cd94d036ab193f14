/*
 * Defines the persisted order header, stored in table TS_TestOrder with read-write second-level
 * caching. Each order must point to a Customer and an Employee through the non-null customerId and
 * employeeId columns. Both links cascade PERSIST, so an unsaved related object set here is
 * inserted along with the order. TestOrderDtl and TestOrderFile rows point back to an order
 * through their testOrderId column, and TestOrderServiceImpl.save writes the header before them.
 */
package com.ts.core.test.order;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseFileBean;
import com.ts.main.crm.cust.Customer;
import com.ts.main.hr.employee.Employee;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 测试订单表
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name="TS_TestOrder")
@SuppressWarnings({"serial"})
public class TestOrder extends BaseFileBean {

	// Starts as an empty Customer rather than null, so getCustomer returns an object until
	// setCustomer is given null.
	@BeanProperty(description="客户")
	@ManyToOne(cascade = {CascadeType.PERSIST})
	@JoinColumn(name="customerId", nullable=false)
	private Customer customer = new Customer();

	// Held as free text of up to 20 characters; the entity checks no date format.
	@BeanProperty(description="订单日期")
	@Column(length=20)
	private String orderDate;//订单日期


	@BeanProperty(description="客户联系人")
	@Column(length=50)
	private String custContact;//客户联系人


	@BeanProperty(description="客户联系人电话")
	@Column(length=50)
	private String custContactPhone;//客户联系人电话

	@BeanProperty(description="地址")
	@Column(length=200)
	private String orderAddress;//地址

	@BeanProperty(description = "订单类别")
	@Column(length = 10)
	private String orderKind;//订单类别

	// Like customer, starts as an empty Employee and is inserted with the order when it is
	// unsaved, through the PERSIST cascade.
	@BeanProperty(description = "业务员")
	@ManyToOne(cascade = {CascadeType.PERSIST})
	@JoinColumn(name="employeeId", nullable=false)
	private Employee employee = new Employee();

	// A plain number column, not a mapped relation, so nothing here checks that a matching
	// settlement kind exists.
	@BeanProperty(description="结算方式")
	@Column
	private Integer balanceKindId;


	// Up to 16 digits before the point and 2 after; it is stored as set and is not summed from the
	// detail amounts here.
	@BeanProperty(description="订单总金额")
	@Column(precision = 18, scale = 2)
	private BigDecimal totalAmount;




   // Not mapped to a column, so it is never saved or loaded and only holds whatever a caller sets
   // in memory.
   @Transient
	private String custName;




	public Customer getCustomer() {
		return customer;
	}


	public void setCustomer(Customer customer) {
		this.customer = customer;
	}


	public String getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	public String getOrderKind() {
		return orderKind;
	}

	public void setOrderKind(String orderKind) {
		this.orderKind = orderKind;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Integer getBalanceKindId() {
		return balanceKindId;
	}

	public void setBalanceKindId(Integer balanceKindId) {
		this.balanceKindId = balanceKindId;
	}


	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}


	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCustContact() {
		return custContact;
	}

	public void setCustContact(String custContact) {
		this.custContact = custContact;
	}

	public String getCustContactPhone() {
		return custContactPhone;
	}


	public void setCustContactPhone(String custContactPhone) {
		this.custContactPhone = custContactPhone;
	}


	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
}
