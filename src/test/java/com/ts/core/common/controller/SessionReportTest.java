/*
 * Checks that a login puts the user into SessionListener's loginMap until the session's destroy
 * event removes it. It also checks that ReportController's two URLs answer for a logged-in
 * session. WebTestBase clears the listener maps before each test, so the entry seen here comes
 * from this test's own login.
 */
package com.ts.core.common.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.ts.core.loader.SessionListener;

/** Job 5: the login is kept by SessionListener until the session ends; ReportController's two URLs. */
public class SessionReportTest extends WebTestBase {

	@Test
	public void loginIsKeptUntilTheSessionEnds() throws Exception {
		MockHttpSession s = login();
		// Key 1 is the id of the administrator that login() signs in as.
		assertTrue(SessionListener.loginMap.containsKey(1));
		// The listener is called directly with the session, as the container calls it when a
		// session ends.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(s));
		assertFalse(SessionListener.loginMap.containsKey(1));
	}

	@Test
	public void reportControllerUrls() throws Exception {
		MockHttpSession s = login();
		mvc.perform(get("/sys/report/chooseReport.htm").session(s).param("appService", "reportResolver"))
				.andExpect(forwardedUrl("/WEB-INF/config/modules/core/user/Login.jsp"));
		mvc.perform(get("/sys/report/checkLogin.htm").session(s)).andExpect(status().isOk());
	}
}
