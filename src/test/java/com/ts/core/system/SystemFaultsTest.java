/*
 * Checks edge cases in login sessions, role module storage and the rule service's lookups. The web
 * layer is driven with MockMvc sessions from WebTestBase, and results are read back through its
 * jdbc helper. Login state lives in the static maps of SessionListener, so each login or logout a
 * test makes shows up there. The one test that alters a seeded row puts it back in a finally
 * block.
 */
package com.ts.core.system;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.rules.ITableRule;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.context.AppContext;
import com.ts.core.loader.SessionListener;
import com.ts.core.system.role.RoleForm;

/** Faults in the rules the system jobs rest on. */
public class SystemFaultsTest extends WebTestBase {

	@Test
	public void logoutOnOneDeviceKeepsTheOther() throws Exception {
		// The pc login's session is not kept; only the record it leaves in SessionListener matters
		// to the assertions below.
		login("admin", "admin", "pc");
		MockHttpSession mobile = login("admin", "admin", "mobile");
		// Logging out the mobile session of user 1 must leave the pc login in place: loginMap
		// keeps key 1, and loginTimes still maps it to pc.
		mvc.perform(get("/core/logout.do").session(mobile).param("appService", "userService").param("userId", "1")
				.param("loginstatus", "mobile"));
		assertTrue(SessionListener.loginMap.containsKey(1));
		assertEquals("pc", SessionListener.loginTimes.get(1));
	}

	/** editUser stores custId 0 for an employee; the login must still read the employee, not a customer. */
	@Test
	public void employeeWithCustIdZeroLogsInAsEmployee() throws Exception {
		// This alters the seeded admin row, so the finally block sets custId back to null for the
		// tests that follow.
		jdbc.update("update TS_User set custId=0 where name='admin'");
		try {
			MockHttpSession s = login("admin", "admin", "pc");
			// A non-null employee name on the session user shows that the employee side was read.
			assertNotNull(((com.ts.core.system.user.UserBean) s.getAttribute("LOGIN_USER")).getEmployeeName());
		} finally {
			jdbc.update("update TS_User set custId=null where name='admin'");
		}
	}

	@Test
	public void longModuleListOverflowsIntoRemainIds() throws Exception {
		MockHttpSession s = login("admin", "admin", "pc");
		// Starting from "1", each step adds six characters (a comma and a five-digit id), so about
		// 1500 ids are appended before the length passes 9000.
		StringBuilder ids = new StringBuilder("1");
		for (int i = 10000; ids.length() < 9000; i++)
			ids.append(',').append(i);
		int id = JSON.parseObject(mvc.perform(post("/core/json/save.do").session(s).param("appService", "roleService")
				.param("bean.name", "全部").param("bean.moduleIds", ids.toString())).andReturn().getResponse()
				.getContentAsString()).getIntValue("id");
		// The list is split over two columns: moduleIds holds at most 7990 characters and
		// remainModuleIds holds the rest, which is expected to begin with 1.
		Map<String, Object> row = jdbc.queryForMap("select moduleIds, remainModuleIds from TS_Role where id=?", id);
		assertTrue(((String) row.get("moduleIds")).length() <= 7990);
		assertTrue(((String) row.get("remainModuleIds")).startsWith("1"));
		MvcResult edit = mvc.perform(get("/core/editRole.do").session(s).param("appService", "roleService")
				.param("id", "" + id)).andReturn();
		// The edit page must join both columns back into exactly the text that was saved.
		assertEquals(ids.toString(), ((RoleForm) edit.getRequest().getAttribute("form")).getBean().getModuleIds());

		// A short list fits in moduleIds alone, so the update must set the overflow column to an
		// empty string rather than keep the old tail.
		mvc.perform(post("/core/json/update.do").session(s).param("appService", "roleService").param("bean.id", "" + id)
				.param("bean.moduleIds", "1,2"));
		assertEquals("", jdbc.queryForObject("select remainModuleIds from TS_Role where id=?", String.class, id));
	}

	@Test
	public void lookupsFallBackToColumnPositions() {
		// The rule service is called directly, with no HTTP request.
		ITableRule rule = AppContext.getBaseService().getRuleService();
		Map<String, Object> area = new LinkedHashMap<String, Object>();
		area.put("areaId", 7);
		area.put("areaName", "华东");
		// LinkedHashMap keeps insertion order, so the first column holds the id and the second the
		// name; looking up 华东 must give 7 from these positions.
		assertEquals(Integer.valueOf(7), rule.getBeanNameToId(Collections.singletonList(area), "华东", null, null));
		Map<String, Object> code = new LinkedHashMap<String, Object>();
		code.put("k", "01");
		code.put("v", "现金");
		// A dictionary row keyed k and v works the same way: code 01 gives the value of the second
		// column.
		assertEquals("现金", rule.getDicCodeToName(Collections.singletonList(code), "01"));
	}
}
