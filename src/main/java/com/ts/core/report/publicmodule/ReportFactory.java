/*
 * Supplies the report module's collaborators: web form components chosen by query control kind,
 * data-type handlers, report engines, parameter parsers, a JavaScript file service and cached
 * field-value converters. Two static maps, filled lazily under the class lock, hold one shared
 * component per control kind and one handler per data type for every factory. The per-field
 * component methods instead build a new component on each call and load it with the request,
 * database service, field rules and context. Every getInstance overload but the single-argument
 * one builds a new factory per call; that one hands out a single shared instance.
 */
package com.ts.core.report.publicmodule;

import com.ts.core.api.cache.SimpleCachePool;
import org.htmlparser.util.ParserException;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.castdataset.ICastFieldValue;
import com.ts.core.report.datatype.DateEventImpl;
import com.ts.core.report.datatype.DoubleEventImpl;
import com.ts.core.report.datatype.IDataTypeIntf;
import com.ts.core.report.datatype.IntEventImpl;
import com.ts.core.report.datatype.LongEventImpl;
import com.ts.core.report.datatype.StringEventImpl;
import com.ts.core.report.impl.ReportEngineImpl;
import com.ts.core.report.intf.IReportEngine;
import com.ts.core.report.jsfile.IJsFileIntf;
import com.ts.core.report.jsfile.JsFileImpl;
import com.ts.core.report.parser.ParamParser;
import com.ts.core.report.webcomponent.DataReportComponent;
import com.ts.core.report.webcomponent.DateComponent;
import com.ts.core.report.webcomponent.DialogComponent;
import com.ts.core.report.webcomponent.DownSelectTreeComponent;
import com.ts.core.report.webcomponent.DynamicSelectComponent;
import com.ts.core.report.webcomponent.EditDialogComponent;
import com.ts.core.report.webcomponent.HiddenComponent;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.InputDateComponent;
import com.ts.core.report.webcomponent.InputDownListComponent;
import com.ts.core.report.webcomponent.MultiCheckComponent;
import com.ts.core.report.webcomponent.NumericComponent;
import com.ts.core.report.webcomponent.SelectComponent;
import com.ts.core.report.webcomponent.TextComponent;
import com.ts.core.report.webcomponent.TextareaComponent;
import com.ts.core.report.webcomponent.YearMonthComponent;
import com.ts.core.util.ReflectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成具体实现类的工厂
 */
public class ReportFactory {

	/**
	 * Shared factory handed out by getInstance(IHibernateService). It is created once by
	 * synchStructure and never replaced, but its database service is overwritten on each of those
	 * calls.
	 */
	private static ReportFactory instance = null;

	/**
	 * 数据库操作
	 */
	private IHibernateService publicService;

	
	/**
	 * 报表引擎主入口
	 */
	private IReportEngine reportEngineService;

	/**
	 * 请求对象
	 */
	private HttpServletRequest request;

	/**
	 * 响应对象
	 */
	private HttpServletResponse response;

	/**
	 * Set only by the four-argument getInstance and getReportInstance; the other factory methods
	 * leave it null.
	 */
	private ServletContext servletContext;

	/**
	 * Created on the first call to createJsFileService and reused by this factory afterwards.
	 */
	private IJsFileIntf jsFileService;
	/**
	 * 界面控件类型实现
	 */
	private static Map<QueryControlKindConstant, IWebComponentIntf> webComponent;

	/**
	 * DataType类型实现
	 */
	private static Map<DataTypeConstant, IDataTypeIntf> dataTypeComponents;

