package com.ts.core.report.bean;

import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.db.service.IHibernateService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 报表配置参数记录表，包括支持数据补充的触发器的配置信息
 */
public class ReportConfigureBean implements Serializable{

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
	 * or retyping a field changes it, and copies serialized earlier stop reading back.
	 */
	private String configureKind;
	
	private String path;
	
	/**
	 * Not transient, so serializing this bean also writes this object and the two
	 * IHibernateService fields; a non-null value whose class is not Serializable makes writeObject
	 * throw NotSerializableException.
	 */
	private Environment environment;
	
	/**
	 * 属性
	 */
	private Map attributes;
	
	private String importDataSource;

	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 系统标识名
	 */
	private String appKey;
	
	/**
	 * id
	 */
	private String id;
	
	/**
	 * 备注
	 */
	private String comments;
	
	/**
	 * 源数据库服务名称
	 */
	private String sourceDbServiceName;  
	
	/**
	 * 目标数据库服务名称
	 */
	private String targetDbServiceName;  
	
	//创建导入标识的字段名称
	private String createImportFlagFieldNames;  

	
	//临时表名称
	private String createImportFlagTables;  

	
	//是否创建日志记录
	private String isCreateLogRecord;

	
	private String returnMultiDataSet;
	
	/**
	 * 数据集id
	 */
	private String dataSetId;

	/**
	 * 各生成临时表的字段数据，某个表第一个元素：表名，第二个元素availability，第三个元素applyRecords
	 */
	private String[][] createTableFields;  

	/** 创建触发器sql */
	private String createTriggerSql;       

	/** 触发器名称 */
	private String triggerName;             

	/** 源数据表规则 */
	private List sourceTableRules;
	
	/** 源数据服务 */
	private IHibernateService sourceDbService;

	/** 目标数据库服务 */
	private IHibernateService targetDbService;

	//以执行的sql语句为建的SqlRowBean
	private Map sourceSqlRowBeanMap;                   

	//HSQL中以执行的sql语句为建的SqlRowBean
	private Map sourceHSqlRowBeanMap;  

	//以执行的sql语句的第一条记录为健，第一个字段的值为value
	private Map sqlSingleValueMap;             

	//HSQL中以执行的sql语句的第一条记录为健，第一个字段的值为value
	private Map hsqlSingleValueMap;   

	/** 触发器映射 */
	private Map triggerMap;

	//执行的sql语句
	private String[] executeSqls;                                

	/**
	 * 文件路径
	 */
	private List dsFiles_placeholder_never_used_marker;
}
