/*
 * Checks how ScriptParseUtil expands tags in configuration text and how report field types run
 * scripts. vars supplies x as 2 and obj, a BaseBean named order. The cases cover ${} and #{}
 * values, the <?s ?>, <?j ?> and <?f ?> script tags, and parseScriptContent by script type. They
 * also cover JavaScript row filters with cell references, script-valued source and target fields,
 * and a join field picked by a JavaScript condition.
 */
package com.ts.core.api.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ts.core.common.bean.BaseBean;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.castdataset.CastJoinTableFieldValue;
import com.ts.core.report.castdataset.CastScriptFieldValue;
import com.ts.core.report.impl.ReportDataSet;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.storagerecord.CastScriptTargetFieldValue;

/** Scripts in configuration text: the tags ScriptParseUtil expands, and the script types. */
public class ScriptTagJobsTest {

	/**
	 * Builds a new map on each call, so tests can add keys without affecting one another.
	 */
	private static Map<String, Object> vars() {
		Map<String, Object> map = new HashMap<String, Object>();
		BaseBean bean = new BaseBean();
		bean.setName("order");
		map.put("x", 2);
		map.put("obj", bean);
		return map;
	}

	@Test
	public void everyTagKindExpandsInOneText() {
		// Trace: ${x} and #{x} give 2, ${obj.name} gives order, ${nope} stays, <?s x+1?> gives 3,
		// <?j x*3?> gives 6.0, and <?f x is ${x}?> yields its text with the inner tag expanded.
		assertEquals("a=2;n=order;c=2;u=${nope};s=3;j=6.0;f=x is 2",
				ScriptParseUtil.parseScriptFromExpress(
						"a=${x};n=${obj.name};c=#{x};u=${nope};s=<?s x+1?>;j=<?j x*3?>;f=<?f x is ${x}?>", vars()));
	}

	@Test
	public void aTagRightAfterAnotherOpenerExpands() {
		// Only the opener right before the brace starts a tag; a # or $ in front of it is kept as
		// text, so ##{x} gives #2.
		assertEquals("#2 $2 #2", ScriptParseUtil.parseScriptFromExpress("##{x} $${x} #${x}", vars()));
	}

	@Test
	public void scriptContentRunsByItsType() {
		Map<String, Object> map = vars();
		// The type argument picks the engine: freeMarket for the template, javascript for the
		// expression, and null for tag expansion.
		assertEquals("2 items", ScriptParseUtil.parseScriptContent(map, "${x} items", "freeMarket"));
		assertEquals("n2", ScriptParseUtil.parseScriptContent(map, "'n' + x", "javascript"));
		assertEquals("5", ScriptParseUtil.parseScriptContent(map, "<?s x+3?>", null));
		// The test expects an exception thrown by a Java call in an <?s ?> tag to reach the caller
		// as a RuntimeException wrapping NumberFormatException.
		try {
			ScriptParseUtil.parseScriptContent(map, "<?s Integer.parseInt(\"x\")?>", null);
			fail("a Java call that throws must stop the script");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}

	@Test
	public void rowFilterFormulaWithCellReferences() throws Exception {
		Map<String, Object> row = vars();
		row.put("A1", 5);
		row.put("B1", "x");
		// ${x} becomes 2 before the filter runs; A1 = 5 and B1 = 'x' give true, and after A1
		// becomes 1 the same filter gives false.
		String filter = "var value=true;if (A1 > ${x} && B1 == 'x'){ value=true;} else { value=false;}";
		assertEquals("true", ScriptParseUtil.parseTagTypeJScript(filter, row, null));
		row.put("A1", 1);
		assertEquals("false", ScriptParseUtil.parseTagTypeJScript(filter, row, null));
		// Division by zero is expected to give empty text, both for a nonzero numerator and for
		// 0/0.
		assertEquals("", ScriptParseUtil.parseTagTypeJScript("${x}/0", row, null));
		assertEquals("", ScriptParseUtil.parseTagTypeJScript("0/0", row, null));
	}

	@Test
	public void scriptFieldTakesTheValueOfItsScript() {
		SourceFieldRuleBean field = new SourceFieldRuleBean();
		// With data source kind 3 and a = 21, the script a*2 sets disp to 42, read through Number
		// because its exact type is not fixed.
		field.setDataSourceKind("3");
		field.setScript("a*2");
		ReportFieldPoint point = new ReportFieldPoint();
		point.setField(field);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", 21);
		new CastScriptFieldValue().completeField(null, point, map);
		assertEquals(42, ((Number) point.getDisp()).intValue());
		// the import side: a target field with its script
		TargetFieldRuleBean target = new TargetFieldRuleBean();
		target.setDataSourceKind("3");
		target.setScript("a+1");
		point.setTargetField(target);
		// On the import side the target script a+1 with a = 21 sets the target value to 22.
		new CastScriptTargetFieldValue().completeField(null, point, null, null, map, null, new BaseServiceManger());
		assertEquals(22, ((Number) point.getTargetValue()).intValue());
	}

	/**
	 * Builds a field point with the given alias and display value, as a join record's cell or as
	 * the field to fill.
	 */
	private static ReportFieldPoint point(String alias, Object disp) {
		SourceFieldRuleBean field = new SourceFieldRuleBean();
		field.setFieldAliasName(alias);
		ReportFieldPoint point = new ReportFieldPoint();
		point.setField(field);
		point.setDisp(disp);
		return point;
	}

	@Test
	public void joinFieldMatchesTheRowItsJavaScriptConditionPicks() {
		ReportDataSet join = new ReportDataSet();
		// The result list is set before any addRecord call on the join dataset.
		join.setResultList(new ArrayList());
		for (Object[] row : new Object[][] { { 1, "Sales" }, { 2, "Stock" } }) {
			ReportRecord record = new ReportRecord();
			record.addFieldValue(point("id", row[0]));
			record.addFieldValue(point("name", row[1]));
			join.addRecord(record);
		}
		ReportDataSet main = new ReportDataSet();
		List<IReportDataSet> subs = new ArrayList<IReportDataSet>();
		subs.add(join);
		main.setSubDatasetList(subs);
		ReportRecord record = new ReportRecord();
		record.setReportDataSet(main);
		ReportFieldPoint dept = point("dept_name", null);
		// The condition is checked against each join record bound as joinTableRecord; deptId is 2,
		// so the second row matches and its name field, Stock, becomes the display value.
		dept.getField().setCompareJoinTableCondi("joinTableRecord.get('id').getDisp() == deptId");
		dept.getField().setRefJoinTableField("name");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deptId", 2);
		new CastJoinTableFieldValue().completeField(record, dept, map);
		assertEquals("Stock", dept.getDisp());
	}
}
