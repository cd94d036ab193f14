/*
 * Exercises IHibernateService against the project's database through the WebTestBase context. It
 * covers the entity life cycle with counter-assigned ids and user stamps, HQL and native queries
 * in their several row shapes, and native updates and procedure calls with their error results. It
 * also covers one transaction shared by Hibernate and native SQL, the table metadata loaded into
 * SimpleCachePool, and the entity cache. Tests create rows under names of their own, such as qa,
 * qb and tx, and count only those.
 */
package com.ts.core.db;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.support.CallableParameter;
import com.ts.core.db.support.Field;
import com.ts.core.db.support.GenerateTableIdServiceSupport;
import com.ts.core.system.role.Role;
import com.ts.main.hr.company.Company;
import com.ts.core.system.table.TableManager;
import com.ts.core.system.user.UserBean;

public class HibernateServiceTest extends WebTestBase {
	/**
	 * The service comes from the same context as wac, so it works on the same data source as the
	 * jdbc template of WebTestBase.
	 */
	@Autowired
	private IHibernateService dbService;

	/**
	 * Builds an unsaved Role of kind 1, the kind the HQL query in hqlAndNativeQueries filters on.
	 */
	private Role newRole(String name) {
		Role role = new Role();
		role.setName(name);
		role.setRoleKind("1");
		return role;
	}

	/** job 1: app-assigned id from the counter LoadDatabaseResource seeded, stamps, update, merge, delete, load */
	@Test
	public void entityLifeCycle() {
		// The counter is read before saving so the expected id is one past it; a counter of 12,
		// for example, makes the saved role's id 13.
		int last = SimpleCachePool.tableMap.get(Role.class.getName()).getParimaryFieldValue();
		// The context's user supplies the stamps; its department 7 is copied onto the role on
		// save.
		RequestContext rc = new RequestContext();
		UserBean user = new UserBean();
		user.setId(9);
		user.setDepartmentId(7);
		rc.setUser(user);
		Role role = newRole("r1");
		dbService.saveObjectAndId(role, rc);
		assertEquals(Integer.valueOf(last + 1), role.getId());
		assertNotNull(role.getCreateDate());
		assertEquals(Integer.valueOf(7), role.getDepartmentId());

		role.setName("r1b");
		dbService.updateObject(role, rc);
		// The name is read back with native SQL, so it comes from the table rather than from the
		// role object.
		assertEquals("r1b", dbService.queryForObject("select name from TS_Role where id=" + role.getId(), String.class));
		role.setName("r1c");
		// mergeObject writes the role's state again, and loading by id then shows the newest name.
		dbService.mergeObject(role, rc);
		Role loaded = dbService.getObject(Role.class, role.getId(), null);
		assertEquals("r1c", loaded.getName());
		dbService.deleteObject(loaded, rc);
		// After delete, getObject returns null for the id rather than throwing.
		assertNull(dbService.getObject(Role.class, role.getId(), null));
	}

