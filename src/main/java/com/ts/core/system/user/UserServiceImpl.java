/*
 * Handles user login, logout and account maintenance for a web application, and keeps the shared
 * in-memory register of online users in SessionListener.loginMap up to date. A login checks an
 * optional captcha, encrypts the password and looks up a matching UserBean. It then copies that
 * user, fills in employee or customer details through initUserBean, and stores the copy in the
 * session, the request context and the online register. Logout and delete remove users from that
 * register, and updates refresh their entries; login and logout also push the new online count
 * through the pushlet service. Save, update and password changes first reject a name that another
 * user already has, then store the password in encrypted form.
 */
package com.ts.core.system.user;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.AuthInterceptor;
import com.ts.core.loader.SessionListener;
import com.ts.core.system.role.RoleForm;
import com.ts.core.system.security.EncryptUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.ts.core.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

/**
 * Registered as the Spring bean "userService"; apart from the logger it has no fields, so the only
 * state shared between calls is the static register in SessionListener.
 */
@Service("userService")
public class UserServiceImpl implements IAppService {
	private Log log = LogFactory.getLog(this.getClass());

	public String login() {
		return "/core/user/Login";
	}
	/***
	 * 推送消息到所有在线用户
	 * @param requestContext
	 * @param service
	 */
	public static void pushOnLinePers(RequestContext requestContext,IBaseServiceManger service){
		// The multicast event on "/ts/login" carries "all" as the target users and, as text, the
		// current number of register entries; with three users online, msg is "3".
		Map eventParam = new HashMap(); 
		eventParam.put("userIds", "all");
		eventParam.put("msg", new StringBuilder().append(SessionListener.loginMap.size()).toString());
		service.getPushlet().publishMsg("/ts/login", Globals.PushEvent.multicast, eventParam,requestContext,service);
	}
	public ModelAndView logout(RequestContext requestContext ,IBaseServiceManger service) {

		// A missing or non-numeric userId makes new Integer throw NumberFormatException before any
		// logout step runs.
		String userId = requestContext.getRequest().getParameter("userId");
		UserBean user = (UserBean) service.getDb().getObject(UserBean.class, new Integer(
				userId),requestContext);
		String loginstatus = requestContext.getRequest().getParameter("loginstatus");
		// The loaded user is copied, and the requested loginstatus is set only on the copy, which
		// is the object handed to removeLogin.
		UserBean clone = new UserBean();
		BeanUtils.copyProperties(user,clone);
		clone.setLoginstatus(loginstatus);
		SessionListener.removeLogin( clone,requestContext);//删除当前对象
		// The register entry is removed before the session is invalidated, and the online count is
		// pushed after both steps, so the count is read after the removal; getSession(true) always
		// returns a session to invalidate.
		HttpSession session = requestContext.getRequest().getSession(true);
		session.invalidate();//清除session
		pushOnLinePers(requestContext,service);
		
		ModelAndView view = new ModelAndView();
		view.setViewName("redirect:/index.do");
		return view;
	} 
	
