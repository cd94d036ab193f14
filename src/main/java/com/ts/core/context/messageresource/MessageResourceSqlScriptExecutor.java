/*
 * Resolves configured SQL or HQL, optionally rendered through a script engine, and either copies
 * the results onto a target bean or list of beans, or returns them and stores them in a caller's
 * map. execute is the entry point: without a key name it hands the handler to setMapToObject, and
 * otherwise it evaluates a script or runs the statement and returns a value, a list or a success
 * flag. setMapToObject builds a dictionary lookup "select sourceId,sourceName from table where
 * ...", as one query for a single bean or one IN query for a whole list, and then matches each row
 * back by id. When a custom statement is configured it instead runs that statement once per bean
 * and populates the bean from its result. The clause builders signal "nothing to query" by
 * emptying the shared StringBuffer, and callers check for that before querying.
 */
package com.ts.core.context.messageresource;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.exception.SysException;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean under this name, although every member is static and the caller
 * shown invokes it through the class.
 */
@Service("messageResourceSqlScriptExecutor")
public class MessageResourceSqlScriptExecutor {

    /**
     * Used only to log failed update statements in execute.
     */
    private static Logger logger = Logger.getLogger(MessageResourceSqlScriptExecutor.class.getName());

    /**
     * Fills dictionary values into bean, which may be a single Map, a property bean, or a List of
     * either; rows whose id is missing are left untouched. Whenever the custom statement has a
     * value it takes precedence over the table lookup.
     */
    public static void setMapToObject(InvokeEventConfigure configure, IHibernateService db, Object bean, RequestContext rc){
        String id = configure.getId();//目标对象的字典项编码值
        String name = configure.getName();//目标对象中的存放字典值的字段
        String table = configure.getTable();//字典表别名
        String sourceId = configure.getTableId();//字典表的 字典编码字段
        // These defaults let a configuration name only the table and the target fields, producing
        // for example " select id,name from dept".
        if(sourceId == null){
            sourceId = "id";//id表达式
        }
        String sourceName = configure.getTableName();//字典表的 字典值字段
        if(sourceName == null){
            sourceName = "name";
        }
        String filterSql = configure.getFilterSql();//附加过滤条件
        String wholeSql = configure.getSql();//执行自定义语句
        //获取目标数据
        StringBuffer sql = new StringBuffer();
        // sourceName is inserted as-is, so a comma list such as "name,code" selects several
        // columns, which setRowValue later pairs with the comma list in name.
        sql.append(new StringBuilder(" select ").append(sourceId).append(",").append(sourceName).toString());
        sql.append(new StringBuilder(" from ").append(table).toString());
        if(List.class.isAssignableFrom(bean.getClass())) {
            List rows = (List) bean;
            // With a custom statement, the list branch runs it once per row instead of one shared
            // IN query.
            if(!StringUtils.isNoValue(wholeSql)){
                setRowsValue(rows,wholeSql,db,rc,configure);
            } else {
                // Appends the IN clause; the buffer is emptied when no row yields an id, and the
                // check below turns that into an early return with no query.
                getListIdCondition(rows, id, sourceId, sql, filterSql, configure);
                if (sql.toString().equals("")) {
                    return;
                }
                // One query serves all rows, and setRowsValue then matches each row to its result
                // by id. wholeSql is empty on this path, so setRowsValue always takes its lookup
                // branch here.
                List<Map> queryResult = db.queryForList(sql.toString(), null);
                setRowsValue(rows, id, name, queryResult, sourceId, sourceName,wholeSql,db,rc,configure);
            }
        } else{
            if(!StringUtils.isNoValue(wholeSql)){
                setRowValue( bean,wholeSql,db,rc,configure);
            } else {
                // Appends a where clause for the single bean, or empties the buffer when its id is
                // null.
                setRowQuerSql(bean, id, sourceId, sql, filterSql, configure, rc);
                if (sql.toString().equals("")) {
                    return;
                }
                List<Map> queryResult = db.queryForList(sql.toString(), null);
                setRowValue(bean,id,name,queryResult,sourceId, sourceName,wholeSql,rc);
            }
        }
    }

