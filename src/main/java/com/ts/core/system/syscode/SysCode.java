/*
 * JPA entity mapped to table TS_SysCode and cached in the second-level cache with read-write
 * concurrency. Beyond what BaseBean supplies, it stores a code string of at most 50 characters and
 * an Integer code kind.
 */
package com.ts.core.system.syscode;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 字典代码明细表
 */
@BeanProperty(description="字典代码明细表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_SysCode")
public class SysCode extends BaseBean {

	@BeanProperty(description="代码")
	@Column(length=50)
	private String code;

	@BeanProperty(description="代码类别")
	@Column
	private Integer codeKind;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
