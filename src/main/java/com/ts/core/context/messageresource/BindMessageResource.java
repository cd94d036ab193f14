/*
 * Holds one loaded message resource: language strings, free attributes, SQL script definitions
 * with their results, code rules and naming data. getLangStr picks a language-specific entry and
 * may evaluate it as a script. copyDataToTarget merges one resource into another without
 * overwriting anything already present. mergeGlobalResources reads the global resource names and
 * beans from SimpleCachePool and layers them into one deep-cloned result, so the cached beans are
 * left unchanged.
 */
package com.ts.core.context.messageresource;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.system.coderule.SysCodeRule;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BindMessageResource implements Serializable,Cloneable  {
	
	/**
	 * super.clone gives a shallow copy, so the lists, maps and sqlScript object are shared with
	 * the original. The freshly constructed instance is returned only if cloning throws.
	 */
	public Object clone() {
		BindMessageResource cloneObject = new BindMessageResource();
		try {
			cloneObject = (BindMessageResource) super.clone();
		}catch(CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return cloneObject;
	}
	

	public List<InvokeEventConfigure> getConfigureList() {
		return configureList;
	}


	public void setConfigureList(List<InvokeEventConfigure> configureList) {
		this.configureList = configureList;
	}


	public String getViewFileSuffix() {
		return viewFileSuffix;
	}


	public void setViewFileSuffix(String viewFileSuffix) {
		this.viewFileSuffix = viewFileSuffix;
	}


	private List<InvokeEventConfigure> configureList;
	
	public List<SqlScriptMessageResource> getBeanSql() {
		return beanSql;
	}


	public void setBeanSql(List<SqlScriptMessageResource> beanSql) {
		this.beanSql = beanSql;
	}


	private List<SqlScriptMessageResource> beanSql = null;
	
	
	public String getFormToJsonMethods() {
		return formToJsonMethods;
	}


	public void setFormToJsonMethods(String formToJsonMethods) {
		this.formToJsonMethods = formToJsonMethods;
	}


	public String getAppName() {
		return appName;
	}


	public void setAppName(String appName) {
		this.appName = appName;
	}



	public SysCodeRule[] getCodeRules() {
		return codeRules;
	}


	public void setCodeRules(SysCodeRule[] codeRules) {
		this.codeRules = codeRules;
	}

	private SysCodeRule[] codeRules;  //主表编号规则
	
	/**
	 * Set by MessageResourceLoader to the module file name that also keys this bean in
	 * SimpleCachePool.resourceMap.
	 */
	private String path;


	/**
	 * Returns an empty string only when the whole map is null. A missing key still yields null.
	 */
	public Object get(String key) {
		if(attributes != null) {
			return attributes.get(key);
		}
		return "";
	}
	
	/**
	 * Casts the stored value, so a non-String entry under the key throws ClassCastException.
	 */
	public String getStr(String key) {
		if(attributes != null) {
			return (String)attributes.get(key);
		}
		return "";
	}
	
	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	private String key;
	
	public String getMsgJson() {
		return msgJson;
	}


	public void setMsgJson(String msgJson) {
		this.msgJson = msgJson;
	}

	private String msgJson;
	

	public Map getLang() {
		return lang;
	}


	public void setLang(Map lang) {
		this.lang = lang;
	}

	/**
	 * Keys are either plain names or name plus "." plus a language kind, as getLangStr looks them
	 * up.
	 */
	private Map lang = new HashMap();

	public SqlScriptMessageResource getSqlScript() {
		return sqlScript;
	}

	/**
	 * With a user language of "en", key "title" is looked up as "title.en", and there is no
	 * fallback to the plain key. A value that passes validateExecScript is evaluated with the
	 * request context and its model as script context. An empty string is returned only when the
	 * lang map itself is null.
	 */
	public String getLangStr(String key,RequestContext rc) {
		if(getLang() != null) {
			if(rc != null && rc.getUser() != null) {
				String lang = rc.getUser().getLanguageKind();
				if(!StringUtils.isNoValue(lang)) {
					key = key+"."+lang;
				}
			}
			String value = (String)getLang().get(key);
			if(ScriptParseUtil.validateExecScript(value)) {
				Map contextMap = new HashMap();
				if(rc != null) {
					contextMap.put(Globals.APP_REQUESTCONTEXT, rc);
					if(rc.getModel() != null) {
						contextMap.put("model", rc.getModel());
					}
				}
				value = ScriptParseUtil.parseScriptFromExpress(value, contextMap);
			}
			
			
			return value;
		}
		return "";
		
		
	}

	public void setSqlScript(SqlScriptMessageResource sqlScript) {
		this.sqlScript = sqlScript;
	}
	
	/**
	 * Results are filled per SQL key name by MessageResourceExecuteSqlScript.execute. Returns null
	 * when there is no script, no result map yet, or no entry for the key.
	 */
	public List getSqlResultMap(String key) {
		if(getSqlScript()!=null && getSqlScript().getSqlResultMap()!=null) {
			return (List)getSqlScript().getSqlResultMap().get(key);
		}
		return null;
	}


	public String getAppKey() {
		return appKey;
	}


	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	private String appKey;


	public Map getAttributes() {
		return attributes;
	}


	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}


	private Map attributes = new HashMap();
	
	private String formToJsonMethods;
	/**
	 * Initialised so getSqlScript is non-null unless a setter or the JSON parser stores null.
	 */
	private SqlScriptMessageResource sqlScript = new SqlScriptMessageResource();
	private String appName; //所属应用程序名称
	private String viewFileSuffix;
	
	
	//将另外一个源数据的值复制到目标数据中,但目标数据中不能存在的
	public void copyDataToTarget(BindMessageResource target) {
		BindMessageResource source = this;
		
		// Entries already in the target win. For example, target {a:1} merged with source {a:2,
		// b:3} becomes {a:1, b:3}.
		if(source.getLang() != null && source.getLang().size() > 0) {
			if(target.getLang() == null) {
				target.setLang(new HashMap());
			}
			Iterator iter = source.getLang().keySet().iterator();
			while(iter.hasNext()) {
				Object key = iter.next();
				target.getLang().putIfAbsent(key, source.getLang().get(key));
			}
		}
		
		if(source.getAttributes() != null && source.getAttributes().size()>0) {
			if(target.getAttributes() == null) {
				target.setAttributes(new HashMap());
			}
			Iterator iter = source.getAttributes().keySet().iterator();
			while(iter.hasNext()) {
				Object key = iter.next();
				target.getAttributes().putIfAbsent(key, source.getAttributes().get(key));
			}
		}
		
		
		// SQL definitions are matched by key name. Source entries whose key name is not yet in the
		// target are appended by reference after the target's own entries, in source order.
		if(source.getSqlScript() != null && source.getSqlScript().getSqlList() != null) {
			if(target.getSqlScript() == null) {
				target.setSqlScript(new SqlScriptMessageResource());
			}
			if(target.getSqlScript().getSqlList() == null) {
				target.getSqlScript().setSqlList(new ArrayList());
			}
			
			for(int i=0;i<source.getSqlScript().getSqlList().size();i++) {
				InvokeEventConfigure config = (InvokeEventConfigure) source.getSqlScript().getSqlList().get(i);
				boolean isExist = false;
				for(int k=0;k<target.getSqlScript().getSqlList().size();k++) {
					InvokeEventConfigure targetConfig = (InvokeEventConfigure) target.getSqlScript().getSqlList().get(k);
					if(targetConfig.getKeyName().equals(config.getKeyName())) {
						isExist = true;
						break;
					}
				}
				if(!isExist) {
					target.getSqlScript().getSqlList().add(config);
				}
			}
		}
		
		
		// Only a non-empty source result map is merged, again without replacing keys the target
		// already has.
		if(source.getSqlScript() != null && source.getSqlScript().getSqlResultMap() != null) {
			if(source.getSqlScript().getSqlResultMap().size() > 0) {
				if(target.getSqlScript() == null) {
					target.setSqlScript(new SqlScriptMessageResource());
				}
				if(target.getSqlScript().getSqlResultMap() == null) {
					target.getSqlScript().setSqlResultMap(new HashMap());
				}
				Iterator iter = source.getSqlScript().getSqlResultMap().keySet().iterator();
				while(iter.hasNext()) {
					Object key = iter.next();
					target.getSqlScript().getSqlResultMap().putIfAbsent(key, source.getSqlScript().getSqlResultMap().get(key));
				}
			}
		}
		
	}
	
	
	/**
	 * Given names [A, B, C], A is deep-cloned and then B and C are merged into it. A key present
	 * in both A and C keeps A's value, because earlier names take precedence. Null entries after
	 * the first name are skipped. Returns null when no global names are configured.
	 */
	public static BindMessageResource mergeGlobalResources() {
		if(SimpleCachePool.globalsMessageResources != null && SimpleCachePool.globalsMessageResources.length>0) {
			BindMessageResource cloneBean = (BindMessageResource) SimpleCachePool.resourceMap.get(SimpleCachePool.globalsMessageResources[0]);
			
			BindMessageResource resource = (BindMessageResource)ReflectUtils.depthClone(cloneBean);
			
			for(int i=1;i<SimpleCachePool.globalsMessageResources.length;i++) {
				if(SimpleCachePool.globalsMessageResources[i] != null) {
					BindMessageResource msg = (BindMessageResource) SimpleCachePool.resourceMap.get(SimpleCachePool.globalsMessageResources[i]);
					msg.copyDataToTarget(resource);
				}
			}
			return resource;
		}
		return null;
	}
	
	
}
