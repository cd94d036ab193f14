/*
 * Tests the Excel import jobs end to end through MockMvc, using the inherited login, mvc and jdbc.
 * Each test builds a workbook with write, which saves it to a new temporary folder. The test then
 * posts that file's folder and name, or uploads its bytes, to an import endpoint and checks the
 * rows that land in PM_Material or the CRM_ tables. importMaterials wraps the rule-file import of
 * materials that three of the tests share, and returns the response body so it can serve as an
 * assertion message.
 */
package com.ts.core.report.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

import com.ts.core.common.bean.BaseBean;
import com.ts.core.report.excel.importdata.ImportExcelForm;

import com.ts.core.common.controller.WebTestBase;

/** The Excel import jobs over HTTP, on workbooks the test writes with POI. */
public class ExcelImportJobsTest extends WebTestBase {

	/**
	 * Writes each Object[] as the row at its own index on one sheet named "data". A null entry
	 * leaves that row absent, so write(wb, "x", header, r1, null, null, r2) puts r2 at index 4
	 * with no rows at 2 and 3. Numbers become numeric cells and null cells are skipped. Any other
	 * cell value is cast to String, so another type throws ClassCastException.
	 */
	static File write(Workbook wb, String name, Object[]... rows) throws Exception {
		Sheet sheet = wb.createSheet("data");
		for (int i = 0; i < rows.length; i++) {
			// Skipping a null row still advances i, so the later rows keep their positions and the
			// gap is real in the sheet.
			if (rows[i] == null)
				continue;
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++)
				if (rows[i][j] instanceof Number)
					row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
				else if (rows[i][j] != null)
					row.createCell(j).setCellValue((String) rows[i][j]);
		}
		// A fresh temporary directory per call keeps files with the same name from different tests
		// apart.
		File f = new File(Files.createTempDirectory("xls").toFile(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		return f;
	}

	/**
	 * The rule file ImportMaterialExcel.xml decides which cells go where. saveToPath and
	 * saveToFileName point the job at the file write produced. startLineNumber 2 passes over the
	 * header row. itemIndex 0 is the value that the row filter on column D compares against.
	 */
	private String importMaterials(MockHttpSession s, File f) throws Exception {
		return mvc.perform(post("/core/json/importData.do").session(s).param("appService", "reportEngineService")
				.param("dsType", "importFileData").param("choseRuleFileName", "ImportMaterialExcel.xml")
				.param("saveToPath", f.getParent()).param("saveToFileName", f.getName()).param("sheetNames", "0")
				.param("startLineNumber", "2").param("itemIndex", "0").param("progressBarEventId", "xls1")).andReturn().getResponse().getContentAsString();
	}

	/** J6: an .xls through the rule file ImportMaterialExcel.xml; the row filter D > itemIndex drops the row numbered 0 */
	@Test
	public void excelTemplateImportLandsRowsAndFiltersThem() throws Exception {
		MockHttpSession s = login();
		// XM-002 carries 0 in column D, and 0 > 0 is false, so it is the row the filter drops.
		// XM-001 with 3 and XM-003 with 5 pass.
		File f = write(new HSSFWorkbook(), "materials.xls", new Object[] { "编号", "名称", "说明", "序号" },
				new Object[] { "XM-001", "Bolt", "M6", 3 }, new Object[] { "XM-002", "Nut", "M6", 0 },
				new Object[] { "XM-003", "Washer", "M8", 5 });
		String body = importMaterials(s, f);
		List<String> numbers = jdbc.queryForList("select number from PM_Material where number like 'XM-%' order by number", String.class);
		assertEquals(body, "[XM-001, XM-003]", numbers.toString());
		assertEquals("Washer", jdbc.queryForObject("select name from PM_Material where number='XM-003'", String.class));
		assertFalse("the uploaded file is removed once read", f.exists());
	}

	/** J7: customers from an .xlsx with the page's column rules; their sale, delivery, bank and contact rows follow */
	@Test
	public void customerExcelImportCreatesCustomersAndTheirRows() throws Exception {
		MockHttpSession s = login();
		// merge with key(id) lets the seed run again without duplicates. Area 901 hangs under 900,
		// and the expected customer reads 901 as custAreaId and 900 as provinceId. The codes 9200
		// and 9201 belong to kinds 200 and 201, which the customer stores as custType and
		// settlementWay.
		jdbc.update("merge into CRM_AreaSet (id, name, parentId) key(id) values (900, '中国', null), (901, '华东', 900)");
		jdbc.update("merge into TS_SysCode (id, code, name, codeKind) key(id) values (9200, '1', '经销商', 200), (9201, '1', '月结', 201)");
		// The import page supplies the field-to-column rule list, which is then posted back with
		// the upload.
		MvcResult page = mvc.perform(post("/core/openImportExcel.do").session(s).param("appService", "importCustExcelService")).andReturn();
		assertEquals("/WEB-INF/config/modules/core/report/excel/ImportExcel.jsp", page.getResponse().getForwardedUrl());
		List<BaseBean> rules = ((ImportExcelForm) page.getRequest().getAttribute("form")).getMapRuleList();
		// Twenty slots cover the columns A through T (indices 0 to 19).
		Object[] header = new Object[20], row1 = new Object[20], row2 = new Object[20];
		String[][] cells = { { "A", "1", "2" }, { "B", "华东", "火星" }, { "C", "审核员", "审核员" }, { "E", "月结", "月结" }, { "G", "经销商", "经销商" },
				{ "H", "CU-001", "CU-002" }, { "I", "华东客户", "远方客户" }, { "L", "张三", "" }, { "M", "13800000000", "" },
				{ "P", "上海仓库", "" }, { "Q", "李四", "" }, { "S", "6222001", "" }, { "T", "工商银行", "" } };
		for (String[] c : cells) {
			// Turns a column letter into a cell index, for example 'S' - 'A' = 18.
			int col = c[0].charAt(0) - 'A';
			header[col] = c[0];
			row1[col] = c[1];
			row2[col] = c[2];
		}
		// With startLineNumber 1, data is read from index 1. row1 sits there and row2 sits at
		// index 4 after the two absent rows.
		File f = write(new XSSFWorkbook(), "cust.xlsx", header, row1, null, null, row2); // blank rows between
		MockMultipartHttpServletRequestBuilder req = fileUpload("/core/json/save.do");
		req.file(new MockMultipartFile("file", f.getName(), null, Files.readAllBytes(f.toPath())));
		req.session(s).param("appService", "importCustExcelService").param("startLineNumber", "1").param("sheetIndex", "0")
				.param("repealerId", "900").param("sysListLinkSetId", "1");
		for (int i = 0; i < rules.size(); i++) {
			String en = rules.get(i).getEnName();
			// Every rule keeps its own column except bankNo and bankName, which are pointed at S
			// and T, where this sheet holds the bank number and bank name.
			String col = "bankNo".equals(en) ? "S" : "bankName".equals(en) ? "T" : rules.get(i).getNumber();
			req.param("mapRuleList[" + i + "].number", col).param("mapRuleList[" + i + "].enName", en);
		}
		String body = mvc.perform(req).andReturn().getResponse().getContentAsString();
		Integer id = jdbc.queryForObject("select id from CRM_Customer where name='华东客户'", Integer.class);
		assertEquals(body, "CU-001|901|900|9200|9201", jdbc.queryForObject(
				"select number||'|'||custAreaId||'|'||provinceId||'|'||custType||'|'||settlementWay from CRM_Customer where id=" + id, String.class));
		assertEquals("2", jdbc.queryForObject("select employeeId from CRM_Saleinfo where customerId=" + id, String.class));
		assertEquals("李四", jdbc.queryForObject("select receiver from CRM_CustDelivery where hdrId=" + id + " and address='上海仓库'", String.class));
		assertEquals("工商银行", jdbc.queryForObject("select bankName from CRM_Bankinfo where customerId=" + id + " and bankNo='6222001'", String.class));
		assertEquals("13800000000", jdbc.queryForObject("select mobile from CRM_Headinfo where customerId=" + id + " and name='张三'", String.class));
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from CRM_MyAddressBook where customerId=" + id + " and employeeId=2", Integer.class));
		// an area name the lookup does not know takes the form's area
		assertEquals("900", jdbc.queryForObject("select custAreaId from CRM_Customer where name='远方客户'", String.class));
	}

	/** a row that ends before the mapped column D is read with D empty; the rows after it still land */
	@Test
	public void excelTemplateImportReadsPastAShortRow() throws Exception {
		// The middle row stops after column C, so D reads as empty and fails the filter. ZM-002,
		// with 2 in D, is still imported.
		importMaterials(login(), write(new HSSFWorkbook(), "short.xls", new Object[] { "编号" }, new Object[] { "ZM-001", "Bolt", "M6" },
				new Object[] { "ZM-002", "Nut", "M6", 2 }));
		assertEquals("[ZM-002]", jdbc.queryForList("select number from PM_Material where number like 'ZM-%'", String.class).toString());
	}

	/** a material already imported is updated in place (same id), a new one is added */
	@Test
	public void excelTemplateReimportUpdatesByNumber() throws Exception {
		MockHttpSession s = login();
		// The first import creates YM-001. The second import carries the same number with a new
		// name and a new column D value, plus one new number.
		importMaterials(s, write(new HSSFWorkbook(), "m1.xls", new Object[] { "编号" }, new Object[] { "YM-001", "Bolt", "M6", 3 }));
		Integer id = jdbc.queryForObject("select id from PM_Material where number='YM-001'", Integer.class);
		importMaterials(s, write(new HSSFWorkbook(), "m2.xls", new Object[] { "编号" }, new Object[] { "YM-001", "Bolt M6", "M6", 4 },
				new Object[] { "YM-002", "Nut", "M6", 1 }));
		// The id read before the second import is unchanged, while name and itemIndex take the new
		// values.
		assertEquals(id + "|Bolt M6|4", jdbc.queryForObject("select id||'|'||name||'|'||itemIndex from PM_Material where number='YM-001'", String.class));
		assertEquals(2, (int) jdbc.queryForObject("select count(*) from PM_Material where number like 'YM-%'", Integer.class));
	}
}
