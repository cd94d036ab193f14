/*
 * Central store of string keys, URL segments, status codes, service bean names and enums used
 * across the application. The APP_ keys, the suffix names and PACKAGE_PREFIX are public static but
 * not final, so any code can reassign them at runtime; the remaining fields are compile-time
 * constants.
 */
package com.ts.core.common.constant;

/**
 * @className:Globals
 * @classPath: com.ts.core.common.constant.Globals
 * @description:常量 (系统用到的常量定义在此。)
 */
public final class Globals {

	public static String APP_REQUESTCONTEXT = "appReqeustContext";
	public static String APP_KEY = "appKey";
	public static String APP_SERVICE = "appService";
	public static String APP_METHOD = "appMethod";
	public static String APP_URL = "appUrl";
	public static String APP_VIEWFILESUFFIX = "viewFileSuffix";
	/**
	 * LOGIN_USER holds the same string as USER_INFO_OBJ, so both names address the same key.
	 */
	public static String LOGIN_USER = "LOGIN_USER";
	public static String APP_NEXTPAGE = "appNextPage";
	public static String APP_BEANSUBFIX = "Bean";
	public static String APP_SERVICESUBFIX = "Service";
	public static String APP_FORMSUBFIX = "Form";
	public static String APP_CONTROLLERSUBFIX = "Controller";
	public static final String URL_SUBFIX = "do";
	public static final String URL_MAINPREFIX = "main";
	public static final String URL_COREPREFIX = "core";
	public static final String URL_APPPREFIX = "app";
	public static final String URL_JSONTYPE = "json";
	public static final String URL_EXECUTETYPE = "execute";
	public static final String URL_RECJSONTYPE = "recJson";
	public static final String URL_RECRTOJSONTYPE = "recToJson";
	public static final String URL_STREAMTYPE = "stream";
	/**
	 * Lists the five recognized URL method types; the array reference is final, but its elements
	 * can still be replaced.
	 */
	public static final String[] URL_METHODTYPE = { Globals.URL_JSONTYPE, Globals.URL_EXECUTETYPE,
			Globals.URL_RECJSONTYPE, Globals.URL_STREAMTYPE,Globals.URL_RECRTOJSONTYPE };
	public static String PACKAGE_PREFIX = "com.ts.";
	public static final int TIMEOUT = 180;
	/**
	 * The SIGN and STATUS codes are string flags; STATUS_STOP and STATUS_WAIT both equal "0", so
	 * the value alone cannot tell them apart.
	 */
	public static final String SIGN_YES = "1";
	public static final String SIGN_NO = "0";
	public static final String STATUS_STARTUP = "1";
	public static final String STATUS_STOP = "0";
	public static final String STATUS_WAIT = "0";
	public static final String STATUS_AREADYAUDIT = "1";
	public static final String STATUS_PARTAUDIT = "2";
	public static final String MODULESPATHPREFIX = "modulesPathPrefix";
	public static final String RESOURCEFILESUFFIX = "json";
	public static final String executeSqlScriptService = "executeSqlScriptService";
	public static final String messageResourceResolver = "messageResourceResolver";
    public static final String messageResourceLoader = "messageResourceLoader";
    public static final String messageResourceResolverLoadServices = "messageResourceResolverLoadServices";
    public static final String reportFileWatcher = "reportFileWatcher";
	public static final String SQL_TYPE_SQL= "sql";
	public static final String SQL_TYPE_HQL= "hql";

	/**
	 * Name of the setting that picks the transfer data format, with json and xml as the two values
	 * defined here.
	 */
	public static final String TRANSFERSDATAFORMAT_NAME = "transfersDataFormat";
	public static final String TRANSFERSDATAFORMAT_JSON = "json";
	public static final String TRANSFERSDATAFORMAT_XML = "xml";

	//=========提交来源标识
	/**pc浏览器*/
	public static final String submitSource_pc="pc";

	/**mobile APP*/
	public static final String submitSource_app="mobile";

	/**微信小程序这些*/
	public static final String submitSource_flat="flat";


	//--用在从db中获取数据
	public static final String TABLE_KEY="id";
    /**数据库操作服务*/
    public static final String SERVICE_DB="dbService";
    /**系统通用服务*/
    public static final String SERVICE_BASE="baseService";
    /**用户会话信息对象 */
    public static final String USER_INFO_OBJ="LOGIN_USER";
	/**用友U8操作服务*/
	public static final String SERVICE_DBU8="dbServiceU8";


	public static final String blankStr = "空数据" ;

	public static enum recordOperateStatus {
		add, update, delete,lookup;
		/**
		 * Compares the text with constant names, case-sensitively, and returns add for null,
		 * unknown or differently cased input, so it never returns null or throws; for example,
		 * "Update" yields add while "update" yields update.
		 */
		public static recordOperateStatus getStatus(String status) {
			for (int i = 0; i < recordOperateStatus.values().length; i++) {
				if (recordOperateStatus.values()[i].name().equals(status)) {
					return recordOperateStatus.values()[i];
				}
			}
			return recordOperateStatus.add;
		}
	}

	public static enum adviceKind{
		before,afterReturn,after,around,afterThrowing
	}

	//===============操作记录标识
	public enum RECORDOPERATETYPE{original,add,edit,delete,noeffect};

	//===============历史记录标识
	public enum HISTORYRECORDTYPE{original,add,edit,delete};
	public enum HISTORYRECORDSPECFIELD{mappingRecordId ,modifyDate,modifyBy ,modifyById ,id,historyRecordType,modifyFieldNames};



	/**
	 * dateRange only names relative periods; the enum itself computes no date bounds.
	 */
	public enum dateRange {
		date,yesterday, week, prevWeek, nextWeek, month, prevMonth, nextMonth, halfYear, year, prevYear
	}
    /**推送事件类型 **/
	public enum PushEvent {
		multicast, unicast, broadcast
	}
	/**消息接收人类型**/
	public enum receiverType{
		all,group,company,dept,employee,cust
	}
}
