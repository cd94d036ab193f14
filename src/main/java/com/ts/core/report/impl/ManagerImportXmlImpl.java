/*
 * Builds an XML import-rule file from a database table's column metadata and writes it under the
 * web application's WEB-INF/config/trigger directory. add fills the form with fixed service bean
 * names, and save reads those names to find the database services. save then builds a dom4j tree
 * in a set order: an Environment imports block, a ReportConfigureBean element, the main source
 * rule with its field list, an optional detail rule nested in that source rule, and the main
 * target rule. The form is shared state: save and its helpers write mainTableLabel,
 * detailtableLabel and a defaulted needTransactioManage back onto it. The IField objects are
 * shared as well, since the source pass rewrites column types on the same list the target pass
 * later reads.
 */
package com.ts.core.report.impl;

import com.ts.core.api.oxml.util.dom4j.XmlUtil;
import com.ts.core.common.form.ActionForm;
import com.ts.core.common.service.BaseAppService;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IDataSet;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.support.DataSet;
import com.ts.core.report.form.ManagerImportXmlForm;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered as managerImportXmlService; it declares no fields of its own, so each
 * method works only from its arguments and the beans it looks up.
 */
@Service("managerImportXmlService")
public class ManagerImportXmlImpl extends BaseAppService {

	/**
	 * Presets the source, target and system database bean names and the transaction manager name
	 * on the form, and sets needTransactioManage to "1"; the result is always true.
	 */
	public boolean add(ManagerImportXmlForm userForm, Map parameterMap) {
		userForm.setSourceDbServiceName("erpDbEngineService");
		userForm.setTargetDbServiceName("targetFaEngineService");
		userForm.setSysDbService("sunLikeSysEngineService");
		userForm.setTransactionName("myTransactionManagerQualityTargetFa");
		userForm.setNeedTransactioManage("1");
		return true;
	};

	/**
	 * Each row is a name/value pair, with the name at index 0 and the value at index 1, and
	 * attributes are added in row order; a row shorter than two entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void addAttribute(Element ele, String[][] attributes) {
		for (int i = 0; i < attributes.length; i++) {
			String[] attribute = (String[]) attributes[i];
			ele.addAttribute(attribute[0], attribute[1]);
		}
	}

	/**
	 * Writes one prop child per pair, putting the key in an attribute and the value in the body;
	 * for example {"SourceTableRuleBean", "com.ts.core.report.bean.SourceTableRuleBean"} becomes a
	 * prop with key SourceTableRuleBean whose text is the full class name.
	 */
	private void addPropNode(Element property, String[][] keyValues) {
		for (int i = 0; i < keyValues.length; i++) {
			Element prop = property.addElement("prop");
			prop.addAttribute("key", keyValues[i][0]);
			prop.setText(keyValues[i][1]);
		}
	}

	/**
	 * Returns the new child so callers can nest further elements inside it.
	 */
	private Element addElement(Element parentElmt, String elementName,
			String[][] attributes) {
		Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		return elmt;
	}

	private Element addElement(Element parentElmt, String elementName,
			String[][] attributes, String text) {
		Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		// Form getters passed as text may return null, and this turns null into an empty string
		// before setText.
		if (text == null) {
			text = "";
		}
		elmt.setText(text);
		return elmt;
	}

	private Element addElement(Element parentElmt, String elementName,
			String[][] attributes, CDATA text) {
		Element elmt = parentElmt.addElement(elementName);
		addAttribute(elmt, attributes);
		// The CDATA node is appended after the attributes are set, as the element's content.
		elmt.add(text);
		return elmt;
	}

	private Element addElementCDATA(Element parentElmt, String elementName,
			String[][] attributes, String text) {
		// Wrapping the text in CDATA keeps SQL containing characters such as < or & unescaped in
		// the written file.
		CDATA dt = DocumentHelper.createCDATA(text);
		return addElement(parentElmt, elementName, attributes, dt);
	}

