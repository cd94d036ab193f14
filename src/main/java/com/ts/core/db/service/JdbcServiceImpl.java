/*
 * Thin IJdbcService implementation that forwards to two injected Spring templates: the plain
 * JdbcTemplate for unparameterised reads and paging, and the NamedParameterJdbcTemplate for
 * name-bound queries and updates. Both setters must be called before use, since no method checks
 * for null.
 */
package com.ts.core.db.service;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import com.ts.core.db.support.SplitPageResultSetExtractor;

/**
 * IJdbcService实现（Spring JdbcTemplate）
 */
public class JdbcServiceImpl implements IJdbcService {

	private JdbcTemplate jdbcTemplate;

	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		return namedParameterJdbcTemplate;
	}

	public void setNamedParameterJdbcTemplate(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
		this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
	}

	public List queryForList(String sql) {
		return jdbcTemplate.queryForList(sql);
	}

	/**
	 * Paging is left to SplitPageResultSetExtractor, which receives rowMapper, offset and limit.
	 */
	public List queryForList(String sql, int offset, int limit, RowMapper rowMapper) {
		return (List) jdbcTemplate.query(sql, new SplitPageResultSetExtractor(rowMapper, offset, limit));
	}

	public <T> T queryForObject(String sql, Map paramMap, Class<T> requiredType) {
		return namedParameterJdbcTemplate.queryForObject(sql, (Map<String, ?>) paramMap, requiredType);
	}

	/**
	 * The GeneratedKeyHolder collects the keys the driver reports for the update, so callers read
	 * a new id from the returned holder.
	 */
	public KeyHolder executeSqlForReturnKey(String sql, Map paramMap) {
		KeyHolder keyHolder = new GeneratedKeyHolder();
		namedParameterJdbcTemplate.update(sql, new MapSqlParameterSource(paramMap), keyHolder);
		return keyHolder;
	}

	/**
	 * Returns the affected-row count reported by the driver.
	 */
	public int executeSql(String sql, Map paramMap) {
		return namedParameterJdbcTemplate.update(sql, paramMap);
	}
}
