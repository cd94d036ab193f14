/*
 * Carries one ModuleBean and a separate list of child modules for a module page; bean starts as a
 * new instance, so it is not null until setBean replaces it.
 */
package com.ts.core.system.module;

import com.ts.core.common.form.BaseInfoForm;

import java.util.List;

public class ModuleForm extends BaseInfoForm {

	private ModuleBean				bean		= new ModuleBean();

	private List<ModuleBean>	childNodes;

	public List<ModuleBean> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<ModuleBean> childNodes) {
		this.childNodes = childNodes;
	}

	public ModuleBean getBean() {
		return bean;
	}

	public void setBean(ModuleBean bean) {
		this.bean = bean;
	}

}
