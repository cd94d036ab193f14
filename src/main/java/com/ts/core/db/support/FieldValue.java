/*
 * Mutable holder pairing one IField with three untyped values and a transType string; it has no
 * logic of its own.
 */
package com.ts.core.db.support;

import com.ts.core.db.service.IField;
import com.ts.core.db.service.IFieldValue;

/**
 * 记录中一个字段的值
 */
public class FieldValue implements IFieldValue {

	private Object targetValue;
	private IField field;
	private Object origin;
	private Object disp;
	private String transType;

	public Object getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}

	public IField getField() {
		return field;
	}

	public void setField(IField field) {
		this.field = field;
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

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	/**
	 * Shallow copy: the clone shares the same IField and value objects.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