	/**
	 * 注册及创建web页面组件
	 */
	private synchronized static void registerWebComponent() {
		// The null check under the class lock makes the map fill only once. setWebComponent can
		// replace the map, and a non-null replacement is never refilled here.
		if (webComponent == null) {
			webComponent = new HashMap<QueryControlKindConstant, IWebComponentIntf>();

			webComponent.put(QueryControlKindConstant.edit,
					new TextComponent());
			webComponent.put(QueryControlKindConstant.numeric,
					new NumericComponent());
			webComponent.put(QueryControlKindConstant.select,
					new SelectComponent());
			webComponent.put(QueryControlKindConstant.hidden,
					new HiddenComponent());
			webComponent.put(QueryControlKindConstant.date, new DateComponent());
			webComponent.put(QueryControlKindConstant.textarea,
					new TextareaComponent());
			webComponent.put(QueryControlKindConstant.dialog,
					new DialogComponent());

			webComponent.put(QueryControlKindConstant.editDialog,// 可编辑的对话框
					new EditDialogComponent());
			webComponent.put(QueryControlKindConstant.inputDownList, // 输入下拉列表
					new InputDownListComponent());

			webComponent.put(QueryControlKindConstant.multiCheck,// 多选列表
					new MultiCheckComponent());

			webComponent.put(QueryControlKindConstant.yearmonthselect, // 年月选择
					new YearMonthComponent());

			webComponent.put(QueryControlKindConstant.inputDate,// 输入日期列表
					new InputDateComponent());

			webComponent.put(QueryControlKindConstant.dynamicSelect,// 动态下拉
					// select
					// 列表
					new DynamicSelectComponent());

			webComponent.put(QueryControlKindConstant.downSelectTree,// 下拉选择树控件
					new DownSelectTreeComponent());

			/**
			 * 日期控件
			 */
			webComponent.put(QueryControlKindConstant.dateReport,
					new DataReportComponent());
		}
	}

	/**
	 * Builds a new, unconfigured component for the kind, so each caller gets its own object rather
	 * than the shared one in the webComponent map. A null kind throws NullPointerException at the
	 * switch.
	 */
	private static IWebComponentIntf createWebComponent(
			QueryControlKindConstant controlkind) {
		IWebComponentIntf controlService = null;
		switch (controlkind) {
		case edit:
			controlService = new TextComponent();
			break;
		case date:
			controlService = new DateComponent();
			break;
		case numeric:
			controlService = new NumericComponent();
			break;
		case select:
			controlService = new SelectComponent();
			break;
		case multiCheck:
			controlService = new MultiCheckComponent();
			break;
		case dateReport:
			controlService = new DataReportComponent();
			break;
		case inputDownList:
			controlService = new InputDownListComponent();
			break;
		case yearmonthselect:
			controlService = new YearMonthComponent();
			break;
		case editDialog:
			controlService = new EditDialogComponent();
			break;
		case dialog:
			controlService = new DialogComponent();
			break;
		case hidden:
			controlService = new HiddenComponent();
			break;
		case textarea:
			controlService = new TextareaComponent();
			break;
		case inputDate:
			controlService = new InputDateComponent();
			break;
		case dynamicSelect:
			controlService = new DynamicSelectComponent();
			break;
		case downSelectTree:// 下拉选择树控件
			controlService = new DownSelectTreeComponent();
			break;
		// Any control kind without its own case falls back to a plain text component.
		default:
			controlService = new TextComponent();
			break;
		}
		return controlService;
	}

	/**
	 * 注册及创建DataType impl
	 */
	private synchronized static void registerDataType() {
		// Filled once, in the same way as registerWebComponent. dtInt and dtInteger map to two
		// separate IntEventImpl instances, so both names get integer handling.
		if (dataTypeComponents == null) {
			dataTypeComponents = new HashMap<DataTypeConstant, IDataTypeIntf>();

			dataTypeComponents.put(DataTypeConstant.dtString,
					new StringEventImpl());
			dataTypeComponents.put(DataTypeConstant.dtInt, new IntEventImpl());
			dataTypeComponents
					.put(DataTypeConstant.dtInteger, new IntEventImpl());
			dataTypeComponents.put(DataTypeConstant.dtLong, new LongEventImpl());
			dataTypeComponents.put(DataTypeConstant.dtDouble,
					new DoubleEventImpl());
			dataTypeComponents.put(DataTypeConstant.dtDate, new DateEventImpl());

		}
	}

	private String[] calculatorClassName;

	public String[] getCalculatorClassName() {
		return calculatorClassName;
	}

