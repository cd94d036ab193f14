/*
 * Generates document numbers for entities from configurable code rules, and looks up names and ids
 * in lists of rows. The public generateNumber(entity, ...) finds a rule, first among the request's
 * message-resource rules and then in the configured-rule cache. It fills in rule defaults, may
 * switch to the rule's linked sub-rule, and delegates to generateNumber(entity, rule, ...). That
 * method builds prefix, date and sequence prefix, takes the last sequence from the per-rule value
 * cache or from the table's highest matching number, and increments it. Both caches live in
 * SimpleCachePool and are shared by all callers, and rule objects are changed in place with
 * defaults and keys.
 */
package com.ts.core.api.rules;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.system.coderule.SysCodeRule;
import com.ts.core.system.syscode.SysCode;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.lang.annotation.Annotation;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Table;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean named ruleService; the number-generation methods are static, so only
 * the two lookup methods need the bean.
 */
@Service("ruleService")
public class TableRuleImpl implements ITableRule {
	
	private  Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * A rule matches when its className equals the entity's full or simple class name, or its
	 * tableName equals tableName. With several rules the first match in array order wins, and each
	 * rule is checked by class before table. Returns null when the context, resource or rule array
	 * is missing or empty, or when nothing matches.
	 */
	private static SysCodeRule queryMessageResourceRule(String tableName,Object entity,RequestContext requestContext){
		//根据自定义编码规则生成单据号
		//通过类名称处理，类名称可以是带包名，如果找不到则取类的简名
		SysCodeRule rule = null;
		
		if(requestContext!=null&&requestContext.getMessageResource()!=null){
				if(requestContext.getMessageResource().getCodeRules()!=null
						&&requestContext.getMessageResource().getCodeRules().length>0){
					//按类名或表名匹配规则对象，只有一个规则时同样需要匹配
					if(requestContext.getMessageResource().getCodeRules().length!=1){
						for(int i=0;i<requestContext.getMessageResource().getCodeRules().length;i++){
							SysCodeRule obj = requestContext.getMessageResource().getCodeRules()[i];
							if(entity.getClass().getName().equals(obj.getClassName())||
								entity.getClass().getSimpleName().equals(obj.getClassName())){
								rule = obj;
								break;
							}
							if(tableName.equals( obj.getTableName()) ){
								rule = obj;
								break;
							}
						}
					}else{
						SysCodeRule r = requestContext.getMessageResource().getCodeRules()[0];
						if(entity.getClass().getName().equals(r.getClassName())||
								entity.getClass().getSimpleName().equals(r.getClassName())){
								rule = r;
						}else if(tableName.equals(r.getTableName())){
							rule=r;
						}
					}
					
				}
			
			
		}
		// A rule without a key gets the negated current time, e.g. 1700000000000 ms gives
		// "-1700000000000". The key selects the rule's cached sequence values, and because it is
		// stored on the rule object, later calls reuse it.
		if(rule!=null&&rule.getKey()==null){
			rule.setKey(new Long(-System.currentTimeMillis()).toString());
		}
		return rule;
	}
	
	/**
	 * Gives a linked sub-rule the parent's table, class and number field, plus its own key and id
	 * field "id" when these are missing, so numbering with the sub-rule queries and caches like
	 * the main rule. Does nothing when there is no sub-rule.
	 */
	private static void initRefCodeRule(SysCodeRule rule){
		//考虑联动编码规则
		SysCodeRule sub =rule.getSubCodeRule();
		if(sub!=null){
			sub.setTableName(rule.getTableName());
			sub.setClassName(rule.getClassName());
			sub.setNumberName(rule.getNumberName());
			if( sub.getKey()==null){
				sub.setKey(new Long(-System.currentTimeMillis()).toString());
			}
			//默认id为主键名称
			if(StringUtils.isNoValue(sub.getIdFieldName())){
				sub.setIdFieldName("id");
			}
		}
	}
	
	
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; null becomes an empty string.
	 */
	private static String escapeSqlLiteral(String value){
		return value == null ? "" : value.replace("'", "''");
	}
	
	private static String queryEntityTableName(Object entity){
		String tableName ="";
		
		Annotation[] ans = entity.getClass().getAnnotations();
		for(int i=0;i<ans.length;i++){
			
			//如果定义了表与实体关系
			if(Table.class.isAssignableFrom(ans[i].annotationType())){
				
				Table myAnnotation =entity.getClass().getAnnotation(Table.class);
				tableName = myAnnotation.name();
				if(StringUtils.isNoValue(tableName)){
					tableName = entity.getClass().getSimpleName();
				}
			}
		
		}
		return tableName;
	}
	
