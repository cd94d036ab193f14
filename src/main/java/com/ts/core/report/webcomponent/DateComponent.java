/*
 * Renders a date-range query condition as one table cell holding a label, a combobox of range
 * types, a start-date input, a localized "to" label and an end-date input, then queues a page-load
 * script. displayQueryConditionContext calls the append methods in that order. Every control takes
 * its name from the three names QueryControlKindConstant.date derives from the field alias: index
 * 0 is the range-type select, 1 the start date and 2 the end date. A value already in contextMap
 * wins over any default. Otherwise start and end defaults are elements 0 and 1 of
 * DateTimeUtil.getDateRange for the selected or default range type, and the client script repeats
 * this whenever the combobox changes.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.OptionTag;
import com.ts.core.api.htmlparser.tags.SelectTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.context.AppContext;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

/*************************************************************************************************
 * <p>
 * 日期范围查询控件：日期范围类型下拉框、开始日期、结束日期
 ************************************************************************************************/

public class DateComponent extends WebComponent {

	/**
	 * Marks the component as the date control kind; the two-argument constructor does the same
	 * after the superclass has stored the parent node and field.
	 */
	public DateComponent() {
		super();
		setQueryControlKindConstant(QueryControlKindConstant.date);
	}

	public DateComponent(Node parentNode, SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		setQueryControlKindConstant(QueryControlKindConstant.date);
	}