	public void setCalculatorClassName(String[] calculatorClassName) {
		this.calculatorClassName = calculatorClassName;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public IReportEngine getReportEngineService(HttpServletRequest request,
			IHibernateService dbService, HttpServletResponse response) {
		try {

			// Each call builds a new engine and also stores it in the reportEngineService field,
			// replacing the previous one.
			reportEngineService = new ReportEngineImpl();

			IBaseServiceManger baseService = (IBaseServiceManger) AppContext
					.getBean("baseService");

			return reportEngineService;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public IReportEngine getReportService(HttpServletRequest request,
			IHibernateService publicService2, HttpServletResponse response) {
		return null;
	}

	/**
	 * 根据k3Type获取相应的报表引擎主入口
	 * 
	 * @param request
	 * @param k3Type
	 * @return 未匹配的k3Type返回null
	 */
	public IReportEngine getReportEngineService(HttpServletRequest request,
			IHibernateService dbService, HttpServletResponse response,
			String k3Type) {
		try {
			// This local shadows the field, so the field keeps whatever the other overload last
			// stored.
			IReportEngine reportEngineService = null;

			// Example: k3Type "2" fetches the gzReportEngineService bean, while "5" matches no
			// branch and returns null. A null k3Type throws NullPointerException here, which the
			// catch turns into a null result.
			if (k3Type.equals("1")) {
				reportEngineService = (IReportEngine) AppContext
						.getBean("tjReportEngineService");
			} else if (k3Type.equals("2")) {
				reportEngineService = (IReportEngine) AppContext
						.getBean("gzReportEngineService");
			} else if (k3Type.equals("3")) {
				reportEngineService = (IReportEngine) AppContext
						.getBean("bjReportEngineService");
			} else if (k3Type.equals("4")) {
				reportEngineService = (IReportEngine) AppContext
						.getBean("bwReportEngineService");
			}

			IBaseServiceManger baseService = (IBaseServiceManger) AppContext
					.getBean("baseService");

			return reportEngineService;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public Map getWebComponent() {
		return webComponent;
	}

	public void setWebComponent(Map<QueryControlKindConstant, IWebComponentIntf> webComponent) {
		// Replaces the static map for every factory, not just this one. Because
		// registerWebComponent only fills a null map, the replacement stays exactly as given.
		ReportFactory.webComponent = webComponent;
	}

	public IHibernateService getDbService() {
		return publicService;
	}

	public void setDbService(IHibernateService publicService) {
		this.publicService = publicService;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Private, so factories come only from the static getInstance and getReportInstance methods.
	 */
	private ReportFactory() {

	}

	/**
	 * Creates the shared instance once; the class lock stops two callers from both creating it.
	 */
	private synchronized static void synchStructure() {
		if (instance == null) {
			instance = new ReportFactory();

		}
	}
	
	public static ReportFactory getInstance(){
		// Builds a fresh factory on each call, unlike the single-argument overload. The component
		// map it registers is static and shared by all factories.
		ReportFactory structureFactory = new ReportFactory();
		// 注册控件
		registerWebComponent();
		return structureFactory;
	}

	public synchronized static ReportFactory getInstance(
			IHibernateService publicService,  HttpServletRequest request,
			HttpServletResponse response) {

		ReportFactory structureFactory = new ReportFactory();
		
		structureFactory.setDbService(publicService);

		
		// 注册控件
		registerWebComponent();
		structureFactory.setRequest(request);
		structureFactory.setResponse(response);
		return structureFactory;
	}

	public synchronized static ReportFactory getInstance(
			IHibernateService publicService, HttpServletRequest request,
			HttpServletResponse response, ServletContext servletContext) {
		// Does not register web components itself;
		// getWebComponentService(QueryControlKindConstant) does that lazily on first use.
		ReportFactory structureFactory = new ReportFactory();
		
		structureFactory.setDbService(publicService);

		structureFactory.setRequest(request);
		structureFactory.setResponse(response);
		structureFactory.setServletContext(servletContext);

		return structureFactory;
	}

	public synchronized static ReportFactory getReportInstance(
			IHibernateService publicService, HttpServletRequest request,
			HttpServletResponse response, ServletContext servletContext) {
		// Builds the same new, fully configured factory as the four-argument getInstance.
		ReportFactory structureFactory = new ReportFactory();
		
		structureFactory.setDbService(publicService);

		structureFactory.setRequest(request);
		structureFactory.setResponse(response);
		structureFactory.setServletContext(servletContext);

		return structureFactory;
	}

	public synchronized static ReportFactory getInstance(
			IHibernateService publicService) {
		// The instance is created only on the first call. Later calls reuse it and just swap its
		// database service, and every holder of the shared factory then sees that change.
		if (instance == null) {
			synchStructure();
		}
		instance.setDbService(publicService);

		return instance;
	}
	//获取界面 控件类型
	public IWebComponentIntf getWebComponentService(
			QueryControlKindConstant queryControlKindConstant) {
		// 注册控件
		registerWebComponent();
		// Returns the single shared component for the kind, the same object for every caller. A
		// kind with no entry in the map gives null.
		IWebComponentIntf webComponentService = webComponent
				.get(queryControlKindConstant);

		return webComponentService;
	}

	/**
	 * Static variant without a target field. The local named webComponent shadows the static map
	 * and holds the component from createWebComponent. It is then loaded with this call's database
	 * service, request, field rule and context, so no component state passes between fields or
	 * requests. A null sourceField throws NullPointerException.
	 */
	public static IWebComponentIntf getWebComponentService(
			SourceFieldRuleBean sourceField, 
			HttpServletRequest request, IHibernateService publicService,
			Map contextMap, RequestContext requestContext) {
		// 每次按字段的控件类型新建组件实例
		QueryControlKindConstant kind = QueryControlKindConstant
				.getControlKind(sourceField.getQueryControlKind());

		IWebComponentIntf webComponent = createWebComponent(kind);

		webComponent.setDbService(publicService);
		webComponent.setRequest(request);
		webComponent.setReportField(sourceField);
		webComponent.setContextMap(contextMap);
		webComponent.setRequestContext(requestContext);

		return webComponent;
	}

	/**
	 * Instance variant that also sets the target field rule; otherwise it builds and configures
	 * the component like the static overload.
	 */
	public IWebComponentIntf getWebComponentService(SourceFieldRuleBean sourceField,
			TargetFieldRuleBean targetField, 
			HttpServletRequest request, IHibernateService publicService,
			Map contextMap, RequestContext requestContext) {
		// 每次按字段的控件类型新建组件实例
		QueryControlKindConstant kind = QueryControlKindConstant
				.getControlKind(sourceField.getQueryControlKind());

		IWebComponentIntf webComponent = createWebComponent(kind);

		webComponent.setDbService(publicService);
		webComponent.setRequest(request);
		webComponent.setReportField(sourceField);
		webComponent.setTargetField(targetField);
		webComponent.setContextMap(contextMap);
		webComponent.setRequestContext(requestContext);

		return webComponent;
	}

	public static IDataTypeIntf getDataTypeService(DataTypeConstant dataType) {
		// 注册数据类型
		registerDataType();
		
		// A data type with no registered handler gives null.
		IDataTypeIntf dataTypeService = dataTypeComponents.get(dataType);

		return dataTypeService;
	}

	/**
	 * 创建表达式解析实例
	 * 
	 * @param paramStr
	 * @return
	 */
	public ParamParser createParamParser(String paramStr) {
		ParamParser paramParser = new ParamParser();

		try {
			// A ParserException is printed and the parser is still returned, so callers get a
			// parser even when parsing failed.
			paramParser.parseNodes(paramStr);
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return paramParser;
	}
	
	public IJsFileIntf createJsFileService() {
		
		// Per-factory lazy cache: repeated calls on one factory return the same JsFileImpl, while
		// each new factory starts without one.
		if (jsFileService == null) {
			jsFileService = new JsFileImpl();
		}
		return jsFileService;
		
	}

	public ICastFieldValue getCastFieldValueService(String implClassName) {
		// The pool entry maps implementation class names to converter instances, so a class
		// already present is reused instead of being created by reflection again.
		Map<String, ICastFieldValue> map = (Map) SimpleCachePool
				.get("castfieldvalueClassName");
		if (map != null) {
			if (!map.containsKey(implClassName)) {
				try {
					ICastFieldValue translateFieldValue = (ICastFieldValue) ReflectUtils
							.createObject(implClassName);
					map.put(implClassName, translateFieldValue);
				} catch (Exception e) {
					// If creation fails, nothing is stored and the final get returns null, so the
					// next call for that name tries again.
					e.printStackTrace();
				}
			}
		} else {

			// When the pool holds no map, a new local map is built and the instance created for
			// this call is returned from it.
			map = new ConcurrentHashMap<String, ICastFieldValue>();
			try {
				ICastFieldValue translateFieldValue = (ICastFieldValue) ReflectUtils
						.createObject(implClassName);
				
				map.put(implClassName, translateFieldValue);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return map.get(implClassName);
	}

}
