/*
 * Maps a department to HR_Department with Hibernate read-write caching. The only field declared
 * here is the division kind.
 */
package com.ts.main.hr.department;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 部门表，上级部门为parentId
 */
@BeanProperty(description="部门表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="HR_Department")
public class Department extends BaseBean {

	/**
	 * Text code, not a number: 0 means the nutrition division, 1 the animal health division and 2
	 * management, as its description states.
	 */
	@BeanProperty(description="0-营养事业部，1-动保事业部，2-管理")
	@Column(length=10)
	private String divisionKind;

	public String getDivisionKind() {
		return divisionKind;
	}

}