	/** job 2: HQL list/bean/update and native rows as maps, String[] rows, single values, a page */
	@Test
	public void hqlAndNativeQueries() {
		Role a = newRole("qa"), b = newRole("qb");
		// A null RequestContext is accepted by saveObjectAndId.
		dbService.saveObjectAndId(a, null);
		dbService.saveObjectAndId(b, null);
		// The positional ? markers bind from the String array in order, qa and then 1.
		List<Role> lt = dbService.queryHqlForList("from Role a where a.name = ? and a.roleKind = ?", 0, 0, new String[] { "qa", "1" });
		assertEquals(a.getId(), lt.get(0).getId());
		assertNull(dbService.queryHqlForBean("from Role a where a.name = 'none'", null));
		// executeUpdateHql returns the number of rows changed, here only the role named qb.
		assertEquals(1, dbService.executeUpdateHql("update Role set roleKind = '2' where name = 'qb'", null));
		// Among the rows of this test only qb now has kind 2, so the list has one entry.
		assertEquals(1, dbService.queryHqlForList("from Role a where a.roleKind = '2'").size());

		// Each row of queryForList is a Map keyed by column name.
		Map row = (Map) dbService.queryForList("select a.id, a.roleKind from TS_Role a where a.name = 'qa'", null).get(0);
		assertEquals(a.getId(), (Integer) row.get("id"));
		assertEquals("1", row.get("roleKind"));
		// executeSqlToArrayList gives each row as a String array; the NULL description stays null
		// rather than becoming an empty string, and roleKind is the 2 the HQL update wrote.
		String[] arr = (String[]) dbService.getArray().executeSqlToArrayList("select roleKind, description from TS_Role where name = 'qb'").get(0);
		assertArrayEquals(new String[] { "2", null }, arr);
		// The SQL Server form TOP 100 PERCENT with an inner order by must still count the two rows
		// on this database.
		assertEquals(2, dbService.queryForInt("select count(1) from (select TOP 100 PERCENT id from TS_Role where name in ('qa','qb') order by id) t"));

		// a page with zero-based offset 1 of length 1 is the second row
		List page = dbService.executeSqlToList("select name from TS_Role where name in ('qa','qb') order by name", 1, 1, new Object[1]);
		assertEquals(1, page.size());
		// Sorting by name puts qa first, so skipping one row and taking one leaves qb.
		assertEquals("qb", ((Map) page.get(0)).get("name"));
	}

	/** no row and NULL give 0 from queryForInt, no row gives null from queryForObject */
	@Test
	public void noRowAndNullRules() {
		assertEquals(0, dbService.queryForInt("select id from TS_Role where name = 'nobody'"));
		// max over no rows returns one row holding NULL, unlike the query above, which returns no
		// row at all; queryForInt maps both to 0.
		assertEquals(0, dbService.queryForInt("select max(id) from TS_Role where 1 = 2"));
		assertNull(dbService.queryForObject("select name from TS_Role where name = 'nobody'", String.class));
	}

	/** job 3: native updates (1, or -1 on error), rows as Object[] with field list, procedure calls */
	@Test
	public void nativeUpdatesAndProcedures() {
		// Even DDL, for which JDBC reports an update count of 0, comes back as 1 from
		// executeUpdate.
		assertEquals(1, dbService.executeUpdate("create table if not exists T_Plain (code int primary key, txt varchar(20))", null));
		assertEquals(1, dbService.executeUpdate("insert into T_Plain (code, txt) values (5, 'x')", null));
		// The failure stays inside the service, and the test goes on after it.
		assertEquals(-1, dbService.executeUpdate("insert into T_Missing values (1)", null));
		// params is an out slot: after the query, params[0] holds the list of Field descriptions
		// of the result columns.
		Object[] params = new Object[2];
		// With these arguments each row comes back as an Object array in select order, so index 1
		// is txt.
		List rows = dbService.executeSqlToList("select code, txt from T_Plain", 0, 0, false, false, params, null, null);
		assertEquals("x", ((Object[]) rows.get(0))[1]);
		assertEquals("txt", ((List<Field>) params[0]).get(1).getFieldName());
		// A failing query returns null rather than an empty list.
		assertNull(dbService.executeSqlToList("select * from T_Missing", 0, 0, false, false, params, null, null));

		// H2's create alias maps a SQL-callable name onto a static Java method, here
		// Math.abs(int), so there is a procedure to call.
		dbService.executeUpdate("create alias if not exists ABS_INT for 'java.lang.Math.abs(int)'", null);
		CallableParameter in = new CallableParameter();
		in.setSqlParameter(new SqlParameter("v", Types.INTEGER));
		in.setParameterValue(-3);
		// Success is judged by the absence of the spError key in the returned map.
		Map<String, Object> ok = dbService.sp().call("{call ABS_INT(?)}", Arrays.asList(in));
		assertFalse(ok.containsKey("spError"));
		// SQL Server procedures with OUT parameters: H2 has none, the failure comes back under spError
		CallableParameter out = new CallableParameter();
		out.setSqlParameter(new SqlOutParameter("iChildId", Types.INTEGER));
		// No sp_GetId exists here, so the call fails and the returned map holds the failure under
		// spError instead of throwing.
		Map<String, Object> failed = dbService.sp().call("sp_GetId", Arrays.asList(in, out));
		assertNotNull(failed.get("spError"));
	}

