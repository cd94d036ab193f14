/*
 * Checks the caches that the startup events fill in SimpleCachePool once WebTestBase has run the
 * context listener. These are the module files, table counters, cached entities, code rules,
 * global message resources and report templates. The second test inserts a sub rule pointing at
 * rule 1 and reruns the code-rule loader. The loader must fold the sub rule into its main rule
 * rather than list it under its own table name.
 */
package com.ts.core.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.context.AppContextResource;
import com.ts.core.loader.LoadCodeRuleConfigures;
import com.ts.core.system.coderule.SysCodeRule;
import com.ts.core.system.user.UserBean;
import com.ts.main.hr.employee.Employee;

/** Job 1: the listener runs every startup event named in the appContextResource file. */
public class StartupTest extends WebTestBase {

	@Test
	public void everyStartupEventRuns() {
		assertEquals("/WEB-INF/config/modules", AppContextResource.getStr("modulesPathPrefix"));
		assertTrue(SimpleCachePool.modulesFileMap.containsKey("/core/system/user/userService.json"));
		// The user table's counter is at least 1 because the seeded administrator holds id 1.
		assertTrue(SimpleCachePool.tableMap.get(UserBean.class.getName()).getParimaryFieldValue() >= 1);
		assertNotNull(SimpleCachePool.getEntity(Employee.class, 1));
		assertFalse(SimpleCachePool.codeRuleConfigures.isEmpty());
		assertEquals("/core/globals/Globals.json", SimpleCachePool.globalsMessageResources[0]);
		assertNotNull(SimpleCachePool.baseReportTemplates[0]);
	}

	@Test
	public void subCodeRuleIsJoinedToItsMainRule() throws Exception {
		// Row 90 refers to rule 1 through refCodeRuleId, which makes it a sub rule of rule 1.
		jdbc.update("insert into TS_SysCodeRule (id, name, tableName, numberName, status, refCodeRuleId) values (?,?,?,?,?,?)",
				90, "sub", "TS_SubRule", "number", "1", 1);
		// Running the loader again picks up row 90, which the startup run never saw.
		new LoadCodeRuleConfigures().execute(wac.getServletContext(), true);
		assertFalse(SimpleCachePool.codeRuleConfigures.containsKey("TS_SubRule"));
		SysCodeRule main = null;
		for (SysCodeRule rule : SimpleCachePool.codeRuleConfigures.values())
			if (rule.getId() == 1)
				main = rule;
		// assertSame boxes both ints; it passes because Integer caches values from -128 to 127, so
		// 90 boxes to one shared object.
		assertSame(90, main.getSubCodeRule().getId().intValue());
	}
}
