/*
 * JPA entity, cached read-write by Hibernate and mapped to TS_CrossTableTargetData, that holds an
 * amount and a quantity for one statistical target of a cross table.
 */
package com.ts.core.test.crosstable;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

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
 * <b><code>CrossTableTargetData</code></b>
 * <p>
 * 统计目标数据
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_CrossTableTargetData")
public class CrossTableTargetData extends BaseBean {

	/**
	 * Persist cascades from this row to its CrossTable, so saving a new data row also saves an
	 * unsaved cross table; the link is stored in column crossTableId.
	 */
	@ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name="crossTableId")
    private CrossTable crossTable;
    
    /**
     * Held as a bare Integer rather than a mapped association.
     */
    private Integer targetId; //统计目标的ID
	
    /**
     * Both measures are stored as decimals of up to 18 digits with 2 after the point, such as
     * 1234.56.
     */
    @BeanProperty(description = "金额")
    @Column(precision = 18, scale = 2)
	private BigDecimal amount;

    @BeanProperty(description = "数量")
    @Column(precision = 18, scale = 2)
	private BigDecimal qty;

	public Integer getTargetId() {
		return targetId;
	}

	public void setTargetId(Integer targetId) {
		this.targetId = targetId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}


}
