/*
 * Carries a PositionRole for form binding; the bean starts as a fresh empty instance until setBean
 * replaces it.
 */
package com.ts.core.system.positionrole;

import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.common.form.IBaseModel;

public class PositionRoleForm extends BaseInfoForm  implements IBaseModel {
	private PositionRole bean=new PositionRole();

	public PositionRole getBean() {
		return bean;
	}

	public void setBean(PositionRole bean) {
		this.bean = bean;
	}
}
