package com.ts.core.db.bean;

/**
 * 数据库字段schema（由结果集元数据生成）
 */
public class FieldSchema extends TableColumnInfo {
}
