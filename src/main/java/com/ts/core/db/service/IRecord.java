/*
 * One row of values that can be reached by field name or by index, with a record index, a
 * transType string and raw Maps of current and origin values.
 */
package com.ts.core.db.service;

import java.io.Serializable;
import java.util.Map;

public interface IRecord
    extends Serializable,
            Cloneable 
{

  public Integer getRecordIndex();
  public void setRecordIndex(Integer i);


  public Object get(String fieldName);
  

  public IFieldValue getFieldByName(String fieldName);

  public IFieldValue getFieldByIndex(Integer i);

  public void addFieldValue(IFieldValue fv);

  public void addFieldValue(String key,IFieldValue fv);
  
  public Map getRecordMap();
  public Map getRecordOriginValues();
  
  public String getTransType();
  public void setTransType(String transType);
  
}
