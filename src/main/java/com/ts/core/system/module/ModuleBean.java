/*
 * Maps one system module to a row of table TS_Module through JPA, with read-write second-level
 * caching from Hibernate. The persisted fields are all strings limited by their column lengths,
 * including flag fields such as isMenu and authCheck, which start as "1" on a new instance.
 * parentNode and childNodes are transient, so the module tree is never stored in this row; a
 * caller has to link nodes in memory after loading. Each field has a plain getter and setter, and
 * none of them validate or copy their input.
 */
package com.ts.core.system.module;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 功能： 系统模块信息实体类
 */
@BeanProperty(description = "系统模块表")
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = "TS_Module")
public class ModuleBean extends BaseBean {

	@BeanProperty(description = "权限等级")
	@Column(length = 20)
	private String				securityLevel;

	/**
	 * Defaults to "1" so a module built in code without this value set is stored with "1" unless a
	 * setter changes it.
	 */
	@BeanProperty(description = "是否为菜单")
	@Column(length = 20)
	private String				isMenu				= "1";

	/**
	 * Like isMenu, starts as "1"; a longer value than the 10-character column allows cannot be
	 * stored.
	 */
	@BeanProperty(description = "是否需要权限控制")
	@Column(length = 10)
	private String				authCheck			= "1";

	@BeanProperty(description = "图标全路径名")
	@Column(length = 100)
	private String				iconName;

	@BeanProperty(description = "访问的url")
	@Column(length = 300)
	private String				urlName;

	@BeanProperty(description = "引用的报表文件名")
	@Column(length = 100)
	private String				reportFileName;

	@BeanProperty(description = "服务名称")
	@Column(length = 100)
	private String				appServiceName;

	@BeanProperty(description = "打开页面方式")
	@Column(length = 20)
	private String				targetName;

	@BeanProperty(description = "是否为查询列表")
	@Column(length = 100)
	private String				queryList;

	/**
	 * Not persisted, so it is null after loading until some code links the parent module.
	 */
	@BeanProperty(description = "父模块节点 ")
	@Transient
	private ModuleBean			parentNode;

	/**
	 * Also transient and null by default; reading it before the tree is assembled gives null, not
	 * an empty list.
	 */
	@BeanProperty(description = "所有子节点集合 ")
	@Transient
	private List<ModuleBean>	childNodes;

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getAuthCheck() {
		return authCheck;
	}

	public void setAuthCheck(String authCheck) {
		this.authCheck = authCheck;
	}

	public String getQueryList() {
		return queryList;
	}

	public void setQueryList(String queryList) {
		this.queryList = queryList;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getAppServiceName() {
		return appServiceName;
	}

	public void setAppServiceName(String appServiceName) {
		this.appServiceName = appServiceName;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getIsMenu() {
		return isMenu;
	}

	public void setIsMenu(String isMenu) {
		this.isMenu = isMenu;
	}

	public String getIconName() {
		return iconName;
	}

	/**
	 * Stores the argument unchanged in iconName, which holds at most 100 characters in the column.
	 */
	public void setIconName(String icon) {
		this.iconName = icon;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	/**
	 * Returns the list itself, so changes made by the caller show up in this bean.
	 */
	public List<ModuleBean> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<ModuleBean> childNodes) {
		this.childNodes = childNodes;
	}

	public ModuleBean getParentNode() {
		return parentNode;
	}

	public void setParentNode(ModuleBean parentNode) {
		this.parentNode = parentNode;
	}

}