	private void appendImportEnvironments(Document doc, Element rootElmt) {
		Element Environment = rootElmt.addElement("Environment");
		String[][] attribute = new String[][] { { "type", "object" },
				{ "class", "Environment" } };
		addAttribute(Environment, attribute);

		Element property = Environment.addElement("property");
		String[][] propertyAtt = new String[][] { { "name", "imports" },
				{ "type", "props" } };
		addAttribute(property, propertyAtt);

		// These short aliases are the same names later written as class attributes on object
		// elements, such as SourceTableRuleBean, SourceFieldRuleBean, TargetTableRuleBean and
		// TargetFieldRuleBean.
		String[][] propRecords = new String[][] {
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
		addPropNode(property, propRecords);
	}

	private Element addDbRuleDefineBeanNodes(Element rootElmt,
			ManagerImportXmlForm form) {
		// The id is "import" joined to the main table name, so table ORDERS gives id importORDERS;
		// the element is returned so that every later rule nests inside it.
		String[][] propertyAtt = new String[][] {
				{ "id", "import" + form.getMainTableName() },
				{ "type", "object" } };
		Element DbRuleDefineBean = addElement(rootElmt, "ReportConfigureBean",
				propertyAtt);

		String[][] importDataSourceAtt = new String[][] { { "name",
				"importDataSource" } };
		addElement(DbRuleDefineBean, "property", importDataSourceAtt, "db");

		String[][] nameAtt = new String[][] { { "name", "name" } };
		// name and comments both get the main table label after a fixed prefix; in save, that
		// label is the dataset note, which queryTableMetaData sets to the table name.
		addElement(DbRuleDefineBean, "property", nameAtt, "导入"
				+ form.getMainTableLabel());

		String[][] commentsAtt = new String[][] { { "name", "comments" } };
		addElement(DbRuleDefineBean, "property", commentsAtt, "导入"
				+ form.getMainTableLabel());

		String[][] orderByAtt = new String[][] { { "name", "orderBy" } };
		addElement(DbRuleDefineBean, "property", orderByAtt, "3");


		String[][] sourceDbServiceNameAtt = new String[][] { { "name",
				"sourceDbServiceName" } };
		addElement(DbRuleDefineBean, "property", sourceDbServiceNameAtt,
				form.getSourceDbServiceName());

		String[][] targetDbServiceNameAtt = new String[][] { { "name",
				"targetDbServiceName" } };
		addElement(DbRuleDefineBean, "property", targetDbServiceNameAtt,
				form.getTargetDbServiceName());
		
		String[][] needTransactioManageAtt = new String[][] { { "name",
				"needTransactioManage" } };
		// When the flag has no value it is defaulted to "0" on the form itself, so the form keeps
		// the default after this call.
		if(StringUtils.isNoValue( form.getNeedTransactioManage())){
			form.setNeedTransactioManage("0");
		}
		addElement(DbRuleDefineBean, "property", needTransactioManageAtt,
				form.getNeedTransactioManage());

		String[][] transactionNameAtt = new String[][] { { "name",
				"transactionName" } };
		addElement(DbRuleDefineBean, "property", transactionNameAtt,
				form.getTransactionName());

		return DbRuleDefineBean;
	}

	private Element addSourceTableRulesNodes(Element rootElmt,
			ManagerImportXmlForm form, List<IField> fields) {
		// Creates a sourceTableRules list that holds a single SourceTableRuleBean object; its sql
		// comes from the form, followed by one field entry per column and two extra condition
		// fields.
		String[][] importDataSourceAtt = new String[][] {
				{ "name", "sourceTableRules" }, { "type", "list" } };
		Element sourceTableRulesElmt = addElement(rootElmt, "property",
				importDataSourceAtt);

		String[][] objectAtt = new String[][] { { "class",
				"SourceTableRuleBean" } };
		Element sourceTableRuleBeanElmt = addElement(sourceTableRulesElmt,
				"object", objectAtt);

		String[][] sqlAtt = new String[][] { { "name",
				"sql" } };
		addElementCDATA(sourceTableRuleBeanElmt, "property", sqlAtt, form.getSql());

		String[][] sourceFieldsAtt = new String[][] { { "name", "sourceFields" },
				{ "type", "list" } };
		Element sourceFieldsElmt = addElement(sourceTableRuleBeanElmt,
				"property", sourceFieldsAtt);

		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			// timestamp and image columns are left out, smallint becomes int and text becomes
			// string; for example, a smallint column AGE is written with dataType int. These
			// changes are made on the shared IField objects themselves.
			if("timestamp".equals(field.getFieldType()) || "image".equals(field.getFieldType())){
				continue;
			}
			if("smallint".equals(field.getFieldType())){
				field.setFieldType("int");
			}
			if("text".equals(field.getFieldType())){
				field.setFieldType("string");
			}
			String[][] record = { { "class", "SourceFieldRuleBean" },
					{ "tableName", field.getTableName() },
					{ "fieldName", field.getFieldName() },
					{ "displayLable", field.getFieldLabel() },
					{ "dataType", field.getFieldType() } };
			addElement(sourceFieldsElmt, "object", record);
		}
		
		//添加导入范围
		String[][] importDataRecordRangeAtt = { { "class", "SourceFieldRuleBean" },
				{ "tableName", form.getMainTableName() },
				{ "fieldName", "importDataRecordRange" },
				{ "displayLable", "导入记录范围" },
				{ "dataType", "int" },
				{ "isQueryCondition", "1" },
				{ "queryControlKind", "2"},
				{ "neeedExport", "0"},
				{ "isSqlColumn", "0"}};
		addElement(sourceFieldsElmt, "object", importDataRecordRangeAtt);
		
		//添加导入方式
		String[][] nsImportDataFlagAtt = { { "class", "SourceFieldRuleBean" },
				{ "tableName", form.getMainTableName() },
				{ "fieldName", "nsImportDataFlag" },
				{ "displayLable", "导入方式" },
				{ "dataType", "int" },
				{ "isQueryCondition", "1" },
				{ "dataSourceKind", "1"},
				{ "valueIsFromDataSource", "1"},
				{ "queryControlKind", "3"},
				{ "neeedExport", "0"},
				{ "isSqlColumn", "0"}};
		Element nsImportDataFlagElmt = addElement(sourceFieldsElmt, "object", nsImportDataFlagAtt);
		String[][] dataSourceSqlAtt = new String[][] { { "name",
				"dataSourceSql" } };
		//导入方式的可选值取自 codekind=0 的系统代码
		addElement(nsImportDataFlagElmt, "property", dataSourceSqlAtt, "select code,name from TS_SysCode where codeKind="+0);
		
		
		// Returns the object element rather than the list, so that save nests the detail and
		// target rules beside sourceFields.
		return sourceTableRuleBeanElmt;
	}

