/*
 * Runs configured event actions for one record: stored-procedure calls, SQL and HQL queries,
 * scripts and update statements, each driven by an InvokeEventConfigure. Results go back into the
 * caller's recordMap under configured keys, and optionally into a ReportFieldPoint through
 * setFieldPointValue. Failed checks append a hint to the RequestContext alert message through
 * setErrorHint. A returnRightValue of "false" inverts the expected outcome in the boolean paths.
 * parseSqlFile overwrites the configure's SQL, so later reads of getSql, such as in
 * validateProcedure and callProcedure, see the loaded text.
 */
package com.ts.core.context.event;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.support.CallableParameter;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.ProcedureParam;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.util.FileUtil;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class InvokeEventUtil {

	private static final Log log = LogFactory.getLog(InvokeEventUtil.class);	
	
	/**
	 * 判断是否是存储过程调用
	 * 
	 * @param configure
	 * @return
	 */
	public static boolean validateProcedure(InvokeEventConfigure configure) {
		if (StringUtils.isNoValue(configure.getSql())) {
			return false;
		}
		// Accepts the JDBC escape form: after the first "{" it skips spaces and requires the first
		// "call " in the lowercased text to start there. For example, "{ CALL p(?)}" gives brace
		// index 0, blank 2, and "call " at 2, so the result is true; the closing brace only needs
		// to appear after index 0.
		int firstBigBracket = configure.getSql().indexOf("{");
		if (firstBigBracket < 0) {
			return false;
		}
		int blank = firstBigBracket + 1;
		while (true) {
			if (blank < configure.getSql().length() && configure.getSql().charAt(blank) == ' ') {
				blank++;
			} else {
				break;
			}
		}

		if (configure.getSql().toLowerCase().indexOf("call ") == blank
				&& configure.getSql().indexOf("}") > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 存储过程
	 * 
	 * @param configure
	 * @param requestContext
	 * @param service
	 * @param recordMap
	 * @param dbService
	 * @param fieldPoint
	 * @return
	 */
	public static Object callProcedure(InvokeEventConfigure configure,
			RequestContext requestContext, IBaseServiceManger service,
			Map recordMap, IHibernateService dbService,
			ReportFieldPoint fieldPoint) {

		// Anything not in the call-escape form yields null without touching the database.
		if (!validateProcedure(configure)) {
			return null;
		}

		List<CallableParameter> params = new ArrayList<CallableParameter>();
		for (int i = 0; i < configure.getParamList().size(); i++) {
			ProcedureParam param = (ProcedureParam) configure.getParamList()
					.get(i);
			CallableParameter callParam = new CallableParameter();
			// In/out codes "1" and "2" are registered as output parameters; every other code
			// becomes a plain input parameter.
			if ("1".equals(param.getInOrOut())
					|| "2".equals(param.getInOrOut())) {
				callParam.setSqlParameter(new SqlOutParameter(param.getName(),
						param.getSqlType()));
			} else {
				callParam.setSqlParameter(new SqlParameter(param.getName(),
						param.getSqlType()));
			}

			// A parameter with no script gets no value; an executable script is evaluated against
			// recordMap, while other text is passed literally.
			if (!StringUtils.isNoValue(param.getInValueScript())) {
				if (ScriptParseUtil
						.validateExecScript(param.getInValueScript())) {
					String value = ScriptParseUtil.parseScriptContent(
							recordMap, param.getInValueScript(),
							param.getScriptType());
					callParam.setParameterValue(value);
				} else {
					callParam.setParameterValue(param.getInValueScript());
				}
			}
			params.add(callParam);
		}

		Map<String, Object> values = dbService.sp().call(configure.getSql(),
				params);

		Object retValue = null;

		// Second pass over the same parameter list: outputs are copied into recordMap under their
		// outKey. The return value comes from a parameter flagged "1" or named "retValue"; if
		// several match, the last one wins.
		for (int i = 0; i < configure.getParamList().size(); i++) {
			ProcedureParam param = (ProcedureParam) configure.getParamList()
					.get(i);

			if (!StringUtils.isNoValue(param.getOutKey())
					&& values.containsKey(param.getOutKey())) {
				recordMap.put(param.getOutKey(), values.get(param.getOutKey()));
			}
			if ("1".equals(param.getIsRetValue())
					|| "retValue".equals(param.getName())) {
				retValue = values.get(param.getName());
			}
		}

		// A reported "spError" stops processing here: the hint is raised and the raw return value
		// is returned, with no field-point update and no boolean conversion.
		if (values != null && values.size() > 0
				&& values.containsKey("spError")) {
			String error = (String) values.get("spError");
			setErrorHint(error, configure, recordMap, requestContext);
			return retValue;
		}

		setFieldPointValue(retValue, fieldPoint);

		// In boolean mode a null return counts as true, and only "false" or "0" count as false.
		// For example, a return of 0 with returnRightValue "false" gives false, then true after
		// inversion, so no hint is raised.
		if ("boolean".equals(configure.getDataType())) {
			boolean v = true;
			if (retValue != null) {
				if ("false".equals(retValue.toString())
						|| "0".equals(retValue.toString())) {
					v = false;
				}
			}

			if (!StringUtils.isNoValue(configure.getReturnRightValue())
					&& "false".equals(configure.getReturnRightValue())) {
				v = !v;
			}

			if (v == false) {
				String error = "";
				if (values != null && values.size() > 0
						&& values.containsKey("spError")) {
					error = (String) values.get("spError");
				}
				setErrorHint(error, configure, recordMap, requestContext);
			}
			return v;
		}

		return retValue;
	}
	
	/**
	 * 设置错误提示信息，追加到请求上下文的提示消息中
	 * 
	 * @param error
	 * @param configure
	 * @param recordMap
	 * @param requestContext
	 */
	public static void setErrorHint(String error,
			InvokeEventConfigure configure, Map recordMap,
			RequestContext requestContext) {
		// The configured hint is the default; any non-empty error text replaces it.
		String hint = configure.getMisConditionHint();

		if (!StringUtils.isNoValue(error)) {
			hint = error;
		}

		// The hint is expanded against recordMap and the result is checked again below, so a
		// script that expands into another script is evaluated a second time.
		if (!StringUtils.isNoValue(hint)
				&& ScriptParseUtil.validateExecScript(hint)) {
			hint = ScriptParseUtil.parseScriptContent(recordMap, hint,
					configure.getScriptType());
		}

		if (!StringUtils.isNoValue(hint)) {
			if (ScriptParseUtil.validateExecScript(hint)) {
				hint = ScriptParseUtil.parseScriptContent(recordMap, hint,
						configure.getScriptType());
			}

			// The alert buffer is created on first use; later hints are separated by "<br/>".
			// Without a request context the hint is dropped.
			if (requestContext != null) {
				if (requestContext.getAlertMsg() == null) {
					requestContext.setAlertMsg(new StringBuffer());
				}
				if (StringUtils.isNoValue(requestContext.getAlertMsg()
						.toString())) {
					requestContext.getAlertMsg().append(hint);
				} else {
					requestContext.getAlertMsg().append("<br/>" + hint);
				}
			}
		}
	}
	
	/**
	 * 普通sql 查询
	 * 
	 * @param sql
	 * @param configure
	 * @param requestContext
	 * @param service
	 * @param recordMap
	 * @param dbService
	 * @param fieldPoint
	 * @return
	 */
	public static Object querySql(String sql, InvokeEventConfigure configure,
			RequestContext requestContext, IBaseServiceManger service,
			Map recordMap, IHibernateService dbService,
			ReportFieldPoint fieldPoint) {
		List results = dbService.executeSqlToList(sql, 0, 0, true, false, null,
				null, null);
		// Only a non-empty list whose first row is non-null counts as a hit.
		if (results != null && results.size() > 0 && results.get(0) != null) {
			// List mode stores every row under keyName. When toJson is "1" it also stores a JSON
			// copy under keyName plus "Json", e.g. "rows" becomes "rowsJson".
			if ("1".equals(configure.getValueSaveList())) {
				recordMap.put(configure.getKeyName(), results);
				if ("1".equals(configure.getToJson())) {
					String jsonStr = JSON.toJSONString(results);
					recordMap.put(configure.getKeyName() + "Json", jsonStr);
				}
				return results;
			} else {
				// With returnRightValue "false", finding a row counts as failure, so the hint is
				// raised and false is returned.
				if (!StringUtils.isNoValue(configure.getReturnRightValue())
						&& "false".equals(configure.getReturnRightValue())) {
					setErrorHint("", configure, recordMap, requestContext);
					return false;
				}
				// Each row is expected to be an Object[]; only the first column of the first row
				// is used.
				Object value = ((Object[]) results.get(0))[0];
				if (!StringUtils.isNoValue(configure.getKeyName())) {
					// A null value is stored as "" in recordMap, but the field point still
					// receives null so that its default can apply.
					if (value == null) {
						recordMap.put(configure.getKeyName(), "");
					} else {
						recordMap.put(configure.getKeyName(), value);
					}
				}
				setFieldPointValue(value, fieldPoint);
				return value;
			}
		} else {
			// No rows: boolean mode fails with a hint unless the expected result is inverted, in
			// which case it succeeds. Other data types give null.
			if ("boolean".equals(configure.getDataType())) {
				if (!StringUtils.isNoValue(configure.getReturnRightValue())
						&& "false".equals(configure.getReturnRightValue())) {
					return true;
				}
				setErrorHint("", configure, recordMap, requestContext);
				return false;
			}
			return null;
		}
	}
	
	/**
	 * 将值写入字段点，值为空时使用字段的默认值
	 * 
	 * @param value
	 * @param fieldPoint
	 */
	public static void setFieldPointValue(Object value,
			ReportFieldPoint fieldPoint) {
		// The target field takes precedence over the plain field. A default replaces the value
		// only when that default is itself non-empty.
		if (fieldPoint == null) {
			return;
		}
		// For strings, an empty value counts as missing, not just null.
		if (value instanceof String) {
			String v = (String) value;
			if (fieldPoint.getTargetField() != null) {
				if (StringUtils.isNoValue(v)) {
					if (!StringUtils.isNoValue(fieldPoint.getTargetField()
							.getDefaultValue())) {
						v = fieldPoint.getTargetField().getDefaultValue();
					}
				}
				fieldPoint.setTargetValue(v);
			} else if (fieldPoint.getField() != null) {
				if (StringUtils.isNoValue(v)) {
					if (!StringUtils.isNoValue(fieldPoint.getField()
							.getDefaultValue())) {
						v = fieldPoint.getField().getDefaultValue();
					}
				}

				// The plain field keeps the display and origin values identical.
				fieldPoint.setDisp(v);
				fieldPoint.setOrigin(v);
			}
		} else {
			if (fieldPoint.getTargetField() != null) {
				if (value == null) {
					if (!StringUtils.isNoValue(fieldPoint.getTargetField()
							.getDefaultValue())) {
						value = fieldPoint.getTargetField().getDefaultValue();
					}
				}
				fieldPoint.setTargetValue(value);
			} else if (fieldPoint.getField() != null) {
				if (value == null) {
					if (!StringUtils.isNoValue(fieldPoint.getField()
							.getDefaultValue())) {
						value = fieldPoint.getField().getDefaultValue();
					}
				}
				fieldPoint.setDisp(value);
				fieldPoint.setOrigin(value);
			}
		}
	}
	
	/**
	 * HQL 查询
	 * 
	 * @param sql
	 * @param configure
	 * @param requestContext
	 * @param service
	 * @param recordMap
	 * @param dbService
	 * @param fieldPoint
	 * @return
	 */
	public static Object queryHSql(String sql,
			InvokeEventConfigure configure, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap,
			IHibernateService dbService, ReportFieldPoint fieldPoint) {
		List results = dbService.queryHqlForList(sql, null);
		if (results != null && results.size() > 0 && results.get(0) != null) {
			// HQL rows are used whole, not by first column.
			Object value = results.get(0);
			if ("1".equals(configure.getValueSaveList())) {
				recordMap.put(configure.getKeyName(), results);
				if ("1".equals(configure.getToJson())) {
					String jsonStr = JSON.toJSONString(results);
					recordMap.put(configure.getKeyName() + "Json", jsonStr);
				}
				return results;
			} else {
				// Unlike querySql, the value is stored and pushed to the field point before the
				// inversion check, so this happens even when false is then returned.
				recordMap.put(configure.getKeyName(), value);
				setFieldPointValue(value, fieldPoint);

				if (!StringUtils.isNoValue(configure.getReturnRightValue())
						&& "false".equals(configure.getReturnRightValue())) {
					setErrorHint("", configure, recordMap, requestContext);
					return false;
				}
				return value;
			}
		} else {
			if ("boolean".equals(configure.getDataType())) {
				if (!StringUtils.isNoValue(configure.getReturnRightValue())
						&& "false".equals(configure.getReturnRightValue())) {
					return true;
				}
				setErrorHint("", configure, recordMap, requestContext);
				return false;
			}
			return null;
		}
	}
	
	/**
	 * Loads the file path resolved by AppContext.getRelativePath with the ".sql" suffix and
	 * expands any script against recordMap. The result replaces the configure's SQL in place, so
	 * this affects every later use of the same configure.
	 */
	public static void parseSqlFile(InvokeEventConfigure configure, Map recordMap) {
		if (!StringUtils.isNoValue(configure.getSqlFile())) {
			String path = AppContext.getRelativePath(configure.getSqlFile(),
					".sql");
			String script = FileUtil.loadTxtContent(path);
			if (ScriptParseUtil.validateExecScript(script)) {
				script = ScriptParseUtil.parseScriptContent(recordMap, script,
						configure.getScriptType());
			}
			configure.setSql(script);
		}
	}
	
	/**
	 * 执行脚本
	 * 
	 * @param configure
	 * @param recordMap
	 * @param requestContext
	 * @param fieldPoint
	 * @return
	 */
	public static Object executeScript(InvokeEventConfigure configure, Map recordMap, RequestContext requestContext, ReportFieldPoint fieldPoint) {
		// The script is always evaluated and written to the field point before the return mode is
		// chosen.
		String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(), configure.getScriptType());

		setFieldPointValue(value, fieldPoint);

		// With returnScript "0" the result is true only for the trimmed text "true"; there is no
		// inversion and no hint.
		if ("0".equals(configure.getReturnScript())) {
			if (!StringUtils.isNoValue(value) && value.trim().equals("true")) {
				return new Boolean(true);
			}
			return new Boolean(false);
		} else if ("boolean".equals(configure.getDataType())) {
			boolean v = false;
			if (!StringUtils.isNoValue(value) && value.trim().equals("true")) {
				v = true;
			}

			if (!StringUtils.isNoValue(configure.getReturnRightValue())
					&& "false".equals(configure.getReturnRightValue())) {
				v = !v;
			}

			if (v == false) {
				setErrorHint("", configure, recordMap, requestContext);
			}
			return v;
		} else {
			return value;
		}
	}
	
	/**
	 * 执行更新语句
	 * 
	 * @param sql
	 * @param configure
	 * @param requestContext
	 * @param service
	 * @param recordMap
	 * @param dbService
	 * @param fieldPoint
	 * @return
	 */
	public static Object executeUpdateSql(String sql,
			InvokeEventConfigure configure, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap,
			IHibernateService dbService, ReportFieldPoint fieldPoint) {
		int value = 0;

		// With priorityExecuteSqls "1" the extra statements run before the main one; otherwise
		// they run after it. Each extra statement is expanded against recordMap first, while the
		// main sql is executed as given.
		if ("1".equals(configure.getPriorityExecuteSqls())) {
			if (configure.getSqls() != null && configure.getSqls().length > 0) {
				for (int i = 0; i < configure.getSqls().length; i++) {
					String script = ScriptParseUtil.parseScriptContent(
							recordMap, configure.getSqls()[i],
							configure.getScriptType());
					// The isHql flag selects HQL or SQL execution for both the extra statements
					// and the main statement.
					if ("1".equals(configure.getIsHql())) {
						dbService.executeUpdateHql(script, requestContext);
					} else {
						dbService.executeUpdate(script, requestContext);
					}
				}
			}
		}

		if ("1".equals(configure.getIsHql())) {
			value = dbService.executeUpdateHql(sql, requestContext);
		} else {
			log.error(sql);
			value = dbService.executeUpdate(sql, requestContext);
		}

		if (!"1".equals(configure.getPriorityExecuteSqls())) {
			if (configure.getSqls() != null && configure.getSqls().length > 0) {
				for (int i = 0; i < configure.getSqls().length; i++) {
					String script = ScriptParseUtil.parseScriptContent(
							recordMap, configure.getSqls()[i],
							configure.getScriptType());
					if ("1".equals(configure.getIsHql())) {
						dbService.executeUpdateHql(script, requestContext);
					} else {
						dbService.executeUpdate(script, requestContext);
					}
				}
			}
		}
		// The result is true whatever number of rows the updates report.
		return true;
	}
}
