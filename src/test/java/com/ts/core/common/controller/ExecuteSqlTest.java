/*
 * Posts an indexed list of configures to executeSqlTsService and reads each result back under its
 * keyName. A native SQL count with valueSaveList 0 comes back as a single value, and an HQL query
 * marked isHql 1 comes back as a list.
 */
package com.ts.core.common.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

/** Job 4: executeSqlTsService runs the SQL/HQL list it is given and returns the results by keyName. */
public class ExecuteSqlTest extends WebTestBase {

	@Test
	public void sqlAndHqlResultsComeBackByKeyName() throws Exception {
		// configures[n].field parameters bind to list entries by index; the administrator row with
		// id 1 makes the count 1 and the HQL list ["admin"].
		mvc.perform(get("/core/json/executeSql.do").session(login()).param("appService", "executeSqlTsService")
				.param("configures[0].keyName", "users").param("configures[0].sql", "select count(*) from TS_User where name='admin'")
				.param("configures[0].valueSaveList", "0")
				.param("configures[1].keyName", "names").param("configures[1].isHql", "1")
				.param("configures[1].sql", "select a.name from UserBean as a where a.id=1"))
				.andExpect(jsonPath("$.users").value(1)).andExpect(jsonPath("$.names[0]").value("admin"));
	}
}