	/**
	 * 添加明细表规则
	 * @param rootElmt
	 * @param form
	 * @param fields
	 */
	private void addDetailTableRules(Element rootElmt,
			ManagerImportXmlForm form, List<IField> fields) {
		// Builds a detailTableRules list inside the main source rule; it holds its own
		// SourceTableRuleBean with the form's detailSql and one field entry per detail column,
		// written with their types as they come.
		String[][] detailTableRuleseAtt = new String[][] {
				{ "name", "detailTableRules" }, { "type", "list" } };
		Element detailTableRulesElmt = addElement(rootElmt, "property",
				detailTableRuleseAtt);

		String[][] objectAtt = new String[][] { { "class",
				"SourceTableRuleBean" } };
		Element sourceTableRuleBeanElmt = addElement(detailTableRulesElmt,
				"object", objectAtt);

		String[][] sqlAtt = new String[][] { { "name",
				"sql" } };
		addElementCDATA(sourceTableRuleBeanElmt, "property", sqlAtt, form.getDetailSql());

		String[][] sourceFieldsAtt = new String[][] { { "name", "sourceFields" },
				{ "type", "list" } };
		Element sourceFieldsElmt = addElement(sourceTableRuleBeanElmt,
				"property", sourceFieldsAtt);

		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			String[][] record = { { "class", "SourceFieldRuleBean" },
					{ "tableName", field.getTableName() },
					{ "fieldName", field.getFieldName() },
					{ "displayLable", field.getFieldLabel() },
					{ "dataType", field.getFieldType() } };
			addElement(sourceFieldsElmt, "object", record);
		}
		//添加目标表规则
		String[][] targetTableRulesAtt = new String[][] {
				{ "name", "targetTableRules" }, { "type", "list" } };
		// The detail table's targetTableRules nest inside the detail source rule, and tableName is
		// set to the detail table name.
		Element targetTableRulesElmt = addElement(sourceTableRuleBeanElmt, "property", 
				targetTableRulesAtt);

