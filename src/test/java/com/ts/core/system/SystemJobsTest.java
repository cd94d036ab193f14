/*
 * Drives the system screens end to end through MockMvc: login and logout, online users, upkeep of
 * users, roles and modules, the list screens with their toolbar pages, and bill numbers. Each test
 * logs in through WebTestBase and calls the json endpoints via jsonCall and json. It then checks
 * the result in three places: the reply or the forwarded view, the tables through jdbc, and the
 * static caches of SimpleCachePool and SessionListener. Later steps in a test find their rows by
 * the ids that earlier saves returned.
 */
package com.ts.core.system;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.context.RequestContext;
import com.ts.core.loader.SessionListener;
import com.ts.core.report.bean.RepManager;
import com.ts.core.system.module.ModuleBean;
import com.ts.core.system.module.ModuleForm;
import com.ts.core.system.security.EncryptUtil;
import com.ts.core.system.user.UserBean;
import com.ts.core.system.user.UserForm;

/** The system jobs over HTTP, as the seeded administrator (admin/admin) and users made here. */
public class SystemJobsTest extends WebTestBase {

	/**
	 * Saves a user with password p1 and employee 1, adds roleIds only when given, and returns the
	 * new id from the JSON reply; tests that log in as such a user pass p1.
	 */
	private int saveUser(MockHttpSession s, String name, String roleIds) throws Exception {
		MockHttpServletRequestBuilder req = jsonCall("save", "userService", s).param("bean.name", name)
				.param("bean.password", "p1").param("bean.employeeId", "1");
		if (roleIds != null)
			req.param("bean.roleIds", roleIds);
		return json(req).getIntValue("id");
	}

	@Test
	public void loginRightAndWrong() throws Exception {
		// A fresh session lets the test read back what the login stores in it.
		MockHttpSession s = new MockHttpSession();
		MvcResult in = mvc.perform(post("/core/index.do").session(s).param("appService", "userService").param("name", "admin")
				.param("password", "admin").param("loginstatus", "pc").param("languageKind", "en"))
				.andExpect(forwardedUrl("/WEB-INF/config/modules/core/homepage/Main.jsp")).andReturn();
		// With languageKind en, the request context resolves the title key to the English text.
		assertEquals("Login", ((RequestContext) in.getRequest().getAttribute(Globals.APP_REQUESTCONTEXT)).getLang("title"));
		UserBean user = (UserBean) s.getAttribute("LOGIN_USER");
		// The employee, department and company shown here all come from the seeded data for admin.
		assertEquals("系统管理员", user.getEmployeeName());
		assertEquals("总经办", user.getDepartmentName());
		assertEquals(Integer.valueOf(1), user.getCompanyId());
		assertTrue(SessionListener.loginMap.containsKey(1));

		// This request has no session: a wrong password redirects back to the login page and puts
		// the error text in the flash map.
		MvcResult bad = mvc.perform(post("/core/index.do").param("appService", "userService").param("name", "admin")
				.param("password", "wrong")).andExpect(redirectedUrl("/core/login.do?appService=userService")).andReturn();
		assertTrue(((String) bad.getFlashMap().get("errorMsg")).startsWith("用户名称或密码不正确"));
		// on a new session the container adds ;jsessionid to the redirect; the login page must open, not redirect again
		mvc.perform(get("/core/login.do;jsessionid=x").param("appService", "userService").with(r -> {
			// The servlet path is set without the ;jsessionid suffix, so the request maps to the
			// login handler as it would in the container.
			r.setServletPath("/core/login.do");
			return r;
		})).andExpect(forwardedUrl("/WEB-INF/config/modules/core/user/Login.jsp"));
	}

