package com.ts.core.db;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

import com.ts.core.context.AppContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.loader.LoadAppContextResource;
import com.ts.core.loader.LoadDatabaseResource;

/** The project's root Spring XML on the in-memory H2 (jdbc-test.properties); LoadAppContextResource and LoadDatabaseResource run once, as at startup. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/applicationContext.xml")
public abstract class DbTestBase {
	private static boolean loaded;

	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	protected IHibernateService dbService;

	@Before
	public void loadDatabaseResource() throws Exception {
		// AppContext is static: other test classes' contexts may have replaced (and closed) it
		new AppContext().setApplicationContext(wac);
		if (loaded)
			return;
		MockServletContext sc = (MockServletContext) wac.getServletContext();
		sc.addInitParameter("appContextResource", "/WEB-INF/config/appContextResource.xml");
		new LoadAppContextResource().execute(sc, false);
		new LoadDatabaseResource().execute(wac.getServletContext(), false);
		loaded = true;
	}
}