	// 显示标签
	private void appendLabelColumn(Node parentNode) {
		// The label's "for" points at control name 0, the range-type select, not at either date
		// input.
		LabelTag label = new LabelTag();
		label.setAttribute("for", QueryControlKindConstant.date
				.getQueryConditionControlNames(reportField.getFieldAliasName())[0]);
		// The CSS class is set only when a table CSS set is configured and its label class has a
		// value.
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())) {

			label.setAttribute("class", this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());

		}
		String text = reportField.getDisplayLable();
		// A validate type of "1" marks the field as required with an asterisk, so a display label
		// "Order date" becomes "Order date*" before ReportConstant.emptyStr is appended.
		if ("1".equals(this.getReportField().getValidateType())) {
			text += "*";
		}
		text += ReportConstant.emptyStr;
		TextNode textNode = new TextNode(text);
		label.addChildNode(textNode);
		parentNode.addChildNode(label);
	}

	// 显示日期范围类型的下拉列表
	private ConditionSymbolConstant appendSelectList(Node parentNode,
			Map contextMap, String[] controlNames) {
		// The select carries the same string as both name and id, so the client script can find it
		// with "#" plus control name 0.
		SelectTag selectTag = new SelectTag(true);
		selectTag.setAttribute("name", controlNames[0]);
		selectTag.setAttribute("id", controlNames[0]);
		selectTag.setAttribute("editable", "false");
		HandleBaseUIService.mapDataOptionsToTagProperty("SelectComponents",
				this.getRepManager(), selectTag);
		this.setControlInvokeEvent(selectTag);

		if (!StringUtils.isNoValue(reportField.getDataOptions())) {
			selectTag.setAttribute("data-options",
					"\"" + reportField.getDataOptions() + "\"");
		}

		// The selected range type is resolved in order: the value already in contextMap, then the
		// field's default condition value, then "between". The last step applies only when the
		// result so far is null.
		String selectValue = initControlValue(controlNames[0], contextMap);
		// The returned symbol is always ConditionSymbolConstant.between, whichever option ends up
		// selected.
		ConditionSymbolConstant currentSymbol = ConditionSymbolConstant.between;
		String defaultType = this.getReportField().getDefaultCondtionValue();
		if (StringUtils.isNoValue(selectValue)
				&& !StringUtils.isNoValue(defaultType)) {
			selectValue = defaultType;
		}
		if (selectValue == null) {
			selectValue = "between";
		}
		StringBuffer sql = new StringBuffer();
		// Options are the TS_SysCode rows of code kind 100 in the current user's language, ordered
		// by itemIndex. Each row's code becomes the option value and its name the visible text.
		sql.append(" select a.code,a.name from TS_SysCode as a where a.codeKind=100 ");
		sql.append(" and a.langKind='"
				+ this.getRequestContext().getUser().getLanguageKind() + "'");
		sql.append(" order by a.itemIndex ");
		List<Map> list = AppContext.getDbService().queryForList(sql.toString(),
				this.getRequestContext());
		for (int i = 0; i < list.size(); i++) {
			Map m = list.get(i);

			String key = (String) m.get("code");
			OptionTag optionTag = new OptionTag(key,
					(String) m.get("name"));
			// An option is marked selected only when its code equals the resolved range type
			// exactly. The select's own value attribute is also set below, so both carry the
			// choice.
			if (key.equals(selectValue)) {
				optionTag.setAttribute("selected", "true");
			}
			selectTag.addChildNode(optionTag);
		}
		if (selectValue != null) {
			selectTag.setAttribute("value", selectValue);
		}
		parentNode.addChildNode(selectTag);
		return currentSymbol;
	}

	// 开始时间列
	private void appendStartDateControl(Node parentNode, String controlNames[],
			Map contextMap) {

		InputTag startValueInputTag = new InputTag();
		startValueInputTag.setAttribute("type", "text");
		startValueInputTag.setAttribute("name", controlNames[1]);
		startValueInputTag.setAttribute("id", controlNames[1]);
		HandleBaseUIService.mapDataOptionsToTagProperty(
				DateComponent.class.getSimpleName(), this.getRepManager(),
				startValueInputTag);
		this.setControlInvokeEvent(startValueInputTag);

		// The range type is read again here from contextMap instead of being passed in, so a
		// default applied in appendSelectList is not seen by this method.
		String value = initControlValue(controlNames[1], contextMap);
		String selectDateType = initControlValue(controlNames[0], contextMap);
		String autoImportDataFlag = (String) contextMap.get("autoImportDataFlag");
		// A start date already in contextMap is used as is. A default is computed only when
		// autoImportDataFlag is not "1" and the field has a default condition value.
		if (value != null) {
			startValueInputTag.setAttribute("value", value);
		} else if (!(("1".equals(autoImportDataFlag)) || StringUtils
				.isNoValue(this.getReportField().getDefaultCondtionValue()))) {
			String defaultType = this.getReportField()
					.getDefaultCondtionValue();
			// Without a submitted range type, the field's default condition value is used. For
			// example, default "D" with no submitted type gives getDateRange("D", null)[0] as the
			// start date.
			if (StringUtils.isNoValue(selectDateType)) {
				selectDateType = defaultType;
			}
			if (!StringUtils.isNoValue(selectDateType)) {
				String[] dates = DateTimeUtil.getDateRange(selectDateType,
						null);
				value = dates[0];
			}
			// When neither source gives a range type, value is still null at this point and is
			// passed to setAttribute as null.
			startValueInputTag.setAttribute("value", value);
		}

		// An empty format string falls back to yyyy-MM-dd, which is then handed to the WdatePicker
		// picker when the input is clicked.
		String format = this.getReportField().getFormatStr();
		if (StringUtils.isNoValue(format)) {
			format = "yyyy-MM-dd";
		}

		// The attribute text holds its own surrounding double quotes, as the data-options values
		// in this file do.
		startValueInputTag.setAttribute("onClick", "\"WdatePicker({dateFmt:'"
				+ format + "'})\"");
		parentNode.addChildNode(startValueInputTag);
	}

	// 增加结束时间的标签
	private void appendEndDateLabel(Node parentNode, String controlNames[],
			ConditionSymbolConstant currentSymbol) {
		// The label's id is control name 2 plus "_label", and its text is the request's
		// translation of the key "to".
		LabelTag label = new LabelTag(true);
		label.setAttribute("id", controlNames[2] + "_label");
		String to = this.getRequestContext().getLang("to");
		TextNode textNode = new TextNode(to);
		label.addChildNode(textNode);
		parentNode.addChildNode(label);

	}

	// 增加结束时间的录入控件
	private void appendEndDateControl(Node parentNode, String[] controlNames,
			Map contextMap, ConditionSymbolConstant currentSymbol) {
		// Mirrors the start-date input, but it also copies the field's data-options and takes
		// element 1 of the date range as its default.
		InputTag endValueInputTag = new InputTag();
		endValueInputTag.setAttribute("type", "text");
		endValueInputTag.setAttribute("name", controlNames[2]);
		endValueInputTag.setAttribute("id", controlNames[2]);
		if (!StringUtils.isNoValue(reportField.getDataOptions())) {
			endValueInputTag.setAttribute("data-options",
					"\"" + reportField.getDataOptions() + "\"");
		}
		HandleBaseUIService.mapDataOptionsToTagProperty(
				DateComponent.class.getSimpleName(), this.getRepManager(),
				endValueInputTag);
		this.setControlInvokeEvent(endValueInputTag);
		String selectDateType = initControlValue(controlNames[0], contextMap);
		String value = initControlValue(controlNames[2], contextMap);

		String autoImportDataFlag = (String) contextMap.get("autoImportDataFlag");
		// Uses the same precedence as the start date: the value from contextMap first, then a
		// range computed from the submitted or default type, unless autoImportDataFlag is "1".
		if (value != null) {
			endValueInputTag.setAttribute("value", value);
		} else if (!(("1".equals(autoImportDataFlag)) || StringUtils
				.isNoValue(this.getReportField().getDefaultCondtionValue()))) {
			String defaultType = this.getReportField()
					.getDefaultCondtionValue();
			if (StringUtils.isNoValue(selectDateType)) {
				selectDateType = defaultType;
			}
			if (!StringUtils.isNoValue(selectDateType)) {
				String[] dates = DateTimeUtil.getDateRange(selectDateType,
						null);
				value = dates[1];
			}
			endValueInputTag.setAttribute("value", value);
		}

		String format = this.getReportField().getFormatStr();
		if (StringUtils.isNoValue(format)) {
			format = "yyyy-MM-dd";
		}
		endValueInputTag.setAttribute("onClick", "\"WdatePicker({dateFmt:'"
				+ format + "'})\"");
		parentNode.addChildNode(endValueInputTag);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		// The parent node is stored before any child is built. The control names are computed once
		// and shared by every append step and by the script.
		this.setParentNode(parentNode);
		String controlNames[] = QueryControlKindConstant.date
				.getQueryConditionControlNames(this.getReportField()
						.getFieldAliasName());
		// All five controls go into this one cell, which is why getPlaceColNum reports a single
		// column.
		TableColumn tdColumn = new TableColumn(true);
		appendLabelColumn(tdColumn);
		ConditionSymbolConstant currentSymbol = appendSelectList(tdColumn,
				contextMap, controlNames);
		appendStartDateControl(tdColumn, controlNames, contextMap);
		appendEndDateLabel(tdColumn, controlNames, currentSymbol);
		appendEndDateControl(tdColumn, controlNames, contextMap, currentSymbol);
		parentNode.addChildNode(tdColumn);
		// The script is queued only after the controls are added, and it refers to them by the
		// same ids.
		loadScript(controlNames);
	}

	private void loadScript(String[] controlNames) {
		StringBuffer sb = new StringBuffer();
		// 选择日期范围类型时，按所选类型填充开始和结束日期
		sb.append("$('#" + controlNames[0]);
		// On combobox change, the client computes the range for the new type and writes its two
		// ends into the start and end inputs through the my97 plugin.
		sb.append("').combobox({onChange:function (n,o){");
		sb.append("\tvar dates=$.ts.Utils.getDateRange(n,'');");
		sb.append("   $('#" + controlNames[1] + "').my97('setValue',dates[0]);");
		sb.append("   $('#" + controlNames[2] + "').my97('setValue',dates[1]);");
		sb.append(" }");
		sb.append("});");
		sb.append("$.ts.EasyUI.setComboboxText($(\"#" + controlNames[0] + "\"));");
		
		// The combobox is forced to the default range type only when the field has one and
		// contextMap holds no "<alias>_logicSymbol" value.
		if (!StringUtils.isNoValue(this.getReportField()
				.getDefaultCondtionValue())) {
			String condiValue = (String) this.getContextMap().get(
					this.getReportField().getFieldAliasName() + "_logicSymbol");
			if (StringUtils.isNoValue(condiValue)) {
				sb.append("$('#" + controlNames[0] + "').combobox(\"setValue\",\""
						+ this.getReportField().getDefaultCondtionValue()
						+ "\");");
			}
		}
		TextNode jsCode = new TextNode(sb.toString());
		// The script goes into the report's load-after script tag, so it runs after the page has
		// been built.
		this.repParasManager.getLoadAfterScriptTag().addChildNode(jsCode);
	}

	@Override
	public int getPlaceColNum() {
		return 1;
	}
}
