/*
 * Parses a String into a Date by first picking a pattern from the input length, then trying the
 * other listed patterns in list order. It returns null when no pattern yields a date or when
 * parsing throws.
 */
package com.ts.core.beans.convert.support;

import com.ts.core.beans.convert.converter.Converter;
import com.ts.core.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StringToDateConverter implements Converter<String,Date> {
	
	public static String DEFAULT_STYLE = "yyyy-MM-dd";
	
	protected static List<String> dateStyles = new ArrayList<String>();
	
	static{
	 dateStyles.add("yyyyMMdd");
	 dateStyles.add("yyyyMMddHHmmss");
	 dateStyles.add("yyyy-MM-dd");
	 dateStyles.add("yyyy-MM-dd HH:mm:ss");
	}

	protected Date converDate(String value){
		Date result = null;
		// A 19-character value tries the yyyy-MM-dd HH:mm:ss pattern first; an 8-character value
		// tries yyyy-MM-dd first.
		if(value.length() > 10){
			result = DateTimeUtil.parseStringToDate(value,"yyyy-MM-dd HH:mm:ss");
		}else{
			result = DateTimeUtil.parseStringToDate(value,DEFAULT_STYLE);
		}
		if(result == null){
			for(String style :dateStyles){
				if(!DEFAULT_STYLE.equals(style)){
					result = DateTimeUtil.parseStringToDate(value,style);
					if(result != null){
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public Date convert(String value) {
		Date result = null;
		try{
			if(value!= null){
				result = converDate(value);
			}	
		}catch(Exception e){}
		return result;
	}
	
}
