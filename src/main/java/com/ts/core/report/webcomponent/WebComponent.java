/*
 * Abstract base for report query-condition controls. It holds the source field rule and an
 * optional target field, the owning RepManager, a database service, the request and a context map,
 * and offers helpers that subclasses call while building HTML nodes. Subclasses implement
 * displayQueryConditionContext to add their label and input nodes to a parent node, and
 * getPlaceColNum to give the layout columns they take. buildQueryConditionSql picks a data-type
 * service from the field's data type and hands this component to it. getContextMap falls back to
 * the manager's map, so a manager must be set before that fallback is used.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Tag;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.Span;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.templet.TempletUtils;
import com.ts.core.util.StringUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class WebComponent implements IWebComponentIntf {

	/**
	 * Source field rule. Its alias names the generated controls, and its flags (ignore-empty,
	 * default value, data type, read-only) drive rendering and SQL. It is protected so subclasses
	 * can read it directly.
	 */
	protected SourceFieldRuleBean reportField;
	/**
	 * Optional target field. When it is non-null, WebComponentUtil uses its query flag and column
	 * in place of the source field's.
	 */
	private TargetFieldRuleBean targetField;
	private Node parentNode;

	/**
	 * Defaults to true, but addCheckboxControl also needs the field's ignore-empty flag to be "0"
	 * before a checkbox is added.
	 */
	private boolean needAddCheckboxControl = true;

	protected IHibernateService dbService;

	private HttpServletRequest request;

	/**
	 * The same field is read and written through both getRepParasManager/setRepParasManager and
	 * getRepManager/setRepManager.
	 */
	protected RepManager repParasManager;

	private QueryControlKindConstant queryControlKindConstant;

	private Map contextMap;

	private RequestContext requestContext;

	private DataSourceManager dsManager;

	public DataSourceManager getDsManager() {
		return dsManager;
	}

	public void setDsManager(DataSourceManager dsManager) {
		this.dsManager = dsManager;
	}

	public RepManager getRepParasManager() {
		return repParasManager;
	}

	public void setRepParasManager(RepManager repParasManager) {
		this.repParasManager = repParasManager;
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}

	public void setRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
	}

	/**
	 * Returns the explicitly set map, or else the RepManager's context map. If neither the map nor
	 * the manager is set, this throws NullPointerException.
	 */
	public Map getContextMap() {
		if (contextMap == null)
			return this.getRepManager().getContextMap();
		return contextMap;
	}

	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}

	public WebComponent() {
	}

	public TargetFieldRuleBean getTargetField() {
		return targetField;
	}

	public void setTargetField(TargetFieldRuleBean targetField) {
		this.targetField = targetField;
	}

	/**
	 * Only the parent node and field are set here. The manager, database service and request must
	 * be set afterwards, before any method that uses them is called.
	 */
	public WebComponent(Node parentNode, SourceFieldRuleBean reportField) {
		this.setParentNode(parentNode);
		this.setReportField(reportField);
	}

	public RepManager getRepManager() {
		return repParasManager;
	}

	public void setRepManager(RepManager repParasManager) {
		this.repParasManager = repParasManager;
	}

	public IHibernateService getDbService() {
		return dbService;
	}

	public void setDbService(IHibernateService dbService) {
		this.dbService = dbService;
	}

	public boolean isNeedAddCheckboxControl() {
		return needAddCheckboxControl;
	}

	public void setNeedAddCheckboxControl(boolean needAddCheckboxControl) {
		this.needAddCheckboxControl = needAddCheckboxControl;
	}

	public QueryControlKindConstant getQueryControlKindConstant() {
		return queryControlKindConstant;
	}

	public void setQueryControlKindConstant(QueryControlKindConstant queryControlKindConstant) {
		this.queryControlKindConstant = queryControlKindConstant;
	}

	public abstract void displayQueryConditionContext(Node parentNode,
			Map contextMap);

	/**
	 * The default supplies no JavaScript template and returns null.
	 */
	public ReportJsCodeTemplate builderJsCode() {
		return null;
	}

	/**
	 * Number of layout columns the control takes. For example, YearMonthComponent returns 2, one
	 * for the label cell and one for the input cell.
	 */
	public abstract int getPlaceColNum();

	public int getPlaceRowNum() {
		return 1;
	}

	public SourceFieldRuleBean getReportField() {
		return reportField;
	}

	public void setReportField(SourceFieldRuleBean reportField) {
		this.reportField = reportField;
	}

	public Node getParentNode() {
		return parentNode;
	}

	public void setParentNode(Node parentNode) {
		this.parentNode = parentNode;
	}

	/**
	 * Adds a checkbox only when the flag is on and isIgnoreEmptyValue is exactly "0"; any other
	 * value, null included, skips it. For an alias "dept" the checkbox is named "checkbox_dept".
	 */
	protected void addCheckboxControl(Node parentNode) {
		// 需要增加复选框标志，且字段不忽略空值
		if (isNeedAddCheckboxControl()
				&& "0".equals(this.getReportField().getIsIgnoreEmptyValue())) {
			InputTag checkboxTag = new InputTag();
			checkboxTag.setAttribute("type", "checkbox");
			checkboxTag.setAttribute("name", "checkbox_" + reportField.getFieldAliasName());
			parentNode.addChildNode(checkboxTag);
		}
	}

	/**
	 * Resolves a control's initial value. An explicit name is used if given, else the field alias.
	 * Then the context map value is used, with placeholders expanded, and the field default only
	 * when the key is absent.
	 */
	protected String initControlValue(String controlName,
			Map contextMap) {
		// With no name and no field there is nothing to look up, so the result is null.
		if (controlName == null) {
			if (this.getReportField() == null)
				return null;
			controlName = this.getReportField().getFieldAliasName();
		}

		// A present key wins even if its value is null or empty. In that case null is returned and
		// the default is not consulted, because the default applies only when the key is missing.
		if (contextMap.containsKey(controlName)) {
			// The value is cast to String, so a String[] stored under this key throws
			// ClassCastException.
			String value = (String) contextMap.get(controlName);
			if (value != null) {
				// Only values holding "${" and a later-found "}" go through TempletUtils, which
				// resolves them against the same context map.
				if (value.indexOf("${") >= 0 && value.indexOf("}") > 0) {
					value = TempletUtils.replacePropertyValue(value,
							"$", "", contextMap);
				}
				return value;
			}
		} else {
			if (!StringUtils
					.isNoValue(this.getReportField().getDefaultValue())) {
				return this.getReportField().getDefaultValue();
			}
		}
		return null;
	}

	/**
	 * Static helper that appends a "*" span with class mustInputFlag. The span is named so page
	 * scripts can find it, for example alias + "_hintSpan".
	 */
	public static void appendHintControl(Tag tag, String spanName) {
		Span spanTag = new Span(true);
		spanTag.setAttribute("class", "mustInputFlag");
		spanTag.addChildNode(new TextNode("*"));
		spanTag.setAttribute("name", spanName);
		tag.addChildNode(spanTag);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setControlInvokeEvent(Tag tag) {
		tag.getAttribute("name");
	}

	/**
	 * Maps the field's data type to a DataTypeConstant. The matching ReportFactory service then
	 * builds the condition from this component.
	 */
	public String buildQueryConditionSql(Map contextMap) {
		DataTypeConstant dataType = DataTypeConstant.getDataType(this
				.getReportField().getDataType());
		String conditionSql = ReportFactory.getDataTypeService(dataType)
				.buildQueryConditionSql(this);
		return conditionSql;
	}

}
