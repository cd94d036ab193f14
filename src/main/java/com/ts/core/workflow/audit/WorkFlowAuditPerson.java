/*
 * Hibernate entity for table TS_WorkFlowAuditPerson, with read-write second-level caching, that
 * adds only one nullable integer column, hdrId, to what BaseBean provides.
 */
package com.ts.core.workflow.audit;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 工作流指定审核人
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_WorkFlowAuditPerson")
public class WorkFlowAuditPerson extends BaseBean {
	
	 //创建人员id
	 @BeanProperty(description = "创建人员id")
	 @Column
	 private Integer hdrId; 

	public Integer getHdrId() {
		return hdrId;
	}

	/**
	 * Plain setter with no check, so passing null stores a null column on the next save.
	 */
	public void setHdrId(Integer hdrId) {
		this.hdrId = hdrId;
	}
	 
}