	/** native SQL runs on the session's connection: one rollback undoes both */
	@Test
	public void nativeSqlSharesTheHibernateTransaction() {
		// The transaction is opened directly on the Hibernate manager, so the save, the native
		// update and the count all run inside it until the rollback.
		HibernateTransactionManager tm = (HibernateTransactionManager) wac.getBean("transactionManager");
		TransactionStatus status = tm.getTransaction(new DefaultTransactionDefinition());
		Role role = newRole("tx");
		dbService.saveObjectAndId(role, null);
		assertEquals(1, dbService.executeUpdate("update TS_Role set roleKind = '9' where id = " + role.getId(), null));
		// The native count already sees the native update of the newly saved role before any
		// commit.
		assertEquals(1, dbService.queryForInt("select count(1) from TS_Role where roleKind = '9'"));
		tm.rollback(status);
		// After rollback no row named tx remains, so the Hibernate save and the native update were
		// undone together.
		assertEquals(0, dbService.queryForInt("select count(1) from TS_Role where name = 'tx'"));
	}

	/** job 4: tables, keys and entities as LoadDatabaseResource put them into tableMap/tableBeanMap */
	@Test
	public void databaseMetadata() {
		// tableMap is keyed by entity class name; tableBeanMap maps the other way, from table name
		// to class name.
		TableManager roles = SimpleCachePool.tableMap.get(Role.class.getName());
		assertEquals("TS_Role", roles.getTableName());
		// The counter must not be below the largest id in the table, or the next assigned id could
		// repeat an existing row.
		assertTrue(roles.getParimaryFieldValue() >= dbService.queryForInt("select max(id) from TS_Role"));
		assertEquals(Role.class.getName(), SimpleCachePool.tableBeanMap.get("TS_Role"));
		assertFalse(dbService.getDatabaseMeta().getAllTableSchema().contains("TABLES"));
		assertEquals("roleKind", findColumn(dbService.getDatabaseMeta().getTableColumns("TS_Role"), "roleKind"));
		// a table no entity maps: its key and counter come from the metadata of the service asked
		dbService.executeUpdate("create table if not exists T_Keyed (kid int primary key)", null);
		dbService.executeUpdate("insert into T_Keyed values (41)", null);
		// T_Keyed has no entity, so its id comes from the key metadata and the current maximum: 41
		// gives 42.
		assertEquals(42, dbService.generateTableId("T_Keyed", null));
		// The static helper draws from the same counter, so after 42 it gives 43 while the table's
		// maximum is still 41.
		assertEquals(43, GenerateTableIdServiceSupport.generateClassNameId("T_Keyed", null, null, dbService));
		dbService.executeUpdate("create table if not exists T_NoKey (v int)", null);
		// A table without a primary key gives an array whose first slot is null rather than an
		// exception.
		assertNull(dbService.getDatabaseMeta().getPrimaryKeys(null, null, "T_NoKey")[0]);
	}

	/**
	 * Scans the Field list for an exact name match and returns the name when found, null
	 * otherwise.
	 */
	private static String findColumn(List fields, String name) {
		for (Object f : fields)
			if (name.equals(((Field) f).getFieldName()))
				return name;
		return null;
	}

	/** job 5: entities listed under cacheEntitys are kept in SimpleCachePool on save and delete */
	@Test
	public void entityCache() {
		// Company is kept in the entity cache and Role is not; saving a Company puts the instance
		// into SimpleCachePool.
		Company company = new Company();
		company.setName("cached");
		dbService.saveObjectAndId(company, null);
		// assertSame shows that the cache holds the saved object itself, not a freshly loaded one.
		assertSame(company, SimpleCachePool.getEntity(Company.class, company.getId()));
		// Role is not a cached entity, so the cache gives null for id 1.
		assertNull(SimpleCachePool.getEntity(Role.class, 1));
		dbService.deleteObject(company, null);
		// Deleting removes the cache entry too, so a later lookup does not return the deleted
		// company.
		assertNull(SimpleCachePool.getEntity(Company.class, company.getId()));
	}
}