		String[][] TargetTableRuleBeanAtt = new String[][] { { "class",
				"TargetTableRuleBean" } };
		Element TargetTableRuleBeanElmt = addElement(targetTableRulesElmt,
				"object", TargetTableRuleBeanAtt);

		String[][] tableNameAtt = new String[][] { { "name",
				"tableName" } };
		addElement(TargetTableRuleBeanElmt, "property", tableNameAtt, form.getDetailTableName());
		
		

		String[][] importSuccessAfterExecuteImplAtt = new String[][] { { "name",
				"importSuccessAfterExecuteImpl" } };
		// These two properties are added with no text.
		addElement(TargetTableRuleBeanElmt, "property", importSuccessAfterExecuteImplAtt);
		String[][] importRecordAfterExecuteImplAtt = new String[][] { { "name",
				"importRecordAfterExecuteImpl" } };
		addElement(TargetTableRuleBeanElmt, "property", importRecordAfterExecuteImplAtt);

		String[][] isAutoGeneratePrimaryAtt = new String[][] { { "name",
				"isAutoGeneratePrimary" } };
		// isAutoGeneratePrimary is "0" and primaryFieldName is empty.
		this.addElement(TargetTableRuleBeanElmt, "property", isAutoGeneratePrimaryAtt, "0");

		String[][] primaryFieldNameAtt = new String[][] { { "name",
				"primaryFieldName" } };
		addElement(TargetTableRuleBeanElmt, "property", primaryFieldNameAtt,"");

		String[][] queryHistoryRecordSqlAtt = new String[][] { { "name",
				"queryHistoryRecordSql" } };
		// The first column is the key that finds the record already imported.
		addElementCDATA(TargetTableRuleBeanElmt, "property", queryHistoryRecordSqlAtt, " select * from "+form.getDetailTableName()+keyCondition(fields));

		String[][] updateConditionSqlAtt = new String[][] { { "name",
				"updateConditionSql" } };
		// The where clause alone, for example " where ID='${sourceRecord.ID.disp}'", serves as the
		// update condition.
		addElementCDATA(TargetTableRuleBeanElmt, "property", updateConditionSqlAtt, keyCondition(fields));
		

		String[][] isUpdateSameRecordAtt = new String[][] { { "name",
				"isUpdateSameRecord" } };
		// isUpdateSameRecord "1" comes together with the history query and update condition above,
		// which match on the first column.
		addElement(TargetTableRuleBeanElmt, "property", isUpdateSameRecordAtt, "1");

