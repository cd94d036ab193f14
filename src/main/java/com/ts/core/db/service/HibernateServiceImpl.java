/*
 * Serves one data source with Hibernate entity work, HQL and native SQL. setSessionFactory builds
 * the HibernateTemplate and setDataSource the JdbcTemplate; both must run before any call, and the
 * lazily built helpers keep the JdbcTemplate present at their first request. Every native read
 * except queryForInt and queryForObject goes through the private query method. That method turns
 * result metadata into a field list, can hand it back through returnParams, maps rows to Map or
 * Object[] and converts CLOBs to strings. Entity writes run the DataBaseUtil and support-class
 * steps before the Hibernate call and the cache update after it.
 */
package com.ts.core.db.service;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.sql.rowset.RowSetMetaDataImpl;

import net.sourceforge.jtds.jdbc.ClobImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.api.rules.TableRuleImpl;
import com.ts.core.context.RequestContext;
import com.ts.core.db.support.ArrayQuerySupport;
import com.ts.core.db.support.DataBaseUtil;
import com.ts.core.db.support.DatabaseMetaSupport;
import com.ts.core.db.support.GenerateTableIdServiceSupport;
import com.ts.core.db.support.ProcedureCallSupport;
import com.ts.core.db.support.SplitPageResultSetExtractor;
import com.ts.core.db.support.UploadFileServiceSupport;

/**
 * IHibernateService实现：每个数据源一个实例（sessionFactory与其dataSource）。
 * 原生SQL经JdbcTemplate在同一dataSource上执行，HibernateTransactionManager事务中与Session共用连接。
 */
public class HibernateServiceImpl implements IHibernateService {
	private static final Log log = LogFactory.getLog(HibernateServiceImpl.class);

	private SessionFactory sessionFactory;
	private HibernateTemplate hibernateTemplate;
	/**
	 * Built in setDataSource; every native SQL method and every lazily created helper uses it.
	 */
	private JdbcTemplate jdbcTemplate;
	/**
	 * Helpers created on first request by their accessors and reused afterwards.
	 */
	private ArrayQuerySupport array;
	private DatabaseMetaSupport databaseMeta;
	private ProcedureCallSupport procedure;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
		// 每次操作后flush，使随后在同一事务中执行的原生SQL能看到实体的变更
		this.hibernateTemplate.setFlushMode(HibernateTemplate.FLUSH_EAGER);
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	// ---------------- HQL ----------------
	public List queryHqlForList(String hql) {
		return hibernateTemplate.find(hql);
	}

	public List queryHqlForList(String hql, RequestContext requestContext) {
		return queryHqlForList(hql);
	}

