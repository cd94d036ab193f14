package com.ts.core.test.crosstable;

import com.ts.core.common.bean.BaseBean;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <b><code>统计目标</code></b>
 * <p>
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_CrossTableTarget")
public class CrossTableTarget extends BaseBean {

}
