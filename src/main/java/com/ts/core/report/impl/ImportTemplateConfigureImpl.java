/*
 * Reads, edits and deletes parts of XML rule files kept under /WEB-INF/config/trigger, and builds
 * dom4j elements for a new import rule definition. The public handlers all follow one pattern:
 * take the file name from the form, turn it into a path with getRuleFilePath, load or parse that
 * file, then either put the loaded beans into request attributes or write the changed document
 * back and answer with a fastjson-serialized OperatePromptBean. Classes are created by reflection
 * only after describedClassName finds them in the XmlConfigureFileDescript descriptor. The private
 * builders nest a ReportConfigureBean node, source and detail table rule lists, and field objects.
 * Short class names such as SourceTableRuleBean are used in those nodes, matching the imports list
 * that appendImportEnvironments writes.
 */
package com.ts.core.report.impl;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.api.oxml.util.dom4j.IXmlUtil;
import com.ts.core.api.oxml.util.dom4j.XmlHandleHelper;
import com.ts.core.api.oxml.util.dom4j.XmlUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.form.ActionForm;
import com.ts.core.common.service.BaseAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IField;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.XmlBeanDataDescript;
import com.ts.core.report.bean.XmlConfigureFileDescript;
import com.ts.core.report.form.ImportTemplateConfigureForm;
import com.ts.core.report.form.ManagerImportXmlForm;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.springframework.stereotype.Service;

/**
 * Registered with Spring as "importTemplateConfigureService". Each handler that takes a
 * RequestContext returns true, and reports its outcome through request attributes or a JSON body.
 */
@Service("importTemplateConfigureService")
public class ImportTemplateConfigureImpl extends BaseAppService {

	/**
	 * Casts the form to ImportTemplateConfigureForm and returns true. A form of any other type
	 * makes the cast throw ClassCastException.
	 */
	public boolean add(ActionForm form, Map parameterMap) {
		ImportTemplateConfigureForm userForm = (ImportTemplateConfigureForm) form;
		return true;

	}

	/**
	 * 增加节点属性
	 * 
	 * @param ele
	 * @param attributes
	 */
	private void addAttribute(org.dom4j.Element ele, String[][] attributes) {
		// A null array leaves the element unchanged. Each row must hold at least two entries, name
		// then value, or the indexing below throws. For example, {"type","object"} adds
		// type="object".
		if (attributes == null) {
			return;
		}
		for (int i = 0; i < attributes.length; i++) {
			String[] attribute = attributes[i];
			ele.addAttribute(attribute[0], attribute[1]);
		}
	}

	/**
	 * Writes one prop child per row, with row[0] as the key attribute and row[1] as the text. For
	 * example, {"SourceTableRuleBean","com.ts.core.report.bean.SourceTableRuleBean"} becomes a
	 * prop with key SourceTableRuleBean and the full class name as its body. Unlike addAttribute,
	 * a null array throws NullPointerException here.
	 */
	private void addPropNode(org.dom4j.Element property, String[][] keyValues) {
		for (int i = 0; i < keyValues.length; i++) {
			org.dom4j.Element prop = property.addElement("prop");
			prop.addAttribute("key", keyValues[i][0]);
			prop.setText(keyValues[i][1]);
		}
	}

	/**
	 * Adds a child with attributes but no text. It is used for containers, such as list properties
	 * and object entries, whose children are appended afterwards through the returned element.
	 */
	private org.dom4j.Element addElement(org.dom4j.Element parentElmt,
			String elementName, String[][] attributes) {
		org.dom4j.Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		return elmt;
	}

	/**
	 * Null text becomes "", so the element is always written with text content rather than passing
	 * null to setText.
	 */
	private org.dom4j.Element addElement(org.dom4j.Element parentElmt,
			String elementName, String[][] attributes, String text) {
		org.dom4j.Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		if (text == null) {
			text = "";
		}
		elmt.setText(text);
		return elmt;
	}

	/**
	 * Adds the prepared CDATA node as the element's content. addElementCDATA is the only caller
	 * shown, and it builds that node from a string.
	 */
	private org.dom4j.Element addElement(org.dom4j.Element parentElmt,
			String elementName, String[][] attributes, CDATA text) {
		org.dom4j.Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		elmt.add(text);
		return elmt;
	}

