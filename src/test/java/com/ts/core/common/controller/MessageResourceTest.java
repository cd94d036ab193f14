/*
 * Checks that the language resources of userService's module JSON file reach a request and the JSP
 * tags, and that the AOP events configured for countOnLinePers run. A login.do request leaves its
 * RequestContext as a request attribute. The same request is then wrapped in a MockPageContext, so
 * LangTag and ForEachTag read that context. The event part runs through one logged-in session and
 * then reads back the database row the after-returning event wrote.
 */
package com.ts.core.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;

import com.alibaba.fastjson.JSON;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.tlb.ForEachTag;
import com.ts.core.tlb.LangTag;

/** Job 3: the module JSON file of the service reaches the RequestContext, the tags and the AOP events. */
public class MessageResourceTest extends WebTestBase {

	@Test
	public void moduleResourceReachesContextTagsAndEvents() throws Exception {
		// The request is kept after the call so the RequestContext the controller stored on it can
		// be read and passed to the tags below.
		HttpServletRequest request = mvc.perform(get("/core/login.do").param("appService", "userService")).andReturn().getRequest();
		RequestContext rc = (RequestContext) request.getAttribute(Globals.APP_REQUESTCONTEXT);
		assertEquals("用户登录", rc.getLang("title"));
		assertEquals("保存", rc.getLang("save"));

		// UTF-8 is set because the mock response otherwise encodes in ISO-8859-1, and the Chinese
		// text the tags write would not read back equal.
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext page = new MockPageContext(wac.getServletContext(), request, response);
		LangTag lang = new LangTag();
		lang.setPageContext(page);
		lang.setName("title");
		// LangTag writes its output in doEndTag, taking the text for the name from the request's
		// language resources.
		lang.doEndTag();
		ForEachTag options = new ForEachTag();
		options.setJspContext(page);
		options.setName("languageKinds");
		// ForEachTag is a simple tag, so it takes setJspContext and doTag rather than
		// setPageContext and doEndTag; for languageKinds it renders option elements.
		options.doTag();
		// Both tags write to the page's JspWriter; flushing moves that text into the response
		// before getContentAsString reads it.
		page.getOut().flush();
		assertTrue(response.getContentAsString().startsWith("用户登录"));
		assertTrue(response.getContentAsString().contains("English</option>"));

		// before event with captureException: its hint comes back instead of the result
		MockHttpSession s = login();
		// With refuse set to 1 the call is declined, so the body carries only the event's
		// alertMsg.
		mvc.perform(get("/core/json/countOnLinePers.do").session(s).param("appService", "userService").param("refuse", "1"))
				.andExpect(jsonPath("$.alertMsg").value("在线人数暂不可查"));
		// after-returning event: runs its update for the form's user
		mvc.perform(get("/core/json/countOnLinePers.do").session(s).param("appService", "userService").param("bean.id", "1"))
				.andExpect(jsonPath("$.id").exists());
		// The after-returning event updated the user named by bean.id, 1, so that row's
		// loginstatus now reads counted.
		assertEquals("counted", jdbc.queryForObject("select loginstatus from TS_User where id=?", String.class, 1));
	}

	@Test
	public void jsonOptionsGetOneBlankRowOnEveryRender() throws Exception {
		// One request serves both renders, so the loop shows that a second render over the same
		// options does not add a second blank row.
		HttpServletRequest request = mvc.perform(get("/core/login.do").param("appService", "userService")).andReturn().getRequest();
		for (int i = 0; i < 2; i++) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			response.setCharacterEncoding("UTF-8");
			MockPageContext page = new MockPageContext(wac.getServletContext(), request, response);
			ForEachTag options = new ForEachTag();
			options.setJspContext(page);
			options.setName("languageKinds");
			options.setToJson("1");
			options.setInsertEmpty("1");
			options.doTag();
			page.getOut().flush();
			// Each render gives three entries, the two languageKinds options plus the one blank
			// row insertEmpty adds; a blank left over from the first pass would make the second
			// pass four.
			assertEquals(3, JSON.parseArray(response.getContentAsString()).size());
		}
	}
}