		String[][] targetFieldsAtt = new String[][] { { "name",
				"targetFields" } ,{ "type", "list" } };
		Element targetFieldsElmt = addElement(TargetTableRuleBeanElmt, "property", targetFieldsAtt);

		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			// refSourceFieldAliasName equals fieldName, so each target field pairs with the source
			// field of the same name.
			String[][] record = { { "class", "TargetFieldRuleBean" },
					{ "refSourceFieldAliasName", field.getFieldName() },
					{ "fieldName", field.getFieldName() },
					{ "displayLable", field.getFieldLabel() },
					{ "dataType", field.getFieldType() } };
			addElement(targetFieldsElmt, "object", record);
		}
	
	}
	
	private void addTargetTableRules(Element rootElmt,
			ManagerImportXmlForm form, List<IField> fields) {
		// Writes the main table's target rule inside the main source rule, with the same history
		// query, update condition and update flag as the detail target rule.
		String[][] targetTableRulesAtt = new String[][] {
				{ "name", "targetTableRules" }, { "type", "list" } };
		Element targetTableRulesElmt = addElement(rootElmt, "property", 
				targetTableRulesAtt);

		String[][] TargetTableRuleBeanAtt = new String[][] { { "class",
				"TargetTableRuleBean" } };
		Element TargetTableRuleBeanElmt = addElement(targetTableRulesElmt,
				"object", TargetTableRuleBeanAtt);

		String[][] tableNameAtt = new String[][] { { "name",
				"tableName" } };
		addElement(TargetTableRuleBeanElmt, "property", tableNameAtt, form.getMainTableName());

		// This pair writes the property named name, with the main table label as its text.
		String[][] importSuccessAfterExecuteImplAtt = new String[][] { { "name",
				"name" } };
		addElement(TargetTableRuleBeanElmt, "property", importSuccessAfterExecuteImplAtt, form.getMainTableLabel());

		String[][] isAutoGeneratePrimaryAtt = new String[][] { { "name",
				"isAutoGeneratePrimary" } };
		this.addElement(TargetTableRuleBeanElmt, "property", isAutoGeneratePrimaryAtt, "0");

		String[][] primaryFieldNameAtt = new String[][] { { "name",
				"primaryFieldName" } };
		addElement(TargetTableRuleBeanElmt, "property", primaryFieldNameAtt,"");

		String[][] queryHistoryRecordSqlAtt = new String[][] { { "name",
				"queryHistoryRecordSql" } };
		// For example, main table ORDERS keyed by id gives " select * from ORDERS where id='${sourceRecord.id.disp}'".
		addElementCDATA(TargetTableRuleBeanElmt, "property", queryHistoryRecordSqlAtt, " select * from "+form.getMainTableName()+keyCondition(fields));

		String[][] updateConditionSqlAtt = new String[][] { { "name",
				"updateConditionSql" } };
		addElementCDATA(TargetTableRuleBeanElmt, "property", updateConditionSqlAtt, keyCondition(fields));
		

		String[][] isUpdateSameRecordAtt = new String[][] { { "name",
				"isUpdateSameRecord" } };
		addElement(TargetTableRuleBeanElmt, "property", isUpdateSameRecordAtt, "1");

		String[][] targetFieldsAtt = new String[][] { { "name",
				"targetFields" } ,{ "type", "list" } };
		Element targetFieldsElmt = addElement(TargetTableRuleBeanElmt, "property", targetFieldsAtt);

		for (int i = 0; i < fields.size(); i++) {
			IField field = fields.get(i);
			// The skip and conversion rules match the source pass, so the source and target field
			// lists hold the same columns with the same dataType values.
			if("timestamp".equals(field.getFieldType()) || "image".equals(field.getFieldType())){
				continue;
			}
			if("smallint".equals(field.getFieldType())){
				field.setFieldType("int");
			}
			if("text".equals(field.getFieldType())){
				field.setFieldType("string");
			}
			String[][] record = { { "class", "TargetFieldRuleBean" },
					{ "refSourceFieldAliasName", field.getFieldName() },
					{ "fieldName", field.getFieldName() },
					{ "displayLable", field.getFieldLabel() },
					{ "dataType", field.getFieldType() } };
			addElement(targetFieldsElmt, "object", record);
		}
	
	}
	
	private String keyCondition(List<IField> fields) {
		// The key is always the first column, and an empty list throws IndexOutOfBoundsException
		// here; save returns false on empty metadata before any of its calls reach this point. The
		// ${...} placeholder is written literally into the SQL text.
		String key = fields.get(0).getFieldName();
		return " where " + key + "='${sourceRecord." + key + ".disp}'";
	}

	private void queryTable() {

	}

	/**
	 * Resolves both paths canonically, which removes "." and ".." steps, and requires the target
	 * to start with the base plus a separator. For example, fileName "../web.xml" resolves to the
	 * config directory and fails, and the base directory itself also fails; an IOException gives
	 * false.
	 */
	private boolean isInsideDirectory(String baseDir, String fileName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private IDataSet queryTableMetaData(String table,IHibernateService dbService,IHibernateService sysDbService) {
		// The dataset's fields are the table's columns as reported by dbService's metadata, and
		// its note is the table name.
		IDataSet dataSet = new DataSet();
		dataSet.setFields(dbService.getDatabaseMeta().getTableColumns(table));
		dataSet.setDataSetNote(table);
		return dataSet;
	}

	/**
	 * Returns false when the main table has no columns, when a named detail table has no columns,
	 * or when the file path lies outside the trigger directory; otherwise it writes the file and
	 * returns true.
	 */
	public boolean save(ManagerImportXmlForm form, RequestContext requestContext) {
		ManagerImportXmlForm userForm = (ManagerImportXmlForm) form;
		
		// The service names are Spring bean names looked up through AppContext, and add is the
		// method that presets them.
		IHibernateService dbService = (IHibernateService)AppContext.getBean(userForm.getSourceDbServiceName()) ;
		IHibernateService sysDbService = (IHibernateService)AppContext.getBean(userForm.getSysDbService()) ;
		
		IDataSet dataSet = queryTableMetaData(userForm.getMainTableName(),dbService,sysDbService);
		if (dataSet.getFields().isEmpty()) {
			return false;
		}
		userForm.setMainTableLabel(dataSet.getDataSetNote());
		Document doc = DocumentHelper.createDocument();
		Element rootElmt = doc.addElement("dbRuleDefines");

		appendImportEnvironments(doc, rootElmt);

		Element DbRuleDefineBean = addDbRuleDefineBeanNodes(rootElmt, userForm);

		// The builders run in this order, so the main source rule holds sql, sourceFields, then
		// detailTableRules if present, then targetTableRules.
		Element sourceTableRuleBeanElmt = addSourceTableRulesNodes(DbRuleDefineBean,
				userForm, dataSet.getFields());
		
		// The detail rule is built only when the form names a detail table.
		if(!StringUtils.isNoValue(userForm.getDetailTableName())){
			IDataSet detailDataSet = queryTableMetaData(userForm.getDetailTableName(),dbService,sysDbService);
			if (detailDataSet.getFields().isEmpty()) {
				return false;
			}
			userForm.setDetailtableLabel(detailDataSet.getDataSetNote());
			addDetailTableRules(sourceTableRuleBeanElmt, userForm, detailDataSet.getFields());
		}
		
		addTargetTableRules(sourceTableRuleBeanElmt, userForm, dataSet.getFields());
		
				
		// The web root's real path plus a fixed subpath gives the base directory, and the form's
		// fileName is appended to it; for example, orders.xml becomes
		// <root>/WEB-INF/config/trigger/orders.xml.
		String path = requestContext.getRequest().getSession().getServletContext().getRealPath("");
		String baseDir = path+"/WEB-INF/config/trigger/";
		String fileName = baseDir+userForm.getFileName();
		if (!isInsideDirectory(baseDir, fileName)) {
			return false;
		}
		
		XmlUtil util = new XmlUtil();
		// Writing happens only after the whole tree is built and the path has passed the check.
		util.outputXml(doc, fileName);
		return true;
	}
}
