/*
 * A Spring bean named "baseService" with prototype scope that gathers the data, XML-mapping,
 * table-rule, message-push, workflow and office services behind IBaseServiceManger accessors.
 * Because of prototype scope, each lookup gets a fresh instance. Setters, initBaseService and
 * injectDbService therefore change only that one instance. getDb and getDbService read the same
 * field, as do getXml and getXmlService.
 */
package com.ts.core.common.service;

import com.ts.core.api.office.IHandleOfficeService;
import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.api.rules.ITableRule;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.service.IJdbcService;
import com.ts.core.pushlet.service.IMsgPushService;
import com.ts.core.workflow.utils.WorkFlowBusiness;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service("baseService")
@Scope("prototype")
public class BaseServiceManger implements IBaseServiceManger {

	@Autowired
	private IHibernateService dbService;

	@Autowired
	private IJdbcService jdbcService;

	@Autowired
	private IOXmlMapping xmlService;

	@Autowired
	private ITableRule ruleService;

	@Autowired // 消息推送类
	private IMsgPushService pushlet;

	/**
	 * Picks the bean named workflowbusinessService, so other WorkFlowBusiness beans in the context
	 * are not used here.
	 */
	@Autowired
	@Qualifier("workflowbusinessService")
	private WorkFlowBusiness workflowbusiness;

	/**
	 * With required = false the field stays null when no bean named handleOfficePOIService exists,
	 * so callers of getHandleOfficeService must allow for null.
	 */
	@Autowired(required = false)
	@Qualifier("handleOfficePOIService")
	private IHandleOfficeService handleOfficeService;

	@Override
	public IHandleOfficeService getHandleOfficeService() {
		return handleOfficeService;
	}

	@Override
	public void setHandleOfficeService(IHandleOfficeService handleOfficeService) {
		this.handleOfficeService = handleOfficeService;
	}

	@Override
	public WorkFlowBusiness getWorkflowbusiness() {
		return workflowbusiness;
	}

	@Override
	public void setWorkflowbusiness(WorkFlowBusiness workflowbusiness) {
		this.workflowbusiness = workflowbusiness;
	}

	@Override
	public IMsgPushService getPushlet() {
		return pushlet;
	}

	@Override
	public void setPushlet(IMsgPushService pushlet) {
		this.pushlet = pushlet;
	}

	/**
	 * Same field as getDbService; both names are part of the interface.
	 */
	@Override
	public IHibernateService getDb() {
		return this.dbService;
	}

	@Override
	public IOXmlMapping getXml() {
		return this.xmlService;
	}

	public IHibernateService getDbService() {
		return dbService;
	}

	public void setDbService(IHibernateService dbService) {
		this.dbService = dbService;
	}

	public IJdbcService getJdbcService() {
		return jdbcService;
	}

	public void setJdbcService(IJdbcService jdbcService) {
		this.jdbcService = jdbcService;
	}

	/**
	 * Copies only the jdbc and hibernate services from the given manager. The xml, rule, push,
	 * workflow and office services stay as this instance's own injected ones.
	 */
	@Override
	public void initBaseService(IBaseServiceManger baseService) {
		this.setJdbcService(baseService.getJdbcService());
		this.setDbService(baseService.getDbService());
	}

	/**
	 * Replaces only the hibernate service of this instance, for example to point one prototype at
	 * another data source bean.
	 */
	@Override
	public void injectDbService(IHibernateService dbService){
		this.setDbService(dbService);
	}

	@Override
	public IOXmlMapping getXmlService() {
		return xmlService;
	}

	@Override
	public void setXmlService(IOXmlMapping xmlService) {
		this.xmlService = xmlService;
	}

	@Override
	public ITableRule getRuleService() {
		return ruleService;
	}

	@Override
	public void setRuleService(ITableRule ruleService) {
		this.ruleService = ruleService;
	}


}
