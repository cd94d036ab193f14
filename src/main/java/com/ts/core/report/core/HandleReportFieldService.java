/*
 * Prepares the field trees of report source tables before a report runs, working on
 * SourceFieldRuleBean lists that are either a table's top-level fields or one field's child nodes.
 * One group of methods fills defaults (table name, aliases, display and export flags) and assigns
 * or sorts query-condition order numbers. Another attaches per-field value converters, preloads
 * dictionary rows and resolves configured invoke events through reflection or AppContext beans.
 * extendFields runs field_extendField events and splices the fields they return into the list in
 * place of the source field. Every method is static and changes the passed beans directly, and the
 * only static state is the logger.
 */
package com.ts.core.report.core;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.castdataset.CastBaseFieldValue;
import com.ts.core.report.castdataset.CastDictionaryFieldValue;
import com.ts.core.report.castdataset.CastJoinTableFieldValue;
import com.ts.core.report.castdataset.CastScriptFieldValue;
import com.ts.core.report.castdataset.CastSqlFieldValue;
import com.ts.core.report.castdataset.ICastFieldValue;
import com.ts.core.report.invokeevent.BaseReportInvokeEvent;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 报表字段处理类
 */
public class HandleReportFieldService {
	
	 // 日志对象
    private static Logger logger = Logger.getLogger(HandleReportFieldService.class.getName());
	
	/**
     * 为字段列表进行排序，按  SourceFieldRuleBean.queryCondtiOrder 从小到大进行排序
     * @param logList
     */
    public static void compareCondtiOrderToFieldList(List<SourceFieldRuleBean> logList) {
        //comparator接口   
        Comparator comparator = new Comparator(){
            // Sorts ascending by queryCondtiOrder with null orders last, so orders 3, null, 1
            // become 1, 3, null. Collections.sort is stable, so fields with equal orders, or with
            // both orders null, keep their existing list order.
            public int compare(Object o1, Object o2) {   
                SourceFieldRuleBean p1 = (SourceFieldRuleBean) o1;
                SourceFieldRuleBean p2 = (SourceFieldRuleBean) o2;
                if(p1.getQueryCondtiOrder() != null && p2.getQueryCondtiOrder() != null && p1.getQueryCondtiOrder().compareTo(p2.getQueryCondtiOrder()) < 0){
                    return -1;   // 返回一个基本类型的整型，
                    //返回负数表示：o1 小于o2，
                    //返回0 表示：o1和o2相等，
                    //返回正数表示：o1大于o2。 
                }else if(p1.getQueryCondtiOrder() != null && p2.getQueryCondtiOrder() != null && p1.getQueryCondtiOrder().compareTo(p2.getQueryCondtiOrder()) == 0){
                    return 0;
                } else if(p1.getQueryCondtiOrder() == null && p2.getQueryCondtiOrder() == null){
                    return 0;
                } else if(p1.getQueryCondtiOrder() != null && p2.getQueryCondtiOrder() == null){
                    return -1;
                } else { 
                    return 1;
                }

            }   
        };
        //给列表排序，参数为列表和comparator
        Collections.sort(logList, comparator);
    }
	
    /**
     * Walks the field tree of one source table depth-first and fills defaults on every field.
     * tableName is set only when the table sql lacks the text "from" in any case, so the sql is
     * then taken as a bare table or class name. Otherwise it stays an empty string.
     */
    public static void initSourceTableField(SourceTableRuleBean sourceTable,SourceFieldRuleBean parentField,RepManager rep){
    	
    	// Example: sql "t_user" gives tableName "t_user", while "select * from t_user" gives an
    	// empty string. The test is a plain substring check, so any sql containing "from" anywhere
    	// counts as a query.
    	String tableName = "";
    	if(sourceTable.getSql() != null && sourceTable.getSql().toLowerCase().indexOf("from") < 0){
    		tableName = sourceTable.getSql();//如果是类名或数据表。
    	}
    	
    	// The same method walks either level: with no parent it starts at the table's top-level
    	// fields, otherwise at the parent's children. A null list ends that branch of the walk.
    	List<SourceFieldRuleBean> lt = null;	
		if(parentField == null){
			lt = sourceTable.getSourceFields();
		}else{
			lt = parentField.getChildNodes();
		}
		if(lt == null){
			return;
		}
		for(int n = 0; n < lt.size();n++){				
			// Defaults are filled before the recursive call, so a parent is complete before its
			// children are visited. A field named QUERY_IMPORTRECORDRANGE at any depth marks the
			// whole table with isConsiderRecordRange "1".
			SourceFieldRuleBean sourceFieldRuleBean = lt.get(n);
			
			// 初始化数据表相关字段...
			initSourceField(sourceFieldRuleBean,tableName);
			
			// 判断是否设置了导入记录数字段
			if(ReportConstant.QUERY_IMPORTRECORDRANGE.equals(sourceFieldRuleBean.getFieldName())){
				// 设置sheet页的导入记录数属性，以便后面好进行处理
				sourceTable.setIsConsiderRecordRange("1");
			}
			// 递归处理子节点..
			initSourceTableField(sourceTable,sourceFieldRuleBean,rep);
    	}
    }
    
