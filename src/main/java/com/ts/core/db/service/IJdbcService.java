/*
 * Data access on Spring JDBC: a JdbcTemplate and a NamedParameterJdbcTemplate are supplied through
 * setters. Callers use them for list queries, a paged list query mapped by a RowMapper, a single
 * typed value query and parameter-map statements.
 */
package com.ts.core.db.service;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.KeyHolder;

public interface IJdbcService
{
  public JdbcTemplate getJdbcTemplate();
  public void setJdbcTemplate(JdbcTemplate jdbcTemplate);
  
  public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate();
  public void setNamedParameterJdbcTemplate(NamedParameterJdbcTemplate namedParameterJdbcTemplate);
  
  public List queryForList(String sql);
  public List queryForList(String sql,int offset,int limit,RowMapper rowMapper);
  
  public <T> T queryForObject(
          final String sql,
          Map paramMap,
          Class<T> requiredType);
  
  /**
   * KeyHolder is Spring's container for keys generated by the executed statement.
   */
  public KeyHolder executeSqlForReturnKey(String sql,Map paramMap);
  
 
  public int executeSql(String sql,Map paramMap);
  
}
