package com.ts.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleReportFieldService;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.templet.TempletUtils;

/** Rules the report jobs rest on, with no container. */
public class ReportRulesTest {

	/** Query fields sort by queryCondtiOrder, fields without one last, with no broken comparator contract (S10). */
	@Test
	public void queryFieldsSortByOrderWithNullsLast() {
		for (int seed = 0; seed < 10; seed++) {
			Random random = new Random(seed);
			List<SourceFieldRuleBean> fields = new ArrayList<SourceFieldRuleBean>();
			for (int i = 0; i < 100; i++) {
				SourceFieldRuleBean field = new SourceFieldRuleBean();
				field.setQueryCondtiOrder(i % 3 == 0 ? null : random.nextInt(5));
				fields.add(field);
			}
			HandleReportFieldService.compareCondtiOrderToFieldList(fields);
			for (int i = 1; i < fields.size(); i++) {
				Integer prev = fields.get(i - 1).getQueryCondtiOrder(), cur = fields.get(i).getQueryCondtiOrder();
				if (prev == null)
					assertNull(cur);
				else if (cur != null)
					assertEquals(true, prev <= cur);
			}
		}
	}

	/** Padded symbols are found from configured text, and not-in is SQL (S3, S4). */
	@Test
	public void conditionSymbolsAreFoundTrimmed() {
		assertEquals(ConditionSymbolConstant.match, ConditionSymbolConstant.getConditionSymbol("like"));
		assertEquals(ConditionSymbolConstant.in, ConditionSymbolConstant.getConditionSymbol(" in "));
		assertEquals(ConditionSymbolConstant.notIn, ConditionSymbolConstant.getConditionSymbol("not in"));
		assertEquals(ConditionSymbolConstant.equal, ConditionSymbolConstant.getConditionSymbol("=="));
	}

	/** A value left empty drops its whole condition, spaced "column = placeholder" included. */
	@Test
	public void anEmptyValueDropsItsSpacedCondition() {
		assertEquals("where (1=1)  and b=1", TempletUtils.parseSql("#", "where a.c = #{x} and b=1", new HashMap()));
	}
}