	/**
	 * 系统功能首页login校验
	 */
	public ModelAndView index(RequestContext requestContext,
			HttpServletRequest request, HttpServletResponse response,RedirectAttributesModelMap modelMap,IBaseServiceManger service) {

		String checkCode = request.getParameter("checkCode");
		String userName = request.getParameter("name");
		String password = request.getParameter("password");
		String loginstatus = request.getParameter("loginstatus");
		String languageKind = request.getParameter("languageKind");// 中、英文标识
		String loginTime = DateTimeUtil.formatTimestamp();// 登录时间
		String remoteAddr = request.getRemoteAddr();
		ModelAndView view = new ModelAndView();

		UserBean userBean = new UserBean();
		userBean.setName(userName);
		userBean.setPassword(password);
		userBean.setLanguageKind(languageKind);
		// The submitted name, password and language go into the flash map before any check, so
		// they travel with every redirect this method returns.
		modelMap.addFlashAttribute("userBean", userBean);

		// 验证码校验
		if (checkCode != null) {
			// The captcha is checked only when a checkCode parameter is sent; the input is
			// encrypted like a password and compared with the session's "randCheckCode", so that
			// attribute must hold the encrypted form, and a missing attribute never matches.
			checkCode = EncryptUtil.encrypt(checkCode, null);
			String targetCheckCode = (String) request.getSession()
					.getAttribute("randCheckCode");
			if (!checkCode.equals(targetCheckCode)) {
				// 输入的验证码不正确，请重新登录系统！
				log.error("输入的验证码不正确：" + userName + "，登录时间：" + loginTime
						+ " ，IP地址：" + remoteAddr);
				modelMap.addFlashAttribute("errorMsg",
						"输入的验证码不正确");
				// Each failed login redirects to the first entry of AuthInterceptor.loginUrls.
				view.setViewName("redirect:" + AuthInterceptor.loginUrls[0]);
				return view;
			}
		}

		// 密码加密
		String encrypt = "";
		try {
			// If encryption throws, the trace is printed and the lookup still runs with the
			// initial value of encrypt.
			encrypt = EncryptUtil.encrypt(password, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sql = new StringBuffer();

		sql.append(" select a from UserBean as a where a.name = ? and a.password=? ");
		Object params[] = new String[] { userName, encrypt };
		// Only the first returned row is used; a null list, an empty list or a null first row all
		// take the failure branch.
		List<UserBean> userList = service.getDbService().queryHqlForList(sql.toString(), 0, 0, params);
		if (userList != null && userList.size() > 0
				&& userList.get(0) != null) {
			// The session, the request context and the online register all receive this same copy,
			// with loginstatus and languageKind taken from the form rather than the database.
			UserBean user = (UserBean) userList.get(0);
			UserBean clone = new UserBean();
			BeanUtils.copyProperties(user,clone);
			clone.setLoginstatus(loginstatus);// 在线状态
			clone.setLanguageKind(languageKind);// 中、英文标识
			initUserBean(requestContext,clone,service);
			request.getSession().setAttribute(Globals.LOGIN_USER, clone);
			/****session不过期*****/
			request.getSession().setMaxInactiveInterval(-1);
			requestContext.setUser(clone);
			SessionListener.addLogin(clone,requestContext);//添加当前用户会话
			pushOnLinePers(requestContext,service);//推送消息到所有在线用户
			view.setViewName("/core/homepage/Main");
			// An errorMsg of "0" marks a successful login for the next view.
			modelMap.addFlashAttribute("errorMsg", "0");
		} else {
			// "用户名称或密码不正确"
			StringBuffer error = new StringBuffer();
			// The failure log records the name, the login time and the client IP, but not the
			// password.
			error.append("用户名称或密码不正确：");
			error.append(userName);
			error.append("，登录时间：" + loginTime);
			error.append(" ，IP地址：" + remoteAddr);
			log.error(error.toString());

			modelMap.addFlashAttribute("errorMsg",
					"用户名称或密码不正确：" + userName);
			view.setViewName("redirect:" + AuthInterceptor.loginUrls[0]);
		}

		return view;

	}

	/**
	 * Derives session fields on a user copy. Null languageKind and employeeId are defaulted and
	 * the login time is stamped. A user with a custId is then treated as a customer, and all
	 * others as employees whose department, company, position and id lists come from HR tables.
	 */
	public static void initUserBean(RequestContext requestContext,UserBean user,IBaseServiceManger service) {
		if (user.getLanguageKind() == null) {
			user.setLanguageKind("");
		}
		if (user.getEmployeeId() == null) {
			user.setEmployeeId(0);
		}
		user.setLoginTime(DateTimeUtil.formatDateTime());
		/*******************************************************************************
		 * 获取员工相关信息
		 ******************************************************************************/
		String sql = "";
		StringBuffer sql_ = new StringBuffer();
		// Customers get a custName from CRM_Customer, zero for every organisation key, "0" for
		// each id list and a fixed position name; custName stays unchanged if no customer row
		// exists.
		if (!StringUtils.isNoValue(user.getCustId()))// 如果为VIP客户非员工
		{
			sql_ = new StringBuffer();
			sql_.append(" select a.name from CRM_Customer as a where a.id="
					+ user.getCustId());
			sql = sql_.toString();
			List<Map> lt = service.getDb().queryForList(sql.toString(), null);
			if (lt != null && lt.size() > 0) {
				Map row = (Map) lt.get(0);
				user.setCustName((String) row.get("name"));
			}
			user.setEmployeeId(0);// 员工主键
			user.setDepartmentId(0);// 员工所在部门主键
			user.setCompanyId(0);
			user.setDeptIds("0");// 员工担任部门经理权限的所有部门
			user.setCompanyIds("0");
			user.setEmployeeIds("0");
			user.setPositionName("VIP客户");
		} else {
			// Left joins keep the employee row even without a department or position, in which
			// case those columns come back null.
			sql_
					.append(" select a.name,b.id as departmentId,b.name as departmentName,a.orgId,c.name as positionName   ");
			sql_.append(" from HR_Employee as a left join  HR_Department as b on b.id=a.deptId ");
			sql_.append(" left join HR_Position as c on c.id=a.positionId ");
			sql_.append(" where a.id=" + user.getEmployeeId());
			sql = sql_.toString();
			List<Map> lt = service.getDb().queryForList(sql.toString(), null);
			// When no employee row is found, all employee fields keep their earlier values and
			// only custId is reset below.
			if (lt != null && lt.size() > 0) {
				Map row = (Map) lt.get(0);
				user.setEmployeeName((String) row.get("name"));
				// 设置操作员姓名
				((RequestContext)requestContext).setEmployeeName(user.getEmployeeName());

				// The merging steps below call toString on departmentId, so they need the employee
				// to have a department.
				user.setDepartmentId((Integer) row.get("departmentId"));
				user.setDepartmentName((String) row.get("departmentName"));
				user.setPositionName((String) row.get("positionName"));

                    /*******************************************************************************
                     * 获取部门权限描述,将员工所在部门并入部门权限
                     ******************************************************************************/
					if (!StringUtils.isNoValue(user.getDeptIds())) {
						// Adds the employee's own department to deptIds only if it is not already
						// present; with deptIds "3,5", department 7 gives "3,5,7", while
						// department 5 leaves it as is.
						String deptIds[] = user.getDeptIds().split(",");
						boolean exist = false;
						for (int i = 0; i < deptIds.length; i++) {
							if (deptIds[i].equals(user.getDepartmentId()
									.toString())) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							user.setDeptIds(user.getDeptIds() + ","
									+ user.getDepartmentId());
						}
					} else {
						user.setDeptIds(user.getDepartmentId().toString());
					}

					// companyIds is seeded from orgId only when it has no value; an existing list
					// is kept unchanged.
					user.setCompanyId((Integer) row.get("orgId"));

					if (StringUtils.isNoValue(user.getCompanyIds())) {
						user.setCompanyIds(user.getCompanyId().toString());
					}

					// The membership test wraps both sides in commas so that ids do not match
					// inside longer ids; with employeeIds "112,4" and employeeId 12, ",112,4,"
					// does not contain ",12,", so the result is "112,4,12".
					if (StringUtils.isNoValue(user.getEmployeeIds())) {
						user.setEmployeeIds(user.getEmployeeId().toString());
					} else if ((("," + user.getEmployeeIds() + ",")
							.indexOf("," + user.getEmployeeId() + ",")) < 0) {
						user.setEmployeeIds(user.getEmployeeIds() + ","
								+ user.getEmployeeId());
					}

					// A user with no position roles falls back to role "1".
					if (StringUtils.isNoValue(user.getPositionRoleIds())) {
						// 默认角色1[TS_User]
						user.setPositionRoleIds("1");
					}
				}
				// Every user who reaches the employee branch ends with custId 0, whether or not
				// the employee row was found.
				user.setCustId(0);
			
		}
	}
	
	private void setUserOrgDataAuthSql(UserBean user,RequestContext requestContext, IBaseServiceManger service){
		StringBuffer sql = new StringBuffer();
		sql.append(" select a.id from ");
		
		
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal; "it's"
		// becomes "it''s", and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public void addUser(RequestContext requestContext, IBaseServiceManger service,
			UserForm form) {
	}

	public OperatePromptBean save(RequestContext rc, IBaseServiceManger service,
			UserForm form) {
		/********************
		 * 校验同名的用户
		 ********************/
		StringBuffer sql = new StringBuffer();

		sql.append(" select a.id from TS_User as a where a.name='"
				+ escapeSql(form.getBean().getName()) + "' ");
		// 获取系统中同名的对象主键
		int rec = service.getDb().queryForInt(sql.toString());
		// A result above zero is taken as an existing user with the same name; the error goes into
		// the request context, and a prompt with no id is returned without saving.
		if (rec > 0) {
			rc.setError(new StringBuffer(rc.getLang("validate.sameUser")));
			OperatePromptBean prompt = new OperatePromptBean();
			return prompt;
		}

		// 密码加密
		String encrypt = "";
		try {
			encrypt = EncryptUtil.encrypt(form.getBean().getPassword(), null);
			form.getBean().setPassword(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The prompt reads getId() straight after this call, so the bean must carry its key once
		// the save returns.
		service.getDb().saveObjectAndId(form.getBean(),rc);

		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(form.getBean().getId().toString());
		prompt.setStatememt("操作成功！");

		return prompt;
	}

	/**
	 * Loads the user for editing and zeroes whichever of employeeId or custId does not apply, so a
	 * customer shows no employee and an employee shows no customer.
	 */
	public void editUser(RequestContext requestContext, IBaseServiceManger service,
			UserForm form) {
		// 根据用户主键获取用户对象
		UserBean bean = (UserBean) service.getDb().getObject(UserBean.class,
				form.getId(),requestContext);
		if (!StringUtils.isNoValue(bean.getCustId())) {
			bean.setEmployeeId(0);
		} else {
			bean.setCustId(0);
		}
		form.setBean((UserBean) bean);
	}

	public OperatePromptBean update(RequestContext rc, IBaseServiceManger service,
			UserForm form) {
		/********************
		 * 校验同名的用户
		 ********************/
		StringBuffer sql = new StringBuffer();

		sql.append(" select a.id from TS_User as a where a.name='"
				+ escapeSql(form.getBean().getName()) + "' ");
		// Excluding the user's own id lets an unchanged name pass the duplicate check.
		sql.append(" and a.id!=" + form.getBean().getId());
		// 获取系统中同名的对象主键
		int rec = service.getDb().queryForInt(sql.toString());
		if (rec > 0) {
			rc.setError(new StringBuffer(rc.getLang("validate.sameUser")));
			OperatePromptBean prompt = new OperatePromptBean();
			return prompt;
		}

		// 密码加密
		String encrypt = "";
		try {
			encrypt = EncryptUtil.encrypt(form.getBean().getPassword(), null);
			form.getBean().setPassword(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据用户主键获取用户对象
		 UserBean bean = (UserBean) service.getDb()
				.getObject(UserBean.class, form.getBean().getId(),rc);
		// Unless status is "1", both password fields are nulled so that the no-null copy below
		// leaves the stored password untouched.
		if (!"1".equals(form.getStatus())) {
			form.getBean().setPassword(null);
			form.getBean().setConfirmPassword(null);
		}

		// An empty string, unlike null, is copied over, so clearing companyIds on the form also
		// clears it in the database.
		if (form.getBean().getCompanyIds() == null) {
			form.getBean().setCompanyIds("");
		}

		BeanUtils.copyNoNullProperties(form.getBean(), bean);

		service.getDb().updateObject(bean,rc);
		// The online copy is refreshed only after the database update succeeds.
		updateLoginBean(bean);
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(form.getBean().getId().toString());
		prompt.setStatememt("操作成功！");

		return prompt;
	}

	/**
	 * 更新登录用户对象
	 * 
	 * @param bean
	 */
	private void updateLoginBean(UserBean bean) {
		// Only users already in the register are touched; the new copy takes the saved fields but
		// keeps the session's loginstatus and languageKind.
		if (SessionListener.loginMap.containsKey(bean.getId())) {
			UserBean login=(UserBean)SessionListener.loginMap.get(bean.getId());
			UserBean clone = new UserBean();
			BeanUtils.copyProperties(bean,clone);
			clone.setLoginstatus(login.getLoginstatus());
			clone.setLanguageKind(login.getLanguageKind());
			SessionListener.loginMap.put(bean.getId(), clone);
		}
	}

	public void showOnLinePersonList(RequestContext rc, IBaseServiceManger service,
			UserForm form) {
		// 当前在线用户列表
		rc.getRequest().setAttribute("onLinePersonList",
				SessionListener.loginMap.values());
	}

	public OperatePromptBean modifyUserPassword(RequestContext rc,
			IBaseServiceManger service, UserForm form) {

		UserBean bean = (UserBean) service.getDb().getObject(UserBean.class,
				form.getBean().getId(),rc);
		String encrypt = "";
		try {
			encrypt = EncryptUtil.encrypt(form.getBean().getOldPassword(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The old password must match the stored one in encrypted form before anything else runs;
		// on a mismatch the validate.modifyPassword error is set and a prompt with no id is
		// returned.
		if (!encrypt.equals(bean.getPassword())) {
			rc
					.setError(new StringBuffer(rc
							.getLang("validate.modifyPassword")));
			OperatePromptBean prompt = new OperatePromptBean();
			return prompt;
		}

		try {
			encrypt = EncryptUtil.encrypt(form.getBean().getPassword(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/********************
		 * 校验同名的用户
		 ********************/
		StringBuffer sql = new StringBuffer();

		sql.append(" select a.id from TS_User as a where a.name='"
				+ escapeSql(form.getBean().getName()) + "' ");
		sql.append(" and a.id!=" + form.getBean().getId());
		// 获取系统中同名的对象主键
		int rec = service.getDb().queryForInt(sql.toString());
		if (rec > 0) {
			rc.setError(new StringBuffer(rc.getLang("validate.sameUser")));
			OperatePromptBean prompt = new OperatePromptBean();
			return prompt;
		}

		// Only the password and the name are written back; all other stored fields keep their
		// values.
		bean.setPassword(encrypt);
		bean.setName(form.getBean().getName());
		service.getDb().updateObject(bean,rc);
		updateLoginBean(bean);

		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(bean.getId().toString());

		return prompt;
	}

	public OperatePromptBean delete(RequestContext requestContext,
			IBaseServiceManger service, RoleForm form) {
		// 根据用户主键删除该用户
		UserBean bean = (UserBean) service.getDb().getObject(UserBean.class,form.getId(),requestContext);
		service.getDbService().deleteObject(bean,requestContext);
		SessionListener.removeLogin(bean, null);
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(bean.getId().toString());
		prompt.setStatememt("操作成功！");
		return prompt;
	}
	/***
	 * 在线用户数量
	 * @param rc
	 * @param service
	 * @param form
	 * @return
	 */
	public OperatePromptBean countOnLinePers(RequestContext rc, IBaseServiceManger service,
			UserForm form) {
		OperatePromptBean bean = new OperatePromptBean();
		// The online count is returned as text in the prompt's id field.
		bean.setId(new StringBuilder().append(SessionListener.loginMap.size()).toString());
		return bean;
	}
	
}
