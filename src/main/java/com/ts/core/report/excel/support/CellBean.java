/*
 * Plain holder of one JXL spreadsheet cell. It keeps the cell's column and row indexes, a type
 * string, the cell text and the underlying jxl.Cell, so callers can use either the extracted
 * values or the original cell. Unlike the report beans, it is not Serializable.
 */
package com.ts.core.report.excel.support;

import jxl.Cell;

/**
 * Excel(JXL)单元格：行列位置、类型、内容及原单元格
 */
public class CellBean {

	private int colIndex;
	private int rowIndex;
	private String cellType;
	private String contents;
	private Cell cell;

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Cell getCell() {
		return cell;
	}

	public void setCell(Cell cell) {
		this.cell = cell;
	}

}
