/*
 * Declares a page-template generator that gets its DB service, servlet request and servlet
 * response through setters. A single createPageTemplate call, given a RepManager, produces the
 * page.
 */
package com.ts.core.report.intf;

import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.RepManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ICreateResultPageTemplate {
	public IHibernateService getDbService();

	public void setDbService(IHibernateService dbService);

	public HttpServletRequest getRequest();

	public void setRequest(HttpServletRequest request);

	public HttpServletResponse getResponse();

	public void setResponse(HttpServletResponse response);

	/**
	 * 生成导入模板的页面
	 * 
	 * @param repManager
	 */
	public void createPageTemplate(RepManager repManager);
}
