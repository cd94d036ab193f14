package com.ts.main.crm.areaSet;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 客户区域表，上级区域为parentId
 */
@BeanProperty(description="客户区域表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="CRM_AreaSet")
public class AreaSet extends BaseBean {

}
