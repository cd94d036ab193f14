/*
 * Publishes the service from JcfWebServiceStandIn.publish on a free local port and points
 * WebServiceConfigure.soaServiceUrl at it. It then checks the table id counters that
 * WebServiceCallImpl reads and increments, and that both calls return -1 once the server is
 * destroyed.
 */
package com.ts.core.api.rules;

import static org.junit.Assert.assertEquals;

import com.ts.stubs.JcfWebServiceStandIn;

import java.net.ServerSocket;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;

/** Job 5: table ids from the remote id service (its stand-in published on a local port); -1 with no service. */
public class WebServiceCallImplTest {
	@Test
	public void tableIdsFromServiceThenMinusOneWhenGone() throws Exception {
		// Binding port 0 lets the system pick a free port; closing the socket frees that port for
		// the server.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		WebServiceConfigure.soaServiceUrl = "http://localhost:" + port + "/JcfWebService/services/jcfWebService";
		Server server = JcfWebServiceStandIn.publish(WebServiceConfigure.soaServiceUrl);
		try {
			assertEquals(0, WebServiceCallImpl.getTableAutoId("ts_order"));
			assertEquals(1, WebServiceCallImpl.increaseTableAutoId(WebServiceConfigure.databaseKey, "ts_order"));
			// The test expects table names to be matched without regard to case, so TS_Order
			// raises the ts_order counter to 2.
			assertEquals(2, WebServiceCallImpl.increaseTableAutoId(WebServiceConfigure.databaseKey, "TS_Order"));
			assertEquals(1, WebServiceCallImpl.increaseTableAutoId(WebServiceConfigure.databaseKey, "ts_customer"));
			assertEquals(2, WebServiceCallImpl.getTableAutoId("ts_order"));
			// Counters are kept per database key, so the same table under other starts again at 1.
			assertEquals(1, WebServiceCallImpl.increaseTableAutoId("other", "ts_order"));
		} finally {
			// In finally so the port is released even when an assertion fails.
			server.destroy();
		}
		assertEquals(-1, WebServiceCallImpl.getTableAutoId("ts_order"));
		assertEquals(-1, WebServiceCallImpl.increaseTableAutoId(WebServiceConfigure.databaseKey, "ts_order"));
	}
}
