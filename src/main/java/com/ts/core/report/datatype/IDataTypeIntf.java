/*
 * Contract for per-data-type builders that turn a report field's query control into an SQL
 * condition fragment.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;

public interface IDataTypeIntf {
	public String buildQueryConditionSql(IWebComponentIntf webComponent);

	public DataTypeConstant getDataType();

}
