/*
 * Enumerates the query-condition control kinds of the report engine, where each kind is stored and
 * passed as the decimal string of its ordinal. getControlKind turns such a code back into a
 * constant. The static helpers resolve the code through it and then ask the constant for its
 * data-source export flag, its column span or the names of the companion controls built from a
 * base name. setRecordCondition fills a context map from a row so that a date or numeric condition
 * matches a single value.
 */
package com.ts.core.report.publicmodule;

import com.ts.core.report.bean.SourceFieldRuleBean;

import java.util.Map;

public enum QueryControlKindConstant {
	/**
	 * The ordinals are the stored codes (edit is 0, date 1, numeric 2, select 3, dateReport 5,
	 * downSelectTree 14), so inserting or reordering constants changes what every stored code
	 * means.
	 */
	edit, date,numeric, select, multiCheck, dateReport, inputDownList,yearmonthselect,editDialog,dialog,hidden,textarea,inputDate,dynamicSelect,downSelectTree;

	/**
	 * True only for select, multiCheck and inputDownList; every other kind returns false.
	 */
	public boolean needExportControlDataSource() {
		boolean result = false;
		switch (this) {
		case multiCheck:
			result = true;
			break;
		case select:
			result = true;
			break;
		case inputDownList:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	public static boolean needExportControlDataSource(String controlKind) {
		return getControlKind(controlKind).needExportControlDataSource();
	}

	/**
	 * Every branch, default included, yields 1, so each kind spans one column in the
	 * query-condition layout.
	 */
	public int queryCondDispartCols() {
		int result = 1;
		switch (this) {
		case date:
			result = 1;
			break;
		case numeric:
			result = 1;
			break;
		case dateReport:
			result = 1;
			break;
		default:
			result = 1;
		}
		return result;
	}

	/**
	 * The code is resolved through getControlKind, so a null or unmatched code is treated as edit.
	 */
	public static int queryCondDispartCols(String reportKind) {
		return getControlKind(reportKind).queryCondDispartCols();
	}

	/**
	 * 通过控件类型的代码获取控件类型
	 * 
	 * @param controlKind
	 *            控件类型的代码
	 * @return 报表控件类型
	 */
	public static QueryControlKindConstant getControlKind(String controlKind) {
		// A null code is treated as a plain edit box.
		if (controlKind == null) {
			return edit;
		}
		// Compares each ordinal with the parsed code. For example, "3" returns select, an
		// out-of-range number such as "20" falls through to edit, and a non-numeric string makes
		// Integer.valueOf throw NumberFormatException.
		for (int i = 0; i < QueryControlKindConstant.values().length; i++) {
			if (QueryControlKindConstant.values()[i].ordinal() == Integer
					.valueOf(controlKind).intValue()) {
				return QueryControlKindConstant.values()[i];
			}
		}
		return edit;
	}

	/**
	 * Turns this constant into its ordinal code so the static overload can resolve it back and
	 * build the names.
	 */
	public String[] getQueryConditionControlNames(String controlName) {
		return getQueryConditionControlNames(String.valueOf(this.ordinal()),
				controlName);
	}

	/**
	 * Builds the element names that make up one condition, all prefixed with baseControlName. For
	 * example, date with base age gives age_logicSymbol, age_startControl, age_endControl,
	 * age_startControl_dateChoseButton and age_endControl_dateChoseButton.
	 */
	public static String[] getQueryConditionControlNames(String controlKind,
			String baseControlName) {
		String[] controlNames = null;
		switch (getControlKind(controlKind)) {
		case date:
			controlNames = new String[5];
			controlNames[0] = baseControlName + "_logicSymbol";
			controlNames[1] = baseControlName + "_startControl";
			controlNames[2] = baseControlName + "_endControl";
			// Each button name is built from its start or end field name, which ties each picker
			// button to its input.
			controlNames[3] = controlNames[1] + "_dateChoseButton";
			controlNames[4] = controlNames[2] + "_dateChoseButton";
			return controlNames;

		case numeric:
			controlNames = new String[3];
			controlNames[0] = baseControlName + "_logicSymbol";
			controlNames[1] = baseControlName + "_startControl";
			controlNames[2] = baseControlName + "_endControl";
			return controlNames;

		case multiCheck:
			controlNames = new String[2];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_multiButton";
			return controlNames;

		// Index 0 is the period-type selector. Next come the start and end inputs, each followed
		// by its date button, and then the year, third-list and month selectors.
		case dateReport:
			controlNames = new String[8];
			controlNames[0] = baseControlName + "_reportType";
			controlNames[1] = baseControlName + "_startControl";
			controlNames[2] = controlNames[1] + "_dateChoseButton";
			controlNames[3] = baseControlName + "_endControl";
			controlNames[4] = controlNames[3] + "_dateChoseButton";
			controlNames[5] = baseControlName + "_selectYear";
			controlNames[6] = baseControlName + "_thirdSelectList";
			controlNames[7] = baseControlName + "_selectMonth";
			
			return controlNames;

		case inputDownList:
			controlNames = new String[2];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_singleButton";
			return controlNames;
		case editDialog:
			controlNames = new String[2];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_choseButton";
			return controlNames;
		case dialog:
			controlNames = new String[2];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_choseButton";
			return controlNames;
		case inputDate:
			controlNames = new String[2];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_dateChoseButton";
			return controlNames;
		case downSelectTree:
			controlNames = new String[3];
			controlNames[0] = baseControlName;
			controlNames[1] = baseControlName + "_selectTreeButton";
			controlNames[2] = baseControlName + "_selectTreeDiv";
			return controlNames;
		// Kinds without companion controls, such as edit, select, hidden and textarea, yield only
		// the base name in a one-element array.
		default:
			controlNames = new String[1];
			controlNames[0] = baseControlName;
			return controlNames;
		}

	}

	/**
	 * 根据控件种类设置查询条件数据容器内的数据
	 * 
	 * @param contextMap
	 *            数据容器
	 * @param reportField
	 *            查询条件字段
	 * @param rowParamMap
	 *            行记录
	 */
	public void setRecordCondition(Map contextMap,
			SourceFieldRuleBean reportField, Map rowParamMap) {
		// Uses the field's own query control kind, not the constant the method is called on.
		QueryControlKindConstant controlKind = getControlKind(reportField
				.getQueryControlKind());
		// For date and numeric fields, the operator is set to = and both range bounds take the
		// row's value for the field alias. For example, alias price with row value 10 puts "="
		// under price_selected and 10 under both price_startControl and price_endControl. Other
		// kinds leave the map untouched.
		if (controlKind.compareTo(date) == 0) {
			contextMap.put(reportField.getFieldAliasName() + "_selected", "=");
			contextMap.put(reportField.getFieldAliasName() + "_startControl",
					rowParamMap.get(reportField.getFieldAliasName()));
			contextMap.put(reportField.getFieldAliasName() + "_endControl",
					rowParamMap.get(reportField.getFieldAliasName()));
		} else if (controlKind.compareTo(numeric) == 0) {
			contextMap.put(reportField.getFieldAliasName() + "_selected", "=");
			contextMap.put(reportField.getFieldAliasName() + "_startControl",
					rowParamMap.get(reportField.getFieldAliasName()));
			contextMap.put(reportField.getFieldAliasName() + "_endControl",
					rowParamMap.get(reportField.getFieldAliasName()));
		}
	}
}
