/*
 * The contract for a per-use holder of shared services: hibernate and jdbc data access, XML
 * mapping, table rules, message push, workflow and office handling. Implementations expose each
 * service with a getter and setter. initBaseService copies a subset from another holder, so one
 * holder can borrow another's data services. getDb and getXml are second accessors to the same
 * services.
 */
package com.ts.core.common.service;

import com.ts.core.api.office.IHandleOfficeService;
import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.api.rules.ITableRule;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.service.IJdbcService;
import com.ts.core.pushlet.service.IMsgPushService;
import com.ts.core.workflow.utils.WorkFlowBusiness;

import java.io.Serializable;

public interface IBaseServiceManger extends Serializable {

	/**
	 * <li>
	 * 获取dbtable通用的jdbc的服务</li>
	 * 
	 * @return
	 */
	public IJdbcService getJdbcService();

	public void setJdbcService(IJdbcService jdbcService);

	/**
	 * <li>
	 * 默认获取hibernate服务</li>
	 * 
	 * @return
	 */
	public IHibernateService getDbService();

	public void setDbService(IHibernateService dbService);

	/**
	 * In BaseServiceManger this returns the same service as getDbService.
	 */
	public IHibernateService getDb();

	public IOXmlMapping getXmlService();

	public void setXmlService(IOXmlMapping xmlService);

	public IOXmlMapping getXml();

	/**
	 * <li>
	 * 将传入服务中的jdbc服务和hibernate服务装入到当前服务中</li>
	 * 
	 * @param baseService
	 */
	public void initBaseService(IBaseServiceManger baseService);
	
	/**
	 * Swaps only the hibernate service, leaving jdbc and the others as they are.
	 */
	public void injectDbService(IHibernateService dbService);
	
    public ITableRule getRuleService();

    public void setRuleService(ITableRule ruleService);

    public IMsgPushService getPushlet();

    public void setPushlet(IMsgPushService pushlet);

    public WorkFlowBusiness getWorkflowbusiness();

    public void setWorkflowbusiness(WorkFlowBusiness workflowbusiness);
    
    public IHandleOfficeService getHandleOfficeService();

    public void setHandleOfficeService(IHandleOfficeService oficeService);
}
