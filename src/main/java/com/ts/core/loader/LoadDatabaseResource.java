/*
 * Builds SimpleCachePool's table metadata at startup. Each Hibernate entity becomes a TableManager
 * keyed by its mapped class name, holding its table, entity name, identifier property and current
 * maximum key value; its table is then struck from the full schema table list. Tables left in that
 * list get a TableManager keyed by table name through setTableToTableMap. Last, the entities named
 * in the cacheEntitys setting are queried in full and stored in the entity cache.
 */
package com.ts.core.loader;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.system.table.TableManager;
import com.ts.core.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;

/**
 * <pre>
 *
 * 系统启动时初始化 数据库的 字段及字段 缓存数据的处理
 *
 * </pre>
 */


public class LoadDatabaseResource implements IAppStartupInvokeEvent {

    /**
     * 设置 实体的 缓存数据
     * @param dbService
     */
    private void setEntityCacheMap(IHibernateService dbService) {
        StringBuffer sql = new StringBuffer();
        String entitys = AppContextResource.getStr("cacheEntitys");
        // With no cacheEntitys setting nothing is cached; otherwise the value is a comma list of
        // entity names, so "A,B" runs two queries.
        if (StringUtils.isNoValue(entitys)) return;

        String[] beans = entitys.split(",");
        for (String bean : beans) {
            // Each entity's cache is cleared before its freshly queried rows are added.
            SimpleCachePool.clearEntitys(bean);

            sql.setLength(0);
            sql.append(" select a from " + bean + " as a ");
            List rows = dbService.queryHqlForList(sql.toString());
            SimpleCachePool.addEntitys(rows);
        }

    }

    /**
     * 获取表的主键最大值
     * @param table
     * @param dbService
     */
    private static void getTablePrimaryKeyMaxValue(TableManager table, IHibernateService dbService) {
        // Uses the stored primary property name as the column, which setTableToTableMap sets to
        // the table's first key column.
        getTablePrimaryKeyMaxValue(table, dbService, table.getPrimaryPropertyName());
    }

    private static void getTablePrimaryKeyMaxValue(TableManager table, IHibernateService dbService, String keyColumn) {
        if (table.getTableName().indexOf("ACT_") == 0)//过滤工作流无属性的表结构
            return;

        // For table T with key column k the query is select max(k) from T, and the result is
        // stored as the table's current maximum key value.
        String sql = "select max(" + keyColumn + ") from " + table.getTableName();
        Integer value = dbService.queryForInt(sql);
        table.setParimaryFieldValue(value);
    }

    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {

        //获取所有的表对象，然后实体移除，避免重复初始化 表信息
        List<String> lt = AppContext.getBaseService().getDbService().getDatabaseMeta().getAllTableSchema();

        // Entity metadata is read per entry; the cast to AbstractEntityPersister is what gives
        // access to the mapped table name and identifier column names.
        Map<String, ClassMetadata> map = AppContext.getBaseService().getDbService().getDatabaseMeta().getAllEntitys();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ClassMetadata meta = map.get(key);
            String className = meta.getEntityName();
            AbstractEntityPersister classMetadata = (AbstractEntityPersister) meta;
            String tableName = classMetadata.getTableName();
            Class cl = meta.getMappedClass(org.hibernate.EntityMode.POJO);
            TableManager table = new TableManager();
            table.setTableName(tableName);
            table.setBeanPackageName(className);

            // 实体主键支持自定义属性；未配置时默认使用 id
            table.setPrimaryPropertyName(meta.getIdentifierPropertyName());
            if (table.getPrimaryPropertyName() == null)
                table.setPrimaryPropertyName("id");

            // The field name is likewise the identifier property; the column name is used only for
            // the max query below.
            table.setParimaryFieldName(meta.getIdentifierPropertyName());
            if (table.getParimaryFieldName() == null)
                table.setParimaryFieldName("id");

            // Passes the first identifier column, so a composite key is measured by its first
            // column only.
            getTablePrimaryKeyMaxValue(table, AppContext.getBaseService().getDbService(), classMetadata.getIdentifierColumnNames()[0]);
            // Entity tables are keyed by the mapped class's full name, while tableBeanMap maps the
            // table name back to the entity name.
            SimpleCachePool.tableMap.put(cl.getName(), table);
            // Removing the table here keeps the second loop from overwriting this entity's
            // tableBeanMap entry with the bare table name.
            lt.remove(tableName);

            SimpleCachePool.tableBeanMap.put(tableName, className);
        }

        for (int i = 0; i < lt.size(); i++) {
            String tableName = lt.get(i);
            setTableToTableMap(tableName, AppContext.getBaseService().getDbService());
        }

        // Entity caching runs last, after both table passes.
        setEntityCacheMap(AppContext.getBaseService().getDbService());

        return null;
    }


    /**
     * 设置指定表 到内存中
     *
     * @param tableName
     * @param dbService
     */
    public static TableManager setTableToTableMap(String tableName, IHibernateService dbService) {
        // Used for tables with no mapped entity, so the table name also stands in for the bean
        // name; only the first primary key column is recorded, and the max value is read only when
        // that column has a value.
        TableManager table = new TableManager();
        table.setTableName(tableName);
        table.setBeanPackageName(tableName);
        String[] keys = dbService.getDatabaseMeta().getPrimaryKeys(null, null, tableName);
        if (!StringUtils.isNoValue(keys[0])) {
            table.setPrimaryPropertyName(keys[0]);
            getTablePrimaryKeyMaxValue(table, dbService);
        }

        // Keyed by table name rather than class name, unlike entity tables; the built TableManager
        // is also returned to the caller.
        SimpleCachePool.tableMap.put(tableName, table);
        SimpleCachePool.tableBeanMap.put(tableName, tableName);
        return table;
    }


}