    /**
     * Reads the bean's id from a Map entry or a nested property, then completes sql with " where
     * sourceId=value" plus the optional filter. String ids are quoted with embedded single quotes
     * doubled, so O'Neil becomes 'O''Neil'; other values are appended in their string form. A
     * failed property read is printed and treated like a missing id.
     */
    private static void setRowQuerSql( Object bean, String id, String sourceId, StringBuffer sql, String filterSql,
                            InvokeEventConfigure configure, RequestContext rc){
        Object idValue = null;
        if(Map.class.isAssignableFrom(bean.getClass())) {
            Map map = (Map) bean;
            idValue = map.get(id);
        } else{
            try{
                idValue = ReflectUtils.getNestPropertyValue(bean,id);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        if (idValue == null) {
            sql.setLength(0);
            return;
        }
        sql.append(new StringBuilder(" where ").append(sourceId).append("=").toString());
        if (String.class.isAssignableFrom(idValue.getClass())) {
            sql.append(new StringBuilder("'").append(idValue.toString().replace("'", "''")).append("'").toString());
        } else {
            sql.append(idValue);
        }
        // A filter that already starts with "and" (in any case) is appended directly; otherwise "
        // and " is inserted, so "status=1" yields "... where id=5 and  status=1".
        if (filterSql != null) {
            if (filterSql.toString().toLowerCase().indexOf("and") != 0) {
                sql.append(" and ");
            }
            sql.append(new StringBuilder(" ").append(filterSql).toString());
        }
        // When the script utility accepts the finished text, it is rendered with the bean under
        // "bean" and the request context under its global key. The rendered text then replaces the
        // buffer contents.
        if(ScriptParseUtil.validateExecScript(sql.toString())){
            Map contextMap = new HashMap();
            contextMap.put("bean",bean);
            contextMap.put(Globals.APP_REQUESTCONTEXT,rc);
            String wholeSql = ScriptParseUtil.parseScriptContent(contextMap,sql.toString(),configure.getScriptType());
            sql.setLength(0);
            sql.append(wholeSql);
        }
    }

    /**
     * Runs the custom statement separately for each element, so a list of n rows issues n queries.
     */
    private static void setRowsValue(List rows, String wholeSql, IHibernateService db, RequestContext rc, InvokeEventConfigure configure) {
        for(int k = 0;k<rows.size();k++){
            Object obj = rows.get(k);
            setRowValue(obj,wholeSql,db,rc,configure);
        }
    }

    /**
     * Dispatches each row either to the custom-statement variant or to id matching against the
     * shared queryResult.
     */
    private static void setRowsValue(List rows, String id, String name, List<Map> queryResult, String sourceId, String sourceName,String wholeSql,IHibernateService db,RequestContext rc,InvokeEventConfigure configure) {
         for(int k = 0;k<rows.size();k++){
             Object obj = rows.get(k);
             if(!StringUtils.isNoValue(wholeSql)){
                 setRowValue( obj, wholeSql, db,rc,configure);
             } else {
                 setRowValue(obj, id, name, queryResult, sourceId, sourceName,wholeSql,rc);
             }
         }
    }

    /**
     * Renders wholeSql as a script when the utility accepts it, runs it with the request context,
     * and copies the columns onto obj through BeanUtils.populate by matching keys to property
     * names. Unless multipleName is "true", only the first row is used and any extra rows are
     * ignored; an empty or null result leaves obj unchanged.
     */
    private static void setRowValue( Object obj, String wholeSql, IHibernateService db, RequestContext rc, InvokeEventConfigure configure) {
        if(StringUtils.isNoValue(wholeSql)){
            return;
        }
        if(ScriptParseUtil.validateExecScript(wholeSql)){
            Map contextMap = new HashMap();
            contextMap.put("bean",obj);
            contextMap.put(Globals.APP_REQUESTCONTEXT,rc);
            wholeSql = ScriptParseUtil.parseScriptContent(contextMap,wholeSql,configure.getScriptType());
        }
        List<Map> lt = db.queryForList(wholeSql,rc);
        // Merging example: rows {dept:"A"} and {dept:"B"} become {dept:"A,B"}. Keys that appear
        // only in later rows are dropped, because only keys taken from the first row are extended.
        if("true".equals(configure.getMultipleName()) && lt!= null && lt.size()>1) {
           Map totalRow = new HashMap();
           for(int k=0;k<lt.size();k++){
               Map row = lt.get(k);
               if(k!=0) {
                   Iterator iter = row.keySet().iterator();
                   while (iter.hasNext()) {
                       Object key = iter.next();
                       Object value = row.get(key);
                       if (totalRow.containsKey(key)) {
                           Object orginValue = totalRow.get(key);
                           totalRow.put(key, orginValue+","+value);
                       }
                   }
               } else{
                   totalRow.putAll(row);
               }
           }
           try {
                BeanUtils.populate(obj, totalRow);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if(lt != null && lt.size()>0){
            Map row = lt.get(0);
            try {
                BeanUtils.populate(obj,row);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first result row whose sourceId value has the same string form as the row's id, so
     * an Integer 5 matches a Long 5, and copies values by position. For example, name
     * "deptName,deptCode" with sourceName "name,code" sets deptName from name and deptCode from
     * code. It stops after the first match; no match or a null id leaves obj unchanged.
     */
    private static void setRowValue( Object obj, String id, String name, List<Map> queryResult, String sourceId, String sourceName,String wholeSql,RequestContext rc) {
        Object idValue = null;
        if(Map.class.isAssignableFrom(obj.getClass())) {
            Map map = (Map) obj;
            idValue = map.get(id);
        } else{
            try{
                idValue = ReflectUtils.getNestPropertyValue(obj,id);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        if(idValue == null){
            return;
        }
        for(int n=0;n<queryResult.size();n++){
            Map row = queryResult.get(n);
            if(row.get(sourceId).toString().equals(idValue.toString())){
                String[] names = name.split(",");
                String[] sourceNames = sourceName.split(",");
                // Iterates over names, so sourceName must list at least as many entries as name.
                for(int k=0;k<names.length;k++) {
                    // Map targets receive plain entries; other objects are set through BeanUtils
                    // property setters.
                    if(Map.class.isAssignableFrom(obj.getClass())) {
                        Map map = (Map) obj;
                        map.put(names[k], row.get(sourceNames[k]));
                    } else{
                        try{
                            BeanUtils.setProperty(obj,names[k],row.get(sourceNames[k]));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds " where sourceId in (...)" from every non-null element whose id is present, quoting
     * strings as in setRowQuerSql; for ids 3 and "a" the clause reads "in (3,'a' )". Duplicate ids
     * are repeated, not removed. haveValue records both whether a comma is needed and whether any
     * id was found.
     */
    private static void getListIdCondition(List lt,String id, String sourceId,
                                           StringBuffer sql, String filterSql,InvokeEventConfigure configure) {
        sql.append(new StringBuilder(" where  ").append(sourceId).toString());
        sql.append("  in (");
        boolean haveValue = false;
        for (int i=0;i<lt.size();i++) {
            Object row = lt.get(i);
            if(row==null) {
                continue;
            }
            Object idValue = null;
            if(Map.class.isAssignableFrom(row.getClass())) {
                Map map = (Map) row;
                idValue = map.get(id);
            }else{
                try {
                    idValue = ReflectUtils.getNestPropertyValue(row, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (idValue != null) {
                if (haveValue) {
                    sql.append(",");
                }
                if (String.class.isAssignableFrom(idValue.getClass())) {
                    sql.append(new StringBuilder("'").append(idValue.toString().replace("'", "''")).append("'").toString());
                } else {
                    sql.append(new StringBuilder().append(idValue).toString());
                }
                haveValue = true;
            }
        }
        sql.append(" ) ");
        if (filterSql != null) {
            if (filterSql.toString().toLowerCase().indexOf("and") != 0) {
                sql.append(" and ");
            }
            sql.append(new StringBuilder(" ").append(filterSql).toString());
        }
        // Clearing happens after the filter is appended, so an empty id list discards the whole
        // statement, including the select part.
        if (!haveValue ) {
            sql.setLength(0);
        }
    }

    /**
     * Returns handler after filling it when keyName is empty, a script result when no sql is
     * configured, and otherwise the query result or a Boolean update outcome. recordMap serves as
     * the script context and, for queries, as the place where results are stored under keyName;
     * those stores are skipped when it is null.
     */
    public static Object execute(RequestContext requestContext, InvokeEventConfigure configure, IHibernateService db, IBaseServiceManger baseService, Object handler, Map recordMap, String param){
        if(configure == null){
            return null;
        }
        if(StringUtils.isNoValue(configure.getKeyName())){
            setMapToObject(configure,db,handler,requestContext);
            return handler;
        }
        if(StringUtils.isNoValue(configure.getSql())){
            if(StringUtils.isNoValue(configure.getScript())){
                return null;
            }
            String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(),
                    configure.getScriptType());
            // returnScript "0" turns the script into a predicate: only output that trims to "true"
            // yields true, and anything else, including empty output, yields false.
            if("0".equals(configure.getReturnScript())) {
                if (!StringUtils.isNoValue(value) && value.trim().equals("true"))
                    return new Boolean(true);
                else
                    return new Boolean(false);
            } else{
                return value;
            }
        }
        String sql = ScriptParseUtil.parseScriptContent(recordMap, configure.getSql(), configure.getScriptType());
        // Rendered text equal to "error" short-circuits to false without touching the database.
        if("error".equals(sql)){
            return false;
        }
        // Any isQuerySql other than "0", including null, is treated as a query.
        if(!"0".equals(configure.getIsQuerySql())) {
            if("1".equals(configure.getIsHql())){
                List results = db.queryHqlForList(sql, requestContext);
                if(results != null && results.size()>0 && results.get(0)!=null ) {
                    Object value = results.get(0);
                    // A valueSaveList other than "0" returns the whole list and stores it under
                    // keyName. With toJson "1" it also stores a JSON string under keyName plus
                    // "Json", for example under "dept" and "deptJson".
                    if(!"0".equals(configure.getValueSaveList())){
                        if(recordMap != null){
                            if("1".equals(configure.getToJson())){
                                String jsonStr = JSON.toJSONString(results);
                                recordMap.put(configure.getKeyName() + "Json",jsonStr);
                            }
                            recordMap.put(configure.getKeyName(),(Object)results);
                        }
                        return results;
                    }else {
                        if (recordMap != null) {
                            recordMap.put(configure.getKeyName(), value);
                        }
                        return value;
                    }
                }
            } else {
                List results = db.queryForList(sql, requestContext);
                if (results != null && results.size() > 0 && results.get(0) != null) {
                    // Applies the same list and JSON storage as the HQL branch.
                    if(!"0".equals(configure.getValueSaveList())) {
                        if (recordMap != null) {
                            recordMap.put(configure.getKeyName(), results);
                            if("1".equals(configure.getToJson())){
                                String jsonStr = JSON.toJSONString(results);
                                recordMap.put(configure.getKeyName() + "Json",jsonStr);
                            }
                        }
                        return results;
                    }else{
                        // Scalar mode takes the first column of the first row: the first value a
                        // Map row yields, or element 0 when the row is an Object array.
                        Object row = results.get(0);
                        Object value = null;
                        if(Map.class.isAssignableFrom(row.getClass())){
                            Map rowMap = (Map)row;
                            value = rowMap.values().toArray()[0];
                        } else{
                            value = ((Object[]) results.get(0))[0];
                        }
                        if (recordMap != null) {
                            // A null scalar is stored as an empty string but still returned as
                            // null.
                            if(value == null){
                                recordMap.put(configure.getKeyName(),"");
                            } else {
                                recordMap.put(configure.getKeyName(), value);
                            }
                        }
                        return value;
                    }
                }
            }
            // Reached when the query returns nothing or its first element is null; recordMap is
            // left unchanged.
            return null;
        } else {
            if("1".equals(configure.getIsHql())){
                // An update succeeds only when exactly one row is affected, so a statement
                // touching zero or three rows returns false and is logged.
                int value = db.executeUpdateHql(sql,requestContext);
                if(value != 1){
                    System.out.println("executeUpdateHql:" + sql);
                    logger.error("executeUpdateHql语句：" + sql);
                    return false;
                } else{
                    return true;
                }
            } else{
                int value = 1;
                try {
                    value = db.executeUpdate(sql,requestContext);
                } catch (SysException e) {
                    e.printStackTrace();
                    value = 0;
                }
                if(value != 1){
                    System.out.println("executeUpdate语句:" + sql);
                    logger.error("executeUpdate语句：" + sql);
                    return false;
                } else{
                    return true;
                }
            }
        }
    }
}
