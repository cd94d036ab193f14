/*
 * Calls a stored procedure through JdbcTemplate.call, declaring each CallableParameter's
 * SqlParameter in list order and binding input values by parameter name.
 */
package com.ts.core.db.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.CallableStatementCreatorFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;

/**
 * 存储过程调用
 */
public class ProcedureCallSupport {
	private static final Log log = LogFactory.getLog(ProcedureCallSupport.class);

	private final JdbcTemplate jdbcTemplate;

	public ProcedureCallSupport(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * sql为{call name(?,...)}或存储过程名；返回按参数名的输出值，出错时错误信息在spError中，从不返回null
	 */
	public Map<String, Object> call(String sql, List<CallableParameter> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		try {
			List<SqlParameter> declared = new ArrayList<SqlParameter>();
			Map<String, Object> inParams = new HashMap<String, Object>();
			for (CallableParameter p : params) {
				declared.add(p.getSqlParameter());
				inParams.put(p.getParameterName(), p.getParameterValue());
			}
			// A bare name gets a JDBC call escape with one placeholder per parameter, e.g. "p_sum"
			// with two parameters becomes "{call p_sum(?,?)}"; text already starting with { is
			// used as given.
			String callSql = sql.trim();
			if (!callSql.startsWith("{")) {
				StringBuilder s = new StringBuilder("{call ").append(callSql).append("(");
				for (int i = 0; i < declared.size(); i++) {
					s.append(i == 0 ? "?" : ",?");
				}
				callSql = s.append(")}").toString();
			}
			CallableStatementCreatorFactory factory = new CallableStatementCreatorFactory(callSql, declared);
			values.putAll(jdbcTemplate.call(factory.newCallableStatementCreator(inParams), declared));
		} catch (Exception e) {
			log.error(sql, e);
			// Any failure, including a null params list, ends here; values is still empty because
			// putAll is the try block's last step, and String.valueOf turns a null message into
			// "null".
			values.put("spError", String.valueOf(e.getMessage()));
		}
		return values;
	}
}
