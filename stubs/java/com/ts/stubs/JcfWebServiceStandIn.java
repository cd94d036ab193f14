/*
 * STAND-IN, not part of the product: the remote table-id web service that WebServiceCallImpl
 * calls (IJcfWebService at WebServiceConfigure.soaServiceUrl) is another program that can't be
 * had. This keeps a real counter per database key and table in memory and publishes itself with
 * CXF on this machine. An absolute address needs cxf-rt-transports-http-jetty (test scope), so run:
 *   mvn -q exec:java -Dexec.mainClass=com.ts.stubs.JcfWebServiceStandIn -Dexec.classpathScope=test
 */
package com.ts.stubs;

import com.ts.core.api.rules.IJcfWebService;
import com.ts.core.api.rules.WebServiceConfigure;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ServerFactoryBean;

public class JcfWebServiceStandIn implements IJcfWebService {
	private final ConcurrentHashMap<String, AtomicInteger> ids = new ConcurrentHashMap<String, AtomicInteger>();

	private AtomicInteger counter(String databaseKey, String name) {
		AtomicInteger id = ids.get(databaseKey + "/" + name);
		if (id == null) {
			ids.putIfAbsent(databaseKey + "/" + name, new AtomicInteger());
			id = ids.get(databaseKey + "/" + name);
		}
		return id;
	}

	public Integer getTableAutoId(String tableName) { return getTableAutoId(WebServiceConfigure.databaseKey, tableName); }
	public Integer increaseTableAutoId(String tableName) { return increaseTableAutoId(WebServiceConfigure.databaseKey, tableName); }
	public Integer getClassTableAutoId(String className) { return getClassTableAutoId(WebServiceConfigure.databaseKey, className); }
	/** the last id given out for the table (0 before the first) */
	public Integer getTableAutoId(String databaseKey, String tableName) { return counter(databaseKey, tableName).get(); }
	/** raises the table's counter and returns the new id */
	public Integer increaseTableAutoId(String databaseKey, String tableName) { return counter(databaseKey, tableName).incrementAndGet(); }
	public Integer getClassTableAutoId(String databaseKey, String className) { return counter(databaseKey, className).get(); }

	public static Server publish(String address) {
		ServerFactoryBean factory = new ServerFactoryBean();
		factory.setServiceClass(IJcfWebService.class);
		factory.setServiceBean(new JcfWebServiceStandIn());
		factory.setAddress(address);
		return factory.create();
	}

	public static void main(String[] args) {
		publish(args.length > 0 ? args[0] : WebServiceConfigure.soaServiceUrl);
		System.out.println("IJcfWebService stand-in at " + (args.length > 0 ? args[0] : WebServiceConfigure.soaServiceUrl));
	}
}
