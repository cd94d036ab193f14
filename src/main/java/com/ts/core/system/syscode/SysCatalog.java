package com.ts.core.system.syscode;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 字典代码表
 *
 */
@BeanProperty(description="字典代码表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_SysCatalog")
public class SysCatalog extends BaseBean {

	

	
}
