/*
 * Declares the report and import engine, an IAppService that holds a RepManager. The import
 * methods take a configuration fileName, a record context Map, a RequestContext and a service.
 * They return a String, except calculateImportRecordCount, which returns an int, and all of them
 * declare Exception. The engine also manages the query condition context and initialises the
 * search page and the report page.
 */
package com.ts.core.report.intf;

import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.RepManager;

import java.util.List;
import java.util.Map;

public interface IReportEngine extends IAppService {

	public RepManager getRepManager();

	public void setRepManager(RepManager repManager);

	/**
	 * Returns a boolean outcome instead of throwing.
	 */
	public boolean chooseConfigureFiles(RequestContext requestContext, IBaseServiceManger service);

	public void setQueryConditionContext(IQueryConditionContextIntf queryConditionContextIntf,
			RequestContext requestContext, IBaseServiceManger service);

	/**
	 * Paired with setQueryConditionContext; both take the request context and service.
	 */
	public IQueryConditionContextIntf getQueryConditionContext(RequestContext requestContext,
			IBaseServiceManger service);

	public void initSearchConditionPage(RequestContext requestContext, IBaseServiceManger service);

	public int calculateImportRecordCount(String fileName, Map recordContext, RequestContext requestContext,
			IBaseServiceManger service) throws Exception;

	public String importData(String fileName, Map recordContext, RequestContext requestContext,
			IBaseServiceManger service) throws Exception;

	/**
	 * The only import method that also receives a list of source records.
	 */
	public String queryImportData(String fileName, Map recordContext, List<IReportRecord> sourceRecoreds,
			RequestContext requestContext, IBaseServiceManger service) throws Exception;

	public String importQueryData(String fileName, Map recordContext, RequestContext requestContext,
			IBaseServiceManger service) throws Exception;

	/**
	 * Same parameters as importQueryData, returning a String.
	 */
	public String deleteQueryImportData(String fileName, Map recordContext, RequestContext requestContext,
			IBaseServiceManger service) throws Exception;

	public String initReportPage(RequestContext requestContext, IBaseServiceManger service);
}
