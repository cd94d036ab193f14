/*
 * Starts an embedded Jetty server with the web-service Spring context and a CXF servlet under
 * /fap/webservice. It then calls the published endpoint through a client made by PublicServiceImpl
 * and checks the reply. The server is stopped in a finally block, so a failed assertion does not
 * leave it running.
 */
package com.ts.core.webservice;

import static org.junit.Assert.assertEquals;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.springframework.web.context.ContextLoaderListener;

/** Job 1: the endpoint of WEB-INF/spring/applicationContext-ws.xml behind the CXF servlet of web.xml, called through PublicServiceImpl. */
public class MyWebServiceTest {
	@Test
	public void getmsgThroughPublishedEndpoint() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read from the connector after
		// start.
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/fap");
		context.setInitParameter("contextConfigLocation", "file:src/main/webapp/WEB-INF/spring/applicationContext-ws.xml");
		context.addEventListener(new ContextLoaderListener());
		context.addServlet(CXFServlet.class, "/webservice/*");
		server.setHandler(context);
		server.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			MyWebService client = (MyWebService) new PublicServiceImpl().getwebservice(MyWebService.class,
					"http://localhost:" + port + "/fap/webservice/mywebservice");
			assertEquals("订单获取成功!", client.getmsg("订单"));
		} finally {
			server.stop();
		}
	}
}
