/*
 * Carries a submitted order: the header bean plus its detail lines and attachments, which
 * TestOrderServiceImpl.save reads and saves in that order.
 */
package com.ts.core.test.order;

import com.ts.core.common.form.AutoArrayList;
import com.ts.core.common.form.BaseInfoForm;

import java.util.List;

public class TestOrderForm extends BaseInfoForm {

	/**
	 * All three fields start non-null, so the null checks in save matter only after a setter is
	 * given null.
	 */
	private TestOrder bean = new TestOrder();

	/**
	 * Each list is an AutoArrayList built with its element class.
	 */
	private List<TestOrderDtl> testOrderDtlList = new AutoArrayList(TestOrderDtl.class);

	private List<TestOrderFile> testOrderFileList = new AutoArrayList(TestOrderFile.class);



	public List<TestOrderFile> getTestOrderFileList() {
		return testOrderFileList;
	}

	public void setTestOrderFileList(List<TestOrderFile> testOrderFileList) {
		this.testOrderFileList = testOrderFileList;
	}

	public List<TestOrderDtl> getTestOrderDtlList() {
		return testOrderDtlList;
	}

	public void setTestOrderDtlList(List<TestOrderDtl> testOrderDtlList) {
		this.testOrderDtlList = testOrderDtlList;
	}

	public TestOrder getBean() {
		return bean;
	}

	public void setBean(TestOrder bean) {
		this.bean = bean;
	}
}
