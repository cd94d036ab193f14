/*
 * Form wrapping one UserBean, created empty up front so request binding has a target.
 */
package com.ts.core.system.user;

import com.ts.core.common.form.BaseInfoForm;

public class UserForm extends BaseInfoForm {

	private UserBean bean = new UserBean();

	public UserBean getBean() {
		return bean;
	}

	public void setBean(UserBean bean) {
		this.bean = bean;
	}

}
