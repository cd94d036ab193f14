/*
 * Persistent entity, mapped to table TS_SysCodeRule with a read-write second-level cache. Each row
 * describes how record codes for one table are formed: a prefix, a date pattern, a sequence
 * prefix, a length and a format, a suffix, and an optional filter condition. It also names the
 * target table, bean class, code field and id field, and can point to a related rule by id. The
 * class only holds values; no method here builds a code. key and subCodeRule are transient, so
 * they live only in memory.
 */
package com.ts.core.system.coderule;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @description 系统编码列表实体bean
 * @title SysCodeRule.java
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_SysCodeRule")
public class SysCodeRule extends BaseBean {

	@BeanProperty(description="服务名称")
	@Column(length=50)
	private String appServiceName;
	private String codeType;//记录类型编码 
	@BeanProperty(description="表名")
	@Column(length=50)
	private String tableName;    
	@BeanProperty(description="表对应的对象bean全路径名 ")
	@Column(length=100)
	private String className;   // 表对应的对象bean全路径名
	@BeanProperty(description="表的主编码名称,默认为number")
	@Column(length=50)
	private String numberName;  // 表的主编码名称,默认为number 
    @BeanProperty(description="编码产生规则 ,目前可不设置 ")
    @Column(length=50)
	private String codeGenerateRule;// 编码产生规则 ,目前可不设置 
    /**
     * Stored as text; the description gives "1" for HQL and "0" for SQL.
     */
    @BeanProperty(description="是否通过hsql查询来生成编码,1-hql,0-sql ")
    @Column(length=50)
	private String isHql;// 是否通过hsql查询来生成编码 
    /**
     * Defaults to an empty string rather than null, so a rule saved without a condition stores "".
     * The same holds for prefix and suffix.
     */
    @BeanProperty(description="控制条件语句，若有该语句则不用产生条件语句")
    @Column(length=150)
	private String filterCondition="";// 控制条件语句，若有该语句则不用产生条件语句
    @BeanProperty(description="编码前缀  ")
    @Column(length=20)
	private String prefix="";// 编码前缀 
    /**
     * A yyyyMM pattern gives a four-digit year followed by a two-digit month, six characters in
     * all.
     */
    @BeanProperty(description="编码时间格式,一般设置为yyyyMM，六6位")
    @Column(length=20)
	private String dateFormat; // 编码时间格式,一般设置为yyyyMM，六6位 
    @BeanProperty(description="序列号前缀")
    @Column(length=10)
	private String sequenceNoPrefix;  // 序列号前缀 
    /**
     * An Integer, so it stays null when not set instead of defaulting to 0.
     */
    @BeanProperty(description="序列号位数,一般设置为6位")
    @Column
	private Integer sequenceLen;      // 序列号位数,一般设置为6位
    @BeanProperty(description="序列号格式,一般设置为000")
    @Column(length=10)
	private String sequenceFormat;    // 序列号格式,一般设置为000
    @BeanProperty(description="编码后缀")
    @Column(length=10)
	private String suffix="";         // 编码后缀 
    @BeanProperty(description="关联主表字段名")
    @Column(length=20)
    private String refMainRecordFieldName;//关联主表字段名
    
    
    
    /**
     * Nullable id of another SysCodeRule row, which links this rule to a main rule.
     */
    @BeanProperty(description="关联代码规则主记录id值")
    @Column
    private Integer refCodeRuleId;//关联代码规则主记录id值
    
    
    @BeanProperty(description="表的id字段名")
    @Column(length=20)
    private String idFieldName;//表的id字段名
    
	/**
	 * Transient: not stored, so a rule read back from the database or the cache has a null key.
	 */
	@Transient
    private String key;
	/**
	 * Transient like key, so a loaded rule has no sub-rule until setSubCodeRule is called; only
	 * refCodeRuleId is persisted.
	 */
	@Transient
	private SysCodeRule subCodeRule;


	public String getIdFieldName() {
		return idFieldName;
	}

	public void setIdFieldName(String idFieldName) {
		this.idFieldName = idFieldName;
	}

	/**
	 * Returns the in-memory reference as last set; no lookup is made by refCodeRuleId.
	 */
	public SysCodeRule getSubCodeRule() {
		return subCodeRule;
	}

	public void setSubCodeRule(SysCodeRule subCodeRule) {
		this.subCodeRule = subCodeRule;
	}

	public String getRefMainRecordFieldName() {
		return refMainRecordFieldName;
	}

	public void setRefMainRecordFieldName(String refMainRecordFieldName) {
		this.refMainRecordFieldName = refMainRecordFieldName;
	}

	public Integer getRefCodeRuleId() {
		return refCodeRuleId;
	}

	public void setRefCodeRuleId(Integer refCodeRuleId) {
		this.refCodeRuleId = refCodeRuleId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAppServiceName() {
		return appServiceName;
	}

	public void setAppServiceName(String appServiceName) {
		this.appServiceName = appServiceName;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getNumberName() {
		return numberName;
	}

	public void setNumberName(String numberName) {
		this.numberName = numberName;
	}

	public String getCodeGenerateRule() {
		return codeGenerateRule;
	}

	public void setCodeGenerateRule(String codeGenerateRule) {
		this.codeGenerateRule = codeGenerateRule;
	}

	public String getIsHql() {
		return isHql;
	}

	public void setIsHql(String isHql) {
		this.isHql = isHql;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getSequenceNoPrefix() {
		return sequenceNoPrefix;
	}

	public void setSequenceNoPrefix(String sequenceNoPrefix) {
		this.sequenceNoPrefix = sequenceNoPrefix;
	}

	public Integer getSequenceLen() {
		return sequenceLen;
	}

	public void setSequenceLen(Integer sequenceLen) {
		this.sequenceLen = sequenceLen;
	}

	public String getSequenceFormat() {
		return sequenceFormat;
	}

	public void setSequenceFormat(String sequenceFormat) {
		this.sequenceFormat = sequenceFormat;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}


}
