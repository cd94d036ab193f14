/*
 * Persistent user record mapped to table TS_User with a read-write second-level cache, shared by
 * employees and customers. Its columns hold the password, links to an employee or customer id,
 * permission scopes stored as id strings, task delegation settings and login tracking. The
 * @Transient fields are JPA-unmapped: they exist only on the in-memory object and are never
 * written to the table. clone copies the object through super.clone, and isAdmin tests userLevel
 * against the super-administrator code.
 */
package com.ts.core.system.user;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.common.bean.BaseBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 操作用户表，员工和客户共用一个表user.
 * user表通过loginKind字段来区分本条记录是员工还是客户
 *
 */
@BeanProperty(description="操作用户表")
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="TS_User")
public class UserBean extends BaseBean implements Cloneable{
	
	/**
	 *超级管理员级别 
	 */
	public static final String USERLEVEL_SUPER="1";
	/**
	 * 普通管理员级别 
	 */
	public static final String USERLEVEL_NORMAL="-1";
	
	/**
	 * 系统用户
	 */
	public static final String USERLEVEL_SYSTEM="2";
	
	/**
	 * Mapped to a column of at most 50 characters and stored exactly as passed to setPassword.
	 */
	@BeanProperty(description="密码")
	@Column(length=50)
	private String password;
	
	/**
	 * Not mapped to a column, so it holds a value only on the in-memory object.
	 */
	@BeanProperty(description="确认密码")
	@Transient
	private String confirmPassword;
	
	/**
	 * Defaults to 0 rather than null, so a new user with no employee link still reads 0 from
	 * getEmployeeId.
	 */
	@BeanProperty(description="员工id")
	@Column
	private Integer employeeId=0;
	

	/**
	 * Holds one of the USERLEVEL_* codes; isAdmin accepts only "1", so both the normal level "-1"
	 * and the system level "2" count as non-admin.
	 */
	@BeanProperty(description="用户级别")
	@Column(length=20)
	private String userLevel;
	
	/**
	 * Unlike employeeId it has no default, so it stays null until a customer link is set.
	 */
	@BeanProperty(description="客户id")
	@Column
	private Integer custId;
	
	
	//系统管理项
	@BeanProperty(description="是否提示任务")
	@Column(length=10)
	private String displayMsgHint;
	
	@BeanProperty(description="消息提示声音")
	@Column(length=10)
	private String playMsgHintSound;

	
	/**
	 * This field and the next two each store a set of ids as one string, and the column length
	 * caps how many ids fit: 200 for departments, 50 for companies, 500 for employees.
	 */
	@BeanProperty(description="部门id集合权限")
	@Column(length=200)
	private String deptIds;
	
	
	@BeanProperty(description="公司id集合权限")
	@Column(length=50)
	private String companyIds;
	
	
	@BeanProperty(description="个人id集合权限")
	@Column(length=500)
	private String employeeIds;
	
	@BeanProperty(description="用户对象类别，0-内部员工，1-客户")
	@Column(length=5)
	private String loginKind;
	
	/**
	 * Transient and undescribed, this field sits beside the persisted employeeIds but is kept only
	 * in memory.
	 */
	@Transient
	private String employeeNames;
	
	@BeanProperty(description="角色id集合")
	@Column(length=200)
	private String roleIds;
	
	@BeanProperty(description="用户岗位角色id集合")
	@Column(length=200)
	private String positionRoleIds;
	
	@BeanProperty(description="登录类型:pc:电脑端登录,mobile:移动端登录")
	@Column(length=20)
	private String loginstatus;
	
	/**
	 * The delegate id and the next two date fields are plain columns, with the dates stored as
	 * strings of up to 15 characters; this class does no date parsing or range check on them.
	 */
	@BeanProperty(description="任务审核委派人id")
	@Column
	private Integer delegatedEmployeeId;
	
	@BeanProperty(description="委派生效起始时间")
	@Column(length=15)
	private String delegatedStartDate;
	
	@BeanProperty(description="委派生效截止时间")
	@Column(length=15)
	private String delegatedEndDate;
	
	/**
	 * This field and the next four are transient: they are filled in on the object, for example at
	 * login, and read as null after the entity is loaded fresh.
	 */
	@BeanProperty(description="登录时选择的语言类型")
	@Transient
	private String languageKind;
	
	
	@BeanProperty(description="登录人员对应的员工姓名")
	@Transient
	private String employeeName;
	
