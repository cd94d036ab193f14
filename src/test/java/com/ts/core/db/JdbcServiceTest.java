/*
 * Runs the jdbcService bean against a table of its own. The test covers DDL and inserts with :name
 * parameters, an insert that returns its generated identity, a single-value lookup by that key, a
 * one-row page and a plain list of all rows.
 */
package com.ts.core.db;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.SingleColumnRowMapper;

import com.ts.core.common.controller.WebTestBase;
import com.ts.core.db.service.IJdbcService;

public class JdbcServiceTest extends WebTestBase {

	/** job 6: jdbcService updates with named parameters, generated keys, single values and a page */
	@Test
	public void queriesAndUpdates() {
		IJdbcService jdbc = (IJdbcService) wac.getBean("jdbcService");
		// The DDL also goes through executeSql, with an empty parameter map.
		jdbc.executeSql("create table if not exists T_Jdbc (id int identity primary key, name varchar(20))", new HashMap());
		Map params = new HashMap();
		params.put("name", "j1");
		// getKey gives the identity the insert generated, which the lookup below binds as :id.
		Number key = jdbc.executeSqlForReturnKey("insert into T_Jdbc (name) values (:name)", params).getKey();
		params.put("name", "j2");
		assertEquals(1, jdbc.executeSql("insert into T_Jdbc (name) values (:name)", params));
		params.put("id", key.intValue());
		assertEquals("j1", jdbc.queryForObject("select name from T_Jdbc where id = :id", params, String.class));
		// Offset 1 and length 1 over the rows ordered by id skip j1, so the page is [j2].
		List page = jdbc.queryForList("select name from T_Jdbc order by id", 1, 1, new SingleColumnRowMapper(String.class));
		assertEquals("[j2]", page.toString());
		assertEquals(2, jdbc.queryForList("select * from T_Jdbc").size());
	}
}
