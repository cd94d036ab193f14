/*
 * Checks that an embedded script can read a bean property: base is bound in the map so the script
 * reads base.name and prints it; nothing is asserted.
 */
package com.ts.core.api.script.test;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class TestParseExcelFormula extends TestCase {

	public void testParseStatement() {
		StringBuffer sb = new StringBuffer();
		BaseBean base=new BaseBean();
		base.setName("ee");
		String formula="<?j  var a=base.name;System.out.println(a); ?>";
		Map map=new HashMap();
		map.put("base", base);
		ScriptParseUtil.parseScriptFromExpress(formula,map);
	}

}
