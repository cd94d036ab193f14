/*
 * Form holding the Role being created or edited; editRole replaces it with the loaded record.
 */
package com.ts.core.system.role;

import com.ts.core.common.form.BaseInfoForm;

public class RoleForm extends BaseInfoForm {

	private Role bean = new Role();

	public Role getBean() {
		return bean;
	}

	public void setBean(Role bean) {
		this.bean = bean;
	}

}
