/*
 * Static helpers that fill SQL-like templates. getSeparatorStrFields scans a string for
 * placeholders written as a one-character sign followed by {name}. The replace and parse methods
 * resolve each name against a bean or a map of beans through ReflectUtils, turn the value into
 * text and substitute it with replaceAll. Values pass through quoteValue first, so '$' and '\' in
 * them stay literal. parseSql also swaps predicates whose value is null for (1=1) by calling
 * replaceNullValue before substituting; the other helpers find a map key by a dot segment or
 * report the type of the first resolvable placeholder.
 */
package com.ts.core.templet;

import com.ts.core.util.ConvertUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

public class TempletUtils {

	/**
	 * 返回map中按点分隔后有一段等于beanName的第一个键，没有则返回null
	 * 
	 * @param foreignKeyMap
	 * @param beanName
	 */
	public static String getClassName(Map foreignKeyMap, String beanName) {
		// A null map and a map without a matching key both give null; keys are cast to String, so
		// any other key type fails with ClassCastException.
		if (null != foreignKeyMap) {
			// 搜索键值
			Iterator iter = foreignKeyMap.keySet().iterator();
			String key = "";
			// 遍历map
			while (iter.hasNext()) {
				key = (String) iter.next();
				// Keys are split on dots and compared segment by segment, so key "com.x.User"
				// matches beanName "User"; the first match in the map's iteration order wins.
				String[] fields = key.split("\\.");
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].equals(beanName)) {
						return key;
					}
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * 获取sourceStr中的#{}的属性分别属于哪种类型，遇到第一个不为null的type就返回。<br/>
	 * 如果#{}属性值为 “abc#{a.xxxaccountId}def#{a.username}def ”, 第一个#{属性xxxaccountId为null，
	 * 接着找到第二个#{属性username是String，则返回String.class
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static Class getSeparatorPropertyType(String sourceStr, Object object) {
		// 目标字符串
		StringBuffer sb = new StringBuffer();
		final String separatorStr = "#";
		int endName = 0;
		// Walks each "#" in turn; the first "#{name}" whose type ReflectUtils reports as non-null
		// is returned at once, so later placeholders are not examined.
		for (int prev = 0, pos; (pos = sourceStr.indexOf(separatorStr, prev)) >= 0;) {
			// #{的位置
			if (pos > 0) {
				sb.append(sourceStr.substring(prev, pos));
			}
			// 正好是原字符串的末尾
			if (pos == (sourceStr.length() - 1)) {
				sb.append(separatorStr);
				prev = pos + 1;
			} else if ((sourceStr.charAt(pos + 1)) != 123) {
				// A '#' followed by any character other than '{' consumes that character too, so
				// "##{a}" is read as a pair and yields no property name.
				sb.append(sourceStr.charAt(pos + 1));
				prev = pos + 2;
			} else {
				// 从pos开始到第一个}的位置结束
				endName = sourceStr.indexOf('}', pos);
				// An unclosed "#{" ends the scan, giving null when no earlier placeholder
				// resolved.
				if (endName < 0) {
					sb.append(sourceStr.substring(pos));
					prev = sourceStr.length();
				} else {
					// object is dereferenced just below, so it must be non-null whenever the
					// string holds a complete "#{...}".
					String n = sourceStr.substring(pos + 2, endName);
					// 开始解析
					Class propertyType = ReflectUtils.getPropertyType(object.getClass(), n);
					if(null != propertyType) {
						return propertyType;
					}
					prev = endName + 1;
				}
			}
		}
		return null;
	}

	/**
	 * 获得sourceStr数组，例如sourceStr是“511136#{startTime}-#{endTime}”,则返回startTime和endTime两个String类型的字段。
	 * 另外，根据前缀不同引入了$和#两种符号，由separatorStr指定。<br/>
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static String[] getSeparatorStrFields(String sourceStr, String separatorStr) {
		// 目标字符串
		StringBuffer sb = new StringBuffer();
		int endName = 0;
		// Follows the same scanning rules as getSeparatorPropertyType; separatorStr is taken as
		// one character, since only the character right after it is checked for '{'.
		for (int prev = 0, pos; (pos = sourceStr.indexOf(separatorStr, prev)) >= 0;) {
			// 正好是原字符串的末尾
			if (pos == (sourceStr.length() - 1)) {
				prev = pos + 1;
			} else if ((sourceStr.charAt(pos + 1)) != 123) {
				// Any other following character is skipped along with the sign, so a doubled sign
				// before '{' does not open a placeholder.
				prev = pos + 2;
			} else {
				// 从pos开始到第一个}的位置结束
				endName = sourceStr.indexOf('}', pos);
				// Without a closing '}' the rest of the string is ignored.
				if (endName < 0) {
					prev = sourceStr.length();
				} else {
					String n = sourceStr.substring(pos + 2, endName);
					// Names are joined with the sign as a terminator:
					// "511136#{startTime}-#{endTime}" with "#" builds "startTime#endTime#", which
					// splits to [startTime, endTime] because split drops the trailing empty
					// string.
					sb.append(n + separatorStr);
					prev = endName + 1;
				}
			}
		}
		// When no placeholder is found the result is null rather than an empty array, and every
		// caller in this class tests for null.
		if(!"".equals(sb.toString())) {
			// split takes a regex in which '$' is an end anchor, so it is escaped; '#' needs no
			// escape.
			if(separatorStr.equals("$")) {
				return sb.toString().split("\\" + separatorStr);
			}
			return sb.toString().split(separatorStr);
		}
		return null;
	}

	/**
	 * 替换sql属性值<br/>
	 * 例如 sourceStr是 "credit_flag=#{agentParam.creditFlag} and role_name = #{agentParam.role_name}" ；<br/>
	 * 那么会取得#{ }里的字段名是creditFlag列和role_name列 并且把这两个的值取出来替换sourceStr中对应的#{creditFlag}和#{role_name}
	 * <br/>
	 * 
	 * @param sourceStr
	 * @param object
	 * @return
	 */
	public static String replacePropertyValue(String sourceStr, Object object) {
		final String separatorStr = "#";
		String fields[] = getSeparatorStrFields(sourceStr, separatorStr);
		if (null != fields) {
			String propertyValue = "";
			for (int i = 0; i < fields.length; i++) {
				// Names that are not properties of the bean are skipped, and their placeholders
				// stay in the result unchanged.
				if (ReflectUtils.existPropertyOfBean(object, fields[i])) {
					Object propertyObj = ReflectUtils.getProperty(object, fields[i]);
					if (null != propertyObj) {
						if (propertyObj.getClass() == String.class) {
							propertyValue = (String) propertyObj;
						} else {
							propertyValue = String.valueOf(propertyObj);
						}
					} else {
						propertyValue = "-11";
					}
					// All occurrences of the same placeholder are replaced at once; quoteValue
					// keeps '$' and '\' in the value from being read as group references.
					sourceStr = sourceStr.replaceAll("#\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				}
			}
			return sourceStr;
		}
		return sourceStr;
	}

	/**
	 * 替换sql属性值<br/>
	 * 例如 sourceStr是 "#{actAmt} >10 and cplx_run_gene_way = #{genRunSts}" ；<br/>
	 * 那么会取得#{ }里的字段名是actAmt列和genRunSts列 并且把这两个的值取出来替换sourceStr中对应的#{actAmt}和#{genRunSts}
	 * <br/>
	 * 
	 * @param sourceStr
	 * @param object
	 * @param separatorStr 分隔符号 #和$
	 * @param nullReplaceValue 替换空值
	 * @return
	 */
	public static String replacePropertyValue(

	String separatorStr, String sourceStr, Object object, String nullReplaceValue) {
		String fields[] = getSeparatorStrFields(sourceStr, separatorStr);
		if (null != fields) {
			String propertyValue = "";
			for (int i = 0; i < fields.length; i++) {
				Object propertyObj = null;
				// Any exception from the nested lookup is printed and then handled like a null
				// value, so the placeholder falls back to nullReplaceValue.
				try {
					propertyObj = ReflectUtils.getNestPropertyValue(object, fields[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != propertyObj) {
						propertyValue = ConvertUtil.OtherDataTypeToString(propertyObj);
				} else {
					propertyValue =  nullReplaceValue;
				}
				// Only "#" and "$" are handled: without a '$' in separatorStr, the pattern always
				// looks for "#{name}".
				if (separatorStr.indexOf("$") < 0) {
					sourceStr = sourceStr.replaceAll("#\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				} else {
					sourceStr = sourceStr.replaceAll("\\$\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				}
			}
			return sourceStr;
		}
		return sourceStr;
	}
	
	/**
	 * 替换sql属性值，取值时去掉属性名的第一段<br/>
	 * 例如 sourceStr是 "#{actAmt} >10 and cplx_run_gene_way = #{genRunSts}" ；<br/>
	 * 那么会取得#{ }里的字段名是actAmt列和genRunSts列 并且把这两个的值取出来替换sourceStr中对应的#{actAmt}和#{genRunSts}
	 * <br/>
	 * 
	 * @param sourceStr
	 * @param object
	 * @param separatorStr 分隔符号 #和$
	 * @param nullReplaceValue 替换空值
	 * @return
	 */
	public static String replacePropertyValueExcludeFirstProperty(

	String separatorStr, String sourceStr, String nullReplaceValue , Object object) {
		String fields[] = getSeparatorStrFields(sourceStr, separatorStr);
		String excludeFirstProperty = "";
		if (null != fields) {
			String propertyValue = "";
			for (int i = 0; i < fields.length; i++) {
				Object propertyObj = null;
				try {
					// Everything up to and including the first dot is dropped before the lookup:
					// "#{a.b.c}" reads "b.c" from object, yet the whole "#{a.b.c}" is replaced; a
					// name without a dot is used as is.
					if(fields[i].indexOf(".") >= 0) {
						excludeFirstProperty = fields[i].substring(fields[i].indexOf(".") + 1, fields[i].length());
					}else {
						excludeFirstProperty = fields[i];
					}
					propertyObj = ReflectUtils.getNestPropertyValue(object, excludeFirstProperty);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != propertyObj) {
						propertyValue = ConvertUtil.OtherDataTypeToString(propertyObj);
				} else {
					propertyValue =  nullReplaceValue;
				}
				if (separatorStr.indexOf("$") < 0) {
					sourceStr = sourceStr.replaceAll("#\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				} else {
					sourceStr = sourceStr.replaceAll("\\$\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				}
			}
			return sourceStr;
		}
		return sourceStr;
	}


	/**
	 * 解析SQL中${} #{}的值
	 * @param separatorStr
	 * @param sourceStr
	 * @param map
	 * @return String
	 */
	public static String parseSql(String separatorStr, String sourceStr, Map map) {
		String fields[] = null;
		// When isNoValue reports no separator, any '$' in the SQL selects "$" placeholders and
		// otherwise "#"; a call handles one sign only.
		if(StringUtils.isNoValue(separatorStr)){
			if(sourceStr.indexOf("$") >= 0){
				separatorStr = "$";
			} else {
				separatorStr = "#";
			}
		}
		String destinationSql = sourceStr;  
		fields = getSeparatorStrFields(sourceStr, separatorStr);
		if (null != fields) {
			String propertyValue = "";
			String propertyName = "";
			String beanPropertyNameArr[] = null; 
			for (int i = 0; i < fields.length; i++) {
				//判断属性名是否含有单个或者多个点
				beanPropertyNameArr = fields[i].split("\\.");
				Object object = null; 
				//如果没有点，那么按属性名从map中取值。如果有点，那么按第一段对象名取源对象
				if(beanPropertyNameArr.length == 1){
					object = map.get((beanPropertyNameArr[0]));   //只有一个属性的情况下，按属性名从map中取值
					propertyName = beanPropertyNameArr[0];  //默认使用第1个属性字段名
					if(null == object){
						propertyValue =  null;
					}else {
						propertyValue =  ConvertUtil.OtherDataTypeToString(object);
					}
				}else{
					//多个点的情况按object.getXXX的方式取值,map中源对象不从第一个值拿，而是按对象名取
					object = map.get((beanPropertyNameArr[0]));
					propertyName = fields[i].substring(fields[i].indexOf(".") + 1, fields[i].length());
					Object propertyObj = null;
					try{
						// Lookup failures are printed and treated as null, which leads to the
						// (1=1) removal below.
						propertyObj = ReflectUtils.getNestPropertyValue(object,propertyName);
					}catch(Exception e){
						e.printStackTrace();
					}
					if (null != propertyObj) {
						propertyValue = ConvertUtil.OtherDataTypeToString(propertyObj);
					} else {
						propertyValue =  null;
					}
				}
		
				//如果这个属性是空值，有两种情况， #和$的情况
		        if(null == propertyValue){
		        	// Null values are never substituted: replaceNullValue first replaces the whole
		        	// predicate around each occurrence, so the replaceAll below finds no match and
		        	// never uses the null replacement.
		        	destinationSql = replaceNullValue(destinationSql, separatorStr + "{" + fields[i] + "}");
		        }
				// separatorStr is put into the pattern as given, which only works for signs that
				// are not regex metacharacters; '$' therefore has its own escaped branch.
				if (separatorStr.indexOf("$") < 0) {
					destinationSql = destinationSql.replaceAll(separatorStr + "\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				} else {
					destinationSql = destinationSql.replaceAll("\\$\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				}
			}
			return destinationSql;
		}
		return destinationSql;
	}
	
	/**
	 * 替换空值，把含有signStr的、以空格分隔的片段替换为 (1=1)；signStr前的比较符及其列名一并替换
	 * @param sourceStr
	 * @param signStr 空值的占位符
	 * @return 替换后的字符串
	 */
	public static String replaceNullValue(String  sourceStr ,String signStr) {
	        // Loops until the sign no longer occurs; each pass removes the occurrence at num, and
	        // " (1=1) " cannot bring it back because the sign contains '{'.
	        int num = sourceStr.indexOf(signStr);
	        // 从占位符的位置向前后找空格
			while(num >= 0){
		        	int startNum = 0;
		        	int endNum = sourceStr.length();
		        	// 占位符前的比较符(如 "a.col = #{x}")连同其前的列名算入同一片段
		        	int from = num - 1;
		        	while(from > 0 && " =<>!".indexOf(sourceStr.charAt(from)) >= 0) from--;
		        	// If only spaces lie before the sign, or it starts the string, the segment
		        	// begins at the sign itself; otherwise from rests on the column name, so the
		        	// comparison is removed with it.
		        	if(from < 0 || sourceStr.substring(from + 1, num).trim().length() == 0) from = num;
		        	// startNum is the nearest space before from, or 0 if there is none; index 0
		        	// itself is never checked.
		        	for(int i = from ;i > 0 ;i--){
						if(sourceStr.charAt(i)==' '){
		        			startNum = i;
		        			break;
		        		}
		        	}
		        	// endNum is the first space at or after the sign, or the string end, so text
		        	// attached to the sign, such as a closing quote or parenthesis, is removed
		        	// with it.
		        	for(int i = num ;i < sourceStr.length();i++){
						if(sourceStr.charAt(i)==' '){
		        			endNum = i;
		        			break;
		        		}
		        	}
		        	// For "where a.col = #{p.x} and b=1" with sign "#{p.x}": num=14, from backs up
		        	// to 10, startNum=5 and endNum=20, which gives "where (1=1)  and b=1".
		        	sourceStr = sourceStr.substring(0, startNum) +" (1=1) "+ sourceStr.substring(endNum) ;
		        	num = sourceStr.indexOf(signStr);
		        }
		
		return sourceStr;
	}
	
	/**
	 * 替换sql属性值<br/>
	 * 例如 sourceStr是 "#{actAmt} >10 and cplx_run_gene_way = #{genRunSts}" ；<br/>
	 * 那么会取得#{ }里的字段名是actAmt列和genRunSts列 并且把这两个的值取出来替换sourceStr中对应的#{actAmt}和#{genRunSts}
	 * <br/>
	 * 
	 * @param separatorStr
	 * @param sourceStr
	 * @param nullReplaceValue 替换空值
	 * @param map 对象Map (A , a)
	 * @return
	 */
	public static String replacePropertyValue(String separatorStr, String sourceStr, String nullReplaceValue, Map map) {
		String fields[] = getSeparatorStrFields(sourceStr, separatorStr);
		if (null != fields) {

			String propertyValue = "";
			String propertyName = "";
			String beanPropertyNameArr[] = null; 
			for (int i = 0; i < fields.length; i++) {
				//判断属性名是否含有单个或者多个点
				beanPropertyNameArr = fields[i].split("\\.");
				Object object = null; 
				//如果没有点，那么把map中第一个值作为源对象object。如果有点，那么按Map的特定key取值
				if(beanPropertyNameArr.length == 1){
					// Names without a dot are read from the first value in the map's iteration
					// order, so the result depends on the map type; an empty map throws
					// NoSuchElementException here.
					object = map.values().iterator().next(); //如果只有一个属性的情况下，自动从map中取得对象
					propertyName = beanPropertyNameArr[0];  //默认使用第1个属性字段名
				}else{
					//多个点的情况按object.getXXX的方式取值
					object = map.get(beanPropertyNameArr[0]);
					// Dotted names take their first segment as the map key and the rest as the
					// nested path, so "#{a.amt}" reads amt from map.get("a").
					propertyName = fields[i].substring(fields[i].indexOf(".") + 1, fields[i].length());
				}
				
				Object propertyObj = null;
				// Exceptions from the lookup are printed, and the value then falls back to
				// nullReplaceValue.
				try{
					propertyObj = ReflectUtils.getNestPropertyValue(object,propertyName);
				}catch(Exception e){
					e.printStackTrace();
				}

				if (null != propertyObj) {
						propertyValue = ConvertUtil.OtherDataTypeToString(propertyObj);
				} else {
					propertyValue =  nullReplaceValue;
				}
				
				if (separatorStr.indexOf("$") < 0) {
					sourceStr = sourceStr.replaceAll("#\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				} else {
					sourceStr = sourceStr.replaceAll("\\$\\{" + fields[i] + "\\}", quoteValue(propertyValue));
				}
			}
			return sourceStr;
		}
		return sourceStr;
	}

	/**
	 * Escapes '\' and '$' through Matcher.quoteReplacement so replaceAll inserts the value
	 * literally; null is passed through unchanged.
	 */
	private static String quoteValue(String value) {
		return null == value ? null : Matcher.quoteReplacement(value);
	}
}