	/**
	 * Looks up SimpleCachePool.codeRuleConfigures with three keys, most specific first. The first
	 * is app service, full class name and table name joined without separators, then the class
	 * name alone, then the table name alone. E.g. service svc, class com.a.Order and table PO give
	 * "svccom.a.OrderPO", "com.a.Order" and "PO". Returns null when none is cached; requestContext
	 * must be non-null.
	 */
	private static SysCodeRule queryCodeRuleConfigures(String tableName,Object entity,RequestContext requestContext){
		
		StringBuffer key = new StringBuffer();
		//客户端id
		key.append(requestContext.getAppService());
		key.append(entity.getClass().getName());
		key.append(tableName);
		
		//获取规则
		SysCodeRule  rule =  SimpleCachePool.codeRuleConfigures.get( key.toString());
		if(rule==null){
			key.setLength(0);
			key.append(entity.getClass().getName());
			rule =  SimpleCachePool.codeRuleConfigures.get(key.toString());
		}
		if(rule==null){
			key.setLength(0);
			key.append(tableName);
			rule =  SimpleCachePool.codeRuleConfigures.get( key.toString());
		}
		return rule;
	}
	
	/**
	 * Generate number and set entity , get number is number_name,Default name is number.
	 * 常见查询语句的格式 如下
	 * 例如 PO-201411-1  
	 * 
	 * select number from nb_po_main where created like 'PO-2014-11%' and created_corp_id=1 order by number desc
	 * @param entity
	 * @param requestContext
	 * @param dbService
	 * @return 返回自动生成的单据号.
	 */
	public static String generateNumber(Object entity,RequestContext requestContext,IHibernateService dbService,Map contextMap){	
		//保持单线程生成单号.
		synchronized(entity){
			
			//单据号规则
			String tableName = queryEntityTableName(entity);
			// The request's own rules are tried first, and the cache only when a request context
			// exists. The lock is on the entity object, so only calls for the same entity instance
			// wait for each other.
			SysCodeRule rule =queryMessageResourceRule(tableName, entity, requestContext);
			
			if(rule==null&&requestContext!=null){
				rule = queryCodeRuleConfigures(tableName, entity, requestContext);
			}
			
			// No rule means no numbering: the entity is left as is and "" is returned. A null
			// context always yields no rule, so requestContext is non-null past this point, which
			// the getAttributeMap call below relies on.
			if(rule==null){
				return "";
			}
			
			String numberFieldName = rule.getNumberName();
			if(StringUtils.isNoValue(numberFieldName)){
				numberFieldName = "number";
			}
			//如果编号属性存在则去查单据属性值
			if(ReflectUtils.existPropertyOfBean(entity, numberFieldName)){
				//如果属性值存在则返表属性值，不存在则自动生号
				String number = (String) ReflectUtils.getProperty(entity,numberFieldName);	
				// An entity that already carries a non-empty number keeps it; nothing is generated
				// or cached.
				if(!StringUtils.isNoValue(number)){
					return number;
				}
			}
			
			//开始自动编号.
			//1,如果规则存在，默认设置规则参数
			//2,默认表名为主表名,默认number
			if(rule!=null){
				// Defaults are written into the rule object itself, so they persist for later
				// calls that get the same rule.
				if(StringUtils.isNoValue(rule.getTableName())){
					rule.setTableName(tableName);
				}
				//编号字段默认为number
				if(StringUtils.isNoValue(rule.getNumberName())){
					rule.setNumberName(numberFieldName);
				}
				if(StringUtils.isNoValue(rule.getIdFieldName())){
					rule.setIdFieldName("id");
				}
				//初始化联动编号
				initRefCodeRule(rule);
			}
			
			// A caller-supplied map is used as is, without the entity entries. Either way, request
			// attributes are merged in and overwrite same-named keys, so scripts in the rule can
			// read them.
			if(contextMap==null){
				contextMap = new HashMap();
				contextMap.put("entity", entity);
				contextMap.put(entity.getClass().getSimpleName(), entity);
			}
			if(requestContext.getAttributeMap()!=null){
				contextMap.putAll(requestContext.getAttributeMap());
			}
			
			//是否存在多个规则对象
			SysCodeRule r = rule;
			// The sub-rule is used only when the entity's reference field holds a non-empty value
			// that is not numeric zero. E.g. a reference of 15 selects the sub-rule, which uses
			// the parent's number as prefix, while 0, null or "" keeps the main rule.
			if( rule.getSubCodeRule()!=null){
				//判断配置是否使用类对象字段值，如果用到则取主表对象值,子对象仍没有单据号，策略为使用主对象规则编码
				if( !StringUtils.isNoValue(rule.getSubCodeRule().getRefMainRecordFieldName()) 
							&& ReflectUtils.existPropertyOfBean(entity, rule.getSubCodeRule().getRefMainRecordFieldName())){
						Object refMainId = ReflectUtils.getProperty(entity, rule.getSubCodeRule().getRefMainRecordFieldName());
						if(refMainId!=null&&!StringUtils.isNoValue(refMainId.toString())){
							r = rule.getSubCodeRule();
							if( Number.class.isAssignableFrom(refMainId.getClass())){
								if(((Number)refMainId).intValue()==0){
									r = rule;
								}
							}
						}
				}
			}
			// The new number is also written back to the entity through the setter for
			// numberFieldName.
			String number = generateNumber(entity, r,requestContext, dbService,contextMap);
			//赋值单据号
			ReflectUtils.excuteSetPropertyMethod(entity, numberFieldName ,number);
			return number;
		}
		
	}
	
