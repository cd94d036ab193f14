/*
 * Holds the pieces of one SQL statement as separate strings (head, column list, FROM part,
 * conditions, sort, group-by, authorization and join text, a where marker) next to the finished
 * statements to run: the main query, a record-count query and a query without conditions. No
 * method here builds, joins or checks SQL. Each accessor only reads or writes one field, so the
 * code that fills the object decides how the pieces combine and in what order they are set.
 */
package com.ts.core.report.bean;

import java.io.Serializable;

public class SqlManager implements Serializable {
	/**
	 * Fixed serialization version: a serialized instance only reads back into a class that
	 * declares this same value.
	 */
	private static final long serialVersionUID = 4363476110314295923L;

	/**
	 * Fields without an initializer stay null until their setter runs. Java string concatenation
	 * turns an unset one into the four letters null rather than into nothing.
	 */
	private String sqlHead;
	private String columnSql; 
	private String fromSql;
	//条件sql
	private String conditionSql;
	//不包含条件的sql
	private String noConditionSql;
	private String sortSql;
	/**
	 * Starts empty rather than null, so joining it into a statement before any setter runs adds no
	 * text.
	 */
	private String groupBySql="";
	/**
	 * Empty by default for the same reason: when concatenated without ever being set, it
	 * contributes nothing.
	 */
	private String authorizationSql="";
	private String executeSql;
	private String executeRecordCountSql;
	//生成没有条件的sql
	private String executeNoConditionSql;
	private String conditionBeforePartSql;
	//where标志
	private String whereFlag; 
	//连接表sql
	private String joinTableSql; 
	private String noGroupBySql;
	
	public String getNoGroupBySql() {
		return noGroupBySql;
	}
	public void setNoGroupBySql(String noGroupBySql) {
		this.noGroupBySql = noGroupBySql;
	}
	public String getJoinTableSql() {
		return joinTableSql;
	}
	public void setJoinTableSql(String joinTableSql) {
		this.joinTableSql = joinTableSql;
	}
	public String getWhereFlag() {
		return whereFlag;
	}
	public void setWhereFlag(String whereFlag) {
		this.whereFlag = whereFlag;
	}
	public String getConditionBeforePartSql() {
		return conditionBeforePartSql;
	}
	public void setConditionBeforePartSql(String conditionBeforePartSql) {
		this.conditionBeforePartSql = conditionBeforePartSql;
	}
	public String getExecuteNoConditionSql() {
		return executeNoConditionSql;
	}
	public void setExecuteNoConditionSql(String executeNoConditionSql) {
		this.executeNoConditionSql = executeNoConditionSql;
	}
	public String getNoConditionSql() {
		return noConditionSql;
	}
	public void setNoConditionSql(String noConditionSql) {
		this.noConditionSql = noConditionSql;
	}
	public String getAuthorizationSql() {
		return authorizationSql;
	}
	public void setAuthorizationSql(String authorizationSql) {
		this.authorizationSql = authorizationSql;
	}
	public String getColumnSql() {
		return columnSql;
	}
	public void setColumnSql(String columnSql) {
		this.columnSql = columnSql;
	}
	public String getConditionSql() {
		return conditionSql;
	}
	public void setConditionSql(String conditionSql) {
		this.conditionSql = conditionSql;
	}
	public String getFromSql() {
		return fromSql;
	}
	public void setFromSql(String fromSql) {
		this.fromSql = fromSql;
	}
	 
	public String getGroupBySql() {
		return groupBySql;
	}
	/**
	 * Passing null here replaces the empty default and brings back the null-concatenation case
	 * that the initializer avoids.
	 */
	public void setGroupBySql(String groupBySql) {
		this.groupBySql = groupBySql;
	}
	public String getSortSql() {
		return sortSql;
	}
	public void setSortSql(String sortSql) {
		this.sortSql = sortSql;
	}
	public String getSqlHead() {
		return sqlHead;
	}
	public void setSqlHead(String sqlHead) {
		this.sqlHead = sqlHead;
	}
	public String getExecuteRecordCountSql() {
		return executeRecordCountSql;
	}
	public void setExecuteRecordCountSql(String executeRecordCountSql) {
		this.executeRecordCountSql = executeRecordCountSql;
	}
	 

	public String getExecuteSql() { 
		return executeSql;
	}
	public void setExecuteSql(String executeSql) {
		this.executeSql = executeSql;
	}
}
