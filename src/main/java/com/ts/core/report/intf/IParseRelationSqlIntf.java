/*
 * Declares a service that takes a RepManager and an SQL string and returns an SQL string.
 */
package com.ts.core.report.intf;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.RepManager;

public interface IParseRelationSqlIntf extends IBaseServiceManger {
	public String parseRelationSql(RepManager repManager, String sql);
}
