package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <br>
 * 类型名称：web查询控件的接口 <br>
 * 说明: 该类负责构建文本框、下拉框、树等查询控件
 */
public interface IWebComponentIntf {
	/**
	 * 构建查询控件
	 * 
	 * @param parentNode
	 *            查询控件所放置的父节点
	 * @param contextMap
	 *            查询控件构造的参数容器
	 */
	void displayQueryConditionContext(Node parentNode, Map contextMap);

	/**
	 * 构建对应查询控件需要追加的查询条件SQL
	 * 
	 * @param contextMap
	 *            查询控件构造的参数容器
	 * @return 对应查询控件需要追加的查询条件SQL
	 */
	String buildQueryConditionSql(Map contextMap);

	/**
	 * <br>
	 * 构造查询控件的事件响应JavaScript代码
	 */
	ReportJsCodeTemplate builderJsCode();

	/**
	 * 放置条件需要的列数
	 * 
	 * @return 放置条件需要的列数
	 */
	int getPlaceColNum();

	/**
	 * 放置条件需要的行数
	 * 
	 * @return 放置条件需要的行数
	 */
	int getPlaceRowNum();

	/**
	 * 返回报表字段规则参数
	 * 
	 * @return 报表字段规则参数
	 */
	SourceFieldRuleBean getReportField();

	/**
	 * 设置报表字段规则参数
	 * 
	 * @param reportField
	 *            报表字段规则参数
	 */
	void setReportField(SourceFieldRuleBean reportField);

	/**
	 * 返回目标字段规则参数
	 * 
	 * @return 目标字段规则参数
	 */
	TargetFieldRuleBean getTargetField();

	/**
	 * 设置目标字段规则参数
	 * 
	 * @param targetField
	 *            目标字段规则参数
	 */
	void setTargetField(TargetFieldRuleBean targetField);

	/**
	 * 获取查询条件需要放置的父节点
	 * 
	 * @return 查询条件需要放置的父节点
	 */
	Node getParentNode();

	/**
	 * 设置查询条件需要放置的父节点
	 * 
	 * @param parentNode
	 *            查询条件需要放置的父节点
	 */
	void setParentNode(Node parentNode);

	/**
	 * 获取是否为作为查询图标需要给出多选框
	 * 
	 * @return 是否为作为查询图标需要给出多选框
	 */
	boolean isNeedAddCheckboxControl();

	/**
	 * 设置是否为作为查询图标需要给出多选框
	 * 
	 * @param b
	 *            是否为作为查询图标需要给出多选框
	 */
	void setNeedAddCheckboxControl(boolean b);

	/**
	 * Web查询处理的hibernate操作类
	 * 
	 * @return 查询模型处理的hibernate操作类
	 */
	IHibernateService getDbService();

	/**
	 * Web查询处理的hibernate操作类
	 * 
	 * @param hibernateService
	 *            查询模型处理的hibernate操作类
	 */
	void setDbService(IHibernateService hibernateService);

	/**
	 * 获取请求体
	 * 
	 * @return 请求体
	 */
	HttpServletRequest getRequest();

	/**
	 * 设置请求体
	 * 
	 * @param request
	 *            请求体
	 */
	void setRequest(HttpServletRequest request);

	/**
	 * <br>
	 * 获取查询条件参数
	 * 
	 * @return 查询条件参数
	 */
	RepManager getRepManager();

	/**
	 * <br>
	 * 设置查询条件参数
	 * 
	 * @param repParasManager
	 *            查询条件参数
	 */
	void setRepManager(RepManager repParasManager);

	/**
	 * 获取查询系统设置的参数容器
	 * 
	 * @return 查询系统设置的参数容器
	 */
	Map getContextMap();

	/**
	 * 设置查询系统设置的参数容器
	 * 
	 * @param contextMap
	 *            查询系统设置的参数容器
	 */
	void setContextMap(Map contextMap);

	/**
	 * 获取查询控制变量
	 * 
	 * @return 查询控制变量
	 */
	RequestContext getRequestContext();

	/**
	 * 设置查询控制变量
	 * 
	 * @param context
	 *            查询控制变量
	 */
	void setRequestContext(RequestContext context);

	/**
	 * 获取数据源的类
	 * 
	 * @return 数据源的类
	 */
	DataSourceManager getDsManager();

	/**
	 * 设置数据源的类
	 * 
	 * @param dsManager
	 *            数据源的类
	 */
	void setDsManager(DataSourceManager dsManager);

}
