/*
 * Starts an annotation context over the pushlet package and subscribes three session ids on the
 * pushlet Dispatcher. It then publishes through msgPushletService and testMsgPushletService and
 * fetches what each session received. Sessions 7 and 8 listen on /ts and 9 on /other. Multicast to
 * /ts/login reaches 7 and 8, unicast reaches only the user's id, and broadcast reaches 9 as well.
 * A fetch empties the session's queue, so each check sees only the events published since that
 * session's last fetch.
 */
package com.ts.core.pushlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ts.core.common.constant.Globals;
import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.context.RequestContext;
import com.ts.core.pushlet.service.IMsgPushService;
import com.ts.core.pushlet.test.MsgPushletServiceImpl;
import com.ts.core.system.user.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.justobjects.pushlet.core.Dispatcher;
import nl.justobjects.pushlet.core.Event;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Job 2: msgPushletService (as login calls it) and testMsgPushletService deliver to subscribed sessions. */
public class MsgPushletServiceTest {
	/**
	 * Shared by both tests and closed once after the last one.
	 */
	static AnnotationConfigApplicationContext spring;

	@BeforeClass
	public static void start() {
		// Scanning com.ts.core.pushlet registers both push services without the web context that
		// the other tests use.
		spring = new AnnotationConfigApplicationContext("com.ts.core.pushlet");
		// The Dispatcher is reached through getInstance, so these subscriptions serve every test
		// in the class.
		Dispatcher.getInstance().subscribe("7", "/ts");
		Dispatcher.getInstance().subscribe("8", "/ts");
		Dispatcher.getInstance().subscribe("9", "/other");
	}

	@AfterClass
	public static void stop() {
		spring.close();
	}

	/**
	 * Builds a RequestContext whose user id is the only field set; unicast targets that id.
	 */
	private static RequestContext user(int id) {
		UserBean user = new UserBean();
		user.setId(id);
		RequestContext rc = new RequestContext();
		rc.setUser(user);
		return rc;
	}

	@Test
	public void loginMulticastReachesSubscribersAndUnicastOnlyItsUser() {
		IMsgPushService push = spring.getBean("msgPushletService", IMsgPushService.class);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userName", "admin");
		param.put("count", 3);
		// The sender is user 7, and 7 still receives the multicast, as its single fetched event
		// shows.
		push.publishMsg("/ts/login", Globals.PushEvent.multicast, param, user(7), null);
		List<Event> got = Dispatcher.getInstance().fetch("8");
		assertEquals(1, got.size());
		assertEquals("admin", got.get(0).getField("userName"));
		// The numeric count 3 arrives as the string "3", since event fields are text.
		assertEquals("3", got.get(0).getField("count"));
		// callEvent holds the last segment of the subject and dataEvent the whole subject, as
		// login here and task below show.
		assertEquals("login", got.get(0).getField("callEvent"));
		assertEquals("/ts/login", got.get(0).getField("dataEvent"));
		assertEquals(1, Dispatcher.getInstance().fetch("7").size());
		// Session 9 listens on /other, outside /ts/login, so it receives nothing.
		assertTrue(Dispatcher.getInstance().fetch("9").isEmpty());

		// Unicast with user 7 delivers to session 7 only, and a null parameter map is accepted.
		push.publishMsg("/ts/task", Globals.PushEvent.unicast, null, user(7), null);
		// get(0) is the task event because the earlier fetch of session 7 emptied its queue.
		assertEquals("task", Dispatcher.getInstance().fetch("7").get(0).getField("callEvent"));
		assertTrue(Dispatcher.getInstance().fetch("8").isEmpty());
	}

	@Test
	public void testServiceSendsByFormMode() throws Exception {
		// The test service is fetched by its implementation class, and pulltocust is called with
		// null request and response.
		MsgPushletServiceImpl test = spring.getBean("testMsgPushletService", MsgPushletServiceImpl.class);
		BaseInfoForm form = new BaseInfoForm();
		form.setName("hello");
		// The form's generic fields carry the push: number is the subject, createdBy the mode,
		// createDate the target session id and name the message text.
		form.setNumber("/ts/msg");
		form.setCreatedBy("unicast");
		form.setCreateDate("8");
		test.pulltocust(null, null, form);
		// The form's name reaches the session as the msg field.
		assertEquals("hello", Dispatcher.getInstance().fetch("8").get(0).getField("msg"));
		assertTrue(Dispatcher.getInstance().fetch("7").isEmpty());
		// Broadcast reaches session 9 even though 9 is not subscribed under /ts.
		form.setCreatedBy("broadcast");
		test.pulltocust(null, null, form);
		assertEquals(1, Dispatcher.getInstance().fetch("9").size());
	}
}
