package com.ts.core.common.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The result of an operation, written to the page as JSON.
 */
public class OperatePromptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Id (or comma-separated ids) of the records the operation touched. */
	private String id;

	private String statememt;

	/** Count of handled bills; null until one is handled. */
	private Integer billId;

	private String alertMsg;

	/** "1": the dispatcher writes this bean as the JSON response. */
	private String needWriteResponse;

	private String deleteProcessInstance;

	private Map customProperty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatememt() {
		return statememt;
	}

	public void setStatememt(String statememt) {
		this.statememt = statememt;
	}

	public Integer getBillId() {
		return billId;
	}

	public void setBillId(Integer billId) {
		this.billId = billId;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}

	public String getNeedWriteResponse() {
		return needWriteResponse;
	}

	public void setNeedWriteResponse(String needWriteResponse) {
		this.needWriteResponse = needWriteResponse;
	}

	public String getDeleteProcessInstance() {
		return deleteProcessInstance;
	}

	public void setDeleteProcessInstance(String deleteProcessInstance) {
		this.deleteProcessInstance = deleteProcessInstance;
	}

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}
}
