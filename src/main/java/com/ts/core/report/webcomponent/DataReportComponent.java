/*
 * Builds the query-condition HTML for a report field that pairs a start and end date with a
 * report-type select, a year select and a third period select (half-year, quarter or month).
 * displayQueryConditionContext drives the build: it first adds a separate row with the two date
 * inputs, then appends the report-type, year and period cells into parentNode. The start and end
 * InputTags are returned early and passed down, so the year and period builders can overwrite
 * their value attributes with the range of the chosen period. The selected report type and year
 * flow forward as return values, so the calls must run in this order.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.OptionTag;
import com.ts.core.api.htmlparser.tags.SelectTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.api.htmlparser.tags.TableRow;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.system.syscode.SysCode;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>报表和时间关联的控件，该控件代表查询控件中的日期控件和报表类别控件。</p>
 */
public class DataReportComponent extends WebComponent 
{
	/**
	 * Both constructors tag the component with the dateReport kind, the same constant whose
	 * getQueryConditionControlNames supplies the control names used when rendering.
	 */
	public DataReportComponent()
	{
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.dateReport);
	}
	
	public DataReportComponent(Node domParentNode,SourceFieldRuleBean field)
	{
		super(domParentNode, field);
		this.setQueryControlKindConstant(QueryControlKindConstant.dateReport);
	}

	/**
	 * Builds the label cell for the report-type select: an optional label CSS class, a checkbox
	 * control added through the inherited addCheckboxControl, then the field's display label as
	 * text.
	 */
	private void appendReportTypeLable(Node parentNode)
	{
		TableColumn tableColumn = new TableColumn(true);
		// The class attribute is set only when the configuration has a cssTables object and its
		// label CSS has a value; otherwise the cell is left without a class. The same guard is
		// repeated for every label and input cell below.
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss()))
			tableColumn.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		this.addCheckboxControl(tableColumn);
		TextNode textNode = new TextNode(this.reportField.getDisplayLable());
		tableColumn.addChildNode(textNode);
		parentNode.addChildNode(tableColumn);
	}
	
	/**
	 * <p>创建并添加报表类型选择组件。</p>
	 * @param parentNode
	 * @param parameters
	 * @param controlNames
	 * @return 选中的报表类型。
	 */
	private String appendReportTypeSelect(Node parentNode,Map parameters,String[] controlNames)
	{
		// Builds the input cell and the report-type select. Its returned value decides how the
		// year select and the third select behave.
		TableColumn tc = new TableColumn(true);
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdInputCss()))
			tc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdInputCss());
		parentNode.addChildNode(tc);
		//增加让其自己切换的方法
		SelectTag selectTag = new SelectTag(true);
		// Slot 0 of controlNames names the report-type select; slots 1 to 6 are used by the date
		// inputs, their buttons and the two later selects.
		selectTag.setAttribute("name", controlNames[0]);
		this.setControlInvokeEvent(selectTag);
		// The default onChange handler is attached only when setControlInvokeEvent left no
		// onChange, so a configured event takes precedence. The value carries its own escaped
		// double quotes around the script.
		if(StringUtils.isNoValue(selectTag.getAttribute("onChange")))
			selectTag.setAttribute("onChange", "\"reportLib.changeReportType('"
					+this.getReportField().getFieldAliasName()+"');\"");
		// When no bound value is found, the report type defaults to month, so the third select
		// then lists months.
		String initValue = this.initControlValue(null,parameters);
		if(initValue==null)
			initValue = ReportConstant.REPORTTYPE_MONTH;
		// Options come from SysCode rows with codeKind 94, in query order; each code becomes an
		// option value and its name the option text.
		String hql = "select a from SysCode as a where a.codeKind=94";
		List list = this.dbService.queryHqlForList(hql);
		for(int i = 0;i<list.size();i++)
		{
			SysCode code = (SysCode)list.get(i);
			String value = code.getCode();
			OptionTag opt = new OptionTag(value,code.getName());
			// If no code equals initValue, no option is marked selected, but the select's value
			// attribute is still set below.
			if(value.equals(initValue))
				opt.setAttribute("selected", "true");
			selectTag.addChildNode(opt);
		}
		// initValue cannot be null here because of the month default above, so the value attribute
		// is always written.
		if(initValue!=null)
			selectTag.setAttribute("value", initValue);
		tc.addChildNode(selectTag);
		return initValue;
	}
	
	/**
	 * <p>生成"选择年度"显示标签。</p>
	 * @param parentNode
	 */
	private void appendYearLable(Node parentNode)
	{
		//创建选择年度的标签
				TableColumn startLabelTc = new TableColumn(true);
				if(getRepManager().getReportConfigureBean().getCssTables()!=null
						&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss()))
					startLabelTc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
				// The year label is named from the field alias plus "_yearLabel", not from
				// controlNames.
				LabelTag startDateLabel = new LabelTag(true);
				startDateLabel.setAttribute("name", this.reportField.getFieldAliasName()+"_yearLabel");
				startLabelTc.addChildNode(startDateLabel);
				TextNode startLabelText = new TextNode("选择年度");
				startDateLabel.addChildNode(startLabelText);
				parentNode.addChildNode(startLabelTc);
	}
	
	/**
	 * <p>生成选择年度的下拉选择框，并将其添加到其在parentNode下。</p>
	 * @param parentNode
	 * @param parameters
	 * @param controlNames
	 * @param scInputTag
	 * @param ecInputTag
	 * @param rpt
	 * @return 下拉框选择的年份。
	 */
	private String appendYearSelect(Node parentNode,Map parameters,String[] controlNames,InputTag scInputTag,InputTag ecInputTag,String rpt)
	{
		//创建年度下拉选框容器
		TableColumn firstYearSelectTc = new TableColumn(true);
		// Builds the year select in slot 5 and returns the chosen year as a string. When the
		// report type is year, it also sets the date range.
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdInputCss()))
			firstYearSelectTc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdInputCss());
		parentNode.addChildNode(firstYearSelectTc);
		//创建年度下拉选框
		SelectTag firstDateSelectTag = new SelectTag(true);
		firstDateSelectTag.setAttribute("name", controlNames[5]);
		this.setControlInvokeEvent(firstDateSelectTag);
		if(StringUtils.isNoValue(firstDateSelectTag.getAttribute("onChange")))
			firstDateSelectTag.setAttribute("onChange", "\"reportLib.changeYearSelectList('"
					+this.getReportField().getFieldAliasName()+"');\"");
		//查询需要显示的选中年，默认为当前年
		String initValue = this.initControlValue(controlNames[5],parameters);
		// Without a bound value the default is the current year formatted as "yyyy", which matches
		// the format of the option values generated below.
		if(initValue==null)
			initValue = DateTimeUtil.formatDate(new Date(), "yyyy");
		// Options run from the current year Y down to Y-19, twenty in all. A bound year older than
		// that marks no option selected but is still written as the select's value.
		int curYear = DateTimeUtil.getDateOfYear(new Date());
		//生成从当前年往前20年的年度列表
		for(int i = 0;i<20;i++)
		{
			String nodeYear = String.valueOf(curYear-i);
			OptionTag tempOpt = new OptionTag(nodeYear,nodeYear+"年");
			//判断该选项是否为选中值
			if(nodeYear.equals(initValue))
				tempOpt.setAttribute("selected", "true");
			firstDateSelectTag.addChildNode(tempOpt);
		}
		//使该值为默认选中值
		if(initValue!=null)
		{
			// initValue is never null here, so the value is always set.
			firstDateSelectTag.setAttribute("value", initValue);
			//如果rpt等于年度（year）,则将该年度的起始时间和截止时间附给起始和结束日期控件
			if(ReportConstant.REPORTTYPE_YEAR.equals(rpt))
			{
				Date startDate=new Date(),endDate=new Date();
				// getYearScope gets two fresh Date objects and its result is read back from them,
				// so it has to fill them in place; the same pattern is used by the half-year,
				// quarter and month fillers.
				DateTimeUtil.getYearScope(Integer.valueOf(initValue), startDate, endDate);
				scInputTag.setAttribute("value", DateTimeUtil.formatDate(startDate));
				ecInputTag.setAttribute("value", DateTimeUtil.formatDate(endDate));
			}
		}
		firstYearSelectTc.addChildNode(firstDateSelectTag);
		// The returned year becomes firstYearValue for the period fillers, which compute ranges
		// within that year.
		return initValue;
	}
	
	/**
	 * 根据选择的报表类型（reportType），在parentNode下面创建第3个选择框的标签部分（例如，选择月份）。
	 * @param parentNode
	 * @param reportType
	 * @param controlNames
	 */
	private void appendThirdSelectListLabel(Node parentNode,String reportType,String[] controlNames)
	{
		//创建第3个选择框的标签
		TableColumn quarterTc = new TableColumn(true);
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss()))
			quarterTc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		// The label id is controlNames[6] plus "_label". For the year report type the label is
		// hidden because there is no sub-period to choose.
		LabelTag fourthDateLabel = new LabelTag(true);
		fourthDateLabel.setAttribute("id", controlNames[6]+"_label");
		//如果报表类型为年，隐藏起来
		if(reportType.equals(ReportConstant.REPORTTYPE_YEAR))
			fourthDateLabel.setAttribute("style", "display:none");
		quarterTc.addChildNode(fourthDateLabel);
		// A report type outside half-year, quarter and month keeps the bare text "选择".
		String labelText = "选择";
		//判断选取的报表类型
		if(reportType.equals(ReportConstant.REPORTTYPE_HALFYEAR))
			labelText+="半年度";
		else if(reportType.equals(ReportConstant.REPORTTYPE_QUARTER))
			labelText+="季度";
		else if(reportType.equals(ReportConstant.REPORTTYPE_MONTH))
			labelText+="月份";
		TextNode fourthLabelText = new TextNode(labelText);
		fourthDateLabel.addChildNode(fourthLabelText);
		parentNode.addChildNode(quarterTc);
	}
	
	/**
	 * <p>根据选择的报表类型（reportType），在parentNode下面创建第3个选择框的控件，并根据报表类型，加载相应范围的下拉框的选择项。</p>
	 * @param parentNode
	 * @param parameters
	 * @param controlNames
	 * @param reportType
	 * @param scInputTag
	 * @param ecInputTag
	 * @param firstYearValue
	 */
	private TableColumn appendThirdSelectList(Node parentNode,Map parameters,String[] controlNames,String reportType,InputTag scInputTag,InputTag ecInputTag,String firstYearValue)
	{
		//创建第3个下拉选择框的容器
		TableColumn quarterSelectTc = new TableColumn(true);
		// Builds the third select in slot 6 and fills it according to the report type. The
		// returned cell is not used by displayQueryConditionContext.
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdInputCss()))
			quarterSelectTc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdInputCss());
		parentNode.addChildNode(quarterSelectTc);
		//创建第3个下拉选择框
		SelectTag quarterSelectTag = new SelectTag(true);
		quarterSelectTag.setAttribute("name", controlNames[6]);
		// As with the other selects, the default onChange handler is added only when
		// setControlInvokeEvent set none.
		this.setControlInvokeEvent(quarterSelectTag);//为标签附加事件
		if(StringUtils.isNoValue(quarterSelectTag.getAttribute("onChange")))
			quarterSelectTag.setAttribute("onChange", "\"reportLib.changeThirdSelectList('"+this.getReportField().getFieldAliasName()+"');\"");
		// The select is attached to its cell before it is filled; the fillers only add options and
		// attributes to the same tag.
		quarterSelectTc.addChildNode(quarterSelectTag);
		//添加下拉选择框中的选择项
		if(reportType.equals(ReportConstant.REPORTTYPE_HALFYEAR))
			this.fillHalfYearsToSelectList(quarterSelectTag, controlNames[6],parameters,scInputTag,ecInputTag,firstYearValue);
		else if(reportType.equals(ReportConstant.REPORTTYPE_QUARTER))
			this.fillQuartersToSelectList(quarterSelectTag, controlNames[6],parameters,scInputTag,ecInputTag,firstYearValue);
		else if(reportType.equals(ReportConstant.REPORTTYPE_MONTH))
			this.fillMonthsToSelectList(quarterSelectTag, controlNames[6],parameters,scInputTag,ecInputTag,firstYearValue);
		else
			//其他报表类型隐藏该下拉选择框
			quarterSelectTag.setAttribute("style", "display:none");
		return quarterSelectTc;
	}
	
	/**
	 * <p>将所选年度的上、下半年作为下拉选择项加入下拉选择框中。</p>
	 * @param yearSelectTag
	 * @param controlName
	 * @param parameters
	 * @param scInputTag
	 * @param ecInputTag
	 * @param firstYeaValue
	 */
	private void fillHalfYearsToSelectList(SelectTag yearSelectTag,String controlName,Map parameters,InputTag scInputTag,InputTag ecInputTag,String firstYeaValue)
	{
		//获取绑定参数值
		String initValue = this.initControlValue(controlName,parameters);
		//如果没有绑定参数，则将默认值设置为当前时间所在的半年度
		if(initValue==null)
			initValue = String.valueOf(DateTimeUtil.getDateOfHalfYear(new Date()));
		//添加半年度下拉选择元素
		String nodeYear="1";
		// Option values are "1" and "2". A bound "2" selects the second half and sets the date
		// inputs to the range that getHalfYearScope gives for that half of the chosen year.
		OptionTag tempOpt = new OptionTag(nodeYear,"上半年");
		//判断该选项是否为选中值
		if(nodeYear.equals(initValue))
			tempOpt.setAttribute("selected", "true");
		yearSelectTag.addChildNode(tempOpt);
		nodeYear="2";
		OptionTag tempOpt2 = new OptionTag(nodeYear,"下半年");
		//判断该选项是否为选中值
		if(nodeYear.equals(initValue))
			tempOpt2.setAttribute("selected", "true");
		yearSelectTag.addChildNode(tempOpt2);
		//使该值为默认选中值
		if(initValue!=null)
		{
			// The default above makes initValue non-null, so for this report type the date inputs
			// always end up with the computed half-year range.
			yearSelectTag.setAttribute("value", initValue);
			//将截止日期和起始日期附给相应的结构
			Date startDate=new Date(),endDate=new Date();
			// firstYeaValue comes from appendYearSelect and is always a numeric string unless a
			// non-numeric year was bound. Integer.valueOf would then throw.
			DateTimeUtil.getHalfYearScope(Integer.valueOf(firstYeaValue), Integer.valueOf(initValue), startDate, endDate);
			scInputTag.setAttribute("value", DateTimeUtil.formatDate(startDate));
			ecInputTag.setAttribute("value", DateTimeUtil.formatDate(endDate));
		}
	}
	
	/**
	 * <p>将所选年度的季度作为下拉选择项加入下拉选择框中。</p>
	 * @param yearSelectTag
	 * @param controlName
	 * @param parameters
	 * @param scInputTag
	 * @param ecInputTag
	 * @param firstYeaValue
	 */
	private void fillQuartersToSelectList(SelectTag yearSelectTag,String controlName,Map parameters,InputTag scInputTag,InputTag ecInputTag,String firstYeaValue)
	{
		//获取绑定参数值
		String initValue = this.initControlValue(controlName,parameters);
		//如果没有绑定参数，则将默认值设置为当前时间所在的季度，如当前4月份，则为第二季度
		if(initValue==null)
			initValue = String.valueOf(DateTimeUtil.getDateOfQuarter(new Date()));
		//添加季度下拉选择元素
		for(int i = 1;i<5;i++)
		{
			// The loop builds values "1" to "4". When nothing is bound, the default comes from
			// getDateOfQuarter for the current date, and the range comes from getQuarterScope for
			// the chosen year and quarter.
			String nodeYear = String.valueOf(i);
			OptionTag tempOpt = new OptionTag(nodeYear,"第"+nodeYear+"季度");
			//判断该选项是否为选中值
			if(nodeYear.equals(initValue))
				tempOpt.setAttribute("selected", "true");
			yearSelectTag.addChildNode(tempOpt);
		}
		//使该值为默认选中值
		if(initValue!=null)
		{
			yearSelectTag.setAttribute("value", initValue);
			//将截止日期和起始日期附给相应的结构
			Date startDate=new Date(),endDate=new Date();
			// The computed quarter range replaces any start and end values taken from parameters
			// in appendStartDate and appendEndDate.
			DateTimeUtil.getQuarterScope(Integer.valueOf(firstYeaValue), Integer.valueOf(initValue), startDate, endDate);
			scInputTag.setAttribute("value", DateTimeUtil.formatDate(startDate));
			ecInputTag.setAttribute("value", DateTimeUtil.formatDate(endDate));
		}
	}
	
	/**
	 * <p>将所选年度的所有月份作为下拉选择项加入下拉选择框中。</p>
	 * @param yearSelectTag
	 * @param controlName
	 * @param parameters
	 * @param scInputTag
	 * @param ecInputTag
	 * @param firstYeaValue
	 */
	private void fillMonthsToSelectList(SelectTag yearSelectTag,String controlName,Map parameters,InputTag scInputTag,InputTag ecInputTag,String firstYeaValue)
	{
		//获取绑定参数值
		String initValue = this.initControlValue(controlName,parameters);
		//如果没有绑定参数，则将默认值设置为当前时间所在的月份，如当前4月份，则为4月
		if(initValue==null)
			initValue = String.valueOf(DateTimeUtil.getDateOfMonth(new Date()));
		//添加月份下拉选择元素
		for(int i = 1;i<13;i++)
		{
			// Values are unpadded "1" to "12". A bound "04" matches no option, so none is marked
			// selected, yet Integer.valueOf still parses it as 4 for getMonthScope.
			String nodeYear = String.valueOf(i);
			OptionTag tempOpt = new OptionTag(nodeYear,nodeYear+"月份");
			//判断该选项是否为选中值
			if(nodeYear.equals(initValue))
				tempOpt.setAttribute("selected", "true");
			yearSelectTag.addChildNode(tempOpt);
		}
		//使该值为默认选中值
		if(initValue!=null)
		{
			yearSelectTag.setAttribute("value", initValue);
			//将截止日期和起始日期附给相应的结构
			Date startDate=new Date(),endDate=new Date();
			// The month range for the chosen year and month overwrites both date inputs.
			DateTimeUtil.getMonthScope(Integer.valueOf(firstYeaValue), Integer.valueOf(initValue), startDate, endDate);
			scInputTag.setAttribute("value", DateTimeUtil.formatDate(startDate));
			ecInputTag.setAttribute("value", DateTimeUtil.formatDate(endDate));
		}
	}
	
	/**
	 * <p>生成“起始日期”控件和其值控件。</p>
	 * @param parentNode
	 * @param parameters
	 * @param controlNames
	 * @return 返回起始日期的InputTag，供之后设置日期值
	 */
	private InputTag appendStartDate(Node parentNode,Map parameters,String[] controlNames)
	{
		//	创建起始日期的标签组件
		TableColumn tc = new TableColumn(true);
		// Produces two cells: a label cell, then an input cell holding the text input (slot 1) and
		// its calendar button (slot 2).
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss()))
			tc.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		LabelTag startDateLabel = new LabelTag(true);
		startDateLabel.setAttribute("name", controlNames[1]+"_label");
		tc.addChildNode(startDateLabel);
		TextNode startLabelText = new TextNode("起始日期");
		startDateLabel.addChildNode(startLabelText);
		parentNode.addChildNode(tc);
		//创建起始日期的值容器
		TableColumn tc1 = new TableColumn(true);
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdInputCss()))
			tc1.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdInputCss());
		parentNode.addChildNode(tc1);
		//创建起始日期输入字段
		InputTag btype = new InputTag();
		btype.setAttribute("type", "text");
		btype.setAttribute("name", controlNames[1]);
		this.setControlInvokeEvent(btype);
		// The bound value set here is only provisional. The returned tag may later be overwritten
		// by the year or period filler.
		String value = this.initControlValue(controlNames[1], parameters);
		if(value!=null)
			btype.setAttribute("value", value);
		tc1.addChildNode(btype);
		//创建选择时间的按钮
		InputTag btype1 = new InputTag();
		btype1.setAttribute("type", "button");
		btype1.setAttribute("name", controlNames[2]);
		btype1.setAttribute("class", "daybuttonstyle");
		// The calendar button finds its target through document.getElementById with the slot-1
		// control name.
		btype1.setAttribute("onClick", "\"javascript:calendar(document.getElementById('"+controlNames[1]+"'))\"");
		tc1.addChildNode(btype1);
		// The hint span is added only when the field's validate type is "1", and only for the
		// start date.
		if("1".equals(this.getReportField().getValidateType()))
		{
			//	增加输入验证
			this.appendHintControl(tc1, controlNames[1]+"_hintSpan");
		}
		// The caller keeps this tag so later steps can rewrite its value.
		return btype;
	}
	
	/**
	 * <p>生成“结束日期”控件和其值控件。</p>
	 * @param parentNode
	 * @param parameters
	 * @param controlNames
	 * @return 返回截止日期的InputTag，供之后设置日期值
	 */
	private InputTag appendEndDate(Node parentNode,Map parameters,String[] controlNames)
	{
		//创建结束日期的标签组件
		TableColumn tc2 = new TableColumn(true);
		// Mirrors appendStartDate using slots 3 and 4, with no hint span.
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss()))
			tc2.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		LabelTag endDateLable = new LabelTag(true);
		endDateLable.setAttribute("name", controlNames[3]+"_label");
		tc2.addChildNode(endDateLable);
		TextNode endLabelText = new TextNode("结束日期");
		endDateLable.addChildNode(endLabelText);
		parentNode.addChildNode(tc2);
		//创建结束日期的值容器
		TableColumn tc3 = new TableColumn(true);
		if(getRepManager().getReportConfigureBean().getCssTables()!=null
				&&!StringUtils.isNoValue(getRepManager().getReportConfigureBean().getCssTables().getTdInputCss()))
			tc3.setAttribute("class", getRepManager().getReportConfigureBean().getCssTables().getTdInputCss());
		parentNode.addChildNode(tc3);
		//创建结束日期输入字段
		InputTag btype1 = new InputTag();
		btype1.setAttribute("type", "text");
		btype1.setAttribute("name", controlNames[3]);//设置结束时间的名称
		this.setControlInvokeEvent(btype1);
		String value = this.initControlValue(controlNames[3], parameters);
		if(value!=null)
			btype1.setAttribute("value", value);
		tc3.addChildNode(btype1);
		//创建选择时间的按钮
		InputTag btype2 = new InputTag();
		btype2.setAttribute("type", "button");
		btype2.setAttribute("name", controlNames[4]);
		btype2.setAttribute("class", "daybuttonstyle");
		btype2.setAttribute("onClick", "\"javascript:calendar(document.getElementById('"+controlNames[3]+"'))\"");
		tc3.addChildNode(btype2);
		// The returned end-date tag is passed to the year and period builders together with the
		// start-date tag.
		return btype1;
	}

	/**
	 * <p>生成该报表对象的日期及报表类型查询条件的DOM树。</p>
	 * @param parentNode 需要添加查询条件的父节点。
	 * @param parameters 配置该查询条件的参数。
	 */
	@Override
	public void displayQueryConditionContext(Node parentNode,Map parameters)
	{
		// Records parentNode before any child is built.
		this.setParentNode(parentNode);
		//	获取其对应的控件名称
		String[] controlNames = QueryControlKindConstant.dateReport.getQueryConditionControlNames(this.getReportField().getFieldAliasName());
		//	创建包含起始和结束日期控件行容器
		TableRow tr1 = new TableRow(true);
		// The date row is added to parentNode's parent rather than to parentNode, so the two dates
		// take a row of their own. This matches getPlaceRowNum returning 2.
		parentNode.getParent().addChildNode(tr1);
		//	创建起始日期控件和值组件
		InputTag startDateTag = this.appendStartDate(tr1, parameters, controlNames);
		InputTag endDateTag=this.appendEndDate(tr1, parameters, controlNames);
		this.appendReportTypeLable(parentNode);
		//创建报表类型的下拉框
		String rpt = this.appendReportTypeSelect(parentNode, parameters, controlNames);
		//生成选择年度控件，即对应"起始日期"和"结束日期"的项
		this.appendYearLable(parentNode);
		// The report type returned above decides whether the year select sets the range itself,
		// and the returned year feeds the period filler.
		String yearValue = this.appendYearSelect(parentNode, parameters, controlNames, startDateTag, endDateTag, rpt);
		//添加第3个下拉选择框的标签
		this.appendThirdSelectListLabel(parentNode, rpt, controlNames);
		//根据报表类型的选择生成第3个下拉选择框，并进行下拉框选择项的填充
		this.appendThirdSelectList(parentNode, parameters, controlNames, rpt, startDateTag, endDateTag, yearValue);
	}

	/**
	 * 用来获取要在查询条件中占几个单位的列宽。
	 */
	@Override
	public int getPlaceColNum()
	{
		// The second row holds six cells: label and select for report type, year and the third
		// select. The date row uses four cells.
		return 6;
	}

	/**
	 * 用来获取要在查询条件中占几个单位的行数。
	 */
	@Override
	public int getPlaceRowNum()
	{
		// One row for the date pair and one for the report-type, year and period selects.
		return 2;
	}

}
