/*
 * Declares the database service the rest of the program uses: entity save, update, merge, delete
 * and load, HQL queries, native SQL reads and updates, and access to the array-query, metadata and
 * stored-procedure helpers. Several read methods come as overloads that differ only by an extra
 * RequestContext or returnParams argument; callers pick the one that carries the outputs they
 * need.
 */
package com.ts.core.db.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.ts.core.context.RequestContext;
import com.ts.core.db.support.ArrayQuerySupport;
import com.ts.core.db.support.DatabaseMetaSupport;
import com.ts.core.db.support.ProcedureCallSupport;

/**
 * 数据库服务：Hibernate实体操作、HQL查询、原生SQL查询与更新（与Hibernate同一连接与事务）。
 * requestContext 均可为null。
 */
public interface IHibernateService
{
  // ---------------- HQL ----------------
  public List queryHqlForList(String hql);

  /**
   * Same result as the one-argument form; the implementation shown ignores requestContext.
   */
  public List queryHqlForList(String hql, RequestContext requestContext);

  /**
   * params按位置绑定到?；limit<=0时不分页。
   */
  public List queryHqlForList(String hql, int start, int limit, Object[] params);

  /**
   * 第一条结果，无结果返回null。
   */
  public Object queryHqlForBean(String hql, RequestContext requestContext);

  /**
   * 成功返回1，失败返回-1。
   */
  public int executeUpdateHql(String hql, RequestContext requestContext);

  // ---------------- 原生SQL ----------------
  /**
   * 每行一个Map，键为列标签。
   */
  public List queryForList(String sql, RequestContext requestContext);

  /**
   * 第一行第一列；无记录或NULL返回0。
   */
  public int queryForInt(String sql);

  /**
   * 第一行第一列；无记录返回null。
   */
  public <T> T queryForObject(String sql, Class<T> requiredType);

  public List executeSqlToList(String sql);

  public List executeSqlToList(String sql, RequestContext requestContext);

  /**
   * returnParams is an output array: the implementation writes the column field list into its
   * slots while reading, before any row is returned.
   */
  public List executeSqlToList(String sql, Object[] returnParams);

  /**
   * start从0开始，length<=0时返回全部行。
   */
  public List executeSqlToList(String sql, int start, int length, Object[] returnParams);

  /**
   * 行为Object[]；出错返回null。returnParams[1]为字段列表，returnParams[0]为元数据（needMetaData）或字段列表。
   */
  public List executeSqlToList(String sql, int start, int length, boolean removeNull, boolean needMetaData,
      Object[] returnParams, Object[] params, String fieldClassName);

  /**
   * 成功返回1，失败返回-1。
   */
  public int executeUpdate(String sql, RequestContext requestContext);

  /**
   * 行为Object[]（供脚本调用）。
   */
  public List executeReportSql(String sql);

  /**
   * The implementation builds each of these three helpers once per service, on first request, and
   * hands out the same instance afterwards.
   */
  public ArrayQuerySupport getArray();

  public DatabaseMetaSupport getDatabaseMeta();

  public ProcedureCallSupport sp();

  // ---------------- 实体 ----------------
  public void saveObjectAndId(Object entity, RequestContext requestContext);

  public void saveObject(Object entity);

  public void updateObject(Object entity, RequestContext requestContext);

  /**
   * Unlike updateObject, which reattaches the passed instance through Hibernate update, merge
   * copies its state onto a managed instance and leaves the passed object detached.
   */
  public void mergeObject(Object entity, RequestContext requestContext);

  public void deleteObject(Object entity, RequestContext requestContext);

  public void deleteList(List list, RequestContext requestContext);

  public <T> T getObject(Class<T> cls, Serializable id, RequestContext requestContext);

  public int generateTableId(String className, RequestContext requestContext);

  public void flush();

  /**
   * sql为信息模版属性中的JSON描述（对象或数组），按id设置bean的名称属性。
   */
  public void queryIdToName(String sql, Object bean, RequestContext requestContext);
}
