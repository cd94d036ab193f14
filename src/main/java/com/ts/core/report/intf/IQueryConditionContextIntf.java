/*
 * Declares a service that builds the query condition context for a RepManager; it returns nothing,
 * so results go into its arguments.
 */
package com.ts.core.report.intf;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.RepManager;

public interface IQueryConditionContextIntf extends IBaseServiceManger {

	public void buildQueryConditionContext(RepManager repManager, RequestContext requestContext);
}