	/**
	 * Wraps SQL in CDATA so characters such as < and & in a query stay as written in the file
	 * instead of being escaped.
	 */
	private org.dom4j.Element addElementCDATA(org.dom4j.Element parentElmt,
			String elementName, String[][] attributes, String text) {
		CDATA dt = DocumentHelper.createCDATA(text);
		return this.addElement(parentElmt, elementName, attributes, dt);
	}

	/**
	 * Adds an Environment object whose imports property maps each short class name to a fully
	 * qualified name. The short names here are the ones the builders below put in their class
	 * attributes. Every prop is written in the order of the rows.
	 */
	private void appendImportEnvironments(Document doc,
			org.dom4j.Element rootElmt) {
		org.dom4j.Element Environment = rootElmt.addElement("Environment");
		String[][] attribute = { { "type", "object" },
				{ "class", "Environment" } };
		this.addAttribute(Environment, attribute);
		org.dom4j.Element property = Environment.addElement("property");
		String[][] propertyAtt = { { "name", "imports" }, { "type", "props" } };
		this.addAttribute(property, propertyAtt);
		String[][] propRecords = {
				{ "Environment",
						"com.ecredit.factory.baseversion.bi.oxml.mapping.service.Environment" },
				{ "ReportConfigureBean",
						"com.ts.core.report.bean.ReportConfigureBean" },
				{ "SourceTableRuleBean",
						"com.ts.core.report.bean.SourceTableRuleBean" },
				{ "TargetTableRuleBean",
						"com.ts.core.report.bean.TargetTableRuleBean" },
				{ "SourceFieldRuleBean",
						"com.ts.core.report.bean.SourceFieldRuleBean" },
				{ "TargetFieldRuleBean",
						"com.ts.core.report.bean.TargetFieldRuleBean" },
				{ "SourceFieldDtlBean",
						"com.ts.core.report.bean.SourceFieldDtlBean" },
				{ "InvokeEventConfigure",
						"com.ts.core.report.bean.InvokeEventConfigure" } };
		this.addPropNode(property, propRecords);

	}

	/**
	 * Creates the ReportConfigureBean element with id "import" plus the main table name; for
	 * example, main table ORDERS gives id="importORDERS". Each setting becomes a property child
	 * whose name attribute names it and whose text holds the value. The element is returned so
	 * rule lists can be added under it.
	 */
	private org.dom4j.Element addDbRuleDefineBeanNodes(
			org.dom4j.Element rootElmt, ManagerImportXmlForm form) {
		// 规则文件
		String[][] propertyAtt = { { "id", "import" + form.getMainTableName() },
				{ "type", "object" } };
		org.dom4j.Element DbRuleDefineBean = this.addElement(rootElmt,
				"ReportConfigureBean", propertyAtt);
		// 导入的时候用到的数据源
		String[][] importDataSourceAtt = { { "name", "importDataSource" } };
		this.addElement(DbRuleDefineBean, "property", importDataSourceAtt, "db");
		// 名称
		String[][] nameAtt = { { "name", "name" } };
		// The name and the description both get the main table label with 导入 in front; for
		// example, label 订单 gives 导入订单.
		this.addElement(DbRuleDefineBean, "property", nameAtt, "导入"
				+ form.getMainTableLabel());
		// 描述
		String[][] commentsAtt = { { "name", "comments" } };
		this.addElement(DbRuleDefineBean, "property", commentsAtt, "导入"
				+ form.getMainTableLabel());
		// 顺序
		String[][] orderByAtt = { { "name", "orderBy" } };
		this.addElement(DbRuleDefineBean, "property", orderByAtt, "3");
		// 提供数据源来源的serice名称
		String[][] sourceDbServiceNameAtt = { { "name", "sourceDbServiceName" } };
		this.addElement(DbRuleDefineBean, "property", sourceDbServiceNameAtt,
				form.getSourceDbServiceName());
		// 导入的目标数据
		String[][] targetDbServiceNameAtt = { { "name", "targetDbServiceName" } };
		this.addElement(DbRuleDefineBean, "property", targetDbServiceNameAtt,
				form.getTargetDbServiceName());
		// 是否需要设置事务管理
		String[][] needTransactioManageAtt = { { "name",
				"needTransactioManage" } };
		// When StringUtils.isNoValue reports no value, the flag defaults to "0". The default is
		// stored back into the form, so the caller sees "0" after this method returns.
		if (StringUtils.isNoValue(form.getNeedTransactioManage())) {
			form.setNeedTransactioManage("0");
		}
		this.addElement(DbRuleDefineBean, "property", needTransactioManageAtt,
				form.getNeedTransactioManage());
		// 事务<bean>名称
		String[][] transactionNameAtt = { { "name", "transactionName" } };
		this.addElement(DbRuleDefineBean, "property", transactionNameAtt,
				form.getTransactionName());
		return DbRuleDefineBean;
	}

