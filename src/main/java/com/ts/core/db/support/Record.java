/*
 * Holds one result row as an insertion-ordered map from column key to IFieldValue wrapper, plus a
 * row index and a trans type that JSON and XML output leave out. Rows are filled through
 * addFieldValue, which keys each value by field alias or name. They are then read by key, by
 * position in insertion order, or as a map of origin values. clone gives a copy whose map can
 * change on its own while sharing the wrapper objects.
 */
package com.ts.core.db.support;

import com.ts.core.api.json.annotation.JSONNode;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.db.service.IFieldValue;
import com.ts.core.db.service.IRecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Record implements IRecord {
	private Map<String, IFieldValue> recordMap = new LinkedHashMap<String, IFieldValue>();
	@JSONNode(isCastJson=false)
	@XMLNode(isCastXml=false)
	private Integer recordIndex;
	@JSONNode(isCastJson=false)
	@XMLNode(isCastXml=false)
	private String transType;
	
	@Override
	public Object clone() {
		Record o = new Record();
		try {
			// The new map is built before super.clone() and swapped in afterwards, so the clone
			// gets its own map holding the same IFieldValue instances; putting or removing keys on
			// one record leaves the other unchanged.
			Map<String, IFieldValue> newRecordMap = new LinkedHashMap<String, IFieldValue>();
			if (recordMap != null) {
				newRecordMap.putAll(recordMap);
			}
			o = (Record) super.clone();
			o.recordMap = newRecordMap;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void setRecordMap(Map<String, IFieldValue> recordMap) {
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
	public Map<String, IFieldValue> getRecordMap() {
		return recordMap;
	}
	@Override
	@JSONNode(isCastJson=false)
	public Map getRecordOriginValues() {
		Map map = new LinkedHashMap();
		if (recordMap != null) {
			Iterator iter = recordMap.keySet().iterator();
			while (iter.hasNext()) {
				String fieldName = (String) iter.next();
				IFieldValue fieldValue = recordMap.get(fieldName);
				// Values are the unwrapped origins, under the same keys and in the same order as
				// recordMap.
				map.put(fieldName, fieldValue.getOrigin());
			}
			return map;
		}
		return map;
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
			return recordMap.get(fieldName);
		}
		return null;
	}

	@Override
	public Object get(String fieldName) {
		if (recordMap != null) {
			// Returns the IFieldValue wrapper itself, not its origin value.
			IFieldValue fieldPoint = recordMap.get(fieldName);
			return fieldPoint;
		}
		return null;
	}

	@Override
	public void addFieldValue(IFieldValue fieldValue) {
		// A value whose field is null is not stored; a repeated key replaces the earlier value but
		// keeps its first position in the LinkedHashMap order.
		if (fieldValue.getField()!= null) {
			// key name is alias if present, otherwise field name
			if( fieldValue.getField()!= null && fieldValue.getField().getFieldAliasName()!=null ){
			  recordMap.put(fieldValue.getField().getFieldAliasName(), fieldValue);
			}else{
				recordMap.put(fieldValue.getField().getFieldName(), fieldValue);
			}
		}
	}
	@Override
	public void addFieldValue(String fieldName, IFieldValue fieldValue) {
		recordMap.put(fieldName, fieldValue);
	}
	@Override
	public IFieldValue getFieldByIndex(Integer fieldIndex) {
		if (recordMap == null) {
			return null;
		}
		// Position counts keys in insertion order: with keys a, b, c, index 1 returns b's value
		// and index 3 or higher returns null.
		Iterator iter = recordMap.keySet().iterator();
		int currPoint = 0;
		IFieldValue value = null;
		while (iter.hasNext()) {
			value = recordMap.get((String) iter.next());
			if (currPoint == fieldIndex) {
				return value;
			}
			currPoint++;
		}
		return null;
	}
}