	@Test
	public void logout() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		// Logging out the only device invalidates the session, removes user 1 from loginMap and
		// redirects to /index.do.
		mvc.perform(get("/core/logout.do").session(s).param("appService", "userService").param("userId", "1")
				.param("loginstatus", "pc")).andExpect(redirectedUrl("/index.do"));
		assertTrue(s.isInvalid());
		assertFalse(SessionListener.loginMap.containsKey(1));
		// Without a session the home page bounces to login, which shows that the logout took
		// effect.
		mvc.perform(get("/index.do")).andExpect(redirectedUrl("/core/login.do?appService=userService"));
	}

	@Test
	public void onlineUsers() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		MvcResult page = mvc.perform(get("/core/showOnLinePersonList.do").session(s).param("appService", "userService")
				.param("appUrl", "OnLinePersonList")).andReturn();
		assertEquals("/WEB-INF/config/modules/core/system/user/OnLinePersonList.jsp", page.getResponse().getForwardedUrl());
		// Only admin is logged in, so the list has one entry and the count is 1; the count comes
		// back in the id field of the JSON reply.
		assertEquals(1, ((Collection<?>) page.getRequest().getAttribute("onLinePersonList")).size());
		assertEquals("1", json(jsonCall("countOnLinePers", "userService", s)).getString("id"));
	}

	@Test
	public void userMaintenance() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		int id = saveUser(s, "zhang", null);
		// The stored password is the EncryptUtil form of p1, not the plain text.
		assertEquals(EncryptUtil.encrypt("p1", null), jdbc.queryForObject("select password from TS_User where id=?", String.class, id));
		// A second save with the same name is refused with an alert message in the reply, not with
		// an exception.
		assertEquals("系统中已存在同名的用户！", json(jsonCall("save", "userService", s).param("bean.name", "zhang")
				.param("bean.password", "x")).getString("alertMsg"));

		MvcResult edit = mvc.perform(get("/core/editUser.do").session(s).param("appService", "userService")
				.param("id", "" + id)).andReturn();
		assertEquals("zhang", ((UserForm) edit.getRequest().getAttribute("form")).getBean().getName());

		// A new password and userLevel -1 are sent too, but only the name must change: the check
		// below shows that update leaves the password column as it was.
		json(jsonCall("update", "userService", s).param("bean.id", "" + id).param("bean.name", "zhang2")
				.param("bean.password", "ignored").param("bean.userLevel", "-1"));
		assertEquals(EncryptUtil.encrypt("p1", null), jdbc.queryForObject("select password from TS_User where id=?", String.class, id));
		assertEquals("zhang2", jdbc.queryForObject("select name from TS_User where id=?", String.class, id));

		// Changing a password needs the old one; a wrong old password only gets an alert, so the
		// next call with p1 still succeeds.
		assertEquals("原密码不正确！", json(jsonCall("modifyUserPassword", "userService", s).param("bean.id", "" + id)
				.param("bean.name", "zhang2").param("bean.oldPassword", "bad").param("bean.password", "p2")).getString("alertMsg"));
		json(jsonCall("modifyUserPassword", "userService", s).param("bean.id", "" + id).param("bean.name", "zhang2")
				.param("bean.oldPassword", "p1").param("bean.password", "p2"));
		// A real login with the new password proves the change was stored.
		assertNotNull(login("zhang2", "p2", "pc").getAttribute("LOGIN_USER"));

		json(jsonCall("delete", "userService", s).param("id", "" + id));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from TS_User where id=?", Integer.class, id));
	}

	@Test
	public void roleMaintenance() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		// The update must rewrite both the moduleIds column and the cached role in
		// SimpleCachePool.roleMap.
		int roleId = json(jsonCall("save", "roleService", s).param("bean.name", "销售").param("bean.moduleIds", "1,2"))
				.getIntValue("id");
		json(jsonCall("update", "roleService", s).param("bean.id", "" + roleId).param("bean.name", "销售部")
				.param("bean.moduleIds", "1,2,3"));
		assertEquals("1,2,3", jdbc.queryForObject("select moduleIds from TS_Role where id=?", String.class, roleId));
		assertEquals("销售部", SimpleCachePool.roleMap.get(roleId).getName());

		// roleIds is a comma-separated list; here it holds role 9 and the new role.
		int userId = saveUser(s, "roleUser", "9," + roleId);
		// A role still held by a user cannot be deleted, so the user is deleted first; only then
		// do the role row and its cache entry go.
		assertEquals("该角色已分配给用户，不能删除！",
				json(jsonCall("delete", "roleService", s).param("id", "" + roleId)).getString("alertMsg"));
		json(jsonCall("delete", "userService", s).param("id", "" + userId));
		json(jsonCall("delete", "roleService", s).param("id", "" + roleId));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from TS_Role where id=?", Integer.class, roleId));
		assertFalse(SimpleCachePool.roleMap.containsKey(roleId));
	}

	@Test
	public void menuModules() throws Exception {
		MockHttpSession admin = login("admin", "admin", "pc");
		// For admin, getModules replies with a JSON tree whose first root is 系统管理 with at least
		// four children.
		JSONArray all = JSON.parseArray(mvc.perform(jsonCall("getModules", "moduleService", admin)).andReturn()
				.getResponse().getContentAsString());
		assertEquals("系统管理", all.getJSONObject(0).getString("name"));
		assertTrue(all.getJSONObject(0).getJSONArray("children").size() >= 4);

		int roleId = json(jsonCall("save", "roleService", admin).param("bean.name", "菜单").param("bean.moduleIds", "1,2"))
				.getIntValue("id");
		// The new user holds only the role that grants modules 1 and 2.
		saveUser(admin, "menuUser", "" + roleId);
		MockHttpSession menuUser = login("menuUser", "p1", "pc");
		JSONArray mine = JSON.parseArray(mvc.perform(jsonCall("getModules", "moduleService", menuUser))
				.andReturn().getResponse().getContentAsString());
		// 用户管理 from the role, 在线用户 because it needs no authorisation
		assertEquals("[2,5]", JSON.toJSONString(mine.getJSONObject(0).getJSONArray("children").stream()
				.map(n -> ((JSONObject) n).getInteger("id")).toArray()));
		// by URL, a granted module (用户管理) opens; one that the role doesn't grant (数据库维护) is refused
		mvc.perform(get("/" + jdbc.queryForObject("select urlName from TS_Module where id=2", String.class)).session(menuUser))
				.andExpect(forwardedUrl("/WEB-INF/config/modules/core/report/core/ShowReportPage.jsp"));
		// The refusal reaches the test as a NestedServletException that wraps an
		// IllegalAccessException.
		try {
			mvc.perform(get("/" + jdbc.queryForObject("select urlName from TS_Module where id=6", String.class)).session(menuUser));
			fail("a module without the right opened");
		} catch (NestedServletException e) {
			assertTrue(e.getCause() instanceof IllegalAccessException);
		}
		// a role with no modules yet opens no menu, and no error
		int noModules = json(jsonCall("save", "roleService", admin).param("bean.name", "无菜单").param("bean.moduleIds", "")).getIntValue("id");
		saveUser(admin, "noMenuUser", "" + noModules);
		// An empty moduleIds list gives an empty JSON array, not an error.
		assertEquals("[]", mvc.perform(jsonCall("getModules", "moduleService", login("noMenuUser", "p1", "pc"))).andReturn()
				.getResponse().getContentAsString());

		// a subtree: save, batch edit its children, delete it whole
		int parent = json(jsonCall("save", "moduleService", admin).param("bean.name", "报表").param("bean.parentId", "1"))
				.getIntValue("billId");
		// Module saves return their id under billId, not id as user and role saves do; the rename
		// is read back through the edit page's form.
		json(jsonCall("update", "moduleService", admin).param("bean.id", "" + parent).param("bean.name", "报表管理"));
		assertEquals("报表管理", ((ModuleForm) mvc.perform(get("/core/editModule.do").session(admin).param("appService", "moduleService")
				.param("id", "" + parent)).andReturn().getRequest().getAttribute("form")).getBean().getName());
		int child = json(jsonCall("save", "moduleService", admin).param("bean.name", "日报").param("bean.parentId", "" + parent))
				.getIntValue("billId");
		// The batch page lists the direct children of the parent, here the single child.
		MvcResult batch = mvc.perform(get("/core/batchEditModule.do").session(admin).param("appService", "moduleService")
				.param("id", "" + parent)).andReturn();
		assertEquals(1, ((ModuleForm) batch.getRequest().getAttribute("form")).getChildNodes().size());
		// The child row carries recordOperateStatus update so that the batch save handles it as a
		// changed row; the new name must reach moduleMap.
		json(jsonCall("updateChildNodes", "moduleService", admin).param("bean.id", "" + parent)
				.param("childNodes[0].id", "" + child).param("childNodes[0].name", "月报")
				.param("childNodes[0].recordOperateStatus", "update"));
		assertEquals("月报", SimpleCachePool.moduleMap.get(child).getName());
		// Deleting the parent also removes its child, from the table, from moduleMap and from
		// moduleList.
		json(jsonCall("deleteModule", "moduleService", admin).param("id", "" + parent));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from TS_Module where id in (?,?)", Integer.class, parent, child));
		assertFalse(SimpleCachePool.moduleMap.containsKey(parent));
		assertFalse(SimpleCachePool.moduleMap.containsKey(child));
		for (ModuleBean m : SimpleCachePool.moduleList)
			assertFalse(m.getId().equals(parent)); // the menu tree is built from this list

		// a manual reload by the administrator empties the caches and re-runs refreshCacheEvents
		SimpleCachePool.codeRuleConfigures.clear();
		// The map was cleared beforehand, so the loop below can tell when the reload has filled it
		// again.
		json(jsonCall("loadModules", "moduleService", admin).param("actionType", "manual"));
		// The call does not wait for the refill, so the test polls up to 100 times every 100 ms,
		// about ten seconds, before it asserts.
		for (int i = 0; i < 100 && SimpleCachePool.codeRuleConfigures.isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(SimpleCachePool.codeRuleConfigures.containsKey("TS_TestOrder"));
		assertTrue(SimpleCachePool.moduleMap.containsKey(1));
	}

	/** 用户管理, 角色管理, 菜单管理 open lists of their rows; each list's toolbar pages open with the chosen row's data. */
	@Test
	public void systemScreensOpenFromMenuAndToolbars() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		// These are the expected names in the first row of each list, for modules 2, 3 and 4 in
		// order, indexed by m - 2.
		String[] firstRows = { "admin", "系统管理员", "系统管理" };
		for (int m = 2; m <= 4; m++) {
			// The text after the last '=' of urlName is the report file name that
			// queryReportResult needs.
			String menu = jdbc.queryForObject("select urlName from TS_Module where id=?", String.class, m);
			MvcResult list = mvc.perform(get("/" + menu).session(s)).andReturn();
			assertEquals("/WEB-INF/config/modules/core/report/core/ShowReportPage.jsp", list.getResponse().getForwardedUrl());
			JSONObject row = JSON.parseArray(mvc.perform(post("/core/report/json/queryReportResult.do").session(s)
					.param("appService", "reportResolver").param("moduleFileName", menu.substring(menu.lastIndexOf('=') + 1)))
					.andReturn().getResponse().getContentAsString()).getJSONObject(0).getJSONObject("datagrid").getJSONArray("rows").getJSONObject(0);
			assertEquals(firstRows[m - 2], row.getString("name"));
			// Toolbar buttons are found by scanning the rendered HTML for url="..." attributes;
			// JSON actions open no page and are skipped.
			Matcher url = Pattern.compile("url=\"([^\"]+)\"").matcher(((RepManager) list.getRequest().getAttribute("repManager")).getOutHtml());
			int pages = 0;
			while (url.find()) {
				if (url.group(1).contains("/json/"))
					continue;
				// Each page URL already has a query string, so the first row's id is appended with
				// &.
				MvcResult page = mvc.perform(get(url.group(1) + "&id=" + row.getString("id")).session(s)).andReturn();
				String view = url.group(1).substring(url.group(1).lastIndexOf('=') + 1);
				String jsp = page.getResponse().getForwardedUrl();
				// The forwarded view must be named after the part of the URL that follows the last
				// '=', and it must exist under src/main/webapp.
				assertTrue(jsp, jsp.endsWith("/" + view + ".jsp") && new File("src/main/webapp" + jsp).isFile());
				// BeanWrapperImpl reads nested properties such as bean.name, whatever the form's
				// class.
				BeanWrapperImpl form = new BeanWrapperImpl(page.getRequest().getAttribute("form"));
				// Add pages start empty, so only the other pages are checked for the row's name.
				if (!url.group(1).contains("/core/add"))
					assertEquals(row.getString("name"), form.getPropertyValue("bean.name"));
				// A batch page holds the children of the chosen row; the count is compared with
				// the children of module 1, which the test takes to be the first row of the module
				// list.
				if (view.startsWith("Batch"))
					assertEquals(jdbc.queryForObject("select count(*) from TS_Module where parentId=1", Integer.class),
							(Integer) ((List<?>) form.getPropertyValue("childNodes")).size());
				pages++;
			}
			assertEquals(m == 4 ? 3 : 2, pages); // add, edit (and batch edit for modules)
		}
	}

	@Test
	public void codeRuleGivesBillNumbers() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		// Bill numbers are expected to read SO, then today's date as yyyyMMdd, then four digits.
		String prefix = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		String[] numbers = new String[2];
		for (int i = 0; i < 2; i++) {
			int id = json(jsonCall("save", "testOrderService", s).param("workFlowFlag", "2").param("bean.customer.id", "1")
					.param("bean.employee.id", "1")).getIntValue("id");
			numbers[i] = jdbc.queryForObject("select number from TS_TestOrder where id=?", String.class, id);
		}
		assertTrue(numbers[0], numbers[0].matches(prefix + "\\d{4}"));
		// substring(10) skips the two letters and eight date digits, so a number ending 0007 gives
		// 7, and the second save must then give 8.
		assertEquals(Integer.parseInt(numbers[0].substring(10)) + 1, Integer.parseInt(numbers[1].substring(10)));
	}
}
