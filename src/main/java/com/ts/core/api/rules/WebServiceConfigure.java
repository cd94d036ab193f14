package com.ts.core.api.rules;

import java.io.Serializable;

/**
 * WebService configure impl.
 */
public class WebServiceConfigure implements Serializable{

	//remote web service url. 
	public static String soaServiceUrl= "http://localhost:8080/JcfWebService/services/jcfWebService";	
	//APP use generated table increment id ,read-only or reloaded.
	public static String generateTableId="false";
	//database key.
	public static String databaseKey="yaan";
}
