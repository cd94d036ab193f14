/*
 * Static helpers for running configured report events and for filtering import records.
 * executeInvokeEventList runs events in list order; when one returns Boolean false, it rolls back
 * the given transaction or ends early. The captureException overloads attempt a rollback and then
 * always throw. The remaining methods read the import record type from a key=value&... string and
 * decide whether a record's import type passes the chosen status filter.
 */
package com.ts.core.report.publicmodule;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;

public class ScriptExprParseUtil {
	
	/**
	 *  执行事件列表的方法
	 *  @param invokeEventList 事件列表
	 *  @param eventType 事件类型
	 *  @param repManager 报表管理对象
	 *  @param sourceBean 源表规则
	 *  @param firstTargetField 第一个目标表规则
	 *  @param recordMap 记录数据
	 *  @param hibernateTransactionManager 数据库操作事务
	 *  @param status   数据库事务 状态
	 *  @param captureException 是否捕捉异常标志
	 *  @param requestContext  请求上下文信息
	 *  @param baseService     通用service服务
	 *  @return Object 返回通用的对象
	 *  @throws Exception
	 */
	public static Object executeInvokeEventList(List<InvokeEventConfigure> invokeEventList,String eventType, RepManager repManager,SourceTableRuleBean sourceBean,   TargetTableRuleBean firstTargetField,Map recordMap,
			HibernateTransactionManager hibernateTransactionManager,
			TransactionStatus status, String captureException,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		
		// A null or empty list runs nothing and returns "1".
		if(invokeEventList!=null && invokeEventList.size()>0){
				for (int s = 0; s < invokeEventList.size(); s++) {
					//需要匹配事件类型
					InvokeEventConfigure invokeEvent = invokeEventList.get(s);
					// An empty eventType runs every event whatever its own type. A null eventType
					// throws NullPointerException here.
					if( eventType.equals(invokeEvent.getEventType()) || "".equals(eventType)){
						Object o = invokeEvent.getInvokeEvent().execute(
								invokeEvent,repManager,	sourceBean, firstTargetField,recordMap, null,  requestContext,baseService);
						
							// Only a Boolean false stops the loop; null, true or any other result
							// lets the next event run.
							if (o != null && o instanceof Boolean
									&& !(Boolean) o ) {
								/**
								 * 需要控制事务更新是否成功，如果不成功，需要回滚
								 */
								if (hibernateTransactionManager != null) {
									// With a transaction manager, the transaction is rolled back
									// and null is returned, so later events are skipped.
									try {
										hibernateTransactionManager.rollback(status);
										return null;
									} catch (RuntimeException ex) {
										// 回滚失败时抛出异常，不再执行后续事件
										ex.printStackTrace();
										throw ex;
									}
								} else {
									// Without a manager, a captureException of "1" turns the
									// failure into an unchecked exception; any other flag, null
									// included, just returns null.
									if ("1".equals(captureException)) {
										throw new RuntimeException();
									} else {
										return null;
									}
								}
							}
					}
				}
				// Reached only when no event returned false.
				return "1";
			}
			return "1";
	}
	
	/**
	 * Always ends by throwing an unchecked exception. With a transaction manager it first attempts
	 * a rollback, printing and swallowing any rollback failure, then throws with an empty message.
	 * Without one it throws with no message.
	 */
	public static void captureException(		
			HibernateTransactionManager hibernateTransactionManager,
			TransactionStatus status
			) {
  	
		if (hibernateTransactionManager != null) {
			try {
				hibernateTransactionManager.rollback(status);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
			
			throw new RuntimeException("");
		} else {
			throw new RuntimeException();
			
		}

		
  }
	
	/**
	 * Works like the two-argument form, but the thrown message is the request context's alert
	 * message, or an empty string when the context or its message is null.
	 */
	public static void captureException(		
			HibernateTransactionManager hibernateTransactionManager,
			TransactionStatus status,
			RequestContext requestContext			) {
			String msg="";
			if(requestContext!=null && requestContext.getAlertMsg()!=null){
				msg = requestContext.getAlertMsg().toString();
			
			}  	
		if (hibernateTransactionManager != null) {
			try {
				hibernateTransactionManager.rollback(status);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
			
			throw new RuntimeException(msg);
		} else {
			RuntimeException ex = new RuntimeException(msg);
			throw ex;
			
		}

		
  }
	
	/**
	 *  从 key=value&... 形式的参数中取出导入记录类型，缺省为新增
	 *  @param selectRowParams
	 *  @return
	 */
	public static String getImportRecordType(String selectRowParams){

		// selectRowParams must not be null. It splits only at an "&" whose next piece holds an "=",
		// so a value holding "&" stays whole; the key is the text before the first "=".
		String sparams[] = selectRowParams.split("&(?=[^&]*=)");
		
		if(sparams!=null){
		for(int i=0;i<sparams.length;i++){
			if(!StringUtils.isNoValue(sparams[i])){
			// Each non-blank piece must contain "=", otherwise indexOf gives -1 and substring
			// throws. The first piece whose key equals the flag wins, and its value is everything
			// after the first "=", so "k=a=b" gives "a=b".
			String key =sparams[i].substring(0,sparams[i].indexOf("=")); 
			if(key.equals(ReportConstant.IMPORTRECORDTYPE_FLAG)){
				String value =sparams[i].substring(sparams[i].indexOf("=")+1, sparams[i].length());
				return value;
			}					
			}
				}
		}							
			
			// With no piece carrying the flag key, the insert type is assumed.
			return ReportConstant.IMPORTRECORDTYPE_INSERT;
	}
	
	/**
	 *  根据导入状态条件判断记录是否需要显示
	 *  @param importStatusCondition
	 *  @param importType
	 *  @return
	 */
	public static boolean validateRecordNeedDisplay(String importStatusCondition,String importType){
		//所有情况 设置删除 待导入 
		//临时状态   同名待导入 导入同名记录
		
		//操作类型 新增 更新 删除 导入同名记录
		
		boolean needDisplay= false; 
	    /**
		 *待导入和指定状态结果集相同，即显示
		 */
		
		if(!StringUtils.isNoValue(importStatusCondition)){
		
			// Insert, update and delete records show under their own status or the need-import
			// status; same-record entries show only under their own status. Example: an update
			// record passes NEEDIMPORT or UPDATE but not INSERT. An unknown type stays false, and
			// a null importType throws here.
			if( importType.equals(ReportConstant.IMPORTRECORDTYPE_INSERT)){
				if(ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT.equals(importStatusCondition) ||
					ReportConstant.IMPORTRECORDTYPE_INSERT.equals(importStatusCondition))
					needDisplay = true;
				
			}
			else if(importType.equals(ReportConstant.IMPORTRECORDTYPE_UPDATE)){
				if(ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT.equals(importStatusCondition) ||
						ReportConstant.IMPORTRECORDTYPE_UPDATE.equals(importStatusCondition))
						needDisplay = true;
				
			}
			else if(importType.equals(ReportConstant.IMPORTRECORDTYPE_DELETE)){
				if(ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT.equals(importStatusCondition) ||
						ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importStatusCondition))
						needDisplay = true;									
				
			}
			else if(importType.equals(ReportConstant.IMPORTRECORDTYPE_SAMERECORD)){
				if(ReportConstant.IMPORTRECORDTYPE_SAMERECORD.equals(importStatusCondition) )
						needDisplay = true;
			}	
		}else{
			//状态为空 全部显示
			needDisplay = true;
		}		
			return needDisplay;				
			
	}
}
