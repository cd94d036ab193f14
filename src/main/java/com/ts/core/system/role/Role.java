/*
 * Persistent role record in table TS_Role, cached read-write by Hibernate, holding a role kind and
 * comma-separated module id lists as strings. One logical module list is stored across two
 * columns: moduleIds holds up to 8000 characters and remainModuleIds holds the overflow. The role
 * service splits the list on save and update, and rejoins the two parts with a comma before
 * editing.
 */
package com.ts.core.system.role;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.CacheConcurrencyStrategy;

@BeanProperty(description = "用户角色表")
@Entity
@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_Role")
public class Role extends BaseBean {

	@BeanProperty(description = "角色类别")
	@Column(length = 10)
	private String roleKind;

	@BeanProperty(description = "模块id集合")
	@Column(length = 8000)
	private String moduleIds;

	/**
	 * The role service's split fills this; it is set to empty when moduleIds fits on its own.
	 */
	@BeanProperty(description = "其余模块id集合")
	@Column(length = 5000)
	private String remainModuleIds;

	@BeanProperty(description = "实心节点id集合")
	@Column(length = 1000)
	private String indeterminateIds;

	public String getIndeterminateIds() {
		return indeterminateIds;
	}

	public void setIndeterminateIds(String indeterminateIds) {
		this.indeterminateIds = indeterminateIds;
	}

	public String getModuleIds() {
		return moduleIds;
	}

	public void setModuleIds(String moduleIds) {
		this.moduleIds = moduleIds;
	}

	public String getRoleKind() {
		return roleKind;
	}

	public void setRoleKind(String roleKind) {
		this.roleKind = roleKind;
	}

	public String getRemainModuleIds() {
		return remainModuleIds;
	}

	public void setRemainModuleIds(String remainModuleIds) {
		this.remainModuleIds = remainModuleIds;
	}

}
