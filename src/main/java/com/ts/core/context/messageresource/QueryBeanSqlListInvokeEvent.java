/*
 * Runs the bean SQL configured in the request's message resource for one handler object and
 * gathers the results into a fresh map. Entries are selected by key, which is the handler's simple
 * class name or param when given, and by an optional method pattern checked against the request's
 * app method. Each selected configuration goes through MessageResourceSqlScriptExecutor.execute
 * with the new map as its record map.
 */
package com.ts.core.context.messageresource;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class QueryBeanSqlListInvokeEvent{

    private Logger logger = Logger.getLogger(QueryBeanSqlListInvokeEvent.class.getName());

    /**
     * An empty includeMethods applies the entry to every method; otherwise the request's app
     * method must match the star pattern.
     */
    private static boolean validateNeedExecuteSql(SqlScriptMessageResource bean,RequestContext requestContext){
        String methods = bean.getIncludeMethods();
        if(!StringUtils.isNoValue(methods)){
            boolean value = MatchPatternParser.validateMatchStarPattern(requestContext.getAppMethod(),methods);
            return  value;
        }
        return true;
    }

    public static Object execute(RequestContext requestContext, InvokeEventConfigure configure, IHibernateService db, IBaseServiceManger baseService, Object handler, Map contextMap, String param){
        BindMessageResource messageResource = requestContext.getMessageResource();
        if(messageResource == null){
            return null;
        }
        List<SqlScriptMessageResource> lt = messageResource.getBeanSql();
        if(lt == null){
            return null;
        }
        if(handler == null){
            return null;
        }
        Map returnMap = new HashMap();
        //bean的key值，默认为类名，param有值时取param
        String key = handler.getClass().getSimpleName();
        if(!StringUtils.isNoValue(param)) {
            key = param;
        }
        // Becomes true only when at least one configuration ran, so a matching entry with an empty
        // sqlList still leads to a null return.
        boolean existSql = false;
        for(int k=0;k<lt.size();k++){
            SqlScriptMessageResource mr = lt.get(k);
            if(key.equals(mr.getKey())){
                if(!validateNeedExecuteSql(mr,requestContext)){
                    continue;
                }
                for(int i=0; i<mr.getSqlList().size(); i++) {
                    InvokeEventConfigure conf = (InvokeEventConfigure) mr.getSqlList().get(i);
                    // Configurations without a keyName fill the handler itself and add nothing to
                    // returnMap. The executor's return value is discarded, so update outcomes are
                    // not reported here.
                    MessageResourceSqlScriptExecutor.execute(requestContext, conf, db, baseService, handler, returnMap, "");
                    existSql = true;
                }
            }
        }
        if(!existSql){
            return null;
        }
        return returnMap;
    }
}
