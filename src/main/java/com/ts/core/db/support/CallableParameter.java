/*
 * Describes one stored-procedure parameter for Spring JDBC, either as a ready SqlParameter or as a
 * name, SQL type code and direction string. getSqlParameter builds the SqlParameter from those on
 * first use and caches it in the field. getParameterName falls back to that SqlParameter's name
 * when no name was set.
 */
package com.ts.core.db.support;

import java.io.Serializable;

import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CallableParameter implements Serializable{

  private SqlParameter sqlParameter;

  private Object parameterValue;

  private String parameterName;

  private Integer parameterType;

  private String outType;
  
  public String getOutType() {
    return outType;
  }
  
  public void setOutType(String outType) {
    this.outType = outType;
  }
  
  public String getParameterName() {
    if(parameterName ==null  && sqlParameter != null)
      return sqlParameter.getName();
    return parameterName;
  }
  
  public void setParameterName(String parameterName) {
    this.parameterName = parameterName;
  }
  
  public Integer getParameterType() {
    return parameterType;
  }
  
  public void setParameterType(Integer parameterType) {
    this.parameterType = parameterType;
  }
  
  public SqlParameter getSqlParameter() {
    if(sqlParameter == null && parameterName !=null){
      // Only "in", "out" and "inOut" build a parameter. Any other outType, or a null name, returns
      // null. Once a parameter is built, later changes to name, type or outType are ignored. A
      // null parameterType throws NullPointerException when it is unboxed for the constructor.
      if("in".equals(outType))
        sqlParameter  = new SqlParameter(parameterName, this.getParameterType());
      else if("out".equals(outType))
        sqlParameter =new SqlOutParameter(parameterName, this.getParameterType());
      else if("inOut".equals(outType))
        sqlParameter = new SqlInOutParameter(parameterName, this.getParameterType());
    }
    return sqlParameter;
  }
  
  public void setSqlParameter(SqlParameter sqlParameter) {
    this.sqlParameter = sqlParameter;
  }
  
  public Object getParameterValue() {
    return parameterValue;
  }
  
  public void setParameterValue(Object parameterValue) {
    this.parameterValue = parameterValue;
  }
  
}