	/**
	 * Generate number by sysCodeRule 
	 * 
	 * @param entity
	 * @param requestContext
	 * @param dbService
	 * @param contextMap
	 * @return
	 */
	public static String generateNumber(Object entity,SysCodeRule rule,RequestContext requestContext,IHibernateService dbService,Map contextMap){		
		//保持单个线程单号的生成(主单和明细单生成)
		synchronized(rule){
		
			// The lock is on the rule object, so concurrent calls with the same rule instance
			// cannot both read the same cached sequence. The rule key selects the per-rule map in
			// SimpleCachePool.codeRuleValues, which maps each resolved prefix to the last number
			// issued.
			String key = rule.getKey();
			
			/**
			 * 单据规则 NB0609
			 * 前缀固定stc_如果存在就去取前缀的值，就不生成当前日期及顺序码(冗余)
			 * 1，生成单号 NB0609100020 
			 * 2，数据库存在号码 NB17001025
			 * 
			 * 数据样表 筛选条件 N.AUTHSTATUS not in ('10')  重审为'NB17004018'默认单据，默认审核单据,不能有筛选条件
			 * 
			 *select  N.NUMBER,　N.AUTHSTATUS 
			 * FROM NB_TF_RECEIVEORDER N WHERE N.NUMBER like 'NB17004004%'
			 *　　ORDER BY N.NUMBER
			 * ASC;
			 *　
			 * 　NB17004001
			 *　　NB17004002
			 * 　NB17004003
			 * 　NB17004004
			 * 　NB170040%
			 *　
			 * 
			 * 
			 */
			//生成单号.拼出单号
			StringBuffer sb = new StringBuffer();
			//判断单号是生成否取前缀
			//NB1704
			StringBuffer filterSql = new StringBuffer();
			// sb collects the literal number prefix; filterSql holds the same text as a LIKE
			// pattern.
			String currentDate = "";
			//取前缀名称
			if(!StringUtils.isNoValue(rule.getPrefix())){
				String prefix = rule.getPrefix();
				// The prefix is run as a script against contextMap only when ScriptParseUtil
				// accepts it as one; otherwise it is used verbatim.
				if( ScriptParseUtil.validateExecScript(prefix)){
					prefix = ScriptParseUtil.parseScriptContent(contextMap,prefix,null); 
				}
				sb.append( prefix );
			//如果前缀没有就去取关系字段名称
			}else if(!StringUtils.isNoValue(rule.getRefMainRecordFieldName())){
				// Without a fixed prefix, the parent record's number becomes the prefix. E.g.
				// reference id 15 gives select number from T where id=15, read from the rule's own
				// table; a non-numeric id is quoted, with its quotes doubled.
				StringBuffer sql = new StringBuffer();
				sql.append(" select ".concat(" ").concat(rule.getNumberName()));
				//如果表名为子表需要对应父表名称,否则取当前表名称
				//先取父表号对应的单据号码,数据容器对象值
				sql.append(" from ".concat(rule.getTableName()));
				Object refMainId = ReflectUtils.getProperty(entity,rule.getRefMainRecordFieldName() );
				String refMainIdValue = (refMainId instanceof Number) ? String.valueOf(refMainId)
						: "'".concat(escapeSqlLiteral(String.valueOf(refMainId))).concat("'");
				sql.append(" where ".concat(rule.getIdFieldName()).concat("=").concat(refMainIdValue));
				String prefix = dbService.queryForObject(sql.toString(), String.class);
				if(ScriptParseUtil.validateExecScript(prefix)){
					prefix =ScriptParseUtil.parseScriptContent(contextMap,prefix,null);
				}
				sb.append( prefix);
			}
			//如果定义了日期格式并且前缀不是非固定值
			 if( !StringUtils.isNoValue(rule.getDateFormat())){
				 //默认取系统日期
				 Date date = new Date();
				 
				 //是否存在自定义日期
				 if(contextMap.containsKey("currentDateValue")){
					 //转字符为日期对象
					 String currentDateValue = ScriptParseUtil.parseScriptFromExpress(( String)contextMap.get("currentDateValue")
								,contextMap);
					 date = DateTimeUtil.parseStringToDate(currentDateValue);
				 }
				 // The date part uses contextMap's currentDateValue when present, else the current
				 // time, formatted with the rule's dateFormat.
				 currentDate = DateTimeUtil.formatDate(date, rule.getDateFormat());
			 }
			 
			sb.append(currentDate);
			
			filterSql.append(sb.toString() );
			//是否定义顺序号
			if(!StringUtils.isNoValue(rule.getSequenceNoPrefix())){
				//处理关键词特殊字符
				if(rule.getSequenceNoPrefix().indexOf("_")>=0){
					// In a LIKE pattern _ matches any single character, so underscores in the
					// sequence prefix become [_], which SQL Server reads as a literal underscore.
					// The number text itself keeps the plain underscore.
					filterSql.append(rule.getSequenceNoPrefix().replaceAll("_", "[_]"));
				}else{
					filterSql.append(rule.getSequenceNoPrefix()  );
				}	
				sb.append(rule.getSequenceNoPrefix() );
			}
			// numberPrefix is the text the new number starts with and the key into the per-rule
			// cache; numberPrefixSql becomes the LIKE pattern.
			String numberPrefix =  ScriptParseUtil.parseScriptFromExpress(sb.toString(),contextMap);
			
			//顺序号排除前缀及日期描述
			StringBuffer numberPrefixSql =new StringBuffer(ScriptParseUtil.parseScriptFromExpress(filterSql.toString(),contextMap));
			
			String matchChar = "";
			if(rule.getSequenceLen()!=null){
				 
				// One _ wildcard per sequence digit, so only numbers with exactly sequenceLen
				// characters after the prefix (plus any suffix) match. E.g. sequenceLen 3 adds ___
				// and, when no format is set, stores format 000 on the rule.
				for(int i=0;i<rule.getSequenceLen();i++){
					matchChar  = matchChar + "_";
				}
				numberPrefixSql.append(matchChar);
			}
			if(StringUtils.isNoValue(rule.getSequenceFormat())){
				rule.setSequenceFormat(matchChar.replaceAll("_", "0"));
			}
			
			//是否存在后缀
			String subfix = "";
			if(!StringUtils.isNoValue(rule.getSuffix())){
				subfix = ScriptParseUtil.parseScriptFromExpress(rule.getSuffix(),contextMap);
				numberPrefixSql.append(subfix);
			}


			
			//先重功能缓存策略中取得序号最大值,如果前缀同
			Map<String,String> numberValues =SimpleCachePool.codeRuleValues.get(key);
			//缓存中的序号
			int  currentSequence =0;
			 // Cache hit: the sequence is cut from the last number issued for this prefix. With
			 // prefix NB1704, sequenceLen 3 and no suffix, a cached NB1704017 gives characters 6
			 // to 9, "017", so 17. Without sequenceLen, everything after the prefix is taken.
			 if(numberValues!=null&&numberValues.size()>0&&numberValues.containsKey(numberPrefix)){
				 
				 String no = numberValues.get(numberPrefix);
				 int seqStart = rule.getSequenceLen()!=null ? no.length()-subfix.length()-rule.getSequenceLen() : numberPrefix.length();
				 no = no.substring( seqStart,no.length()-subfix.length());
				 currentSequence = new Integer(no);
				 
			 }else{
				//查表最大号获取值
					StringBuffer sql = new StringBuffer();
					// Cache miss: select top 1 number ... like pattern [and filter] order by
					// number desc. With a fixed-width pattern, descending text order puts the
					// highest sequence first.
					sql.append(" select  top 1 ".concat(rule.getNumberName()).concat("  "));
					//如果表名为子表需要对应父表名称,否则取当前表名称
					//先取父表号对应的单据号码,数据容器对象值
					sql.append(" from ".concat(rule.getTableName()));

					sql.append(" where ".concat(rule.getNumberName()).concat(" like ").concat("'").concat(escapeSqlLiteral(numberPrefixSql.toString())).concat("' "));
					//定义筛选条件
					if(!StringUtils.isNoValue(rule.getFilterCondition())){
						//判断是否是and开头
						if(rule.getFilterCondition().trim().toLowerCase().indexOf("and")!=0){
							sql.append(" and ");
						}
						String filter = ScriptParseUtil.parseScriptFromExpress(rule.getFilterCondition(), contextMap);
						sql.append(filter);
					}
					sql.append(" order by ");
					sql.append(rule.getNumberName()).append(" desc ");
					String no = dbService.queryForObject(sql.toString(), String.class);
					
					// No matching row leaves the sequence at 0, so the first number uses 1. The
					// digits are sliced using sequenceLen and the suffix length, as in the cache
					// branch.
					if(!StringUtils.isNoValue(no)){
						no = no.substring( no.length()-subfix.length()-rule.getSequenceLen(),no.length()-subfix.length());
						currentSequence = new Integer(no);
					}
			 }
		 	
			// E.g. 17 becomes 18, which is formatted with sequenceFormat and followed by the
			// suffix.
			currentSequence = currentSequence+1;
			//根据规则生成号码
			StringBuffer number =new StringBuffer(numberPrefix);
			
			//补全顺序号
			number.append( ConvertUtil.formatDouble(currentSequence, rule.getSequenceFormat()));
			//后缀描述
			number.append(subfix);
			
			//将值放在缓存里 
			if(numberValues==null){
				numberValues = new ConcurrentHashMap();
			}

			// Records the new number as the last for this prefix. Later calls with the same rule
			// key and prefix take the cache branch and skip the table query, while a new prefix,
			// such as a new date, starts its own entry.
			numberValues.put(numberPrefix, number.toString());
			SimpleCachePool.codeRuleValues.put(key,numberValues);
			
			return number.toString();
		}
	}
	
	
	
