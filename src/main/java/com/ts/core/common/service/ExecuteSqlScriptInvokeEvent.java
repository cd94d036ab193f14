/*
 * A Spring bean named "executeSqlScriptService" that runs one InvokeEventConfigure. When no SQL is
 * set, it renders the script against recordMap and returns the text, or a Boolean when
 * returnScript is "0". Otherwise it renders the SQL or HQL template with the same map and picks a
 * hibernate service. It then runs an update and returns whether exactly one row changed, or runs a
 * query. Query results are returned and also written back into recordMap under keyName, so later
 * callers sharing the map can use them.
 */
package com.ts.core.common.service;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.exception.SysException;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 
 *         <li>执行sql语句</li> 执行sql语句分别有几种类型的语句插入；删除，hql单条语句,Sql单条语句
 *         
 ************************************************** 
 */
@Service("executeSqlScriptService")
public class ExecuteSqlScriptInvokeEvent implements IBaseInvokeEvent {

    /**
     * Records the statement text of updates that did not change exactly one row.
     */
    private Logger                 logger   = Logger.getLogger(getClass().getName());

    public ExecuteSqlScriptInvokeEvent () {
    }

    /**
     * Returns null for a null configure. requestContext is only passed on to the database calls,
     * and handler and param are not read.
     */
    public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService, Object handler, Map recordMap, String param)
            throws Exception {
        // 执行的if条件测试相关的sql数据，该脚本放入到配置excuteSql中增加了标记
        if (configure == null) return null;
        // An empty SQL field selects script mode; if the script is also empty, the method returns
        // null.
        if (StringUtils.isNoValue(configure.getSql())) {// 直接执行的脚本否则执行脚本是sql语句
            if (StringUtils.isNoValue(configure.getScript())) {
                return null;
            } else {
                String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(), configure.getScriptType());
                // With returnScript "0" the result is a Boolean: " true " trims to true, but
                // "True" gives false because the comparison is case-sensitive. Any other
                // returnScript value returns the raw rendered text.
                if ("0".equals(configure.getReturnScript())) {// 判断是不是返回为标示
                    if (!StringUtils.isNoValue(value) && value.trim().equals("true")) {
                        return new Boolean(true);
                    } else {
                        return new Boolean(false);
                    }
                } else {
                    return value;
                }
            }
        }
        String sql = ScriptParseUtil.parseScriptContent(recordMap, configure.getSql(), configure.getScriptType());
        IHibernateService dbService = null;
        // The default service comes from baseService; a configured dbServiceName then overrides it
        // with that named bean.
        if (baseService != null) {
            dbService = baseService.getDbService();
        }
        if (!StringUtils.isNoValue(configure.getDbServiceName())) {
            dbService = (IHibernateService) AppContext.getBean(configure.getDbServiceName());
        }
        // A template that renders to exactly "error" returns false without running any statement.
        if ("error".equals(sql)) {
            return false;
        }
        // isQuerySql "0" means an update statement, and isHql "1" selects HQL over plain SQL.
        if ("0".equals(configure.getIsQuerySql())) {// 是更新执行语句
            if ("1".equals(configure.getIsHql())) {
                int value = dbService.executeUpdateHql(sql, requestContext);
                // Success means exactly one affected row; an update touching 3 rows returns false
                // and is logged.
                if (value == 1) {
                    return true;
                } else {
                    System.out.println("executeUpdateHql:" + sql);
                    logger.error("executeUpdateHql语句：" + sql);
                    return false;
                }
            } else {
                int value = 0;
                // A SysException is printed and value stays 0, so the method returns false.
                try {
                    value = dbService.executeUpdate(sql, requestContext);
                } catch (SysException e) {
                    e.printStackTrace();
                }
                if (value == 1) {
                    return true;
                } else {
                    System.out.println("executeUpdate语句:" + sql);
                    logger.error("executeUpdate语句：" + sql);
                    return false;
                }
            }
        } else {
            if ("1".equals(configure.getIsHql())) {// 是hql语句
                List value = dbService.queryHqlForList(sql, requestContext);
                // An empty list or a null first element skips to the final return null and leaves
                // recordMap unchanged.
                if (value != null && value.size() > 0 && value.get(0) != null) {
                    Object tempValue = value.get(0);
                    // Any valueSaveList other than "0", including null, keeps the whole list.
                    // toJson "1" also stores the JSON text under keyName plus "Json", so the key
                    // "rows" gives "rowsJson".
                    if (!"0".equals(configure.getValueSaveList())) {
                        if (recordMap != null) {
                            if ("1".equals(configure.getToJson())) {
                                String jsonStr = JSON.toJSONString(value);
                                recordMap.put(configure.getKeyName() + "Json", jsonStr);
                            }
                            recordMap.put(configure.getKeyName(), value);
                        }
                        return value;
                    } else {
                        if (recordMap != null) recordMap.put(configure.getKeyName(), tempValue);
                        return tempValue;
                    }
                }
            } else {
                List value = dbService.executeSqlToList(sql);
                if (value != null && value.size() > 0 && value.get(0) != null) {
                    if (!"0".equals(configure.getValueSaveList())) {// 保存整个数据的list
                        if (recordMap != null) {
                            recordMap.put(configure.getKeyName(), value);
                            if ("1".equals(configure.getToJson())) {
                                String jsonStr = JSON.toJSONString(value);
                                recordMap.put(configure.getKeyName() + "Json", jsonStr);
                            }
                        }
                        return value;
                    } else {
                        Object row = value.get(0);
                        Object temp = null;
                        // In single-value mode a Map row yields its first value in the map's
                        // iteration order; any other row is read as Object[] and cell 0 is taken.
                        if (Map.class.isAssignableFrom(row.getClass())) {// 取Map中键值
                            Map rowMap = (Map) row;
                            temp = rowMap.values().toArray()[0];
                        } else {// 取数组中下标为0的值
                            temp = ((Object[]) value.get(0))[0];
                        }
                        // A null cell is stored in recordMap as "" but returned as null.
                        if (recordMap != null) {
                            if (temp == null)
                                recordMap.put(configure.getKeyName(), "");
                            else recordMap.put(configure.getKeyName(), temp);
                        }
                        return temp;
                    }
                }
            }
        }
        return null;
    }
}