    // 初始化数据表相关字段
	private static void initSourceField(SourceFieldRuleBean sourceFieldRuleBean, String tableName) {
		
		//表名为空时，值为数据表名。
		if(StringUtils.isNoValue(sourceFieldRuleBean.getTableName()) && !"1".equals(sourceFieldRuleBean.getIsCalculateField())){
			// Calculated fields (isCalculateField "1") keep their empty table name instead of
			// taking the source table's.
			sourceFieldRuleBean.setTableName(tableName);
		}
		//表别名为空时，值为表名。
		if(StringUtils.isNoValue(sourceFieldRuleBean.getTableAliasName())){
			// Runs after the table-name step, so an empty alias picks up the table name that was
			// just filled in.
			sourceFieldRuleBean.setTableAliasName(sourceFieldRuleBean.getTableName());
		}
		//默认需要在UI界面上展示
		if(StringUtils.isNoValue(sourceFieldRuleBean.getDisplayColumn())){
			// Display and export both default to "1" only when unset, and an explicit value is
			// left untouched.
			sourceFieldRuleBean.setDisplayColumn("1");
		}
		//默认需要导出
		if(StringUtils.isNoValue(sourceFieldRuleBean.getNeeedExport())){
			sourceFieldRuleBean.setNeeedExport("1");
		}
		
		//设置字段别名
		if(StringUtils.isNoValue(sourceFieldRuleBean.getFieldAliasName())){
			// An empty field alias becomes the field name.
			sourceFieldRuleBean.setFieldAliasName(sourceFieldRuleBean.getFieldName());
		}
		
	}
	
	/**
	 * 初始化数据源字段对象
	 * @param sourceFieldRuleBean
	 * @param maxOrderNo 
	 */
	public static int initSourceFieldBean(SourceFieldRuleBean sourceFieldRuleBean, String tableName, int maxOrderNo, RepManager rep) {
		// Returns the largest of maxOrderNo and every queryCondtiOrder in this field's subtree.
		// Example: maxOrderNo 2, field order 5 and children with orders 3 and 7 give 7. Children
		// with no order leave the running value unchanged.
		int orderNo = maxOrderNo;
		
		//初始化数据表相关的数据
		initSourceField(sourceFieldRuleBean, tableName);
		
		//获取字段条件查询的编号，排序号。
		if(sourceFieldRuleBean.getQueryCondtiOrder() != null && sourceFieldRuleBean.getQueryCondtiOrder() > orderNo){
			orderNo = sourceFieldRuleBean.getQueryCondtiOrder();
		}
		// Each child list is sorted by order after its children are initialised. The list that
		// holds this field itself is not sorted here.
		if(sourceFieldRuleBean.getChildNodes() != null){
			for(int i=0; i<sourceFieldRuleBean.getChildNodes().size(); i++){
				SourceFieldRuleBean childNode = (SourceFieldRuleBean) sourceFieldRuleBean.getChildNodes().get(i);
				
				//初始化子表数据
				orderNo = initSourceFieldBean(childNode, tableName, orderNo, rep);
			}
			// 对子字段列表进行排序处理,按排序号进行排序
			compareCondtiOrderToFieldList(sourceFieldRuleBean.getChildNodes());
		}
		
		return orderNo;
	}
	
