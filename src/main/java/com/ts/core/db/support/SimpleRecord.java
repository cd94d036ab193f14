/*
 * Keeps the same record contract as Record but stores only each field's origin value, not its
 * IFieldValue wrapper, so field metadata is dropped on insert. Reads that must return IFieldValue
 * build a fresh FieldValue holding just the origin. getRecordOriginValues yields null because the
 * map already holds origins.
 */
package com.ts.core.db.support;

import com.ts.core.api.json.annotation.JSONNode;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.db.service.IFieldValue;
import com.ts.core.db.service.IRecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleRecord implements IRecord {
	private Map<String, Object> recordMap = new LinkedHashMap<String, Object>();
	@JSONNode(isCastJson=false)
	@XMLNode(isCastXml=false)
	private Integer recordIndex;
	@JSONNode(isCastJson=false)
	@XMLNode(isCastXml=false)
	private String transType;

	@Override
	public Object clone() {
		SimpleRecord o = new SimpleRecord();
		try {
			Map<String, Object> newRecordMap = new LinkedHashMap<String, Object>();
			if (recordMap != null) {
				newRecordMap.putAll(recordMap);
			}
			// As in Record, the clone receives its own map with the same value objects.
			o = (SimpleRecord) super.clone();
			o.recordMap = newRecordMap;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void setRecordMap(Map<String, Object> recordMap) {
		this.recordMap = recordMap;
	}
	@Override
	public String getTransType() {
		return transType;
	}

	@Override
	public void setTransType(String transType) {
		this.transType = transType;
	}

	@Override
	public Map<String, Object> getRecordMap() {
		return recordMap;
	}
	@Override
	@JSONNode(isCastJson=false)
	public Map getRecordOriginValues() {
		return null;
	}

	@Override
	public Integer getRecordIndex() {
		return recordIndex;
	}

	@Override
	public void setRecordIndex(Integer recordIndex) {
		this.recordIndex = recordIndex;
	}

	@Override
	public IFieldValue getFieldByName(String fieldName) {
		if (recordMap != null) {
			// While the map exists, a missing key still yields a FieldValue whose origin is null
			// rather than a null return.
			IFieldValue fieldValue = new FieldValue();
			fieldValue.setOrigin(recordMap.get(fieldName));
			return fieldValue;
		}
		return null;
	}

	@Override
	public Object get(String fieldName) {
		if (recordMap != null) {
			// Returns the raw origin value, whereas Record.get returns the wrapper.
			return recordMap.get(fieldName);
		}
		return null;
	}

	@Override
	public void addFieldValue(IFieldValue fieldValue) {
		if (fieldValue.getField() != null) {
			// key name is alias , other value is origin
			if(fieldValue.getField()!= null && fieldValue.getField().getFieldAliasName()!=null  ){
			  recordMap.put(fieldValue.getField().getFieldAliasName(), fieldValue.getOrigin());
			}else{
				recordMap.put(fieldValue.getField().getFieldName(), fieldValue.getOrigin());
			}
		}
	}

	@Override
	public void addFieldValue(String fieldName, IFieldValue fieldValue) {
		// fieldValue must be non-null because its origin is read directly; the wrapper itself is
		// not kept.
		recordMap.put(fieldName, fieldValue.getOrigin());
	}
	@Override
	public IFieldValue getFieldByIndex(Integer fieldIndex) {
		if (recordMap == null) {
			return null;
		}
		Iterator iter = recordMap.keySet().iterator();
		int currPoint = 0;
		// One FieldValue is reused, its origin overwritten for each key until the index is
		// reached; with keys a, b, c and index 2 it returns a wrapper holding c's value, and an
		// index past the end returns null.
		IFieldValue value = new FieldValue();
		while (iter.hasNext()) {
			value.setOrigin(recordMap.get((String) iter.next()));
			if (currPoint == fieldIndex) {
				return value;
			}
			currPoint++;
		}
		return null;
	}
}