	/**
	 * Builds the sourceTableRules list holding one SourceTableRuleBean. That bean gets the form's
	 * SQL in CDATA, a field object for each kept IField, and two fixed query-condition fields. The
	 * return value is the SourceTableRuleBean element, not the list element.
	 */
	private org.dom4j.Element addSourceTableRulesNodes(
			org.dom4j.Element rootElmt, ManagerImportXmlForm form,
			List<IField> fields) {
		// 用来从中读取数据的几个表
		String[][] importDataSourceAtt = { { "name", "sourceTableRules" },
				{ "type", "list" } };
		org.dom4j.Element sourceTableRulesElmt = this.addElement(rootElmt,
				"property", importDataSourceAtt);
		// 用来从sourceTableRules读取数据的表
		String[][] objectAtt = { { "class", "SourceTableRuleBean" } };
		org.dom4j.Element sourceTableRuleBeanElmt = this.addElement(
				sourceTableRulesElmt, "object", objectAtt);
		// sql
		String[][] sqlAtt = { { "name", "sql" } };
		this.addElementCDATA(sourceTableRuleBeanElmt, "property", sqlAtt,
				form.getSql());
		// sourceFields
		String[][] sourceFieldsAtt = { { "name", "sourceFields" },
				{ "type", "list" } };
		org.dom4j.Element sourceFieldsElmt = this.addElement(
				sourceTableRuleBeanElmt, "property", sourceFieldsAtt);
		// Fields typed timestamp or image are skipped, smallint is written as int, and text as
		// string. The conversion calls setFieldType on the IField objects themselves, so the
		// caller's list holds the new types afterwards.
		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			if (!"timestamp".equals(field.getFieldType())
					&& !"image".equals(field.getFieldType())) {
				if ("smallint".equals(field.getFieldType())) {
					field.setFieldType("int");
				}
				if ("text".equals(field.getFieldType())) {
					field.setFieldType("string");
				}
				// The five name/value rows become attributes of one object element. For example, a
				// field ID of table T labelled 编号 with type int gives class="SourceFieldRuleBean"
				// tableName="T" fieldName="ID" displayLable="编号" dataType="int".
				String[][] record = new String[5][2];
				record[0][0] = "class";
				record[0][1] = "SourceFieldRuleBean";
				record[1][0] = "tableName";
				record[1][1] = field.getTableName();
				record[2][0] = "fieldName";
				record[2][1] = field.getFieldName();
				record[3][0] = "displayLable";
				record[3][1] = field.getFieldLabel();
				record[4][0] = "dataType";
				record[4][1] = field.getFieldType();
				this.addElement(sourceFieldsElmt, "object", record);
			}
		}
		// Adds a field for the main table after the real fields. It has isQueryCondition 1,
		// queryControlKind 2, neeedExport 0 and isSqlColumn 0.
		String[][] importDataRecordRangeAtt = {
				{ "class", "SourceFieldRuleBean" },
				{ "tableName", form.getMainTableName() },
				{ "fieldName", "importDataRecordRange" },
				{ "displayLable", "导入记录范围" }, { "dataType", "int" },
				{ "isQueryCondition", "1" }, { "queryControlKind", "2" },
				{ "neeedExport", "0" }, { "isSqlColumn", "0" } };
		this.addElement(sourceFieldsElmt, "object", importDataRecordRangeAtt);

