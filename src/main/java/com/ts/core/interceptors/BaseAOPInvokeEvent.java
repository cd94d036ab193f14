/*
 * Default IAOPInvokeEvent bean that runs one InvokeEventConfigure against a record map holding the
 * form. The configured SQL is rendered as a script template and then routed through
 * InvokeEventUtil to an HQL query, a procedure call, a SQL query or an update. With no SQL, the
 * configured script runs instead.
 */
package com.ts.core.interceptors;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.context.event.InvokeEventUtil;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Service(value="baseAOPInvokeEvent")
public class BaseAOPInvokeEvent implements IAOPInvokeEvent {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	@Override
	public Object invokeEvent(IBaseModel form,RedirectAttributesModelMap map,
			RequestContext requestContext,
			IBaseServiceManger service, Map recordMap,  Object prompt,
			InvokeEventConfigure configure,Object handler) throws Exception {
		
		// Status "0" disables the event; it returns true without touching the database.
		if("0".equals(configure.getStatus())){
			return true;
		}
		if (recordMap == null) {
			recordMap = new HashMap();
			// With no form name the form is bound under the key "form", otherwise under the
			// request's form name, which is the name templates must use.
			if (StringUtils.isNoValue(requestContext.getFormName())) {
				recordMap.put("form", form);
			} else {
				recordMap.put(requestContext.getFormName(), form);
			}
		}
		InvokeEventUtil.parseSqlFile(configure, recordMap);
		if (StringUtils.isNoValue(configure.getSql())) {
			if (StringUtils.isNoValue(configure.getScript())) {
				return null;
			}
			return InvokeEventUtil.executeScript(configure, recordMap, requestContext,
					null);
		}
		IHibernateService dbService = service.getDb();
		// A non-empty dbServiceName replaces the service's default database with the Spring bean
		// of that name.
		if (!StringUtils.isNoValue(configure.getDbServiceName())) {
			dbService = (IHibernateService) AppContext.getBean(configure
					.getDbServiceName());

		}
		String sql = ScriptParseUtil.parseScriptContent(recordMap,
				configure.getSql(), configure.getScriptType());
		// A rendering result of exactly "error" aborts with false.
		if("error".equals(sql)){
			return false;
		}
		// Any isQuerySql other than "0", including null, is treated as a query; only "0" runs an
		// update.
		if(!"0".equals(configure.getIsQuerySql())){
			if("1".equals(configure.getIsHql())){
				Object retValue = InvokeEventUtil.queryHSql(sql, configure, requestContext,
						service, recordMap, dbService, null);
				return retValue;
			}else if(InvokeEventUtil.validateProcedure(configure)){
				Object retValue = InvokeEventUtil.callProcedure(configure, requestContext,
						service, recordMap, dbService, null);
				return retValue;
			}
			Object retValue = InvokeEventUtil.querySql(sql, configure, requestContext,
					service, recordMap, dbService, null);
			return retValue;
		}
		Object retValue = InvokeEventUtil.executeUpdateSql(sql, configure, requestContext, service, recordMap,
				dbService, null);
		return retValue;
	}
	

}