	/**
	 * Binds params by zero-based position, e.g. {5,"A"} fills the first and second ? of the HQL;
	 * with limit 0 or less, start is ignored as well and every row is returned.
	 */
	public List queryHqlForList(final String hql, final int start, final int limit, final Object[] params) {
		return hibernateTemplate.execute(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(hql);
				for (int i = 0; params != null && i < params.length; i++) {
					query.setParameter(i, params[i]);
				}
				if (limit > 0) {
					query.setFirstResult(start);
					query.setMaxResults(limit);
				}
				return query.list();
			}
		});
	}

	public Object queryHqlForBean(String hql, RequestContext requestContext) {
		// Asking for one row from offset 0 fetches at most one result, so a large match set is not
		// loaded.
		List lt = queryHqlForList(hql, 0, 1, null);
		return lt.isEmpty() ? null : lt.get(0);
	}

	public int executeUpdateHql(String hql, RequestContext requestContext) {
		try {
			// Returns 1 even when no row matches, because the count from bulkUpdate is discarded;
			// only a DataAccessException gives -1.
			hibernateTemplate.bulkUpdate(hql);
			return 1;
		} catch (DataAccessException e) {
			log.error(hql, e);
			return -1;
		}
	}

	// ---------------- 原生SQL ----------------
	public List queryForList(String sql, RequestContext requestContext) {
		// requestContext is not used; rows come back as maps and nothing is handed back through
		// returnParams.
		return query(sql, 0, 0, false, false, false, null, null, null);
	}

	public int queryForInt(String sql) {
		return jdbcTemplate.query(sql, new ResultSetExtractor<Integer>() {
			public Integer extractData(ResultSet rs) throws SQLException {
				Object value = rs.next() ? rs.getObject(1) : null;
				if (value == null) {
					return 0;
				}
				// Numbers are narrowed with intValue, e.g. a BigDecimal 3.7 becomes 3; other
				// values are parsed from trimmed text, so " 42 " gives 42 and non-numeric text
				// throws NumberFormatException.
				if (value instanceof Number) {
					return ((Number) value).intValue();
				}
				return Integer.parseInt(value.toString().trim());
			}
		});
	}

	public <T> T queryForObject(String sql, Class<T> requiredType) {
		// Every row is mapped and all but the first are dropped; a result with more than one
		// column makes SingleColumnRowMapper throw.
		List<T> lt = jdbcTemplate.query(sql, new SingleColumnRowMapper<T>(requiredType));
		return lt.isEmpty() ? null : lt.get(0);
	}

	public List executeSqlToList(String sql) {
		return query(sql, 0, 0, false, false, false, null, null, null);
	}

	public List executeSqlToList(String sql, RequestContext requestContext) {
		return query(sql, 0, 0, false, false, false, null, null, null);
	}

	public List executeSqlToList(String sql, Object[] returnParams) {
		return query(sql, 0, 0, false, false, false, returnParams, null, null);
	}

	public List executeSqlToList(String sql, int start, int length, Object[] returnParams) {
		return query(sql, start, length, false, false, false, returnParams, null, null);
	}

	public List executeSqlToList(String sql, int start, int length, boolean removeNull, boolean needMetaData,
			Object[] returnParams, Object[] params, String fieldClassName) {
		try {
			// Only this executeSqlToList overload asks query for Object[] rows; a
			// DataAccessException is logged and turned into null, while the other overloads let it
			// propagate.
			return query(sql, start, length, true, removeNull, needMetaData, returnParams, params, fieldClassName);
		} catch (DataAccessException e) {
			log.error(sql, e);
			return null;
		}
	}

	public List executeReportSql(String sql) {
		return query(sql, 0, 0, true, false, false, null, null, null);
	}

	public int executeUpdate(String sql, RequestContext requestContext) {
		try {
			// As in executeUpdateHql, the affected-row count is dropped: 1 only means the
			// statement ran.
			jdbcTemplate.update(sql);
			return 1;
		} catch (DataAccessException e) {
			log.error(sql, e);
			return -1;
		}
	}

	/**
	 * 行为Map（键为列名）或Object[]；length>0时只取从start（0起）开始的length行。
	 * returnParams[1]为字段列表，returnParams[0]为元数据副本（needMetaData）或字段列表。
	 */
	private List query(String sql, final int start, final int length, final boolean asArray,
			final boolean removeNull, final boolean needMetaData, final Object[] returnParams,
			Object[] params, final String fieldClassName) {
		ResultSetExtractor<List> extractor = new ResultSetExtractor<List>() {
			public List extractData(ResultSet rs) throws SQLException {
				ResultSetMetaData rsmd = rs.getMetaData();
				final int cols = rsmd.getColumnCount();
				final List<IField> fields = new ArrayList<IField>();
				// Fields are built from the metadata before any row is read, so returnParams is
				// filled even for an empty result.
				DataBaseUtil.converMetaDataToFields(rsmd, fields, fieldClassName);
				if (returnParams != null && returnParams.length > 0) {
					// With needMetaData slot 0 gets a detached copy; otherwise both slots hold the
					// same list. A one-element array receives only slot 0.
					returnParams[0] = needMetaData ? copyMetaData(rsmd) : fields;
					if (returnParams.length > 1) {
						returnParams[1] = fields;
					}
				}
				RowMapper mapper = new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						if (asArray) {
							return convertValues(DataBaseUtil.arrayRowHander(rs, fields, removeNull, cols));
						}
						// Values are replaced through Map.Entry.setValue, which leaves the keys
						// untouched and is not a structural change, so the iterator stays valid.
						Map row = DataBaseUtil.mapRowHander(rs, fields, removeNull, cols);
						for (Iterator<Map.Entry> it = row.entrySet().iterator(); it.hasNext();) {
							Map.Entry e = it.next();
							e.setValue(convertValue(e.getValue()));
						}
						return row;
					}
				};
				if (length > 0) {
					// Paging is handed to SplitPageResultSetExtractor with the same mapper; length
					// 0 or less skips it and every row is read below.
					return (List) new SplitPageResultSetExtractor(mapper, start, length).extractData(rs);
				}
				List rows = new ArrayList();
				for (int i = 0; rs.next(); i++) {
					rows.add(mapper.mapRow(rs, i));
				}
				return rows;
			}
		};
		// With parameters the SQL runs as a prepared statement bound by position; otherwise as a
		// plain statement.
		if (params != null && params.length > 0) {
			return jdbcTemplate.query(sql, params, extractor);
		}
		return jdbcTemplate.query(sql, extractor);
	}

	/**
	 * 元数据副本，连接释放后仍可读取
	 */
	private static ResultSetMetaData copyMetaData(ResultSetMetaData rsmd) throws SQLException {
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(rsmd.getColumnCount());
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			md.setColumnName(i, rsmd.getColumnName(i));
			md.setColumnLabel(i, rsmd.getColumnLabel(i));
			md.setColumnType(i, rsmd.getColumnType(i));
			md.setColumnTypeName(i, rsmd.getColumnTypeName(i));
			md.setTableName(i, rsmd.getTableName(i));
			md.setNullable(i, rsmd.isNullable(i));
			// RowSetMetaDataImpl rejects a negative scale or precision with SQLException, so
			// values a driver reports below 0 are clamped to 0.
			md.setScale(i, Math.max(0, rsmd.getScale(i)));
			md.setPrecision(i, Math.max(0, rsmd.getPrecision(i)));
		}
		return md;
	}

	/**
	 * CLOB转为字符串
	 */
	public static Object convertValue(Object value) throws SQLException {
		// The jTDS type is tested first; it also implements Clob, so reversing the checks would
		// send it through the generic branch.
		if (value instanceof ClobImpl) {
			return DataBaseUtil.getClobString((ClobImpl) value);
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			// JDBC Clob positions start at 1, so this reads the whole content; any other value,
			// including null, is returned unchanged.
			return clob.getSubString(1, (int) clob.length());
		}
		return value;
	}

	/**
	 * Converts in place and returns the same array, so callers keep the reference they passed.
	 */
	public static Object[] convertValues(Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			values[i] = convertValue(values[i]);
		}
		return values;
	}

	/**
	 * Created on first call with the current jdbcTemplate and reused afterwards; a call before
	 * setDataSource would keep a null template in the cached helper.
	 */
	public ArrayQuerySupport getArray() {
		if (array == null) {
			array = new ArrayQuerySupport(jdbcTemplate);
		}
		return array;
	}

	public DatabaseMetaSupport getDatabaseMeta() {
		if (databaseMeta == null) {
			databaseMeta = new DatabaseMetaSupport(jdbcTemplate, sessionFactory);
		}
		return databaseMeta;
	}

	public ProcedureCallSupport sp() {
		if (procedure == null) {
			procedure = new ProcedureCallSupport(jdbcTemplate);
		}
		return procedure;
	}

	// ---------------- 实体 ----------------
	public void saveObjectAndId(Object entity, RequestContext requestContext) {
		// The DataBaseUtil, TableRuleImpl and upload steps run before save, so whatever they set
		// on the entity is part of the insert; the cache call follows only if save returns without
		// an exception.
		GenerateTableIdServiceSupport.generateClassNameId(null, entity, requestContext, this);
		DataBaseUtil.setCreateDate(entity);
		DataBaseUtil.setSaveOperater(entity, requestContext);
		TableRuleImpl.generateNumber(entity, requestContext, this, null);
		UploadFileServiceSupport.uploadFile(entity, requestContext);
		hibernateTemplate.save(entity);
		DataBaseUtil.savetEntityCache(entity);
	}

	public void saveObject(Object entity) {
		// Unlike saveObjectAndId, only the id step runs, and it gets no RequestContext.
		GenerateTableIdServiceSupport.generateClassNameId(null, entity, null, this);
		hibernateTemplate.save(entity);
		DataBaseUtil.savetEntityCache(entity);
	}

	public void updateObject(Object entity, RequestContext requestContext) {
		DataBaseUtil.setUpdateOperater(entity, requestContext);
		UploadFileServiceSupport.uploadFile(entity, requestContext);
		hibernateTemplate.update(entity);
		DataBaseUtil.updateEntityCache(entity);
	}

	public void mergeObject(Object entity, RequestContext requestContext) {
		DataBaseUtil.setUpdateOperater(entity, requestContext);
		UploadFileServiceSupport.uploadFile(entity, requestContext);
		// The managed copy that merge returns is discarded; the cache call receives the entity
		// passed in.
		hibernateTemplate.merge(entity);
		DataBaseUtil.updateEntityCache(entity);
	}

	public void deleteObject(Object entity, RequestContext requestContext) {
		UploadFileServiceSupport.deleteUploadFile(entity, requestContext);
		hibernateTemplate.delete(entity);
		DataBaseUtil.deleteEntityCache(entity);
	}

	public void deleteList(List list, RequestContext requestContext) {
		for (Object entity : list) {
			UploadFileServiceSupport.deleteUploadFile(entity, requestContext);
			// Each entity's uploads are removed just before its own delete; the cache is cleared
			// once for the whole list afterwards, and an exception midway skips that call.
			hibernateTemplate.delete(entity);
		}
		DataBaseUtil.deleteEntitysCache(list);
	}

	public <T> T getObject(Class<T> cls, Serializable id, RequestContext requestContext) {
		T bean = hibernateTemplate.get(cls, id);
		if (bean != null) {
			// The extra attribute step runs only for an entity that exists; a missing id returns
			// null.
			DataBaseUtil.queryAttributeSqlDataToBean(bean, requestContext, this);
		}
		return bean;
	}

	public int generateTableId(String className, RequestContext requestContext) {
		return GenerateTableIdServiceSupport.generateClassNameId(className, null, requestContext, this);
	}

	public void flush() {
		hibernateTemplate.flush();
	}

	public void queryIdToName(String sql, Object bean, RequestContext requestContext) {
		// An array applies each element in order; an element or top-level value that is not a JSON
		// object causes ClassCastException.
		Object json = JSON.parse(sql);
		if (json instanceof JSONArray) {
			for (Object o : (JSONArray) json) {
				DataBaseUtil.setMapToObject((JSONObject) o, this, bean, requestContext);
			}
		} else {
			DataBaseUtil.setMapToObject((JSONObject) json, this, bean, requestContext);
		}
	}
}