	/**
	 * 设置查询条件字段的序列值
	 * @param fields
	 * @param maxOrderNo
	 */
	public static void setqueryConditionOrder(List<SourceFieldRuleBean> fields, int maxOrderNo){
		// The children of each bean are numbered before the bean itself. Example: with maxOrderNo
		// 4, bean A is unordered and has children c1 (query condition, unordered) and c2 (order
		// 2); c1 gets 5, A gets 6 and c2 keeps 2.
		for(int i=0; i<fields.size(); i++){
			SourceFieldRuleBean bean = fields.get(i);
			
			maxOrderNo = setChildNodeQueryConditionOrder(bean, maxOrderNo);
			
			// A top-level bean gets a number whenever its order is null or not positive, without
			// the isQueryCondition check that children need. The advanced maxOrderNo stays local
			// and is not returned to the caller.
			if(bean.getQueryCondtiOrder() == null || bean.getQueryCondtiOrder() <= 0){
				bean.setQueryCondtiOrder(++maxOrderNo);	
			}
		}
	}
	
	/**
	 * 设置子级字段的查询条件序号
	 * @param sourceFieldRuleBean
	 * @param maxOrderNo
	 */
	public static int setChildNodeQueryConditionOrder(SourceFieldRuleBean sourceFieldRuleBean, int maxOrderNo){
		// Numbers only direct children, not deeper levels, and only those flagged isQueryCondition
		// "1" whose order is null or not positive. The returned value is the last number handed
		// out, or maxOrderNo when none were given.
		int orderNo = maxOrderNo;
		if(sourceFieldRuleBean.getChildNodes() != null){
			for(int i=0; i<sourceFieldRuleBean.getChildNodes().size(); i++){
				SourceFieldRuleBean childNode = (SourceFieldRuleBean) sourceFieldRuleBean.getChildNodes().get(i);
				if("1".equals(childNode.getIsQueryCondition())
						&&(childNode.getQueryCondtiOrder() == null || childNode.getQueryCondtiOrder() <= 0)){
					childNode.setQueryCondtiOrder(++orderNo);
				}				
			}
		}
		
		return orderNo;
	}
	
