/*
 * Helper routines for the persistence layer: they stamp audit properties (create and modify date,
 * time and user) onto entity beans by reflection, keep the entity cache in step with saves,
 * updates and deletes, turn JDBC rows and result-set metadata into maps, arrays and field
 * descriptors, and fill bean properties from lookup queries. Every method is static and keeps no
 * state of its own. The audit and cache calls act only when the bean exposes the named property,
 * or when its simple class name is listed in the cacheEntitys setting. Property writes go through
 * ReflectUtils and row population through BeanUtils.
 */
package com.ts.core.db.support;

import com.alibaba.fastjson.JSONObject;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.context.messageresource.MessageResourceSqlScriptExecutor;
import com.ts.core.db.bean.FieldSchema;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jtds.jdbc.ClobImpl;

import org.apache.commons.beanutils.BeanUtils;

public class DataBaseUtil {
	/**
	 * Reads the whole CLOB through its character stream in 4096-char chunks, and the
	 * try-with-resources closes the reader. A null stream yields null, while any exception during
	 * reading yields an empty string, so callers cannot tell a read failure from an empty CLOB.
	 */
	public static String getClobString(ClobImpl value) {
		try (Reader reader = value.getCharacterStream()) {
			if (reader == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			char[] charbuf = new char[4096];
			// read returns -1 at end of stream, which ends the loop; only the i chars actually
			// read are appended from the reused buffer.
			for (int i = reader.read(charbuf); i > 0; i = reader.read(charbuf)) {
				sb.append(charbuf, 0, i);
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 当更新实体对象时设置修改时间，修改人员等信息，判断bean中是否存在此属性，如存在此属性则设置
	 *
	 * @param entity
	 * @param requestContext
	 */
	public static void setUpdateOperater(Object entity, RequestContext requestContext) {
		// Date and time are stamped even without a logged-in user; only the three user-derived
		// properties below depend on the request context.
		if (ReflectUtils.existPropertyOfBean(entity, "modifyDate")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "modifyDate", DateTimeUtil.formatDate());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "modifyTime")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "modifyTime", DateTimeUtil.formatTime());
		}
		// Without a context or user, the bean keeps its previous modifiedBy, modifiedById and
		// modifyUserId values.
		if (requestContext == null || requestContext.getUser() == null) {
			return;
		}
		if (ReflectUtils.existPropertyOfBean(entity, "modifiedBy")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "modifiedBy", requestContext.getUser().getEmployeeName());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "modifiedById")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "modifiedById", requestContext.getUser().getEmployeeId());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "modifyUserId")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "modifyUserId", requestContext.getUser().getId());
		}
	}

	/**
	 * 保存bean中的缓存数据
	 *
	 * @param entity
	 */
	public static void savetEntityCache(Object entity) {
		// cacheEntitys is a comma-separated list of simple class names; an unset or empty setting
		// disables caching for all entities.
		String cacheEntitys = AppContextResource.getStr("cacheEntitys");
		if (StringUtils.isNoValue(cacheEntitys)) {
			return;
		}
		String[] beans = cacheEntitys.split(",");
		for (String bean : beans) {
			// Names are compared exactly, so a space after a comma in the setting becomes part of
			// the name and prevents a match. The return ends the loop at the first match, so the
			// entity is added once.
			if (bean.equals(entity.getClass().getSimpleName())) {
				SimpleCachePool.addEntity(entity);
				return;
			}
		}
	}

	/**
	 * 更新bean中的缓存数据
	 *
	 * @param entity
	 */
	public static void updateEntityCache(Object entity) {
		// Unlike savetEntityCache, the loop does not return on a match, so a class name listed
		// twice in cacheEntitys updates the cache twice.
		String cacheEntitys = AppContextResource.getStr("cacheEntitys");
		if (StringUtils.isNoValue(cacheEntitys)) {
			return;
		}
		String[] beans = cacheEntitys.split(",");
		for (String bean : beans) {
			if (bean.equals(entity.getClass().getSimpleName())) {
				SimpleCachePool.updateEntity(entity);
			}
		}
	}

	/**
	 * 删除bean中的缓存数据
	 *
	 * @param entity
	 */
	public static void deleteEntityCache(Object entity) {
		// Matching works as in updateEntityCache: exact simple class name, and every matching
		// entry triggers a delete.
		String cacheEntitys = AppContextResource.getStr("cacheEntitys");
		if (StringUtils.isNoValue(cacheEntitys)) {
			return;
		}
		String[] beans = cacheEntitys.split(",");
		for (String bean : beans) {
			if (bean.equals(entity.getClass().getSimpleName())) {
				SimpleCachePool.deleteEntity(entity);
			}
		}
	}

	/**
	 * 批量删除bean中的缓存数据
	 *
	 * @param entitys
	 */
	public static void deleteEntitysCache(Collection entitys) {
		// A null or empty collection returns before the setting is read, which also keeps
		// toArray()[0] below from failing.
		if (entitys == null || entitys.size() <= 0) {
			return;
		}
		String cacheEntitys = AppContextResource.getStr("cacheEntitys");
		if (StringUtils.isNoValue(cacheEntitys)) {
			return;
		}
		String[] beans = cacheEntitys.split(",");
		for (String bean : beans) {
			// The class of the first element decides for the whole collection, so a mixed
			// collection is removed or kept as a unit.
			if (bean.equals(entitys.toArray()[0].getClass().getSimpleName())) {
				SimpleCachePool.deleteEntitys(entitys);
			}
		}
	}

	/**
	 * 当保存实体对象时设置创建时间，创建人员等信息，判断bean中是否存在此属性，如存在此属性则设置
	 *
	 * @param requestContext
	 * @param entity
	 */
	public static void setSaveOperater(Object entity, RequestContext requestContext) {
		// Unlike setUpdateOperater, nothing at all is set without a user, not even
		// submitDataSource or divisionKind.
		if (requestContext == null || requestContext.getUser() == null) {
			return;
		}
		if (ReflectUtils.existPropertyOfBean(entity, "submitDataSource")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "submitDataSource", requestContext.getUser().getLoginstatus());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "divisionKind")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "divisionKind", requestContext.getDivisionKind());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "createdBy")) {
			// A customer login (custId > 0) is recorded by the user's name and anyone else by
			// employee name; for example, custId 0 or null falls through to getEmployeeName().
			Integer custId = requestContext.getUser().getCustId();
			String name = "";
			if (custId != null && custId > 0) {
				name = requestContext.getUser().getName();
			} else {
				name = requestContext.getUser().getEmployeeName();
			}
			ReflectUtils.excuteSetPropertyMethod(entity, "createdBy", name);
		}
		if (ReflectUtils.existPropertyOfBean(entity, "createrId")) {
			// createrId follows the same split: custId 17 is stored as 17, while custId null or 0
			// is replaced by the employee id.
			Integer custId = requestContext.getUser().getCustId();
			if (custId == null || custId <= 0) {
				custId = requestContext.getUser().getEmployeeId();
			}
			ReflectUtils.excuteSetPropertyMethod(entity, "createrId", custId);
		}
		if (ReflectUtils.existPropertyOfBean(entity, "departmentId")) {
			try {
				// departmentId and companyId are filled only when the bean has no value yet, so a
				// value set by the caller survives. The cast requires the property to be an
				// Integer; a failing read is printed and the property is left as is.
				Integer idValue = (Integer) ReflectUtils.getNestPropertyValue(entity, "departmentId");
				if (StringUtils.isNoValue(idValue)) {
					ReflectUtils.excuteSetPropertyMethod(entity, "departmentId", requestContext.getUser().getDepartmentId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ReflectUtils.existPropertyOfBean(entity, "companyId")) {
			try {
				Integer idValue = (Integer) ReflectUtils.getNestPropertyValue(entity, "companyId");
				if (StringUtils.isNoValue(idValue)) {
					ReflectUtils.excuteSetPropertyMethod(entity, "companyId", requestContext.getUser().getCompanyId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// userId is overwritten with the logged-in user's id whatever its existing value.
		if (ReflectUtils.existPropertyOfBean(entity, "userId")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "userId", requestContext.getUser().getId());
		}

	}

	/**
	 * 设置创建时间和创建日期属性
	 *
	 * @param entity
	 */
	public static void setCreateDate(Object entity) {
		// Stamps createDate and createTime without needing a user, so it can be called separately
		// from setSaveOperater.
		if (ReflectUtils.existPropertyOfBean(entity, "createDate")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "createDate", DateTimeUtil.formatDate());
		}
		if (ReflectUtils.existPropertyOfBean(entity, "createTime")) {
			ReflectUtils.excuteSetPropertyMethod(entity, "createTime", DateTimeUtil.formatTime());
		}
	}

	/**
	 * 将字段对象封装成MAP
	 *
	 * @param rs
	 * @param fieldList
	 * @param removeNull
	 * @param cols
	 * @return
	 * @throws java.sql.SQLException
	 */
	public static Map mapRowHander(ResultSet rs, List<IField> fieldList, boolean removeNull, int cols) throws SQLException {
		// Reads one row by column position: column i goes under the alias of fieldList entry i-1,
		// so fieldList must be in the same order as the selected columns. The LinkedHashMap keeps
		// that column order. The row width comes from fieldList.size(); cols is not read.
		Map record = new LinkedHashMap();
		for (int i = 1; i <= fieldList.size(); i++) {
			Object value = null;
			value = rs.getObject(i);
			// With removeNull, SQL NULL becomes "" so the map carries no null values.
			if (value == null && removeNull) {
				value = "";
			}
			String key = fieldList.get(i - 1).getFieldAliasName();
			record.put(key, value);
		}
		return record;
	}

	/**
	 * 查询的行封装成对象数组,以列为下标进行设置值
	 *
	 * @param rs
	 * @param fieldList
	 * @param removeNull
	 * @param cols
	 * @return
	 * @throws java.sql.SQLException
	 */
	public static Object[] arrayRowHander(ResultSet rs, List<IField> fieldList,
										  boolean removeNull, int cols) throws SQLException {
		// Copies the first cols columns by position into a 0-based array; nulls stay null whatever
		// removeNull is, and fieldList is not consulted.
		Object[] record = new Object[cols];
		for (int i = 1; i <= cols; i++) {
			Object value = rs.getObject(i);
			record[i - 1] = value;
		}
		return record;
	}

	/**
	 * 将元数据的封装成Field字段
	 *
	 * @param rsmd
	 * @param lt
	 * @param fieldClassName
	 */
	public static void converMetaDataToFields(ResultSetMetaData rsmd, List lt, String fieldClassName) {
		try {
			// Appends one IField per column to lt, in column order, with a 1-based fieldIndex. A
			// SQLException ends the loop and leaves the fields added so far in lt.
			int numColumns = rsmd.getColumnCount();
			for (int i = 1; i < numColumns + 1; i++) {
				IField field = null;
				// fieldClassName lets the caller pick the IField implementation, which is created
				// reflectively; when it is null the package's Field class is used.
				if (fieldClassName != null) {
					try {
						field = (IField) ReflectUtils.createObject(fieldClassName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					field = new Field();
				}
				field.setFieldIndex(i);
				field.setIsNullable(rsmd.isNullable(i));
				if (rsmd.isAutoIncrement(i)) {
					field.setIsAutoIncrement(1);
				} else {
					field.setIsAutoIncrement(0);
				}
				field.setTableName(rsmd.getTableName(i));
				field.setFieldName(rsmd.getColumnName(i));
				// The alias starts as the column name, which is the key mapRowHander uses unless
				// it is changed later.
				field.setFieldAliasName(rsmd.getColumnName(i));
				field.setFieldType(rsmd.getColumnTypeName(i));
				field.setClassName(rsmd.getColumnClassName(i));
				// 字段的显示宽度
				field.setDisplaySize(rsmd.getColumnDisplaySize(i));
				// 精度
				field.setPrecision(rsmd.getPrecision(i));
				// 取小数位
				field.setScale(rsmd.getScale(i));
				lt.add(field);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据库字段schema集合
	 *
	 * @param rsmd
	 * @return
	 */
	public static List<FieldSchema> getDbFieldSchemas(ResultSetMetaData rsmd) {
		// Walks the metadata as converMetaDataToFields does, but always builds FieldSchema objects
		// into a new list; on SQLException the list is returned with the columns read before the
		// failure.
		List<FieldSchema> lt = new ArrayList<>();
		try {
			int numColumns = rsmd.getColumnCount();
			for (int i = 1; i < numColumns + 1; i++) {
				FieldSchema field = new FieldSchema();
				field.setFieldIndex(i);
				field.setIsNullable(rsmd.isNullable(i));
				if (rsmd.isAutoIncrement(i)) {
					field.setIsAutoIncrement(1);
				} else {
					field.setIsAutoIncrement(0);
				}
				field.setTableName(rsmd.getTableName(i));
				field.setFieldName(rsmd.getColumnName(i));
				field.setFieldAliasName(rsmd.getColumnName(i));
				field.setFieldType(rsmd.getColumnTypeName(i));
				field.setClassName(rsmd.getColumnClassName(i));
				// 字段的显示宽度
				field.setDisplaySize(rsmd.getColumnDisplaySize(i));
				// 精度
				field.setPrecision(rsmd.getPrecision(i));
				// 取小数位
				field.setScale(rsmd.getScale(i));
				lt.add(field);
			}
			return lt;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lt;
	}

	/**
	 * 重置MAP转换对象的属性值
	 *
	 * @param dataMap
	 * @param db
	 * @param bean
	 * @param requestContext
	 */
	public static void setMapToObject(JSONObject dataMap, IHibernateService db, Object bean, RequestContext requestContext) {
		// Copies the lookup settings from dataMap into an InvokeEventConfigure and hands it, with
		// the bean and db, to MessageResourceSqlScriptExecutor.execute; nothing else is done with
		// the bean here.
		String id = dataMap.getString("id");
		String name = dataMap.getString("name");
		String table = dataMap.getString("table");
		String sourceId = dataMap.getString("tableId");
		// tableId and tableName default to the lookup table's id and name columns when dataMap
		// omits them.
		if (sourceId == null) {
			sourceId = "id";
		}
		String sourceName = dataMap.getString("tableName");
		if (sourceName == null) {
			sourceName = "name";
		}
		String filterSql = dataMap.getString("filterSql");
		InvokeEventConfigure configure = new InvokeEventConfigure();
		configure.setId(id);
		configure.setName(name);
		configure.setTable(table);
		configure.setTableId(sourceId);
		configure.setTableName(sourceName);
		configure.setFilterSql(filterSql);
		//直接执行配置的SQL语句
		MessageResourceSqlScriptExecutor.execute(requestContext, configure, db, null, bean, null, "");
	}

	/**
	 * 根据对象的id值获取查询sql语句
	 *
	 * @param bean
	 * @param id
	 * @param sourceId
	 * @param sql
	 * @param filterSql
	 */
	private static void setRowQuerSql(Object bean, String id,
									  String sourceId, StringBuffer sql,
									  String filterSql) {
		// Appends a where clause that selects the lookup row whose sourceId column equals the
		// bean's id value, read from a Map key or a bean property.
		Object idValue = null;
		if (Map.class.isAssignableFrom(bean.getClass())) {
			Map o = (Map) bean;
			idValue = o.get(id);
		} else {
			try {
				idValue = ReflectUtils.getNestPropertyValue(bean, id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A missing id value clears the whole buffer, so the caller sees an empty string and can
		// skip the query.
		if (idValue == null) {
			sql.setLength(0);
			return;
		}
		// Example: sourceId code, id value "it's" and filterSql "status=1" give " where
		// code='it''s' and  status=1".
		sql.append(new StringBuilder(" where ").append(sourceId)
				.append("=").toString());
		if (String.class.isAssignableFrom(idValue.getClass())) {
			// Strings are quoted and escaped; numbers and other values are appended unquoted in
			// their toString form.
			sql.append(new StringBuilder("'").append(escapeSqlLiteral((String) idValue)).append("'").toString());
		} else {
			sql.append(idValue);
		}
		if (filterSql != null) {
			// A filter that already starts with "and" (any case) is appended as is; otherwise "
			// and " is inserted to join it to the id condition.
			if (filterSql.toString().toLowerCase().indexOf("and") != 0) {
				sql.append(" and ");
			}
			sql.append(new StringBuilder(" ").append(filterSql).toString());
		}
	}

	/**
	 * 将字符串值转换为SQL字符串字面量内容（单引号成对）
	 *
	 * @param value
	 * @return
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote, so "it's" becomes "it''s" and the value stays inside one SQL
		// string literal.
		return value.replace("'", "''");
	}

	/**
	 * 设置对象的属性值
	 *
	 * @param rows
	 * @param wholeSql
	 * @param db
	 */
	private static void setRowsValue(List rows, String wholeSql, IHibernateService db) {
		// Runs the same wholeSql for every row in turn, so each row gets its own query.
		for (int k = 0; k < rows.size(); k++) {
			Object obj = rows.get(k);
			setRowValue(obj, wholeSql, db);
		}
	}


	/**
	 * 设置行的多列的属性值
	 *
	 * @param rows
	 * @param id
	 * @param name
	 * @param queryResult
	 * @param sourceId
	 * @param sourceName
	 * @param wholeSql
	 * @param db
	 */
	private static void setRowsValue(List rows, String id, String name, List<Map> queryResult,
									 String sourceId, String sourceName, String wholeSql, IHibernateService db) {
		// A non-empty wholeSql takes precedence: each row is filled by its own query, and
		// queryResult, id and name are ignored. Otherwise rows are matched against the already
		// loaded queryResult.
		for (int k = 0; k < rows.size(); k++) {
			Object obj = rows.get(k);
			if (!StringUtils.isNoValue(wholeSql)) {
				setRowValue(obj, wholeSql, db);
			} else {
				setRowValue(obj, id, name, queryResult, sourceId, sourceName, wholeSql);
			}
		}
	}

	/**
	 * 直接执行SQL语句进行某属性的设置
	 *
	 * @param obj
	 * @param wholeSql
	 * @param db
	 */
	private static void setRowValue(Object obj, String wholeSql, IHibernateService db) {
		if (StringUtils.isNoValue(wholeSql)) {
			return;
		}
		// When the SQL contains a script expression, it is evaluated first with the row available
		// as "bean", so per-row values can be put into the SQL.
		if (ScriptParseUtil.validateExecScript(wholeSql)) {
			Map contextMap = new HashMap();
			contextMap.put("bean", obj);
			wholeSql = ScriptParseUtil.parseScriptFromExpress(wholeSql, contextMap);
		}
		// Only the first result row is used, and BeanUtils.populate copies its entries onto obj's
		// properties of the same names. No rows leaves obj unchanged, and populate failures are
		// printed, not thrown.
		List<Map> lt = db.queryForList(wholeSql, null);
		if (lt != null && lt.size() > 0) {
			Map row = lt.get(0);
			try {
				BeanUtils.populate(obj, row);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按id在查询结果中找到对应行，并将其列值设置到对象的属性上
	 *
	 * @param obj
	 * @param id
	 * @param name
	 * @param queryResult
	 * @param sourceId
	 * @param sourceName
	 * @param wholeSql
	 */
	private static void setRowValue(Object obj, String id, String name, List<Map> queryResult,
									String sourceId, String sourceName, String wholeSql) {
		// Finds the queryResult row whose sourceId column matches obj's id value and copies that
		// row's sourceName columns into obj's name properties. A null id leaves obj unchanged.
		Object idValue = null;
		if (Map.class.isAssignableFrom(obj.getClass())) {
			Map o = (Map) obj;
			idValue = o.get(id);
		} else {
			try {
				idValue = ReflectUtils.getNestPropertyValue(obj, id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (idValue == null) {
			return;
		}
		for (int n = 0; n < queryResult.size(); n++) {
			Map row = queryResult.get(n);
			// Both sides are compared as strings, so Integer 5 on the bean matches Long 5 or "5"
			// from the query. Every row scanned must have a non-null sourceId value.
			if (row.get(sourceId).toString().equals(idValue.toString())) {
				// name and sourceName are paired by position after splitting on commas: name
				// "deptName,deptCode" with sourceName "name,code" sets deptName from name and
				// deptCode from code. sourceName must have at least as many entries as name.
				String[] names = name.split(",");
				String[] sourceNames = sourceName.split(",");
				for (int k = 0; k < names.length; k++) {
					if (Map.class.isAssignableFrom(obj.getClass())) {
						Map o = (Map) obj;
						o.put(names[k], row.get(sourceNames[k]));
					} else {
						ReflectUtils.excuteSetPropertyMethod(obj, names[k], row.get(sourceNames[k]));
					}
				}
				// Only the first matching row is applied.
				return;
			}
		}
	}

	/**
	 * 获取执行SQL语句的条件
	 *
	 * @param lt
	 * @param id
	 * @param sourceId
	 * @param sql
	 * @param filterSql
	 */
	private static void getListIdCondition(List lt, String id, String sourceId, StringBuffer sql, String filterSql) {
		// Builds " where  sourceId  in (...) " from the id values of all rows, skipping null rows
		// and null ids. For example, ids 3 and "x" with sourceId code give " where  code  in
		// (3,'x' ) " followed by the filter.
		sql.append(new StringBuilder(" where  ").append(sourceId).toString());
		sql.append("  in (");
		boolean haveValue = false;
		for (int i = 0; i < lt.size(); i++) {
			Object row = lt.get(i);
			if (row != null) {
				Object idValue = null;
				if (Map.class.isAssignableFrom(row.getClass())) {
					Map o = (Map) row;
					idValue = o.get(id);
				} else {
					try {
						idValue = ReflectUtils.getNestPropertyValue(row, id);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (idValue != null) {
					// haveValue puts a comma before every id except the first.
					if (haveValue) {
						sql.append(",");
					}
					if (String.class.isAssignableFrom(idValue.getClass())) {
						sql.append(new StringBuilder("'").append(escapeSqlLiteral((String) idValue)).append("'").toString());
					} else {
						sql.append(new StringBuilder().append(idValue).toString());
					}
					haveValue = true;
				}
			}
		}
		sql.append(" ) ");
		if (filterSql != null) {
			if (filterSql.toString().toLowerCase().indexOf("and") != 0) {
				sql.append(" and ");
			}
			sql.append(new StringBuilder(" ").append(filterSql).toString());
		}
		// If no row supplied an id, the buffer is emptied entirely, filter included, so the caller
		// gets an empty string rather than an empty in-list.
		if (!haveValue) {
			sql.setLength(0);
		}
	}

	/**
	 * 获取信息模版的查询属性的Sql值，执行查询
	 *
	 * @param bean
	 * @param rc
	 * @param db
	 */
	public static void queryAttributeSqlDataToBean(Object bean, RequestContext rc, IHibernateService db) {
		// Looks up a query for the bean's class in the current message resource's attributes and,
		// if one is configured, passes it with the bean to db.queryIdToName. A missing context,
		// resource, attribute map or query makes this a no-op.
		if (rc == null) {
			return;
		}
		if (rc.getMessageResource() == null) {
			return;
		}
		if (rc.getMessageResource().getAttributes() == null) {
			return;
		}
		Map map = rc.getMessageResource().getAttributes();
		// The simple class name is tried first, then the full name; for a bean of class
		// com.x.Order the keys are "Order_query" and then "com.x.Order_query".
		String sql = (String) map.get(new StringBuilder(bean.getClass().getSimpleName()).append("_query").toString());
		if (StringUtils.isNoValue(sql)) {
			sql = (String) map.get(new StringBuilder(bean.getClass().getName()).append("_query").toString());
		}
		if (StringUtils.isNoValue(sql)) {
			return;
		}
		db.queryIdToName(sql, bean, rc);
	}
}
