/*
 * Defines an attachment row for an order, stored in table TS_TestOrderFile. Beyond the inherited
 * BaseFileBean state it adds only the link to its TestOrder, which TestOrderServiceImpl.save fills
 * in before saving.
 */
package com.ts.core.test.order;

import com.ts.core.common.bean.BaseFileBean;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 测试订单附件表
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name="TS_TestOrderFile")
@SuppressWarnings({"serial"})
public class TestOrderFile extends BaseFileBean {

	// The testOrderId join column may be null at the database level.
	@ManyToOne(cascade = { CascadeType.PERSIST })
	@JoinColumn(name="testOrderId")
	private TestOrder testOrder;







	public TestOrder getTestOrder() {
		return testOrder;
	}

	public void setTestOrder(TestOrder testOrder) {
		this.testOrder = testOrder;
	}
}
