/*
 * Copies key/value pairs onto an HTML parser tag as attributes. The second method looks up a JSON
 * string of data options for a CSS class name in the report's web component CSS map, parses it
 * into a string map and hands it to the first method.
 */
package com.ts.core.report.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import org.htmlparser.nodes.TagNode;
import com.ts.core.report.bean.RepManager;
import com.ts.core.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class HandleBaseUIService {
	public static void mapToTagProperty(Map<String, String> map, TagNode tag){
		if(map != null && map.size() > 0){
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				tag.setAttribute(key, map.get(key));
			}
		}
	}
	public static void mapDataOptionsToTagProperty(String className, RepManager repParasManager, TagNode tag){
		if(repParasManager.getReportConfigureBean().getCssTables() != null && repParasManager.getReportConfigureBean().getCssTables().getWebcomponentCss() != null){
			String dataOptions = (String) repParasManager.getReportConfigureBean().getCssTables().getWebcomponentCss().get(className);
			// An entry that StringUtils.isNoValue rejects leaves the tag untouched, and so does a
			// missing CSS table or map.
			if(!StringUtils.isNoValue(dataOptions)){
				Map<String, String> maps = JSON.parseObject(dataOptions, new TypeReference<Map<String, String>>(){});
				mapToTagProperty(maps, tag);
			}
		}
	}
}
