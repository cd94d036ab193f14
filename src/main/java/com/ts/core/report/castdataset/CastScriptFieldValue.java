/*
 * Sets a field's display value by running a script: the target field's script if the point has a
 * target field, otherwise the source field's script, with expressions first resolved against the
 * context map. The script runs with every context entry as a variable plus the database service.
 * The display is replaced only when the result value is non-null, so a failed or empty run keeps
 * the earlier display.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.ScriptCompiler;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

public class CastScriptFieldValue extends BaseServiceManger implements ICastFieldValue {

    @Override
    public void completeField(IReportRecord reportRecord, ReportFieldPoint reportFieldPoint, Map globalContextMap) {
        String script="";
        if(reportFieldPoint.getTargetField()!=null)
            script=ScriptParseUtil.parseScriptFromExpress(reportFieldPoint.getTargetField().getScript(), globalContextMap);
        else
            script=ScriptParseUtil.parseScriptFromExpress(reportFieldPoint.getField().getScript(), globalContextMap);

        Context contexts = new Context();
        ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
        Environment env = new Environment(null, null, null);

        env.addVariableMap(globalContextMap);
        // Gives scripts database access through the variable named dbService, next to context
        // entries such as the current record.
        env.addVariable("dbService", this.getDbService());

        Tree tree = javaCompiler.executeScript(script, env, true);
        if(tree!=null && tree.executeResult!=null && tree.executeResult.value!=null) {
            reportFieldPoint.setDisp(tree.executeResult.value);
        }
    }
}
