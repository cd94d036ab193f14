/*
 * Defines one order line, stored in table TS_TestOrderDtl, that ties a TestOrder to a Material
 * with a price, quantity, amount and requested delivery date. TestOrderServiceImpl.save sets the
 * order link on each line just before saving it, so lines are written only after their header.
 */
package com.ts.core.test.order;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseFileBean;
import com.ts.main.pm.material.Material;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 测试订单明细表
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name="TS_TestOrderDtl")
@SuppressWarnings({"serial"})
public class TestOrderDtl extends BaseFileBean {

	// The testOrderId column allows null, so the entity itself does not require a parent order.
	@ManyToOne(cascade = { CascadeType.PERSIST })
	@JoinColumn(name="testOrderId")
	private TestOrder testOrder;


	// Starts as an empty Material rather than null; the PERSIST cascade inserts an unsaved
	// material together with the line.
	@ManyToOne(cascade = {CascadeType.PERSIST})
	@JoinColumn(name="materialId")
	private Material material = new Material();

	@BeanProperty(description="单价")
	@Column(precision = 18, scale = 2)
	private BigDecimal price;

	@BeanProperty(description="数量")
	@Column(precision = 18, scale = 2)
	private BigDecimal qty;


	// Stored as given: nothing here computes it from price times quantity, so it holds whatever
	// amount the caller set.
	@BeanProperty(description="金额")
	@Column(precision = 18, scale = 2)
	private BigDecimal amount;


	@BeanProperty(description="要求到货日期")
	@Column(length=50)
	private String deliveryDate;//要求到货日期




	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}


	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}


	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public TestOrder getTestOrder() {
		return testOrder;
	}

	public void setTestOrder(TestOrder testOrder) {
		this.testOrder = testOrder;
	}


	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}


	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
