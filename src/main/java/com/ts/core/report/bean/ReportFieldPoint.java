/*
 * Carries one value point for a field. It holds the source and target field rules, the raw and
 * display values, a target row value, a history value, a same-value marker and a flag that records
 * whether the point has been filled. clone is shallow, so the rule beans and value objects are
 * shared with the original.
 */
package com.ts.core.report.bean;

/**
 * 点值,从哪个类的哪个字段读取
 *
 */
public class ReportFieldPoint implements java.io.Serializable,Cloneable {
	
	private static final long serialVersionUID = -4007255694145870206L;
	
	private TargetFieldRuleBean targetField;// 目标字段
	private SourceFieldRuleBean field;
	private Object origin;// 原始值
	private Object disp;// 显示值
	private Object targetValue;// 目标行值(用已有值和内存名称拼接)
	private Object historyValue;// 历史记录值
	/**
	 * Starts false. Callers set it through setComplete and read it through isComplete, not through
	 * a getter named after the field.
	 */
	private boolean isComplete = false;// 判定该点是否已经赋值
	private String isSameValue;   //需要展现列字段的值和主表中的当前字段的值是否是相同的，由主表的字段来生成
	/**
	 * The shallow copy keeps the same targetField and field rule objects, so changing a rule on
	 * one point changes it for its clones.
	 */
	public Object clone(){
		ReportFieldPoint o=new ReportFieldPoint();
		try {
			o = (ReportFieldPoint)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public Object getHistoryValue() {
		return historyValue;
	}

	public void setHistoryValue(Object historyValue) {
		this.historyValue = historyValue;
	}

	public String getIsSameValue() {
		return isSameValue;
	}

	public void setIsSameValue(String isSameValue) {
		this.isSameValue = isSameValue;
	}

	public Object getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}

	public TargetFieldRuleBean getTargetField() {
		return targetField;
	}

	public void setTargetField(TargetFieldRuleBean targetField) {
		this.targetField = targetField;
	}

	public SourceFieldRuleBean getField() {
		return field;
	}

	public void setField(SourceFieldRuleBean field) {
		this.field = field;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public Object getDisp() {
		return disp;
	}

	public void setDisp(Object disp) {
		this.disp = disp;
	}

}
