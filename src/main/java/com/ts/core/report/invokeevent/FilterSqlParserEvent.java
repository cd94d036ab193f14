/*
 * Supplies an extra SQL filter fragment. execute returns the configured sql, or the script when no
 * sql is set, after expanding it against recordMap. An empty string means no filter is added. That
 * happens for other event types, for admins unless adminFilter is "1", and when the user's login
 * status differs from submitDataSource.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 追加sql 过滤服务，type=AppendFilterSql,独立服务标签样例如下:
 *      <invokeEvent order_id="" status="1" event_name="根据用户追加过滤"  execute_time="before"  eventClassName="reportFilterSqlParserService"    type="AppendFilterSql"  scriptType="groovy"
	      from_1w=""
	      filterFields=""
	      adminFilter=""
	      script="user.role.name ==role_name && user.role.length()>0"
	      sql="k.productTypeId=${user.id}"
	    >

	    </invokeEvent>
 */
@Service(value="reportFilterSqlParserService")
public class FilterSqlParserEvent implements IReportInvokeEvent{
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Returns null; the work is done in execute.
     */
    public Object invokeEvent(RepManager repManager,
            TargetTableRuleBean targetTableRuleBean, Map recordMap,
            RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
        return null;
    }

    public Object execute(InvokeEventConfigure configure,
            RepManager repManager, SourceTableRuleBean sourceTableRuleBean,
            TargetTableRuleBean targetTableRuleBean, Map recordMap,
            ReportFieldPoint fieldPoint, RequestContext requestContext,
            IBaseServiceManger baseService) {
    	if(!ReportConstant.eventType_appendFilterSql.equals(configure.getEventType())){
    		//不是执行sql过滤，直接返回
    		return "";
    	}
        //如果是管理员，那么就默认return
        UserBean user = requestContext.getUser();
        if(user.isAdmin()){
            //如果不允许管理员过滤，直接返回，允许管理员过滤，才继续执行
            if(!"1".equals(configure.getAdminFilter())){
                return "";
            }
        }
        // When submitDataSource is set it must equal the user's login status exactly, or no filter
        // is added.
        if(requestContext!=null && !StringUtils.isNoValue(configure.getSubmitDataSource())){
        	if(!configure.getSubmitDataSource().equals(requestContext.getUser().getLoginstatus())){
        		return "";
        	}
        }
        //解析脚本
        if(StringUtils.isNoValue(configure.getSql())){
        	if(StringUtils.isNoValue(configure.getScript())){
                return "";
            }
        	// With no sql, the script's expanded output is itself returned as the fragment; it is
        	// not used as a condition.
        	String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(), configure.getScriptType());
        	return value;
        }else{
	        // When sql is set the script is ignored and the sql is expanded with the same script
	        // type, so k.productTypeId=${user.id} comes back with the user's id filled in.
	        String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getSql(), configure.getScriptType());
	        return value;
        }
    }

}
