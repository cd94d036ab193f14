/*
 * Calls the remote auto-id service through a CXF client proxy, built lazily from
 * WebServiceConfigure.soaServiceUrl and kept in a static field shared by all callers. Each call
 * first makes sure the proxy exists; on any failure it logs, rebuilds the proxy for the next call
 * and returns -1.
 */
package com.ts.core.api.rules;

import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.log4j.Logger;

public class WebServiceCallImpl {
	
	public static IJcfWebService client=null;
	private static  Logger logger = Logger.getLogger(WebServiceCallImpl.class.getName());
	
	/**
	 * get custom table increment id
	 */
	public static int getTableAutoId( String tableName){
		creatClient(false);
		try{
			// The database key comes from WebServiceConfigure here, while increaseTableAutoId
			// takes it as an argument.
			int id=client.getTableAutoId(WebServiceConfigure.databaseKey,tableName.toUpperCase());
			return id;
		}catch(Exception e){
			e.printStackTrace();
			logger.error(e.toString());
			creatClient(true);
		}
		return -1;
	}
	
	/**
	 * increase custom table increment id
	 */
	public static int increaseTableAutoId( String databaseKey ,String tableName){
		creatClient(false);
		try{
			int id=client.increaseTableAutoId(databaseKey, tableName.toUpperCase());
			return id;
		}catch(Exception e){
			e.printStackTrace();
			logger.error(e.toString());
			creatClient(true);
		}
		return -1;
	}
	
	private static void creatClient(boolean flag){
		if(client == null || flag){
			ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
			factory.setServiceClass(IJcfWebService.class);
			factory.setAddress(WebServiceConfigure.soaServiceUrl);
			client = (IJcfWebService) factory.create();
		}
	}
}
