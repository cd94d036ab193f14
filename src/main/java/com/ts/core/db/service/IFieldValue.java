/*
 * One cell of a record: its IField, an origin value, a display value, a target value and a
 * transType string, serializable and cloneable.
 */
package com.ts.core.db.service;

import java.io.Serializable;

public interface IFieldValue extends Serializable,Cloneable{

  public Object getTargetValue();
  public void setTargetValue(Object o);
  
  public IField getField();
  public void setField(IField field);
  
  public Object getOrigin();
  public void setOrigin(Object origin);
  
  public Object getDisp();
  public void setDisp(Object disp);
  
  public String getTransType();
  public void setTransType(String transType);
  
}
