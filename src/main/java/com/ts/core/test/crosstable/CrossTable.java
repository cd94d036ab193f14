package com.ts.core.test.crosstable;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 交叉统计表
 */
@BeanProperty(description="交叉统计表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="TS_CrossTable")
public class CrossTable extends BaseBean {

}