	/**
	 * Attaches a CastJoinTableFieldValue converter only when the field names neither an
	 * implementation class nor a service. Otherwise the method does nothing.
	 */
	private static void createExtendFieldService(SourceFieldRuleBean reportField, IBaseServiceManger baseService){
		ICastFieldValue castFieldValueService = null;
		String castFieldValueClassName = reportField.getImpleClassName();		
		
		if(StringUtils.isNoValue(reportField.getImpleClassName()) && StringUtils.isNoValue(reportField.getServiceName())){
			castFieldValueClassName = CastJoinTableFieldValue.class.getName();				
			try {
				castFieldValueService = (ICastFieldValue) ReflectUtils.createObject(castFieldValueClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			castFieldValueService.initBaseService(baseService);
			reportField.setCastFieldValueService(castFieldValueService);
		}		
	}
	
	/**
	 * 增加字段...
	 * @param repManager
	 * @param sourceTable
	 * @param parentField
	 * @param baseService
	 * @param requestContext
	 */
	public static void extendFields(RepManager repManager, SourceTableRuleBean sourceTable, SourceFieldRuleBean parentField,IBaseServiceManger baseService, RequestContext requestContext) {
		List<SourceFieldRuleBean> lt = null;	
		// Default bean for extend events whose config has no invoke event object yet.
		String serviceName = ReportConstant.invokeEventType.field_extendField.getService();
		if(parentField == null){
			lt = sourceTable.getSourceFields();
		}else{
			lt = parentField.getChildNodes();
		}
		if(lt == null){
			return;
		}
		
		//处理事件...
		for(int n = 0; n < lt.size();n++){				
			SourceFieldRuleBean sourceField = lt.get(n);			
			// Ensures the field is marked extendable and given its converter only once, even when
			// several extend events are configured on it.
			boolean createService = false;
			if(sourceField.getInvokeEventList() != null && sourceField.getInvokeEventList().size() > 0){
				for(int k= 0; k< sourceField.getInvokeEventList().size(); k++){
					InvokeEventConfigure  config= (InvokeEventConfigure) sourceField.getInvokeEventList().get(k);
					if(ReportConstant.invokeEventType.field_extendField.name().equals(config.getEventType())){
						//增加字段服务...
						if(!createService){
							//设置字段为可以扩展字段
							sourceField.setCanExtendFields("1");
							
							createExtendFieldService(sourceField, baseService);
							createService = true;
						}
						
						if(config.getInvokeEvent() == null){
							config.setInvokeEvent((IReportInvokeEvent) AppContext.getBean(serviceName));
						}
						//添加了字段处理事件
						ReportFieldPoint fieldPoint = new ReportFieldPoint();
						fieldPoint.setField(sourceField);
						
						
						// The event receives the field wrapped in a ReportFieldPoint and returns
						// the fields that should replace it. A null or empty result leaves the
						// list unchanged, and the next event is tried.
						List<SourceFieldRuleBean> fieldList = (List<SourceFieldRuleBean>) config.getInvokeEvent().execute(
																			config, repManager, sourceTable, null, 
																			repManager.getContextMap(), fieldPoint, 
																			requestContext, baseService);
						
						// The source field is removed and the returned fields are inserted at its
						// position in order, which keeps the tree level. Example: at n = 2 with
						// three returned fields, they take indexes 2 to 4 and n becomes 4, so the
						// loop resumes at 5 and the new fields are not extended again. The break
						// skips the field's remaining events.
						if(fieldList != null && fieldList.size() > 0){
							//保持字段的层次结果先 去掉原有值，再添加相应的服务
							
							lt.remove(n);
							for(int i=0; i<fieldList.size(); i++){
								SourceFieldRuleBean newField = fieldList.get(i);
								lt.add(n+i, newField);
							}
							
							//对n作跳转处理，主要是解决多个子字段的批量增加时，跳过了循环的产生。
							n = n+fieldList.size() - 1;
							break;
						}						
					}
				}
			}
			//递归处理子节点..
			extendFields(repManager, sourceTable, sourceField, baseService, requestContext);
		}
	}
	
	//创建服务
	public static void createSourceFieldCastService(SourceTableRuleBean sourceTableRuleBean, SourceFieldRuleBean parentField, RequestContext requestContext, IBaseServiceManger baseService, RepManager rep){
		// Resolves each field's converter in this order: a named service bean, then a converter
		// already on the field, then a class created by reflection. Dictionary data and invoke
		// events are then prepared, and the method recurses into the field's children.
		List list = null;
		if(parentField != null){
			list = parentField.getChildNodes();
		}else{
			list = sourceTableRuleBean.getSourceFields();
		}
		if(list == null){
			return;
		}
		for(int i=0; i<list.size(); i++){
			SourceFieldRuleBean reportField = (SourceFieldRuleBean) list.get(i);
			ICastFieldValue castFieldValueService = null;
			String castFieldValueClassName = reportField.getImpleClassName();
			
			// The class defaults to CastBaseFieldValue. A dictionary, SQL or script data source
			// kind replaces even an explicitly configured implementation class.
			if(StringUtils.isNoValue(castFieldValueClassName)){
				castFieldValueClassName = CastBaseFieldValue.class.getName();				
			}
			//如果是数据字典组件
			if(ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastDictionaryFieldValue.class.getName();
			}else if (ReportConstant.DS_SQL.equals(reportField.getDataSourceKind())){
				//手工维护SQL
				castFieldValueClassName = CastSqlFieldValue.class.getName();
			}else if (ReportConstant.DS_SCRIPT.equals(reportField.getDataSourceKind())){
				castFieldValueClassName = CastScriptFieldValue.class.getName();
			}			
			
			// A service name wins over everything else, and its bean is initialised with
			// baseService again on every call.
			if(!StringUtils.isNoValue(reportField.getServiceName())){
				castFieldValueService =(ICastFieldValue) AppContext.getBean(reportField.getServiceName());
				castFieldValueService.initBaseService(baseService);
				reportField.setCastFieldValueService(castFieldValueService);
			}else if(reportField.getCastFieldValueService() != null){
				castFieldValueService =reportField.getCastFieldValueService();			
			}else if(!StringUtils.isNoValue(castFieldValueClassName)){				
				try {
					castFieldValueService = (ICastFieldValue) ReflectUtils.createObject(castFieldValueClassName);
				} catch (Exception e) {
					e.printStackTrace();
					// When the class cannot be created, the field is skipped entirely: no
					// dictionary load, no event setup and no descent into its children.
					continue;
				}
				
				castFieldValueService.initBaseService(baseService);
				reportField.setCastFieldValueService(castFieldValueService);
			}			

			//Java 进行转码之前，先进行数据字典的数据提取。
			if("1".equals(reportField.getValueIsFromDataSource())
				&& ReportConstant.DS_DICT.equals(reportField.getDataSourceKind())
				&& !StringUtils.isNoValue(reportField.getDataSourceSql())){
				// The dictionary SQL is expanded against the data source context map. It runs on
				// the report's default source database service unless the field names its own
				// dbServiceName, and the rows are stored on the field.
				String dictionarySql = ScriptParseUtil.parseScriptFromExpress(reportField.getDataSourceSql(), sourceTableRuleBean.getDsm().getContextMap());
				List lt = null;
				if(StringUtils.isNoValue(reportField.getDbServiceName())){
					lt = rep.getReportConfigureBean().getSourceDbService().getArray().executeSqlToArrayList(dictionarySql);
				}else{
					IHibernateService db = (IHibernateService) AppContext.getBean(reportField.getDbServiceName());
					lt = db.getArray().executeSqlToArrayList(dictionarySql);
				}				
				reportField.setDataSourceList(lt);
			}
			
			// 创建并初始化事件列表
			createSourceInvokeEventList(sourceTableRuleBean,
					reportField.getInvokeEventList(), requestContext, baseService, rep);
			
			// 处理子级字段对象...
			createSourceFieldCastService(sourceTableRuleBean, reportField, requestContext, baseService, rep);
		}
	}
	
	/**
	 * Fills the invokeEvent of each configure entry. An entry with neither a class nor a service
	 * gets a default: four known event types map to their configured service names, and any other
	 * type maps to BaseReportInvokeEvent. An implementation class takes precedence over a service
	 * name when both are set, and a failed creation is printed and leaves invokeEvent as it was.
	 */
	public static void createSourceInvokeEventList(
			SourceTableRuleBean sourceTableRuleBean,
			List invokeEventList,
			RequestContext requestContext,
			IBaseServiceManger baseService,
			RepManager repManager){
		
		if( invokeEventList != null && invokeEventList.size() >0){
			for(int i=0; i<invokeEventList.size(); i++){
				InvokeEventConfigure configure = (InvokeEventConfigure) invokeEventList.get(i);
				
				IReportInvokeEvent invokeEvent = null;
				//如果服务名或类名为空时，默认为基本委托类
				if(StringUtils.isNoValue(configure.getImplClassName()) && StringUtils.isNoValue(configure.getServiceName())){
					
					 if(ReportConstant.invokeEventType.appendFilterSql.name().equals(configure.getEventType())){
						String serviceName = ReportConstant.invokeEventType.appendFilterSql.getService();
						configure.setServiceName(serviceName);
					}else if(ReportConstant.invokeEventType.field_extendField.name().equals(configure.getEventType())){
						String serviceName = ReportConstant.invokeEventType.field_extendField.getService();
						configure.setServiceName(serviceName);
					}else if(ReportConstant.invokeEventType.appendFilterFields.name().equals(configure.getEventType())){
						String serviceName = ReportConstant.invokeEventType.appendFilterFields.getService();
						configure.setServiceName(serviceName);
					}else if(ReportConstant.invokeEventType.hideFields.name().equals(configure.getEventType())){
						String serviceName = ReportConstant.invokeEventType.hideFields.getService();
						configure.setServiceName(serviceName);
					}else{
						configure.setImplClassName(BaseReportInvokeEvent.class.getName());
					}
				}
				
				if(!StringUtils.isNoValue(configure.getImplClassName())){
					try {
						invokeEvent = (IReportInvokeEvent) ReflectUtils.createObject(configure.getImplClassName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(!StringUtils.isNoValue(configure.getServiceName())){
					try {
						invokeEvent =(IReportInvokeEvent) AppContext.getBean(configure.getServiceName());
						configure.setInvokeEvent(invokeEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
