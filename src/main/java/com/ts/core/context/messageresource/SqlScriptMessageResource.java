/*
 * Serializable holder for one bean-SQL entry of a message resource: the key matched against a
 * handler, an optional method pattern, and the SQL configurations, which are run in list order.
 */
package com.ts.core.context.messageresource;

import com.ts.core.report.bean.InvokeEventConfigure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlScriptMessageResource implements Serializable {
    //拦截包含的方法名称
    private String includeMethods;
    /**
     * Starts as an empty map and is replaced wholesale by setAttributes rather than merged.
     */
    private Map attributes = new HashMap();
    //bean拦截key值
    private String key;
    /**
     * Starts as an empty list, so QueryBeanSqlListInvokeEvent can iterate it without a null check
     * unless a setter supplies null.
     */
    private List<InvokeEventConfigure> sqlList = new ArrayList<InvokeEventConfigure>();
    /**
     * Starts as null, unlike the other collection fields.
     */
    private Map sqlResultMap;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map getSqlResultMap() {
        return sqlResultMap;
    }

    public void setSqlResultMap(Map sqlResultMap) {
        this.sqlResultMap = sqlResultMap;
    }


    public String getIncludeMethods() {
        return includeMethods;
    }

    public void setIncludeMethods(String includeMethods) {
        this.includeMethods = includeMethods;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attributes) { this.attributes = attributes; }

    public List<InvokeEventConfigure> getSqlList() {
        return sqlList;
    }

    public void setSqlList(List<InvokeEventConfigure> sqlList) {
        this.sqlList = sqlList;
    }
}
