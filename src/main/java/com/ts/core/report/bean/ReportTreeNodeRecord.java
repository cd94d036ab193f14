/*
 * Attaches data to a tree node: a list of field beans plus one reference object of any type.
 * recordList starts as an empty ArrayList, so callers can add to it at once unless it has been set
 * to null.
 */
package com.ts.core.report.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点的挂载信息
 *
 * 
 */
public class ReportTreeNodeRecord implements java.io.Serializable {
	
	private List<BaseFieldBean> recordList = new ArrayList<BaseFieldBean>();
	private Object refObj;
	
	public List<BaseFieldBean> getRecordList() {
		return recordList;
	}
	public void setRecordList(List<BaseFieldBean> recordList) {
		this.recordList = recordList;
	}
	public Object getRefObj() {
		return refObj;
	}
	public void setRefObj(Object refObj) {
		this.refObj = refObj;
	}

}
