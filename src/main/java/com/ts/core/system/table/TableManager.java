package com.ts.core.system.table;

/**
 * The id counter of one table: its primary key and the highest id given out so far.
 */
public class TableManager {

	private String tableName;

	/** Entity class name, or the table name for a table no entity maps. */
	private String beanPackageName;

	private String primaryPropertyName;

	private String parimaryFieldName;

	private int parimaryFieldValue;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getBeanPackageName() {
		return beanPackageName;
	}

	public void setBeanPackageName(String beanPackageName) {
		this.beanPackageName = beanPackageName;
	}

	public String getPrimaryPropertyName() {
		return primaryPropertyName;
	}

	public void setPrimaryPropertyName(String primaryPropertyName) {
		this.primaryPropertyName = primaryPropertyName;
	}

	public String getParimaryFieldName() {
		return parimaryFieldName;
	}

	public void setParimaryFieldName(String parimaryFieldName) {
		this.parimaryFieldName = parimaryFieldName;
	}

	public int getParimaryFieldValue() {
		return parimaryFieldValue;
	}

	public void setParimaryFieldValue(int parimaryFieldValue) {
		this.parimaryFieldValue = parimaryFieldValue;
	}
}
