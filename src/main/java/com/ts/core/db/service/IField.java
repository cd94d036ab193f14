/*
 * Describes one result column as a serializable, cloneable bean: position, field, alias and table
 * names, a class name, a field type string, precision, scale, display size, nullability and
 * auto-increment codes, a label and a ResultSetMetaData reference.
 */
package com.ts.core.db.service;

import java.io.Serializable;
import java.sql.ResultSetMetaData;

public interface IField
    extends Serializable,
            Cloneable
{
  
  
  /**
   * Numeric properties here are Integer rather than int, so callers that unbox them must handle
   * null.
   */
  public Integer getFieldIndex();
  public void setFieldIndex(Integer i);
  
  public String getId();
  public void setId(String id);
  
  public String getFieldName();
  public void setFieldName(String fieldName);
  
  public String getFieldAliasName();
  public void setFieldAliasName(String fieldAliasName);
  
  public String getTableAliasName();
  public void setTableAliasName(String tableAliasName);
  
  public String getTableName();
  public void setTableName(String tableName);
  
  public String getClassName();
  public void setClassName(String clsName);
  
  public Integer getPrecision();
  public void setPrecision(Integer i);
  
  public Integer getDisplaySize();
  public void setDisplaySize(Integer i);
  
  
  
  public String getFieldType();
  public void setFieldType(String fieldType);
  
  public Integer getScale();
  public void setScale(Integer i);
  
  /**
   * Nullability and auto-increment are kept as Integer codes, not booleans.
   */
  public Integer getIsNullable();
  public void setIsNullable(Integer isNullable);
  
  public Integer getIsAutoIncrement();
  public void setIsAutoIncrement(Integer isAutoIncrement);
  
  public ResultSetMetaData getMetaData();
  public void setMetaData(ResultSetMetaData m);
  
  public String getFieldLabel();
  public void setFieldLabel(String label);
  
}
