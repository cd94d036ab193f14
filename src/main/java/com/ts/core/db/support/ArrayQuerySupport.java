/*
 * Runs native SQL through a shared JdbcTemplate and returns rows as arrays instead of maps. Each
 * row is read by DataBaseUtil.arrayRowHander with no field list and without null removal.
 * HibernateServiceImpl.convertValues then turns CLOB values into strings.
 */
package com.ts.core.db.support;

import com.ts.core.db.service.HibernateServiceImpl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * 以数组形式返回查询行的SQL查询
 */
public class ArrayQuerySupport {
	private static final Log log = LogFactory.getLog(ArrayQuerySupport.class);

	private final JdbcTemplate jdbcTemplate;

	public ArrayQuerySupport(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 每行一个Object[]
	 */
	public List queryForList(String sql) {
		return (List) jdbcTemplate.query(sql, new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException {
				int cols = rs.getMetaData().getColumnCount();
				List rows = new ArrayList();
				while (rs.next()) {
					rows.add(HibernateServiceImpl.convertValues(DataBaseUtil.arrayRowHander(rs, null, false, cols)));
				}
				return rows;
			}
		});
	}

	public List executeSqlToArrayList(String sql) {
		return executeSqlToArrayList(sql, null);
	}

	/**
	 * 每行一个String[]（null保留）；returnParams[1]为列信息List&lt;TableColumnInfo&gt;；出错返回null
	 */
	public List executeSqlToArrayList(String sql, final Object[] returnParams) {
		try {
			return (List) jdbcTemplate.query(sql, new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException {
					ResultSetMetaData rsmd = rs.getMetaData();
					int cols = rsmd.getColumnCount();
					// Column info is stored before the first row is read, so it is set even for an
					// empty result; an array of length 1 gets nothing.
					if (returnParams != null && returnParams.length > 1) {
						returnParams[1] = DataBaseUtil.getDbFieldSchemas(rsmd);
					}
					List rows = new ArrayList();
					while (rs.next()) {
						Object[] values = HibernateServiceImpl.convertValues(DataBaseUtil.arrayRowHander(rs, null, false, cols));
						String[] row = new String[cols];
						for (int i = 0; i < cols; i++) {
							// Each value is stringified with toString, e.g. an Integer 7 becomes
							// "7", while SQL NULL stays null.
							row[i] = values[i] == null ? null : values[i].toString();
						}
						rows.add(row);
					}
					return rows;
				}
			});
		} catch (DataAccessException e) {
			log.error(sql, e);
			return null;
		}
	}
}
