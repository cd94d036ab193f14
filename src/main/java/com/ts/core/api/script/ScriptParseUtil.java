/*
 * Fills in tagged formula text: BuilderNodes splits an expression into nodes, the methods set a
 * value on selected tag nodes, and getParseAfterText joins the result. Variable tags are looked up
 * in the caller's map, and a dotted name is resolved by its first segment and then walked with
 * ReflectUtils. Script tags run through ScriptCompiler in an Environment whose range comes from a
 * shared "commonEnvironment" held in SimpleCachePool. JavaScript tags and whole formulas go to
 * JScriptExecute, and FreeMarker tags are rendered against the map. parseScriptFromExpress expands
 * nested tag text recursively before running it, and executeFormulaScript prefixes generated var
 * statements so the formula sees cell values.
 */
package com.ts.core.api.script;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.code.Range;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.jsnode.BuilderCellNodes;
import com.ts.core.api.script.jsnode.BuilderNodes;
import com.ts.core.api.script.jsnode.Node;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/** 公式解析用的工具类 */
public class ScriptParseUtil {
    
    /**
     * 通过表达式解析数据
     * @param expr 要执行的公式
     * @param variableMap 上下文变量
     * @return
     */
    public static String parseScriptFromExpr(String expr, Map variableMap) {
        // The node list and getParseAfterText come from the same BuilderNodes, so the values set
        // on nodes in the loop are what the returned text is built from.
        BuilderNodes builderNodes = new BuilderNodes(expr);
        List<Node> list = builderNodes.getNodeList();
        Object value = null;
        String text = "";
        String resultValue = "";
        Environment commonEnvi = null;
        Context contexts = new Context();
        Range range = null;
        for (int i = 0; i < list.size(); i++) {
            Node  node =  list.get(i);
            // Only tag types 1, 2 and 3 are handled here; nodes of other types get no value from
            // this method.
            if (node.getTagType()==3) {
                text = node.getText();
                value = null;
                // A dot after the first character splits a path: for "order.customer.name" with
                // "order" in the map, the map value of "order" is read and "customer.name" is
                // resolved on it by reflection. A leading dot or an unknown first segment falls
                // through to the whole-name lookup below, so a map key that itself contains a dot
                // can still match.
                if (text.indexOf(".") > 0 && variableMap.containsKey(text.substring(0,text.indexOf(".")))) {
                    value =  variableMap.get(text.substring(0,text.indexOf(".")));
                    text= text.substring(text.indexOf(".")+1,text.length());
                    Object propertyObj = null;
                    try {
                        propertyObj = ReflectUtils.getNestPropertyValue(value, text);
                        node.setValue(propertyObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing property path puts the node's original tag text back, so the
                        // output shows the unresolved tag instead of the whole parse failing.
                        node.setValue(node.getNodeText());
                    }
                } else {
                    if (variableMap.containsKey(text)) {
                        value = variableMap.get(text);
                        node.setValue(value);
                    } else {// 没有找到变量
                        // An unknown name likewise leaves the tag text in the output.
                        node.setValue(node.getNodeText());
                    }
                }
            }else if (node.getTagType()==1 || node.getTagType()==2) {
                // Each script node gets a new compiler, but all of them share the one Context
                // created above.
                ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
                Tree.TopLevel topTree = javaCompiler.parseText(node.getText());
                // The range is built lazily, once per call: the first script node copies the
                // cached common range and adds the caller's map, and later nodes reuse that range.
                if(range == null){
                    // The common environment is created on first use and stored under
                    // "commonEnvironment", so later calls read it from the cache instead of
                    // building it again.
                    commonEnvi = (Environment) SimpleCachePool.get("commonEnvironment");
                    if (commonEnvi == null) {// 首次使用时建立公共环境
                        commonEnvi = new Environment(null, null, null);
                        SimpleCachePool.put("commonEnvironment", commonEnvi);
                    }
                    // The caller's variables are added to the range returned by dupUnshared, not
                    // to the cached commonRange itself.
                    range = commonEnvi.commonRange.dupUnshared();
                    range.addVariableMap(variableMap);
                }
                Environment envi= new Environment(null, null);
                // Each script node runs against its own dupUnshared of the per-call range.
                envi.commonRange = range.dupUnshared();
                topTree = javaCompiler.executeScript(topTree, envi);
                 // A script without an execute result leaves the node's value unset.
                 if(topTree.executeResult != null){
                     node.setValue(topTree.executeResult.value);
                 }
            }
        }
        resultValue = builderNodes.getParseAfterText();
        return resultValue;
    }
    
    /**
     * 表达式语句的是使用表达式引擎
     * @param expr
     * @param variableMap
     * @return
     * @throws Exception
     */
    public static String convertTagTypeScript(String expr, Map variableMap) throws Exception{
        // Tags are expanded first; the expanded text is then parsed as script and returned in its
        // report-statement form, or as "" when parsing gives no tree.
        Context contexts = new Context();
        ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
        String sciptText = parseScriptFromExpress(expr,variableMap);
        Tree.TopLevel topTree = javaCompiler.parseText(sciptText);
        if(topTree!=null){
            return topTree.toReportStatement();
        }
        return "";
    }
    
    /**
     * 转换标签类型的语句
     * @param expr 要执行的公式
     * @param variableMap 上下文变量
     * @return
     */
    public static String parseScriptFromExpress(String expr, Map variableMap) {
        BuilderNodes builderNodes = new BuilderNodes(expr);
        List<Node> list = builderNodes.getNodeList();
        Object value = null;
        String text = "";
        Environment commonEnvi = null;
        Context contexts = new Context();
        Range range = null;
        for (int i = 0; i < list.size(); i++) {
            Node  node =  list.get(i);
            //计算      字符串替换
            if (node.getTagType()==3 || node.getTagType()==1 ) {
                text = node.getText();
                value = null;
                // Unlike parseScriptFromExpr, a dotted name whose first segment is not in the map
                // keeps its tag text and is never tried as a whole key.
                if (text.indexOf(".") > 0) {
                    if (!variableMap.containsKey(text.substring(0,text.indexOf(".")))) {
                        node.setValue(node.getNodeText());
                    } else {
                        value =  variableMap.get(text.substring(0,text.indexOf(".")));
                        text= text.substring(text.indexOf(".") + 1,text.length());
                        Object propertyObj = null;
                        try {
                            propertyObj = ReflectUtils.getNestPropertyValue(value, text);
                            node.setValue(propertyObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            node.setValue(node.getNodeText());
                        }
                    }
                } else {
                    if (variableMap.containsKey(text)) {
                        value = variableMap.get(text);
                        node.setValue(value);
                    } else {// 没有找到变量
                        node.setValue(node.getNodeText());
                    }
                }
                //过程执行
            }else if (node.getTagType() == 2) {
                 ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
                 // The body of a type 2 node is first passed through this method recursively, so
                 // tags nested inside it are filled in before it is compiled.
                 String sciptText = parseScriptFromExpress(node.getText(),variableMap);
                 Tree.TopLevel topTree = javaCompiler.parseText(sciptText);
                 if(range == null){
                     commonEnvi = (Environment) SimpleCachePool.get("commonEnvironment");
                     if (commonEnvi == null) {// 首次使用时建立公共环境
                         commonEnvi = new Environment(null, null, null);
                         SimpleCachePool.put("commonEnvironment", commonEnvi);
                     }
                     range = commonEnvi.commonRange.dupUnshared();
                     range.addVariableMap(variableMap);
                 }
                 Environment envi= new Environment(null, null);
                 envi.commonRange = range.dupUnshared();
                 topTree = javaCompiler.executeScript(topTree,envi);
                  if(topTree.executeResult!=null){
                      node.setValue(topTree.executeResult.value);
                  }
                  //JavaScript 执行
            }else if (node.getTagType() == 4) {
                // A type 4 body is expanded recursively in the same way, then run by
                // JScriptExecute without an environment, and its string result replaces the node.
                String sciptText = parseScriptFromExpress(node.getText(), variableMap);
                String value2 = JScriptExecute.parseScriptFromExpr(sciptText, variableMap, null);
                node.setValue(value2);
                //freemarket 语法
            }else if (node.getTagType()==6) {
               // A type 6 node's text is rendered as a FreeMarker template with the variable map
               // as data model. The output is trimmed, and replaceAll removes only a carriage
               // return directly followed by a tab: "a\r\tb" becomes "ab", while a lone "\r"
               // stays.
               Configuration cfg=new Configuration();
               try {
                   Template t=new Template("",node.getText(),cfg);
                   StringWriter out = new StringWriter();
                   t.process(variableMap,out);
                   out.flush();
                   String value2 = out.getBuffer().toString();
                   value2 = value2.trim();
                   value2 = value2.replaceAll("\r\t", "");
                   node.setValue(value2);
                   out.close();
               } catch (TemplateException e) {
                   e.printStackTrace();
                   // A template error abandons the whole expression and returns "error" instead of
                   // the partly filled text.
                   return "error";
               } catch (IOException e) {
                   e.printStackTrace();
                  return "error";
               }
            }
        }
        String resultValue = builderNodes.getParseAfterText();
        return resultValue;
    }
    
    /**
     * parseScriptFromExpress for SQL text: the value each ${} or #{} tag puts in has its single
     * quotes doubled, so a record value stays one literal inside the quotes the SQL puts around it.
     */
    public static String parseSqlFromExpress(String expr, Map variableMap) {
        // Each node is handled on its own: type 0 nodes contribute getValue() as is, while every
        // tagged node's original tag text is expanded separately with parseScriptFromExpress.
        List<Node> list = new BuilderNodes(expr).getNodeList();
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Node node = list.get(i);
            Object value = node.getTagType() == 0 ? node.getValue() : parseScriptFromExpress(node.getNodeText(), variableMap);
            if (value != null) {
                // Only the results of types 3 and 1 have their quotes doubled, so O'Brien becomes
                // O''Brien; results of other tag types are appended unchanged, and null results
                // add nothing.
                sql.append(node.getTagType() == 3 || node.getTagType() == 1 ? value.toString().replace("'", "''") : value);
            }
        }
        return sql.toString();
    }
    
    /**
     * $ {}标签转换成表达式语言 字符串计算
     * @param expr 要执行的公式
     * @param variableMap 上下文变量
     * @param environment
     * @return
     */
    public static String parseTagTypeJScript(String expr, Map variableMap,JScriptEnvironment environment)throws Exception {
        String sciptText = parseScriptFromExpress(expr, variableMap);
        String value = JScriptExecute.parseScriptFromExpr(sciptText,variableMap,environment);
        // A result of "NaN" or "Infinity", such as from a division by zero, becomes an empty
        // string; "-Infinity" matches neither test and is returned as is.
        if(value != null &&"NaN".equals(value)){
            value="";
        } 
        if(value != null &&"Infinity".equals(value)){
            value="";
        } 
        return value;
    }
    
    /**
     * Builds " var key=value;" from the map entry, or returns "" when the key is absent. A
     * ReportFieldPoint is replaced by its display value and null by "". A value that
     * ConvertUtil.parseDoulbe accepts goes in unquoted, with negatives in parentheses, so -5 gives
     * " var x=(-5);". Any other value becomes a double-quoted JavaScript string with backslash,
     * quote, CR, LF, U+2028 and U+2029 escaped, so the text a"b becomes "a\"b".
     */
    private static String generateVarStatement(Map contextMap, String key){
        String resultValue = "";
        if(contextMap.containsKey(key)){
            Object value = contextMap.get(key);
                if(value instanceof ReportFieldPoint){
                    ReportFieldPoint point = (ReportFieldPoint) value;
                     value = point.getDisp();
                }
                if(value == null)
                     value = "";
                // The number test is made on the string form, so a numeric-looking string is
                // emitted as a number, not as a quoted string.
                Number number = ConvertUtil.parseDoulbe(value.toString());
                if (number != null) {
                    if (number.doubleValue() < 0)
                        value= new StringBuilder("(").append(value).append(")").toString();
                } else
                    value = new StringBuilder("\"").append(value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")).append("\"").toString();
                resultValue = value.toString();
                resultValue = new StringBuilder(" var ").append(key).append("=").append(resultValue).append(";").toString();
        }
        return resultValue;
    }
    
    
    /** 执行Excel里面的公式 */
    public static String executeFormulaScript(String formulaScript,Map variableMap,IReportDataSet excelTable) {
        StringBuffer varStatements = new StringBuffer();
        // ${} and #{} tags are replaced inline first. The substituted script is then scanned for
        // type 5 nodes, whose var declarations are collected in varStatements. Those declarations
        // are placed in front of the script so the variables exist before the formula uses them.
        String script = parseScriptOfTagType(formulaScript,variableMap,varStatements,excelTable);
        // The return value is not needed; this call only appends to varStatements.
        parseScriptOfCellVariants(script,variableMap,varStatements,excelTable);
        script = new StringBuilder(varStatements.toString()).append(script).toString();
        String value = JScriptExecute.parseScriptFromExpr(script,variableMap,null);
        return value;
    }
    
    //$ 直接加变量名的的解析动态变量
    private static void parseScriptOfCellVariants(String formulaScript,Map variableMap,StringBuffer varStatements,IReportDataSet excelTable){
        BuilderCellNodes builderNodes = new BuilderCellNodes(formulaScript);
        List<Node> list = builderNodes.getNodeList();
        String text = "";
        for (int i = 0; i < list.size(); i++) {
            Node  node =  list.get(i);
            if (node.getTagType()==5) {
                text = node.getText();
                String varStatement = generateVarStatement(variableMap, text);
                // A name that yields no declaration is declared as null only when no dataset is
                // given; with a dataset it adds nothing.
                if(StringUtils.isNoValue(varStatement) && excelTable==null){
                    varStatement = new StringBuilder(" var ").append(text).append("=null;").toString();
                }
                varStatements.append(varStatement);
            }
        }
    }
    
    //校验需要执行的内容
    public static boolean validateExecScript(String str){
        if(str == null)
            return false;
        // Only presence is tested, not order: "a}${" returns true because "}" appears after index
        // 0 and "${" appears somewhere. For the <?j marker, any ">" counts as its close.
        if ((((str.indexOf("${")) >= 0 && (str.indexOf("}") > 0))) 
                ||( (str.indexOf("#{") >= 0 && (str.indexOf("}") > 0 ))) 
                ||( str.indexOf("<?s") >= 0 && (str.indexOf("?>") > 0)) 
                ||( str.indexOf("<?j") >= 0 && (str.indexOf(">") > 0)) 
                ||( str.indexOf("<?f") >= 0 && (str.indexOf("?>") > 0)) 
             ){
            return true;
        }else{
            return false;
        }
    }
    public static boolean validateExecuteScript(String str){
        // Unlike validateExecScript, ${} and #{} are not accepted here, and every marker needs
        // "?>" as its close.
        if ((str.indexOf("<?f") >= 0 && (str.indexOf("?>") > 0)) 
                || (str.indexOf("<?s") >= 0 && (str.indexOf("?>") > 0)) 
                || (str.indexOf("<?j") >= 0 && (str.indexOf("?>") > 0)) ){
            return true;
        }else{
            return false;
        }
    }
    
  
    /**
     * ${}的解析的2种形式,还有#{} 的解析
     *  ${dataField1}+${dataList[1].dataField1} 
     *  ${counts}
     *  #{counts+2}
     */
    private static String parseScriptOfTagType(String formulaScript,Map variableMap,StringBuffer varStatements,IReportDataSet excelTable){
        String script = formulaScript;
        // Without a ${ or #{ marker and a closing brace, the formula is returned unchanged and not
        // parsed.
        if((formulaScript.indexOf("${") >= 0 && formulaScript.indexOf("}") > 0) 
                || (formulaScript.indexOf("#{") >= 0 && formulaScript.indexOf("}") > 0)
                ){
            BuilderNodes builderNodes = new BuilderNodes(formulaScript);
            List<Node> list = builderNodes.getNodeList();
            Object value = null;
            String text = "";
            for (int i = 0; i < list.size(); i++) {
                Node  node =  list.get(i);
                // The lookup matches parseScriptFromExpress, except that a simple name missing
                // from the map is read from the dataset. A name still missing becomes the literal
                // null, so the JavaScript sees a null value instead of tag text; an unknown dotted
                // name keeps its tag text.
                if (node.getTagType()==3 || node.getTagType()==1) {
                    text = node.getText();
                    value = null;
                    if (text.indexOf(".") > 0) {
                        if(!variableMap.containsKey(text.substring(0,text.indexOf(".")))){
                            node.setValue(node.getNodeText());
                        }else{
                            value =  variableMap.get(text.substring(0,text.indexOf(".")));
                            text= text.substring(text.indexOf(".")+1,text.length());
                            Object propertyObj = null;
                            try {
                                propertyObj = ReflectUtils.getNestPropertyValue(value, text);
                                node.setValue(propertyObj);
                            } catch (Exception e) {
                                 e.printStackTrace();
                                 node.setValue(node.getNodeText());
                            }
                        }
                    }else {
                        if(variableMap.containsKey(text)){
                            value = variableMap.get(text);
                            node.setValue(value);
                            node.setValue(value);
                        } else if (excelTable != null) {
                            Object tmpValue = excelTable.get(text);
                            if (tmpValue != null) {
                                node.setValue(tmpValue);
                            } else{
                                node.setValue("null");
                            }
                        } else {// 没有找到变量
                            node.setValue("null");
                        }
                    }
                }
            }
            script = builderNodes.getParseAfterText();
        }
        return script;
    }
    
    /**
     * 执行公式或者解析内容
     * @param recordMap
     * @param script
     * @param scriptType
     * @return
     */
    public static String parseScriptContent(Map recordMap,String script,String scriptType){
        // A script that StringUtils.isNoValue rejects is returned unchanged.
        if(StringUtils.isNoValue(script))
            return script;
        String value = "";
        //freemarket
        if("freeMarket".equals(scriptType)){
            Configuration cfg=new Configuration();
            try {
                Template t=new Template("",script,cfg);
                StringWriter out = new StringWriter();
                t.process(recordMap,out);
                out.flush();
                value = out.getBuffer().toString();
                value = value.trim();
                value = value.replaceAll("\r\t", "");
                out.close();
            } catch (TemplateException e) {
                e.printStackTrace();
                return "error";
            } catch (IOException e) {
                e.printStackTrace();
               return "error";
            }
         }else if("javascript".equals(scriptType)){
            Object obj = JScriptExecute.executeScriptEngine(script,recordMap);
            if(obj!=null && obj instanceof String)
                value = (String) obj;
         }else{
             value = parseScriptFromExpress(script,recordMap);
         }
        return value;
    }
}