	@BeanProperty(description="登录人员对应的员工部门")
	@Transient
	private String departmentName;
	
	@BeanProperty(description="登录人员对应的员工姓名")
	@Transient
	private String custName;
	
	@BeanProperty(description="数据库账套")
	@Transient
	private String dbAccount;
	
	
	/**
	 * Transient, so the previous password never reaches TS_User.
	 */
	@Transient
	private String oldPassword;
	
	@BeanProperty(description="第3方系统登录代理")
	@Column(length=20)
	private String thirdLoginCode;
	
	/**
	 * loginTime and lastLoginTime are strings of up to 20 characters; nothing in this class moves
	 * one into the other, so both change only through their setters.
	 */
	@Column(length=20)
	private String loginTime;//存储登入时间

	@Column(length=20)
	private String lastLoginTime;//存储上次登陆时间
	
	@Column(length=30)
	private String remoteAddr;
	
	/**
	 * The UserBean built first is returned only if super.clone throws CloneNotSupportedException,
	 * which Object.clone does not do for a class implementing Cloneable; otherwise the copy from
	 * super.clone is returned.
	 */
	@Override
    public UserBean clone() {
		UserBean o=new UserBean();
        try {
            o = (UserBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
	
	
	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}



	public String getThirdLoginCode() {
		return thirdLoginCode;
	}


	public void setThirdLoginCode(String thirdLoginCode) {
		this.thirdLoginCode = thirdLoginCode;
	}


	public String getLoginKind() {
		return loginKind;
	}


	public void setLoginKind(String loginKind) {
		this.loginKind = loginKind;
	}
	
	
	public String getOldPassword() {
		return oldPassword;
	}


	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}


	public String getEmployeeNames() {
		return employeeNames;
	}


	public void setEmployeeNames(String employeeNames) {
		this.employeeNames = employeeNames;
	}


	public String getConfirmPassword() {
		return confirmPassword;
	}


	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}


	public String getPositionRoleIds() {
		return positionRoleIds;
	}


	public void setPositionRoleIds(String positionRoleIds) {
		this.positionRoleIds = positionRoleIds;
	}



	public String getDisplayMsgHint() {
		return displayMsgHint;
	}



	public void setDisplayMsgHint(String displayMsgHint) {
		this.displayMsgHint = displayMsgHint;
	}



	public String getPlayMsgHintSound() {
		return playMsgHintSound;
	}



	public void setPlayMsgHintSound(String playMsgHintSound) {
		this.playMsgHintSound = playMsgHintSound;
	}



	public String getCustName() {
		return custName;
	}


	public void setCustName(String custName) {
		this.custName = custName;
	}


	public String getDepartmentName() {
		return departmentName;
	}


	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}


	public String getLanguageKind() {
		return languageKind;
	}


	public void setLanguageKind(String languageKind) {
		this.languageKind = languageKind;
	}


	public String getEmployeeName() {
		return employeeName;
	}


	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}


	public String getDbAccount() {
		return dbAccount;
	}


	public void setDbAccount(String dbAccount) {
		this.dbAccount = dbAccount;
	}


	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Integer getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}
	public String getDeptIds() {
		return deptIds;
	}

	public void setDeptIds(String deptIds) {
		this.deptIds = deptIds;
	}
	public String getCompanyIds() {
		return companyIds;
	}
	public void setCompanyIds(String companyIds) {
		this.companyIds = companyIds;
	}
	public String getEmployeeIds() {
		return employeeIds;
	}
	public void setEmployeeIds(String employeeIds) {
		this.employeeIds = employeeIds;
	}


	public String getRoleIds() {
		return roleIds;
	}


	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}


	public String getUserLevel() {
		return userLevel;
	}


	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}


	public Integer getCustId() {
		return custId;
	}


	public void setCustId(Integer custId) {
		this.custId = custId;
	}


	public String getLoginstatus() {
		return loginstatus;
	}


	public void setLoginstatus(String loginstatus) {
		this.loginstatus = loginstatus;
	}
	/**
	 * True only when userLevel equals "1", the USERLEVEL_SUPER code; a null userLevel gives false
	 * because the literal is the receiver of equals.
	 */
	public boolean isAdmin(){
		if("1".equals(this.getUserLevel())){
			return true;
		}else{
			return false;
		}
	}
	

	
	

}
