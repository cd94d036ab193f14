package com.ts.core.api.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ts.core.system.coderule.SysCodeRule;
import com.ts.core.context.ResourceFileCacheDesc;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.system.module.ModuleBean;
import com.ts.core.system.role.Role;
import com.ts.core.system.table.TableManager;
import com.ts.core.util.ReflectUtils;

/**
 * The application's in-memory caches: tables and their id counters, code rules, menus and roles,
 * module files, reports, message resources and the rows of the cached entities.
 */
public class SimpleCachePool {

	/** Entity class name (or table name of an unmapped table) to its id counter. */
	public static final Map<String, TableManager> tableMap = new ConcurrentHashMap<String, TableManager>();

	/** Table name to the tableMap key. */
	public static final Map<String, String> tableBeanMap = new ConcurrentHashMap<String, String>();

	public static final Map<String, SysCodeRule> codeRuleConfigures = new ConcurrentHashMap<String, SysCodeRule>();

	/** Rule key to (prefix to last number). */
	public static final Map<String, Map<String, String>> codeRuleValues = new ConcurrentHashMap<String, Map<String, String>>();

	public static final List<ModuleBean> moduleList = new CopyOnWriteArrayList<ModuleBean>();

	public static final Map<Integer, ModuleBean> moduleMap = new ConcurrentHashMap<Integer, ModuleBean>();

	public static final Map<Integer, Role> roleMap = new ConcurrentHashMap<Integer, Role>();

	/** User id to the ids of the modules the user may use. */
	public static final Map<Integer, List<Integer>> loginModuleMap = new ConcurrentHashMap<Integer, List<Integer>>();

	public static final Map<String, ResourceFileCacheDesc> modulesFileMap = new ConcurrentHashMap<String, ResourceFileCacheDesc>();

	public static final Map<String, ReportConfigureBean> reportMap = new ConcurrentHashMap<String, ReportConfigureBean>();

	public static final Map<String, Object> resourceMap = new ConcurrentHashMap<String, Object>();

	public static String[] baseReportTemplates;

	public static String[] globalsMessageResources;

	private static final Map<String, Object> objectMap = new ConcurrentHashMap<String, Object>();

	/** Entity class name to (id to entity). */
	private static final Map<String, Map<Object, Object>> entityMap = new ConcurrentHashMap<String, Map<Object, Object>>();

	public static Object get(String key) {
		return objectMap.get(key);
	}

	public static void put(String key, Object value) {
		objectMap.put(key, value);
	}

	private static String entityClassName(Object entity) {
		Class<?> cls = entity.getClass();
		// a Hibernate proxy subclasses the entity
		if (cls.getName().contains("$$"))
			cls = cls.getSuperclass();
		return cls.getName();
	}

	private static Map<Object, Object> entitys(String className) {
		Map<Object, Object> map = entityMap.get(className);
		if (map == null) {
			entityMap.putIfAbsent(className, new ConcurrentHashMap<Object, Object>());
			map = entityMap.get(className);
		}
		return map;
	}

	public static void addEntity(Object entity) {
		if (entity == null)
			return;
		Object id = ReflectUtils.getProperty(entity, "id");
		if (id != null)
			entitys(entityClassName(entity)).put(id, entity);
	}

	public static void updateEntity(Object entity) {
		addEntity(entity);
	}

	public static void deleteEntity(Object entity) {
		if (entity == null)
			return;
		Map<Object, Object> map = entityMap.get(entityClassName(entity));
		Object id = ReflectUtils.getProperty(entity, "id");
		if (map != null && id != null)
			map.remove(id);
	}

	public static void deleteEntitys(Collection list) {
		if (list == null)
			return;
		for (Object entity : list)
			deleteEntity(entity);
	}

	public static void addEntitys(List rows) {
		if (rows == null)
			return;
		for (Object entity : rows)
			addEntity(entity);
	}

	/** Empties the cache of an entity given by its simple or full class name. */
	public static void clearEntitys(String entityName) {
		for (String className : entityMap.keySet()) {
			if (className.equals(entityName) || className.endsWith("." + entityName))
				entityMap.get(className).clear();
		}
	}

	public static Object getEntity(Class cls, Object id) {
		return getEntity(cls.getName(), id);
	}

	public static Object getEntity(String className, Object id) {
		Map<Object, Object> map = entityMap.get(className);
		return map == null || id == null ? null : map.get(id);
	}

	public static Map getEntitys(String className) {
		return entityMap.get(className);
	}
}