	/**
	 * Rows may be SysCode beans or Maps. A Map with a code key supplies its name entry; any other
	 * Map is read by position, first value as code and second as name, in the map's iteration
	 * order. A null row ends the search with null, and no match or an empty list gives "". code
	 * must be non-null.
	 */
	@Override
	public String getDicCodeToName(List list,String code){
			 for(int i=0;i<list.size();i++){
				 Object row = list.get(i);
				 if(row==null){
					 return null;
				 }
				 //定义SysDictionary规则
				 if(SysCode.class.isAssignableFrom(row.getClass())){
						SysCode bean = (SysCode)row;
						if(code.equals(bean.getCode())){
							return bean.getName();
						}
					 
				 }else{	
						Map bean = (Map)row;
						if(bean.containsKey("code")){
							String key = (String)bean.get("code");
							if(code.equals(key)){
								return (String)bean.get("name");
							}
						}else{
							Object[] arr = bean.values().toArray();
							if(arr!=null){
								String key = String.valueOf(arr[0]);
								if(code.equals(key)){
									return String.valueOf(arr[1]);
								}
							}
						}	
					 
				 }
			 }
		
		return "";
	}
	
	/**
	 * Field names default to id and name. A Map holding nameFieldName is read by key; other Maps
	 * are read by position, value 1 as the name and value 0 as the id, the reverse of
	 * getDicCodeToName. Other rows are read by reflection. A null list, a null row before a match,
	 * a null nameValue or no match gives null, and the result is an unchecked cast to T.
	 */
	@Override
	 public <T>T getBeanNameToId(List list,Object nameValue,String nameFieldName,String idFieldName){
		if(StringUtils.isNoValue(idFieldName)){
			idFieldName="id";
		}
		if(StringUtils.isNoValue(nameFieldName)){
			nameFieldName="name";
		}
		 if(list!=null){
			 for(int i=0;i<list.size();i++){
				 Object row = list.get(i);
				 if(row==null){
					 return null;
				 }
				 //Map对象处理
				 if(Map.class.isAssignableFrom(row.getClass())){
					    
					    Map bean = (Map)row;
						if(bean.containsKey(nameFieldName)){
							Object key = (Object)bean.get(nameFieldName);
							if(nameValue!=null&&nameValue.equals(key)){
								return (T)bean.get(idFieldName);
							}
						}else{
							Object[] arr = bean.values().toArray();
							if(arr!=null){
								Object key = arr[1];
								if(nameValue!=null&&nameValue.equals(key)){
									return (T)arr[0];
								}
							}
						}	
						//POJO对象处理
				 }else{	
						Object nameV= ReflectUtils.getFieldValue(row, nameFieldName);
						if(nameValue!=null&&nameValue.equals(nameV)){
							return (T)ReflectUtils.getFieldValue(row, idFieldName);
						}
				 }
			 } 
		 }
		 return null;
	 }

}
