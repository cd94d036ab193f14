/*
 * Expands one report field into several at run time. execute expands the configured SQL or script
 * against the current record and runs it on a chosen database. Each result row becomes a property
 * copy of the field that carries that row's value as its dynamic value. copyChildFields then gives
 * each copy its own copies of the child nodes, recursively, which share the copy's dynamic value
 * and alias prefix. The returned list stands in for the field; with no rows it holds only the
 * original field.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 服务启动的同时，执行某个sql，sql文件是在启动报表时加载的文件 该服务一般用于扩展Sql字段时使用,由于扩展的Sql字段的值，是动态加载的，并且不是与父字段一一对应，
 * 所以，这里扩展自身字段，并把动态扩展的值通过动态值的形式传给代理 例如：扩展附件 ,比如：
 *      <extendField field_aliasName="">
 * <!--
 *                  <invokeEvent order_id="" status="0" event_name="扩展附件"  execute_time="before"  eventClassName="baseExtendFieldEventService" isQuerySql="1" from_1w=""
	      filterFields="" type="ExtendField" execute_time="before"
		  	    >
		  	    <sql>
					select id,filename  from td_filemanage where docid='${filterRecord.daid}' order by createdtm desc
				</sql>
	  	    </invokeEvent>
          </extendField>
 */
@Service("baseExtendFieldEventService")
public class BaseExtendFieldEvent extends BaseServiceManger  implements IReportInvokeEvent{
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Returns null; this event does its work in execute.
	 */
	public Object invokeEvent(RepManager repManager,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext,
			IBaseServiceManger baseService)
			throws Exception {
		 return null;
	}

	public Object execute(InvokeEventConfigure configure,
			RepManager repManager, SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			ReportFieldPoint fieldPoint, RequestContext requestContext,
			IBaseServiceManger baseService) {
		//判断执行的sql
		String sql = "";
		// The sql text wins over the script, and both are expanded against recordMap with the
		// configured script type. Null is returned when neither is set or the expansion yields
		// nothing.
		if(StringUtils.isNoValue(configure.getSql())){
			if(StringUtils.isNoValue(configure.getScript())){
				return null;
			}
			sql = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(), configure.getScriptType());
		}else{
			sql =  ScriptParseUtil.parseScriptContent(recordMap, configure.getSql(), configure.getScriptType());
		}
		if(StringUtils.isNoValue(sql)){
			return null;
		}
		//判断在那个数据源上执行
		IHibernateService dbService = repManager.getReportConfigureBean().getSourceDbService();
		// The source database is used by default, the target database when sourceOrTargetDb is
		// "targetDb", and otherwise a bean looked up by dbServiceName when one is named.
		if("targetDb".equals(configure.getSourceOrTargetDb())){
			dbService = repManager.getReportConfigureBean().getTargetDbService();
		}else if(!StringUtils.isNoValue(configure.getDbServiceName())){
			dbService = (IHibernateService)AppContext.getBean(configure.getDbServiceName());
		}
		//查询sql
		List<Map> resultList = dbService.executeSqlToList(sql, requestContext);
		SourceFieldRuleBean field = fieldPoint.getField();
		List<SourceFieldRuleBean> fieldList = new ArrayList<SourceFieldRuleBean>();
		if(resultList !=null && resultList.size()>0){
			for(int i = 0;i<resultList.size();i++){
				Map row = resultList.get(i);
				SourceFieldRuleBean clone = new SourceFieldRuleBean(); 
				BeanUtils.copyProperties(field, clone);
				// The first value in the row's iteration order becomes the dynamic value, and the
				// second, when present and non-null, becomes the display label. For select
				// id,filename that gives id and filename when the map keeps column order.
				Object []arr = row.values().toArray();
				clone.setDynamicValue(arr[0]);
				if(arr.length>1 && arr[1]!=null){
					clone.setDisplayLable(arr[1].toString());
				}
				clone.setIsExtendField("1");
				clone.setIsSqlColumn("0");
				// Each copy gets an index suffix: alias fj with three rows gives fj_0, fj_1 and
				// fj_2, so the copies stay distinct.
				clone.setFieldAliasName(field.getFieldAliasName()+"_"+i);
				//设置字段自身的动态值 以及字段过滤条件，已经设置的动态值
				copyChildFields(field, clone);
				fieldList.add(clone);
			}
		}else{
			//对常规字段的处理
			fieldList.add(field);
		}
		
		return fieldList;
	}

	/**
	 * Walks the original field's children depth first. A child without a join condition or join
	 * table id inherits the parent's, and every child takes the parent's cast service; these are
	 * written onto the original child, so the source tree changes too. A property copy then takes
	 * the target's dynamic value and an alias prefixed by the target's alias: fj_1 and child name
	 * give fj_1_name, or the child's refJoinTableField when it has no alias.
	 */
	private void copyChildFields(SourceFieldRuleBean field, SourceFieldRuleBean targetField){
		if(field.getChildNodes()!=null && field.getChildNodes().size()>0){
			//扩展附件后，最后一个动态值已经被父字段代理了，子节点也需要关联这个动态值
			targetField.setChildNodes(new ArrayList());
			for(int i = 0;i<field.getChildNodes().size();i++){
				SourceFieldRuleBean source = (SourceFieldRuleBean)field.getChildNodes().get(i);
				if(StringUtils.isNoValue(source.getCompareJoinTableCondi())){
					source.setCompareJoinTableCondi(field.getCompareJoinTableCondi());
				}
				if(StringUtils.isNoValue(source.getJoinTableId())){
					source.setJoinTableId(field.getJoinTableId());
				}
				source.setCastFieldValueService(field.getCastFieldValueService());
				SourceFieldRuleBean sourceField = new SourceFieldRuleBean();
				BeanUtils.copyProperties(source, sourceField);
				sourceField.setIsExtendField("1");
				sourceField.setIsSqlColumn("0");
				sourceField.setDynamicValue(targetField.getDynamicValue());
				if(StringUtils.isNoValue(sourceField.getFieldAliasName())){
					sourceField.setFieldAliasName(sourceField.getRefJoinTableField());
				}
				sourceField.setFieldAliasName(targetField.getFieldAliasName()+"_"+sourceField.getFieldAliasName());
				targetField.getChildNodes().add(sourceField);
				copyChildFields(source,sourceField);
			}
		}
	}
	
}
