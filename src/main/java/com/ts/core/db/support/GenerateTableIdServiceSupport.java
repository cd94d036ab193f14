/*
 * Hands out and tracks primary-key values for entity tables kept in SimpleCachePool.tableMap. Each
 * method holds that map's monitor, so counter reads and updates do not interleave across threads.
 * A name that is not found directly is resolved through tableBeanMap to a table name, and an
 * unresolved name throws a RuntimeException. When WebServiceConfigure.generateTableId is "true",
 * the counters are left untouched and every method returns 1.
 */
package com.ts.core.db.support;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.rules.WebServiceConfigure;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.loader.LoadDatabaseResource;
import com.ts.core.system.table.TableManager;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenerateTableIdServiceSupport {
    private static final Log log = LogFactory.getLog(GenerateTableIdServiceSupport.class);

    /**
     * 获取对象类名的主键值
     *
     * @param className
     * @return
     */
    public static int getClassNameId(String className, RequestContext requestContext) {
        // Returns the table's current counter without changing it; a counter of 41 returns 41.
        synchronized (SimpleCachePool.tableMap) {
            TableManager table = SimpleCachePool.tableMap.get(className);
            if (table == null && SimpleCachePool.tableBeanMap.containsKey(className)) {
                className = SimpleCachePool.tableBeanMap.get(className);
                table = SimpleCachePool.tableMap.get(className);
            }
            if (table == null) {
                String error = className + "不存在对应的表";
                log.error(error);
                throw new RuntimeException(error);
            }
            int id = 1;
            String keyFieldName = table.getParimaryFieldName();
            if (StringUtils.isNoValue(keyFieldName)) {
                keyFieldName = "id";
            }
            if (!"true".equals(WebServiceConfigure.generateTableId)) {
                id = table.getParimaryFieldValue();
            }
            return id;
        }
    }

    /**
     * 设置对象类名的主键值
     *
     * @param className
     * @return
     */
    public static int setClassNameId(String className, int lastId, RequestContext requestContext) {
        synchronized (SimpleCachePool.tableMap) {
            TableManager table = SimpleCachePool.tableMap.get(className);
            if (table == null && SimpleCachePool.tableBeanMap.containsKey(className)) {
                className = SimpleCachePool.tableBeanMap.get(className);
                table = SimpleCachePool.tableMap.get(className);
            }
            if (table == null) {
                String error = className + "不存在对应的表";
                log.error(error);
                throw new RuntimeException(error);
            }
            int id = 1;
            String keyFieldName = table.getParimaryFieldName();
            if (StringUtils.isNoValue(keyFieldName)) {
                keyFieldName = "id";
            }
            // Raises the counter to lastId when it is lower and never lowers it. The return is the
            // counter as it was before: a counter of 41 with lastId 50 stores 50 and returns 41.
            if (!"true".equals(WebServiceConfigure.generateTableId)) {
                id = table.getParimaryFieldValue();
                if (id < lastId) {
                    table.setParimaryFieldValue(lastId);
                }
            }
            return id;
        }
    }

    /**
     * 生成类名主键值
     *
     * @param className
     * @return
     */
    public static int generateClassNameId(String className, Object entity, RequestContext requestContext, IHibernateService dbService) {
        // A given entity overrides className with its fully qualified class name.
        if (entity != null) {
            className = entity.getClass().getName();
        }
        synchronized (SimpleCachePool.tableMap) {
            TableManager table = SimpleCachePool.tableMap.get(className);
            if (table == null) {
                if (SimpleCachePool.tableBeanMap.containsKey(className)) {
                    className = SimpleCachePool.tableBeanMap.get(className);
                    table = SimpleCachePool.tableMap.get(className);
                } else {
                    // Only this method loads a table that is not yet cached, through
                    // LoadDatabaseResource, instead of failing straight away.
                    table = LoadDatabaseResource.setTableToTableMap(className, dbService);
                }
            }
            if (table == null) {
                String error = className + "不存在对应的表";
                log.error(error);
                throw new RuntimeException(error);
            }
            int id = 1;
            String keyFieldName = table.getParimaryFieldName();
            if (StringUtils.isNoValue(keyFieldName)) {
                keyFieldName = "id";
            }
            // Increments and stores the counter before returning, so a counter of 41 hands out 42
            // and the next call hands out 43.
            if (!"true".equals(WebServiceConfigure.generateTableId)) {
                id = table.getParimaryFieldValue();
                id++;
                table.setParimaryFieldValue(id);
            }
            // The table is put back under the resolved name, so a name reached through
            // tableBeanMap or freshly loaded is found directly next time.
            SimpleCachePool.tableMap.put(className, table);
            if (entity != null) {
                // The new id is written to the entity's primary-key property, which is "id" when
                // the table names none; with generateTableId "true" this writes 1.
                ReflectUtils.excuteSetPropertyMethod(entity, keyFieldName, id);
            }
            return id;
        }
    }
}
