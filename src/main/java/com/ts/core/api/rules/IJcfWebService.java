/*
 * Declares the remote service contract for per-table auto-increment ids: read, increase, or read
 * by class name, each offered with and without a leading database key; every call may throw any
 * Exception.
 */
package com.ts.core.api.rules;

/**
 * IJcfWebService:远程服务接口
 */
public interface IJcfWebService{
   
   public Integer getTableAutoId( String tableName ) throws Exception;
   public Integer increaseTableAutoId( String tableName ) throws Exception;
   public Integer getClassTableAutoId( String className ) throws Exception;
   
   public Integer getTableAutoId( String databaseKey , String tableName ) throws Exception;
   public Integer increaseTableAutoId( String databaseKey , String tableName ) throws Exception;
   public Integer getClassTableAutoId( String databaseKey , String className ) throws Exception;
}
