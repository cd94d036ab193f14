/*
 * Turns JSON message-resource files into BindMessageResource beans using fastjson.
 * loadMessageResource reads a path directly with no caching. loadMessageResourceFile caches each
 * parsed bean in SimpleCachePool.resourceMap under its module file name. execute finds the
 * resource file for the current service class when no name is given, then hands the normalised key
 * to the bean named by the "messageResourceWatcher" setting.
 */
package com.ts.core.context.messageresource;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.context.ResourceFileCacheDesc;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("messageResourceLoader")
public class MessageResourceLoader implements IBaseInvokeEvent {
	/**
	 * Lines are joined without separators, so line breaks inside the file are dropped. A blank
	 * file returns null. Read and parse exceptions propagate to the caller, and both readers are
	 * closed in the finally block.
	 */
	public static BindMessageResource loadMessageResource(String path) throws Exception{
		  
	    StringBuffer sb = new StringBuffer("");
	    BufferedReader br = null;
	    InputStreamReader isr = null;
	    
	    try {
	        isr = new InputStreamReader(new FileInputStream(path), "UTF-8");
	        br = new BufferedReader(isr);
	        
	        String data;
	        while((data = br.readLine())!=null){
	            sb.append(data);
	        }
	        if(sb.toString().trim().equals("")){
	        	return null;
	        }
	    
	        BindMessageResource bean =JSON.parseObject(sb.toString(),BindMessageResource.class);
	        return bean;
	    } finally {
	    	if(br != null) {
	    		try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	if(isr != null) {
	    		try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	}
	
	
	public static BindMessageResource loadMessageResourceFile(File file) {
		
	    if(file == null) {
	    	return null;
	    }
		
		String path = MatchPatternParser.formatToModuleFileName(file.getPath());
	    // A cache hit returns the shared cached instance itself, so changes made by callers are
	    // visible to every later lookup.
	    if(SimpleCachePool.resourceMap.containsKey(path)) {
	    	if(SimpleCachePool.modulesFileMap.containsKey(path)) {
	    		ResourceFileCacheDesc desc = SimpleCachePool.modulesFileMap.get(path);
	    		
	    	}
	    	BindMessageResource bean = (BindMessageResource) SimpleCachePool.resourceMap.get(path);
	    	return bean;
	    }
	    
	    StringBuffer sb = new StringBuffer("");
	    BufferedReader br = null;
	    InputStreamReader isr = null;
	    
	    try {
	    	
	    	try {
				isr = new InputStreamReader(new FileInputStream(file.getAbsolutePath()), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	        
	    	br = new BufferedReader(isr);
	        
	        String data;
	        // A read error returns null and leaves the cache untouched.
	        try {
				while((data = br.readLine())!=null){
				    sb.append(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
	    
	        BindMessageResource bean = 
	        		(BindMessageResource) JSON.parseObject(sb.toString(),BindMessageResource.class);
	        
	        // When parsing yields null, nothing is cached, so a later call reads the file again.
	        if(bean == null) {
	        	return null;
	        }
	        bean.setPath(path);
	        SimpleCachePool.resourceMap.put(path, bean);
	        return bean;
	    }catch(FileNotFoundException ex) {
	    	ex.printStackTrace();
	    }finally {
	    	if(br != null) {
	    		try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	if(isr != null) {
	    		try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	    
	    return null;
	}

		    

	@Override
	public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService,
			Object handler, Map contextMap, String param) throws Exception {
		
		// A non-empty param names the resource file directly and skips the lookup below.
		String msgFileName = param;
		
		if( StringUtils.isNoValue(param)) {
			String className = requestContext.getServiceClassName();
			// The package prefix is stripped only when the class name starts with it, and the
			// simple class name is then dropped. For example, "<prefix>sales.order.OrderService"
			// becomes "sales.order", which maps to modulesPathPrefix + "/sales/order".
			if(className.indexOf(Globals.PACKAGE_PREFIX) == 0) {
				className = className.substring(Globals.PACKAGE_PREFIX.length());
			}
			className = className.substring(0,className.lastIndexOf("."));
			String path = AppContextResource.getStr("modulesPathPrefix")+"/"+className.replaceAll("\\.", "/");
			path = AppContext.getServletContext().getRealPath(path);
			if(StringUtils.isNoValue(path)) {
				return null;
			}
			File pathFile = new File(path);
			if(!pathFile.exists()) {
				return null;
			}

			File targetFile = null;
			
			if(pathFile.isDirectory()) {
				File[] list = pathFile.listFiles();
				List<File> targetFiles = new ArrayList<File>();
				// Any file whose name contains ".json" qualifies. A case-insensitive match on
				// appKey + ".json" wins at once. Otherwise the first candidate in listing order is
				// used.
				for(int i=0;i<=list.length-1;i++) {
					if(list[i].isDirectory()) {
						continue;
					}
					File candidate = list[i];
					if(candidate.getName().indexOf(".json") < 0) {
						continue;
					}
					targetFiles.add(candidate);
					// The default app key is written into the request context, so it is also what
					// MessageResourceResolver later stamps on the resource.
					if(requestContext.getAppKey() == null) {
						requestContext.setAppKey("userService");
					}
					if(candidate.getName().toLowerCase().equals(requestContext.getAppKey().toLowerCase()+"."+"json")) {
						targetFile = candidate;
						break;
					}
				}
				if(targetFile == null && targetFiles.size() >= 1) {
					targetFile =  targetFiles.get(0);
				}
			}
			if(targetFile == null) {
				return null;
			}
			
			msgFileName = targetFile.getPath();
		}
		
		// This loader passes itself as the handler, and the key comes from the same name
		// formatting that loadMessageResourceFile uses for its cache keys.
		IBaseInvokeEvent executer = AppContext.getBean(
				AppContextResource.getStr("messageResourceWatcher")
				,IBaseInvokeEvent.class);
		
		String key = MatchPatternParser.formatToModuleFileName(msgFileName);
		BindMessageResource resource = (BindMessageResource)
				executer.execute(requestContext, null, null, this, null, key);
		
		return resource;
	}

}
