/*
 * Generic configurable event. execute either runs a script or picks a database and expands the SQL
 * against the current record. The SQL then goes to InvokeEventUtil as an HQL query, a procedure
 * call, a plain query or an update. The helper's result is returned as is. Boolean true marks a
 * disabled event, Boolean false an expansion that returned "error", and null an event with neither
 * sql nor script.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.context.event.InvokeEventUtil;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * ,端数过滤服务  在invokeEvent标签里配置 dbService="" executeSqlText="ant"
 * isHql="0" scriptType=javascript orderId=1 status=1 type="EventFilter"
 * execute_time="before" eventClassName="baseReportInvokeService"
 */
@Service("baseReportInvokeService")
public class BaseReportInvokeEvent implements IReportInvokeEvent {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Returns null; the work is done in execute.
	 */
	public Object invokeEvent(RepManager repManager,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext,
			IBaseServiceManger baseService)
			throws Exception {
		return null;
	}

	public Object execute(InvokeEventConfigure configure, RepManager repManager, SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetTableRuleBean, Map recordMap, ReportFieldPoint fieldPoint, RequestContext requestContext, IBaseServiceManger baseService) {
		Object retObj = null;
						if ("0".equals(configure.getStatus())) {
							return true;//如果是无效的就不处理了
						}
					// Runs before the sql and script checks below, which read the same configure
					// object it is given.
					InvokeEventUtil.parseSqlFile(configure, recordMap);
					if (StringUtils.isNoValue(configure.getSql())) {
						if (StringUtils.isNoValue(configure.getScript())) {
							return null;
						}
						retObj= InvokeEventUtil.executeScript(configure,recordMap,requestContext,fieldPoint);
						return retObj;
					}
							else {
								//根据配置文件确定sql执行器
								IHibernateService dbService = null;
								// The database defaults to the caller's service, or to the
								// report's source database when no service is passed. targetDb or
								// a named dbServiceName bean overrides either.
								if(baseService != null){
									dbService = baseService.getDb();
								}
								else
								{
									 dbService = repManager.getReportConfigureBean().getSourceDbService();
								}
								if ("targetDb".equals(configure.getSourceOrTargetDb())) {
									dbService = repManager.getReportConfigureBean().getTargetDbService();
								} else if (!StringUtils.isNoValue(configure.getDbServiceName())) {
									dbService = (IHibernateService) AppContext.getBean(configure.getDbServiceName());
								}


								// 解析sql语句：${}、#{}标签填入的值中的单引号加倍
								String sql = "freeMarket".equals(configure.getScriptType()) || "javascript".equals(configure.getScriptType())
										? ScriptParseUtil.parseScriptContent(recordMap, configure.getSql(),configure.getScriptType())
										: ScriptParseUtil.parseSqlFromExpress(configure.getSql(), recordMap);
								// A parsed result of "error" ends the event with false before
								// anything is executed.
								if ("error".equals(sql)) {
									return false;//explain sql error
								}
								// Any isQuerySql other than "0", including none, takes the query
								// path. It runs HQL when isHql is "1", a procedure when
								// validateProcedure accepts the configuration, and plain SQL
								// otherwise.
								if (!"0".equals(configure.getIsQuerySql())) {
										if ("1".equals(configure.getIsHql())) {
										// 如果配置了hql，则执行
										retObj= InvokeEventUtil.queryHSql(sql,configure,requestContext,baseService,recordMap,dbService,fieldPoint);
											return retObj;
										} else {
										if (InvokeEventUtil.validateProcedure(configure)) {
											retObj= InvokeEventUtil.callProcedure(configure,requestContext,baseService,recordMap,dbService,fieldPoint);
											return retObj;
										} else {
											retObj= InvokeEventUtil.querySql(sql,configure,requestContext,baseService,recordMap,dbService,fieldPoint);
											return retObj;
										}
									}
								} else {
									// Updates are logged at error level with their SQL text before
									// they run.
									logger.error("导入bomsql语句:" +sql );
									retObj= InvokeEventUtil.executeUpdateSql(sql,configure,requestContext,baseService,recordMap,dbService,fieldPoint);
									return retObj;
								}
							}
	}



}
