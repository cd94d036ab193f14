/*
 * Computes a field's value by running a script. Placeholders in the rule's script are first filled
 * from recordMap. The script then runs with a fresh compiler and an environment that holds every
 * record variable, plus the database service as dbService. A non-null result becomes the target
 * value, and the default is used when the target value is still null afterwards.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptCompiler;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

public class CastScriptTargetFieldValue extends BaseServiceManger  implements ICastTargetFieldValue  {
	@Override
	public void completeField(IReportRecord sourceRecord,ReportFieldPoint reportFieldPoint, TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord, Map recordMap,ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService) {
		String script = ScriptParseUtil.parseScriptFromExpress(reportFieldPoint.getTargetField().getScript(),recordMap);
		Context contexts  = new Context();
        ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
		Environment env = new Environment(null,null,null);
		env.addVariableMap(recordMap);
		env.addVariable("dbService", baseService.getDbService());
		Tree  tree  = javaCompiler.executeScript(script,env,true);
		// A null tree, result or value leaves any earlier target value in place.
		if ((tree!=null)&&(tree.executeResult!=null)&&(tree.executeResult.value!=null))
			reportFieldPoint.setTargetValue( tree.executeResult.value);

		if ((reportFieldPoint.getTargetValue()==null)&&(reportFieldPoint.getTargetField().getDefaultValue()!=null)){//有默认值的话
			reportFieldPoint.setTargetValue( reportFieldPoint.getTargetField().getDefaultValue());
		}
	}

}
