/*
 * A serializable tabular result: field descriptors, a record list, column and row counts, JDBC
 * ResultSetMetaData and a free-text note, each with get/set pairs, plus addRecord for appending
 * one record.
 */
package com.ts.core.db.service;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.util.List;

public interface IDataSet
    extends Serializable
{
  public List<IField> getFields();
  public void setFields(List<IField> clist);
  
  public List<IRecord> getRecords();
  public void setRecords(List<IRecord> records);
  public void addRecord(IRecord r);
  
  public Integer getColumnCount();
  public void setColumnCount(Integer count);
  
  public ResultSetMetaData getMetaData();
  public void setMetaData(ResultSetMetaData metaData);
  
  public Integer getRows();
  public void setRows(Integer rows);
    
  public String getDataSetNote();
  public void setDataSetNote(String note);
}
