/*
 * Writes each report container's datagrid to its own .xlsx file under /resource/download/temp in
 * the web application's real path, then stores the download name and path as request attributes.
 * Header rows are built from frozen and normal column rows merged by row index, with a leading
 * item-index column. The sheet holds a merged title in row 0, header rows from row 1 and data rows
 * after them. Cells sit at each column's colIndex plus one, which leaves column 0 for the row
 * number.
 */
package com.ts.core.report.core;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataGridColumn;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportUIContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 报表文件导出服务
 *
 */
public class HandleExportFileService {
	/**
	 * Every container overwrites the same two request attributes, so after several containers they
	 * point at the last file written.
	 */
	public void exportFile(RepManager repManager, List<ReportUIContainer> containerList, RequestContext rc, IBaseServiceManger service){
		for (int i = 0; i < containerList.size(); i++) {
			ReportUIContainer container = containerList.get(i);
			exportReportDatagrid(repManager, container, rc, service);
		}
	}
	private void exportReportDatagrid(RepManager repManager, ReportUIContainer container, RequestContext rc, IBaseServiceManger service){
		XSSFWorkbook workbook = new XSSFWorkbook(); 
		String fileName = repManager.getReportConfigureBean().getName();
		String fileExpland = ".xlsx";
		// The stored file is named exportReport plus the current milliseconds, while the name
		// offered for download is the report name plus .xlsx.
		String randomFileName = new StringBuilder("exportReport").append(System.currentTimeMillis()).append(fileExpland).toString();
		String outPath = rc.getRequest().getServletContext().getRealPath("/resource/download/temp");
		File pathFile = new File(outPath);
		if(!pathFile.exists()){
			pathFile.mkdirs();
		}
		String outPaths = new StringBuilder("/resource/download/temp/").append(randomFileName).toString();
		String filePath = new StringBuilder(outPath).append(File.separator).append(randomFileName).toString();
		String title = repManager.getReportConfigureBean().getName();
		OutputStream os = null;
		try {
			os = new FileOutputStream(filePath);
			XSSFSheet sheet = workbook.createSheet(title);
			int row = 0;
			int col = 0;
			ReportDatagrid datagrid = container.getDatagrid();
			//表头列表
			int maxColumns = 0;
			List<List> headList = initHeadList(datagrid);
			for (int i = 0; i < headList.size(); i++) {
				XSSFRow rowBean = sheet.createRow(i + 1);
				List<DataGridColumn> columnList = headList.get(i);
				col = 0;
				for (int n = 0; n < columnList.size(); n++) {
					DataGridColumn column = columnList.get(n);
					// Hidden columns and the ck field are skipped here and also when data columns
					// are picked, so they get neither a header cell nor a value.
					if(column.getHidden() == null || !column.getHidden()){//隐藏的字段则不显示
						if("ck".equals(column.getField())){//ck的字段，不显示
							continue;
						}
						if(column.getRowspan() > 1 || column.getColspan() > 1){
							// A column that spans more than one cell becomes a merged block. A
							// column at colIndex 0 in header row i = 0 with rowspan 2 and colspan
							// 3 covers sheet rows 1 to 2 and columns 1 to 3. The item-index
							// column, at colIndex -1, merges column 0 down through all header
							// rows.
							CellRangeAddress newRegion = new CellRangeAddress(i + 1, i + column.getRowspan(), column.getColIndex() + 1, column.getColIndex() + column.getColspan());
							sheet.addMergedRegion(newRegion);
						}
						XSSFCell cell = rowBean.createCell(column.getColIndex() + 1);
						XSSFCellStyle style = workbook.createCellStyle();
						//设置样式
						style.setVerticalAlignment((short) 1);//垂直居中  
						style.setAlignment((short) 2);//水平居中
						style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());  
			            style.setFillPattern((short) 1);//实心填充
			            if(column.getTitle() != null && column.getTitle().indexOf("<br/>") > 0){
			            	column.setTitle(column.getTitle().replaceAll("<br/>", "\r\n"));
			            	style.setWrapText(true);
			            }
						cell.setCellValue(column.getTitle());  
						// col adds up the visible colspans of this header row, the index column
						// included, and the widest row sets how far the title is merged.
						col += column.getColspan();
						cell.setCellStyle(style);  
					}
				}
				if(maxColumns < col){
					maxColumns = col;
				}
			}
			//增加表格标题
			setReportTitle(workbook, sheet, title, maxColumns);
			// With two header rows, the title is row 0, the headers are rows 1 and 2, and data
			// starts at row 3.
			row = headList.size() + 1;
			
			//设置表格内容
			List < DataGridColumn > leafColumnList = getLeafColumnList(headList);
			if(datagrid.getRows() != null){
				for (int i = 0; i < datagrid.getRows().size(); i++) {
					// Each record is read as a map keyed by field name. Column 0 gets the
					// one-based row number, and each leaf column gets its value's toString, or an
					// empty string when the value is null or the key is absent.
					Map < String, Object > record = (Map) datagrid.getRows().get(i);
					XSSFRow rowBean = sheet.createRow(row);
					XSSFCell indexCell = rowBean.createCell(0);
					indexCell.setCellValue(new Integer(i+1).toString());  
					for (int n = 0; n < leafColumnList.size(); n++) {
						DataGridColumn column = leafColumnList.get(n);
						XSSFCell cell = rowBean.createCell(column.getColIndex() + 1);
						if(record.get(column.getField()) != null){
							cell.setCellValue(record.get(column.getField()).toString());
						}else{
							cell.setCellValue("");
						}
					}
					row++;
				}
			}
			workbook.write(os);
			rc.getRequest().setAttribute("fileName", new StringBuilder(String.valueOf(fileName)).append(fileExpland).toString());
			rc.getRequest().setAttribute("exportFilePath", outPaths);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 获得所有的叶子节点列
	 * @param headList
	 * @return
	 */
	private List<DataGridColumn> getLeafColumnList(List<List> headList){
		List<DataGridColumn> leafColumns = new ArrayList<DataGridColumn>();
		for (int i = 0; i < headList.size(); i++) {
			List<DataGridColumn> columnList = headList.get(i);
			for (int n = 0; n < columnList.size(); n++) {
				DataGridColumn column = columnList.get(n);
				if(column.getHidden() == null || !column.getHidden()){
					if("ck".equals(column.getField())){//ck的字段，不显示
						continue;
					}
					// Only columns flagged with leaf node "1" receive data, so the index column,
					// flagged "0", is covered by the numbering written to column 0.
					if("1".equals(column.getLeafNode()))
						leafColumns.add(column);
				}
			}
		}
		return leafColumns;
	}
	/**
	 * Row i of the frozen columns and row i of the normal columns form one header row, with frozen
	 * columns first; extra normal rows are added as new rows. Missing rowspan and colspan values
	 * default to 1, which also gives the index column its colspan because it is inserted before
	 * that pass.
	 */
	private List<List> initHeadList(ReportDatagrid datagrid){
		List<List> headList = new ArrayList<List>();
		if(datagrid.getFrozenColumns() != null && datagrid.getFrozenColumns().size() > 0){
			for (int i = 0; i < datagrid.getFrozenColumns().size(); i++) {
				headList.add((List) datagrid.getFrozenColumns().get(i));
			}
		}
		//把 Columns 也合并Table的进来
		for (int i = 0; i < datagrid.getColumns().size(); i++) {
			if(headList.size() > i){
				List<DataGridColumn> columnList = headList.get(i);
				columnList.addAll((Collection) datagrid.getColumns().get(i));
			}else{
				headList.add((List) datagrid.getColumns().get(i));
			}
		}
		//为增加序号字段,在最前面插入,并且设置它的行数跟表头一致
		insertItemIndexColumn(headList);
		for (int i = 0; i < headList.size(); i++) {
			List<DataGridColumn> row = headList.get(i);
			for (int n = 0; n < row.size(); n++) {
				DataGridColumn cell = row.get(n);
				if(cell.getRowspan() == null){
					cell.setRowspan(1);
				}
				if(cell.getColspan() == null){
					cell.setColspan(1);
				}
			}
		}
		return headList;
	}
	/**
	 * 插入itemIndex序号列
	 * @param headList
	 */
	private void insertItemIndexColumn(List<List> headList){
		DataGridColumn ck = new DataGridColumn();
		ck.setField("itemIndexFlag");
		ck.setTitle("序号");
		ck.setColIndex(-1);
		ck.setLeafNode("0");
		// The index column goes first in header row 0 and spans every header row, so there must be
		// at least one header row for get(0).
		ck.setRowspan(headList.size());
		List<DataGridColumn> firstRowHead = headList.get(0);
		firstRowHead.add(0, ck);
	}
	/**
	 * 设置报表标题
	 * @param workBook
	 */
	private void setReportTitle(XSSFWorkbook workBook, XSSFSheet sheet, String title, int maxColumns){
		XSSFCellStyle style = workBook.createCellStyle();
    	//设置样式
    	style.setVerticalAlignment((short) 1);//垂直居中 
		style.setAlignment((short) 2);//水平居中
		Font font = workBook.createFont();
		font.setColor((short) 8);//黑色
		font.setFontHeightInPoints((short)12);
		font.setBoldweight((short) 700);//加粗
		style.setFont(font);
		// The title is merged across columns 0 to maxColumns - 1 of row 0, for example 0 to 4 when
		// the widest header row spans 5 columns.
		CellRangeAddress newRegion = new CellRangeAddress(0, 0, 0, maxColumns - 1);
		sheet.addMergedRegion(newRegion);
		XSSFRow firstRow = sheet.createRow(0);
		XSSFCell cell = firstRow.createCell(0);
		cell.setCellValue(title);
		cell.setCellStyle(style);
	}
}
