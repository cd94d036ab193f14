/*
 * Turns one raw result row into an IReportRecord of field points and compiles a script that fills
 * the display values of fields needing extra work. Each column resolves its value service, caches
 * it on the column bean and adds its point to the record. Base, dictionary and service-handled
 * fields go to the script as plain variables, and every other field gets a generated method, which
 * for SQL sources queries the database service. The script runs with the record and database
 * service in scope, and its tree is kept on the data set.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.ScriptCompiler;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据报表字段信息，构造报表的脚本树。
 *
 */
public class ConstructScriptTree extends BaseServiceManger {

    /**
     * Column i describes record[i], so the result column list must hold at least record.length
     * beans in matching order; extra columns are ignored. Returns the filled record and, as a side
     * effect, stores the executed script tree on reportDataSet.
     */
    public IReportRecord createScriptTree(Object[] record,
                                          IReportDataSet reportDataSet) {
        List<SourceFieldRuleBean> columnList =
            reportDataSet.getOwnerDsManager()
                         .getQueryResultTableColumnList();
        IReportRecord reportRecord = new ReportRecord(); //report记录对象的实例化
        reportRecord.setReportDataSet(reportDataSet);
        SourceFieldRuleBean reportField; //字段属性bean
        ReportFieldPoint fieldPoint; //字段点对象
        String castFieldValueClassName =
            "";
        ICastFieldValue castFieldValueService; //字段返回处理类的实例化
        String dsType =
            ""; //字段值域对应的数据来源定义。
        String fieldName = "";
        // The generated source is one class, ReportParseScriptClass; the loop appends per-field
        // fragments inside it and its brace is closed after the loop.
        StringBuffer script = new StringBuffer();
        script.append("import com.ts.core.report.bean.ReportFieldPoint;");
        script.append("\n");
        script.append("import com.ts.core.report.intf.IReportRecord;");
        script.append("\n");
        script.append("import java.util.List;");
        script.append("\n");
        script.append("import java.util.Map;");
        script.append("\n");
        script.append("import java.util.HashMap;");
        script.append("\n");
        script.append("import com.ts.core.report.bean.SourceFieldRuleBean;");
        script.append("\n");
        script.append("public class ReportParseScriptClass{");
        script.append("\n");
        // Maps each field alias to its display value for fields that need no generated code; these
        // become script variables of type Object.
        Map recordContext = new HashMap(); //父context对象
        for (int i = 0; i < record.length; i++) {
            reportField = columnList.get(i);
            fieldPoint = new ReportFieldPoint();
            // Origin and disp start equal; generated code may later replace disp while origin
            // keeps the raw value.
            fieldPoint.setOrigin(record[i]);
            fieldPoint.setDisp(record[i]);
            castFieldValueService = null;
            //取得字段对应的处理service的类名。
            castFieldValueClassName = reportField.getImpleClassName();
            if (StringUtils.isNoValue(castFieldValueClassName)) {
                castFieldValueClassName = CastBaseFieldValue.class.getName();
            }
            // A service already cached on the column bean is reused, so reflection and
            // initBaseService run only the first time that bean is met; a failed creation becomes
            // a RuntimeException naming the class.
            if (reportField.getCastFieldValueService() != null) {
                castFieldValueService =
                        reportField.getCastFieldValueService();
            } else if (castFieldValueClassName != null &&
                !castFieldValueClassName.equals("")) {
                try {
                    castFieldValueService =
                            (ICastFieldValue)ReflectUtils.createObject(castFieldValueClassName);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create field value service " +
                                               castFieldValueClassName, e);
                }
                castFieldValueService.initBaseService(this);
                reportField.setCastFieldValueService(castFieldValueService);
            }
            fieldPoint.setField(reportField);
            reportRecord.addFieldValue(fieldPoint);
            //取得字段的数据来源类型
            dsType = reportField.getDataSourceKind();
            // An empty source kind counts as DS_BASE, so such fields go straight into
            // recordContext.
            if (StringUtils.isNoValue(dsType)) {
                dsType = ReportConstant.DS_BASE;
            }
            if (ReportConstant.DS_BASE.equals(dsType)) { //如果从basicGrid中带入的值，则添加进context中
                recordContext.put(reportField.getFieldAliasName(),
                                  fieldPoint.getDisp());
            } else if (ReportConstant.DS_DICT.equals(dsType)) { //如果是字典，则在报表中使用具体代码的时候，还是添加其原始值。
                recordContext.put(reportField.getFieldAliasName(),
                                  fieldPoint.getDisp());
            } else if (castFieldValueService != null) { //如果此字段的值域大部分还是从其它值域取得，即已有服务处理。
                recordContext.put(reportField.getFieldAliasName(),
                                  fieldPoint.getDisp());
            } else { //进行其它数据来源方式设置。
                // For alias amt this emits "Object amt=amt_method();", a method amt_method that
                // loads the point named amt and its origin, and
                // "reportRecord.getFieldByName("amt").setDisp(amt);". The alias is spliced in as
                // both an identifier and a string literal, so it must be a legal Java identifier.
                fieldName = reportField.getFieldAliasName(); //取得字段名称。
                script.append("Object " + fieldName + "=" + fieldName +
                              "_method();");
                script.append("\n");
                script.append("public Object " + fieldName + "_method(){");
                script.append("\n");
                script.append("   ReportFieldPoint reportFieldPoint=reportRecord.getFieldByName(\"" +
                              fieldName + "\");");
                script.append("\n");
                script.append("   Object " + fieldName +
                              "=reportFieldPoint.getOrigin();");
                script.append("\n");
                // The static SQL sits inside a double-quoted literal, so it must hold no unescaped
                // quote or line break; the first column of the first row becomes disp, otherwise
                // disp keeps the raw value.
                if (ReportConstant.DS_SQL.equals(dsType)) { //如果此字段从数据库的查询取得
                    script.append("   String sql=\"" +
                                  reportField.getStaticSql() +
                                  "\";");
                    script.append("\n");
                    script.append("   List results=dbService.executeReportSql(sql);");
                    script.append("   if (results!=null && results.size()>0){");
                    script.append("\n");
                    script.append("      reportFieldPoint.setDisp(((Object[])results.get(0))[0]); ");
                    script.append("\n");
                    script.append("   }");
                    script.append("   return reportFieldPoint.getDisp(); ");
                } else { //从数据源自定义处理
                    // For other kinds the static SQL text itself becomes the method body, so it
                    // must be statements valid in a method returning Object.
                    script.append(reportField.getStaticSql());
                }
                script.append("\n");
                script.append("}");
                script.append("\n");
                script.append("reportRecord.getFieldByName(\"" + fieldName +
                              "\").setDisp(" + fieldName +
                              ");");
                script.append("\n");

            }
        }
        script.append("\n");
        script.append("}");

        ScriptCompiler javaCompiler = new ScriptCompiler(null);
        Environment env =
            new Environment(null, null,
                            reportDataSet.getOwnerDsManager().getOwnerRepManager().getContextMap());
        // reportRecord and dbService must be registered before executeScript, because generated
        // code refers to both by name; the rep manager's context map supplies the globals.
        env.addVariableMap(recordContext, Object.class);
        env.addVariable("reportRecord", reportRecord);
        env.addVariable("dbService", getDbService());
        // Parsing and execution happen once per call, and the tree returned by executeScript is
        // the one kept on the data set.
        Tree.TopLevel tree = javaCompiler.parseText(script.toString());
        tree = javaCompiler.executeScript(tree, env, false);
        reportDataSet.setReportScriptTree(tree);
        return reportRecord;
    }
}