		// A second added field, with dataSourceKind 1 and valueIsFromDataSource 1. Its
		// dataSourceSql child selects code and name from sysCode rows with codekind 0.
		String[][] nsImportDataFlagAtt = {
				{ "class", "SourceFieldRuleBean" },
				{ "tableName", form.getMainTableName() },
				{ "fieldName", "nsImportDataFlag" },
				{ "displayLable", "导入方式" }, { "dataType", "int" },
				{ "isQueryCondition", "1" }, { "dataSourceKind", "1" },
				{ "valueIsFromDataSource", "1" },
				{ "queryControlKind", "3" }, { "neeedExport", "0" },
				{ "isSqlColumn", "0" } };
		org.dom4j.Element nsImportDataFlagElmt = this.addElement(
				sourceFieldsElmt, "object", nsImportDataFlagAtt);
		// dataSourceSql
		String[][] dataSourceSqlAtt = { { "name", "dataSourceSql" } };
		this.addElement(nsImportDataFlagElmt, "property", dataSourceSqlAtt,
				"select code,name from sysCode where codekind=0");

		return sourceTableRuleBeanElmt;
	}

	/**
	 * Builds the detailTableRules list: one SourceTableRuleBean for the detail SQL and fields.
	 * Inside it, a targetTableRules list holds one TargetTableRuleBean for the detail table.
	 * Unlike addSourceTableRulesNodes, every field is written here, with no type filtering or
	 * conversion.
	 */
	private void addDetailTableRules(org.dom4j.Element rootElmt,
			ManagerImportXmlForm form, List<IField> fields) {
		// 用来从中读取数据的几个表
		String[][] detailTableRuleseAtt = { { "name", "detailTableRules" },
				{ "type", "list" } };
		org.dom4j.Element detailTableRulesElmt = this.addElement(rootElmt,
				"property", detailTableRuleseAtt);
		// 用来从sourceTableRules读取数据的表
		String[][] objectAtt = { { "class", "SourceTableRuleBean" } };
		org.dom4j.Element sourceTableRuleBeanElmt = this.addElement(
				detailTableRulesElmt, "object", objectAtt);
		// sql
		String[][] sqlAtt = { { "name", "sql" } };
		this.addElementCDATA(sourceTableRuleBeanElmt, "property", sqlAtt,
				form.getDetailSql());
		// sourceFields
		String[][] sourceFieldsAtt = { { "name", "sourceFields" },
				{ "type", "list" } };
		org.dom4j.Element sourceFieldsElmt = this.addElement(
				sourceTableRuleBeanElmt, "property", sourceFieldsAtt);
		// 查询模板中用到的字段
		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			String[][] record = new String[5][2];
			record[0][0] = "class";
			record[0][1] = "SourceFieldRuleBean";
			record[1][0] = "tableName";
			record[1][1] = field.getTableName();
			record[2][0] = "fieldName";
			record[2][1] = field.getFieldName();
			record[3][0] = "displayLable";
			record[3][1] = field.getFieldLabel();
			record[4][0] = "dataType";
			record[4][1] = field.getFieldType();
			this.addElement(sourceFieldsElmt, "object", record);
		}
		// targetTableRules
		String[][] targetTableRulesAtt = { { "name", "targetTableRules" },
				{ "type", "list" } };
		// targetTableRules is nested inside the SourceTableRuleBean, not placed beside it in
		// detailTableRules.
		org.dom4j.Element targetTableRulesElmt = this.addElement(
				sourceTableRuleBeanElmt, "property", targetTableRulesAtt);
		// targetTableRule
		String[][] TargetTableRuleBeanAtt = { { "class", "TargetTableRuleBean" } };
		org.dom4j.Element TargetTableRuleBeanElmt = this.addElement(
				targetTableRulesElmt, "object", TargetTableRuleBeanAtt);
		// tableName
		String[][] tableNameAtt = { { "name", "tableName" } };
		this.addElement(TargetTableRuleBeanElmt, "property", tableNameAtt,
				form.getDetailTableName());
		// importSuccessAfterExecuteImpl
		String[][] importSuccessAfterExecuteImplAtt = { { "name",
				"importSuccessAfterExecuteImpl" } };
		// Both hook properties are written with the three-argument addElement, so they carry a
		// name attribute and no text.
		this.addElement(TargetTableRuleBeanElmt, "property",
				importSuccessAfterExecuteImplAtt);
		// importRecordAfterExecuteImpl
		String[][] importRecordAfterExecuteImplAtt = { { "name",
				"importRecordAfterExecuteImpl" } };
		this.addElement(TargetTableRuleBeanElmt, "property",
				importRecordAfterExecuteImplAtt);
		// isAutoGeneratePrimary
		String[][] isAutoGeneratePrimaryAtt = { { "name",
				"isAutoGeneratePrimary" } };
		// isAutoGeneratePrimary is "0", primaryFieldName is written through the text overload with
		// "", and isUpdateSameRecord below is "1".
		this.addElement(TargetTableRuleBeanElmt, "property",
				isAutoGeneratePrimaryAtt, "0");
		// primaryFieldName
		String[][] primaryFieldNameAtt = { { "name", "primaryFieldName" } };
		this.addElement(TargetTableRuleBeanElmt, "property",
				primaryFieldNameAtt, "");
		// queryHistoryRecordSql
		String[][] queryHistoryRecordSqlAtt = { { "name",
				"queryHistoryRecordSql" } };
		this.addElementCDATA(TargetTableRuleBeanElmt, "property",
				queryHistoryRecordSqlAtt, " select from ");
		// updateConditionSql
		String[][] updateConditionSqlAtt = { { "name", "updateConditionSql" } };
		this.addElementCDATA(TargetTableRuleBeanElmt, "property",
				updateConditionSqlAtt, " select from ");
		// isUpdateSameRecord
		String[][] isUpdateSameRecordAtt = { { "name", "isUpdateSameRecord" } };
		this.addElement(TargetTableRuleBeanElmt, "property",
				isUpdateSameRecordAtt, "1");
		// targetFields
		String[][] targetFieldsAtt = { { "name", "targetFields" },
				{ "type", "list" } };
		org.dom4j.Element targetFieldsElmt = this.addElement(
				TargetTableRuleBeanElmt, "property", targetFieldsAtt);
		// Each target field refers to the source alias with the same name; for example, field
		// AMOUNT yields refSourceFieldAliasName="AMOUNT" and fieldName="AMOUNT". Label and type
		// are copied as given.
		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			String[][] record = new String[5][2];
			record[0][0] = "class";
			record[0][1] = "TargetFieldRuleBean";
			record[1][0] = "refSourceFieldAliasName";
			record[1][1] = field.getFieldName();
			record[2][0] = "fieldName";
			record[2][1] = field.getFieldName();
			record[3][0] = "displayLable";
			record[3][1] = field.getFieldLabel();
			record[4][0] = "dataType";
			record[4][1] = field.getFieldType();
			this.addElement(targetFieldsElmt, "object", record);
		}

	}

	/**
	 * Sets UTF-8 on the response and the request, saves the form's ReportConfigureBean through
	 * updateDbRuleContent, and writes the JSON reply as the response body. updateDbRuleContent
	 * either returns true or throws. So a written reply carries id "1" and 操作成功！, while an
	 * exception leaves no JSON written at all.
	 */
	public boolean save(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {

		requestContext.getResponse().setContentType("text/html;charset=UTF-8");
		try {
			// The request encoding only affects parameters read after this call. A failure here is
			// printed and processing goes on.
			requestContext.getRequest().setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 要返回客户端的json 包装类
		OperatePromptBean returnBean = new OperatePromptBean();
		// 默认返回为假
		returnBean.setId("0");
		returnBean.setStatememt("操作失败！");

		boolean flag = this.updateDbRuleContent(userForm, baseService);

		if (flag) {
			returnBean.setId("1");
			returnBean.setStatememt("操作成功！");
		}

		String returnJson = JSON.toJSONString(returnBean);

		try {
			requestContext.getResponse().getWriter().write(returnJson);
		} catch (IOException e) {
			e.printStackTrace();
		}

		requestContext.getRequest().setAttribute(Globals.APP_NEXTPAGE, "null");

		return true;
	}

	/**
	 * 取得规则文件的实际路径，文件必须位于规则文件目录之下
	 * 
	 * @param choseRuleFileName
	 * @return
	 */
	private String getRuleFilePath(String choseRuleFileName) {
		// Resolves the chosen name under /WEB-INF/config/trigger through the servlet context.
		// getRealPath returns null when the path cannot be mapped to a real file system location,
		// which ends here with IllegalStateException.
		String fileName = AppContext.getServletContext().getRealPath(
				"/WEB-INF/config/trigger/" + choseRuleFileName);
		if (fileName == null) {
			throw new IllegalStateException("Rule file path cannot be resolved");
		}
		String baseDir = AppContext.getServletContext().getRealPath(
				"/WEB-INF/config/trigger");
		if (baseDir == null) {
			throw new IllegalArgumentException("Invalid rule file name");
		}
		try {
			// Canonical paths resolve ".", ".." and symbolic links, so a name such as "../web.xml"
			// lands outside the base and is refused. Adding the separator also refuses a sibling
			// such as "trigger2". Only the check uses the canonical forms; the path returned is
			// the one from getRealPath.
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(fileName).getCanonicalPath();
			if (!targetPath.startsWith(basePath + File.separator)) {
				throw new IllegalArgumentException("Invalid rule file name");
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid rule file name");
		}
		return fileName;
	}

	/**
	 * Gets the descriptor for ReportConfigureBean from a new helper, then parses the chosen file.
	 * It passes the /dbRuleDefines/ReportConfigureBean element, the form's bean and that
	 * descriptor to XmlHandleHelper.saveElement. Afterwards the whole document overwrites the same
	 * file. It returns true whenever no exception is thrown.
	 */
	private boolean updateDbRuleContent(ImportTemplateConfigureForm userForm, IBaseServiceManger baseService) {
		String choseRuleFileName = (String) userForm.getChoseRuleFileName();

		ImportTemplateConfigureHelper helper = new ImportTemplateConfigureHelper();
		helper.setBaseService(baseService);
		XmlConfigureFileDescript configure = helper.getXmlConfigureDescript();

		XmlBeanDataDescript xmlBean = helper.getXmlBeanDataDescript(configure,
				ReportConfigureBean.class.getName());

		IXmlUtil util = new XmlUtil();
		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);
		Document doc = util.parseFile(file);

		ReportConfigureBean bean = (ReportConfigureBean) userForm
				.getBean();
		// 导入模板的名称
		String nodePath = "/dbRuleDefines/ReportConfigureBean";
		// selectSingleNode yields only the first match, or null when nothing matches.
		Node node = doc.selectSingleNode(nodePath);
		Element ele = (Element) node;

		XmlHandleHelper.saveElement(ele, bean, xmlBean);

		util.outputXml(doc, fileName);

		return true;
	}

	/**
	 * Loads the whole chosen file into a new ReportConfigureBean through the XML service, which
	 * also fills parseNodeToTreeList with parse nodes. The form receives the bean, its invoke
	 * events and its source table rules. The request gets "json", the children of the first parse
	 * node, and "beanJson". filePath is set to the chosen name, not the resolved path. Every
	 * failure is rethrown as RuntimeException.
	 */
	public boolean edit(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {
		String choseRuleFileName = (String) userForm.getChoseRuleFileName();

		ReportConfigureBean bean = new ReportConfigureBean();

		List parseNodeToTreeList = new ArrayList();

		IOXmlMapping oXmlMapping = baseService.getXmlService();

		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);

		try {
			bean = (ReportConfigureBean) oXmlMapping.loadXmlFile(file,
					bean, "", parseNodeToTreeList);
			userForm.setInvokeEventList(bean.getInvokeEventList());
			bean.setFilePath(choseRuleFileName);
			userForm.setBean(bean);
			userForm.setSourceTableRuleList(bean.getSourceTableRules());

			// If the loader leaves the list empty, get(0) throws IndexOutOfBoundsException, which
			// the generic catch below rewraps.
			String json = JSON.toJSONString(((XmlParseNode) parseNodeToTreeList
					.get(0)).getChildren());
			requestContext.getRequest().setAttribute("json", json);
			// In the replacement below, the replacement string is a backslash followed by a quote,
			// so each quote gains a backslash; for example, it's becomes it\'s.
			String beanJson = JSON.toJSONString(bean);
			// 如果含有单引号那么用escape编码的时候就会出问题。而JSON
			// String转换器对于单引号没有转换为\'所以这里加上一个替换
			beanJson = beanJson.replaceAll("'", "\\\\'");
			requestContext.getRequest().setAttribute("beanJson", beanJson);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			file = null;
		}

		return true;
	}

	/** className when XmlConfigureFileDescript.xml describes a bean of that class; otherwise an IllegalArgumentException. */
	private String describedClassName(String className, IBaseServiceManger baseService) {
		ImportTemplateConfigureHelper helper = new ImportTemplateConfigureHelper();
		helper.setBaseService(baseService);
		XmlBeanDataDescript xmlBean = helper.getXmlBeanDataDescript(helper.getXmlConfigureDescript(), className);
		if (xmlBean == null) {
			throw new IllegalArgumentException("No rule bean is described for class " + className);
		}
		// The class name returned is the one recorded in the descriptor for the requested name,
		// and that is the class that gets instantiated.
		return xmlBean.getClassName();
	}

	/**
	 * Creates an instance of the form's className only after describedClassName finds it in the
	 * descriptor. It loads the file content at the form's nodePath into that instance and stores
	 * the result under the request attribute named by requestObjectName. Collection beans go
	 * through loadXmlFileToCollection, and all others through loadXmlFile.
	 */
	public boolean initOtherOperate(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {
		String choseRuleFileName = (String) userForm.getChoseRuleFileName();
		// 请求加载的实体文件名称
		String className = userForm.getClassName();
		// 要请求后台的对象名称，在客户端实际的名称
		String requestObjectName = userForm.getRequestObjectName();

		// 根据配置文件中的实体类名称构造出实体对象：只构造XmlConfigureFileDescript.xml中描述的类
		Object bean = null;
		try {
			// The IllegalArgumentException from describedClassName is caught here too, and it
			// reaches the caller wrapped in RuntimeException.
			bean = (Object) ReflectUtils.createObject(describedClassName(className, baseService));
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
		IOXmlMapping oXmlMapping = baseService.getXmlService();

		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);

		try {
			// 如果bean需要返回数组，那么就是用需要使用的是数组
			if (bean instanceof Collection) {
				bean = oXmlMapping.loadXmlFileToCollection(file,
						(Collection) bean, userForm.getNodePath(), null);
			} else {
				bean = oXmlMapping.loadXmlFile(file, bean, userForm
						.getNodePath());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			file = null;
		}
		// The attribute name comes from the form, so the page reads the loaded bean under the name
		// it asked for.
		requestContext.getRequest().setAttribute(requestObjectName, bean);
		return true;
	}

	/**
	 * Reads the form property named by beanPropertyName through reflection, and looks up the
	 * descriptor for the form's className. It writes that object into the element at nodePath.
	 * When nodePath matches nothing, a new element is first created under parentNodePath by
	 * createCurrentNodeElement. The whole file is then rewritten. Exceptions before the reply
	 * propagate, and in that case no JSON is written.
	 */
	public boolean otherOperate(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {

		requestContext.getResponse().setContentType("text/html;charset=UTF-8");
		try {
			requestContext.getRequest().setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Object configure = (Object) ReflectUtils.getFieldValue(userForm,
				userForm.getBeanPropertyName());

		String choseRuleFileName = (String) userForm.getChoseRuleFileName();

		ImportTemplateConfigureHelper helper = new ImportTemplateConfigureHelper();
		helper.setBaseService(baseService);
		XmlConfigureFileDescript configureDesc = helper
				.getXmlConfigureDescript();

		XmlBeanDataDescript xmlBean = helper.getXmlBeanDataDescript(
				configureDesc, userForm.getClassName());

		// 要返回客户端的json 包装类
		OperatePromptBean returnBean = new OperatePromptBean();
		// 默认返回为假
		returnBean.setId("0");
		returnBean.setStatememt("操作失败！");
		IXmlUtil util = new XmlUtil();
		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);
		Document doc = util.parseFile(file);

		// 创建节点所对应的xpath
		String nodePath = userForm.getNodePath();

		Node node = doc.selectSingleNode(nodePath);

		// parentNodePath is only used when nodePath finds no node.
		String parentPath = userForm.getParentNodePath();
		Element ele = null;
		if (node == null) {
			ele = XmlHandleHelper.createCurrentNodeElement(doc, parentPath,
					xmlBean);
		} else {
			ele = (Element) node;
		}

		// 设置内容
		XmlHandleHelper.saveElement(ele, configure, xmlBean);

		util.outputXml(doc, fileName);

		// Success is set only after outputXml returns, so the id "0" default shows only if a later
		// step fails without throwing.
		returnBean.setId("1");
		returnBean.setStatememt("操作成功！");

		String returnJson = JSON.toJSONString(returnBean);

		try {
			requestContext.getResponse().getWriter().write(returnJson);
		} catch (IOException e) {
			e.printStackTrace();
		}

		requestContext.getRequest().setAttribute(Globals.APP_NEXTPAGE, "null");

		return true;
	}

	/**
	 * Removes what deleteObject finds at nodePath and saves the file. Failures inside the try are
	 * printed, and the reply keeps id "0" and 操作失败！. Path and parse errors before the try still
	 * propagate. This handler is the only one that flushes and closes the writer after the reply.
	 */
	public boolean correct(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {

		requestContext.getResponse().setContentType("text/html;charset=UTF-8");
		try {
			requestContext.getRequest().setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ImportTemplateConfigureHelper helper = new ImportTemplateConfigureHelper();
		helper.setBaseService(baseService);

		String choseRuleFileName = (String) userForm.getChoseRuleFileName();

		// 要返回客户端的json 包装类
		OperatePromptBean returnBean = new OperatePromptBean();
		// 默认返回为假
		returnBean.setId("0");
		returnBean.setStatememt("操作失败！");
		IXmlUtil util = new XmlUtil();
		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);
		Document doc = util.parseFile(file);

		// 创建节点所对应的xpath
		String nodePath = userForm.getNodePath();

		try {
			// If deleteObject throws, outputXml is skipped, so the file on disk stays as it was.
			util.deleteObject(doc, nodePath);

			util.outputXml(doc, fileName);

			returnBean.setId("1");
			returnBean.setStatememt("操作成功！");
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			doc = null;
			file = null;
		}

		String returnJson = JSON.toJSONString(returnBean);

		try {

			requestContext.getResponse().getWriter().write(returnJson);
			requestContext.getResponse().getWriter().flush();
			requestContext.getResponse().getWriter().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		requestContext.getRequest().setAttribute(Globals.APP_NEXTPAGE, "null");

		return true;
	}

	/**
	 * Creates and loads the bean the same way initOtherOperate does, but serializes the result
	 * with fastjson and writes it straight to the response instead of storing it as a request
	 * attribute.
	 */
	public boolean initConfirm(ImportTemplateConfigureForm userForm,
			RequestContext requestContext, IBaseServiceManger baseService) {
		String choseRuleFileName = (String) userForm.getChoseRuleFileName();
		// 请求加载的实体文件名称
		String className = userForm.getClassName();

		// 根据配置文件中的实体类名称构造出实体对象：只构造XmlConfigureFileDescript.xml中描述的类
		Object bean = null;
		try {
			bean = ReflectUtils.createObject(describedClassName(className, baseService));
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
		IOXmlMapping oXmlMapping = baseService.getXmlService();

		String fileName = getRuleFilePath(choseRuleFileName);
		File file = new File(fileName);

		try {
			// 如果bean需要返回数组，那么就是用需要使用的是数组
			if (bean instanceof Collection) {
				bean = oXmlMapping.loadXmlFileToCollection(file,
						(Collection) bean, userForm.getNodePath(), null);
			} else {
				bean = oXmlMapping.loadXmlFile(file, bean, userForm
						.getNodePath());
			}
			String returnJson = JSON.toJSONString(bean);

			try {
				// A write failure is only printed. Load errors reach the outer catches and become
				// RuntimeException.
				requestContext.getResponse().getWriter().write(returnJson);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			file = null;
		}

		// Set only when loading and writing complete without a rethrown exception.
		requestContext.getRequest().setAttribute(Globals.APP_NEXTPAGE, "null");
		return true;
	}
}
