/*
 * Declares the column-letter conversion, the unfiltered CellBean reader and the sheet lister that
 * ExcelProcessImpl implements; its filtered reader and readExcelToList are public on the
 * implementation only.
 */
package com.ts.core.report.excel.support;

import com.ts.core.common.service.IBaseServiceManger;

import java.io.InputStream;
import java.util.List;

public interface ExcelProcessIntf extends IBaseServiceManger
{
    /**
     * 将excel标识转成Integer数据（从0开始）
     */
    public Integer transExcelCoordinate(String coordinate);

    /**
     * 把excel内容放入List中
     * 
     * @param file
     *            Excel文件
     * @param startLineNumber
     *            起始行
     * @param sheetIndex
     *            sheet的index,基于0
     * @return List
     */
    public List transExcelToList(InputStream file, Integer startLineNumber, int sheetIndex, String encoding);

    public List<SheetBean> readSheetToList(InputStream file, String encoding);
}
