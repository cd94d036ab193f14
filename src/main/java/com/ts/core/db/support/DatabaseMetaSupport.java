/*
 * Reads database structure for one data source: table names and primary keys from JDBC
 * DatabaseMetaData, column descriptions from an empty query, the current catalog name, and the
 * session factory's Hibernate entity metadata. Each JDBC method runs inside JdbcTemplate.execute
 * with a ConnectionCallback, so Spring obtains and releases the connection and translates
 * SQLException into DataAccessException.
 */
package com.ts.core.db.support;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ts.core.context.RequestContext;

/**
 * 数据库元数据：表、主键、实体、表字段
 */
public class DatabaseMetaSupport {

	private final JdbcTemplate jdbcTemplate;

	private final SessionFactory sessionFactory;

	public DatabaseMetaSupport(JdbcTemplate jdbcTemplate, SessionFactory sessionFactory) {
		this.jdbcTemplate = jdbcTemplate;
		this.sessionFactory = sessionFactory;
	}

	/**
	 * 当前库默认schema中的所有表名
	 */
	public List<String> getAllTableSchema() {
		return jdbcTemplate.execute(new ConnectionCallback<List<String>>() {
			public List<String> doInConnection(Connection con) throws SQLException {
				List<String> lt = new ArrayList<String>();
				// Limited to the connection's catalog and schema and to type TABLE, so views and
				// other object types are left out.
				ResultSet rs = con.getMetaData().getTables(con.getCatalog(), getSchema(con), "%", new String[] { "TABLE" });
				try {
					while (rs.next()) {
						lt.add(rs.getString("TABLE_NAME"));
					}
				} finally {
					rs.close();
				}
				return lt;
			}
		});
	}

	public Map<String, ClassMetadata> getAllEntitys() {
		return sessionFactory.getAllClassMetadata();
	}

	/**
	 * 主键字段名（按键顺序）；无主键时返回{null}
	 */
	public String[] getPrimaryKeys(final String catalog, final String schema, final String table) {
		return jdbcTemplate.execute(new ConnectionCallback<String[]>() {
			public String[] doInConnection(Connection con) throws SQLException {
				Map<Short, String> keys = new TreeMap<Short, String>();
				ResultSet rs = con.getMetaData().getPrimaryKeys(catalog, schema == null ? getSchema(con) : schema, table);
				try {
					while (rs.next()) {
						// TreeMap orders by KEY_SEQ, e.g. rows (2,"b") then (1,"a") yield
						// {"a","b"} whatever order the driver returns.
						keys.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
					}
				} finally {
					rs.close();
				}
				if (keys.isEmpty()) {
					// A table without a primary key yields a one-element array holding null, never
					// an empty array, so callers test element 0.
					return new String[] { null };
				}
				return keys.values().toArray(new String[keys.size()]);
			}
		});
	}

	/**
	 * 表的字段列表List&lt;IField&gt;
	 */
	public List getTableColumns(final String table) {
		return jdbcTemplate.execute(new ConnectionCallback<List>() {
			public List doInConnection(Connection con) throws SQLException {
				List lt = new ArrayList();
				Statement st = con.createStatement();
				try {
					// The always-false condition returns no rows, yet the result metadata still
					// describes every column of the table.
					ResultSet rs = st.executeQuery("select * from " + table + " where 1=2");
					DataBaseUtil.converMetaDataToFields(rs.getMetaData(), lt, null);
					rs.close();
				} finally {
					st.close();
				}
				return lt;
			}
		});
	}

	/**
	 * 将当前账套数据库名放入contextMap（键accountsDbName）并返回
	 */
	public String getAccountsDbName(Map contextMap, RequestContext requestContext) {
		String name = jdbcTemplate.execute(new ConnectionCallback<String>() {
			public String doInConnection(Connection con) throws SQLException {
				return con.getCatalog();
			}
		});
		if (contextMap != null) {
			contextMap.put("accountsDbName", name);
		}
		return name;
	}

	/**
	 * Catches Throwable because a driver built before JDBC 4.1 lacks Connection.getSchema and
	 * raises AbstractMethodError, which is an Error rather than an Exception.
	 */
	private static String getSchema(Connection con) {
		try {
			return con.getSchema();
		} catch (Throwable e) {
			// 驱动不支持时不限schema
			return null;
		}
	}
}
