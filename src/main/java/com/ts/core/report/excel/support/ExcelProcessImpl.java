/*
 * Converts legacy .xls sheets read with JXL into Java lists for the report layer. Each reader
 * opens the stream with the chosen encoding, takes one sheet and walks its rows from a start
 * index. Every cell's text passes through ToDBC, and dashes replace the slashes in date cells. The
 * filtered transExcelToList uses the data source's column rules to build one alias-keyed map per
 * row. When the data source has a condition, it also writes typed values into the report's shared
 * context map through putDataToMap and runs a script to keep or drop each row. The other two
 * readers return every cell of every row as CellBean lists, and readSheetToList only lists sheet
 * names.
 */
package com.ts.core.report.excel.support;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.FormulaHelper;
import com.ts.core.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Reads .xls workbooks through JXL. Each reader uses ISO-8859-1 when no encoding is given and
 * picks the sheet by zero-based index. It returns null when the start row lies past the last row.
 * On any exception it prints the trace; the filtered reader then rethrows it, the others return
 * the rows gathered so far. The workbook is
 * always closed in finally.
 */
public class ExcelProcessImpl extends BaseServiceManger implements ExcelProcessIntf
{
    /**
     * 将excel标识转成Integer数据（从0开始）
     */
    public Integer transExcelCoordinate(String coordinate)
    {
        // Upper-casing lets lower-case letters go through the same arithmetic, so "ab" and "AB"
        // give the same result.
        coordinate = coordinate.toUpperCase();
        Integer returnValue = new Integer(0);

        for (int i = 0; i < coordinate.length(); i++)
        {
            // Each letter counts as its alphabet position (A=1 through Z=26) times a power of 26
            // set by its place from the right; for "AB" this is 1*26 + 2*1 = 28.
            returnValue = returnValue + ((int) coordinate.charAt(i) - (65 - 1)) * (int) Math.pow(26, (coordinate.length() - (i + 1)));
        }
        // Subtracting one makes the result zero-based: "A" gives 0, "Z" gives 25, "AB" gives 27
        // and "AZ" gives 51.
        return returnValue - 1;
    }

    /**
     * 将excel字符串转换为ToDBC的模式
     * 
     * @param input
     * @return
     */
    public static String ToDBC(String input)
    {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            int b = (int) c[i];
            // Code 160 is the non-breaking space and 65533 the Unicode replacement character; both
            // become control character 31.
            if (b == 160 || b == 65533)
            {
                c[i] = (char) 31;
            }
        }
        // String.trim strips characters up to U+0020 from both ends, which includes 31, so a cell
        // holding a non-breaking space followed by "abc" comes back as "abc"; a replaced character
        // inside the text stays as code 31.
        return new String(c).trim();
    }

    /**
     * 根据条件参数把Excel内容放入List中
     * 
     * @param file
     *            Excel文件
     * @param encoding
     *            编码
     * @param repManager
     *            报表管理
     * @param dsManager
     *            数据源管理
     * @param startPosition
     *            起始位置
     * @param endPosition
     *            结束位置
     */
    public List transExcelToList(InputStream file, String encoding, RepManager repManager, DataSourceManager dsManager, int startPosition, int endPosition)
    {
        Workbook book = null;
        Map recordMap=new HashMap<>();
        List records = new ArrayList();
        SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
        List<SourceFieldRuleBean> columnList = dsManager.getQueryResultTableColumnList();
        Integer startLineNumber = sourceTableRuleBean.getSheetDataStartRowIndex();
        // The configured data start row is one-based, and subtracting one gives the zero-based
        // index that JXL's getRow expects, so a setting of 2 starts at the sheet's second row.
        startLineNumber = startLineNumber - 1;
        int sheetIndex = sourceTableRuleBean.getSheetIndex();
        try
        {
            WorkbookSettings st = new WorkbookSettings();
            if (StringUtils.isNoValue(encoding))
            {
                st.setEncoding("ISO-8859-1");
            } else
            {
                st.setEncoding(encoding);
            }

            book = Workbook.getWorkbook(file, st);

            Sheet sheet = book.getSheets()[sheetIndex];

            if (startLineNumber == null)
            {
                startLineNumber = Integer.valueOf(1);
            }
            if (startPosition > 0)
            {
                // startPosition is a one-based offset into the data rows: with a data start row of
                // 3 (index 2) and startPosition 5, reading begins at index 2 + 5 - 1 = 6.
                startLineNumber = startLineNumber + startPosition - 1;
            }

            // 判断开始读取的行是否大于最后一行
            if (sheet.getRows() - 1 < startLineNumber.intValue())
            {
                // A start past the data gives null rather than an empty list, while a sheet whose
                // rows were all filtered out gives an empty list; callers can tell the two apart
                // this way.
                return null;
            }

            // endPosition is an exclusive zero-based row index counted from the top of the sheet,
            // not from startPosition; a value above the row count, or zero or less, becomes the
            // row count, so reading runs to the end.
            if (endPosition > sheet.getRows())
            {
                endPosition = sheet.getRows();
            } else if (endPosition <= 0)
            {
                endPosition = sheet.getRows();
            }
            // 判断是否需要构建map
            boolean filterData = false;

            // The report's context map is written in place for the condition script; after the
            // call it still holds the typed values of the last row checked.
            Map contextMap = repManager.getContextMap();

            // Filtering is on only when the data source's SQL bean has a non-empty condition;
            // without one every row with cells is kept and the context map is not touched.
            if (!StringUtils.isNoValue(dsManager.getSqlBean().getConditionSql()))
            {
                filterData = true;
            }

            for (int i = startLineNumber.intValue(); i < endPosition; i++) // rows从1开始，i值从0开始计算
            {
                Cell[] cells = sheet.getRow(i); // getRow 参数i也是从0开始计算
                // JXL gives an empty array for a row with no cells, so such a row produces no
                // record at all.
                if (cells.length > 0)
                {
                    // A fresh map per row is needed because each map is added to records as it is;
                    // refilling one map would make every entry show the last row.
                    recordMap = new HashMap();
                    for (int j = 0; j < columnList.size(); j++)
                    {
                        SourceFieldRuleBean column = columnList.get(j);
                        // The field name is an Excel column letter. A JXL row array ends at its
                        // last filled cell, so a column past the end of a shorter row is read
                        // as empty text.
                        int index = FormulaHelper.coordinateToY(column.getFieldName()); // 从0开始计算值
                        String cellString = index < cells.length ? cells[index].getContents().trim() : "";
                        // Cleaning runs after trim, so a non-breaking space at either end is
                        // removed as well.
                        cellString = ToDBC(cellString);
                        // The date check compares JXL's cell type name; only the displayed text
                        // changes, so "x/y/z" becomes "x-y-z".
                        if (index < cells.length && "Date".equals(cells[index].getType().toString()))
                        {
                            cellString = cellString.replaceAll("/", "-");
                        }
                        // Two columns with the same alias leave only the later column's value in
                        // the record.
                        recordMap.put(column.getFieldAliasName(), cellString);
                        if (filterData)
                        {
                            // The condition script sees values under the field name, typed by the
                            // column's data type, while the record keeps plain text under the
                            // alias.
                            putDataToMap(contextMap, column, cellString);
                        }
                    }

                    if (filterData)
                    {
                        // The condition text goes unchanged inside the if of the generated script,
                        // so it must be a boolean expression valid there over the field names put
                        // into the context map.
                        StringBuffer formulaScript = new StringBuffer("var value=true;");
                        formulaScript.append("if (" + dsManager.getSqlBean().getConditionSql() + "){");
                        formulaScript.append("     value=true;}");
                        formulaScript.append("  else { ");
                        formulaScript.append("     value=false;}");
                        String value = ScriptParseUtil.parseTagTypeJScript(formulaScript.toString(), contextMap, null);

                        // 不满足条件的行跳过
                        if (value.equals("false"))
                        {
                            continue;
                        }
                    }

                    // One map per row, keyed by the field alias, as CastRecordImpl reads it.
                    records.add(recordMap);

                }
            }

            return records;
        } catch (Exception e)
        {
            // A bad number in putDataToMap or a missing sheet index end up here.
            // The read fails with the cause instead of returning a partial list.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally
        {
            if (book != null)
            {
                book.close();
            }
        }
    }

    /**
     * Converts one cell's text to the column's declared type and stores it in the context map
     * under the field name. Empty text stores null for the numeric types. The numeric branches
     * parse with the wrapper constructors, so "12.5" in an int column or "1,000" in any numeric
     * column throws NumberFormatException. String and date columns store the text unchanged. Other
     * types store nothing and leave any earlier value under that name in place.
     */
    private void putDataToMap(Map contextMap, SourceFieldRuleBean column, String cellString)
    {
        DataTypeConstant dataType = DataTypeConstant.getDataType(column.getDataType());
        switch (dataType)
        {
        case dtString:
        case dtDate:
            contextMap.put(column.getFieldName(), cellString);
            break;
        case dtLong:
            if (StringUtils.isNoValue(cellString))
            {
                contextMap.put(column.getFieldName(), null);
            } else
            {
                contextMap.put(column.getFieldName(), new Long(cellString));
            }

            break;
        case dtInt:
        case dtInteger:
            if (StringUtils.isNoValue(cellString))
            {
                contextMap.put(column.getFieldName(), null);
            } else
            {
                contextMap.put(column.getFieldName(), new Integer(cellString));
            }
            break;
        case dtDouble:
            if (StringUtils.isNoValue(cellString))
            {
                contextMap.put(column.getFieldName(), null);
            } else
            {
                contextMap.put(column.getFieldName(), new Double(cellString));
            }
            break;
        default:
            break;
        }
    }

    /**
     * 把excel内容放入List中
     * 
     * @param file
     *            Excel文件
     * @param startLineNumber
     *            起始行
     * @param sheetIndex
     *            sheet的index,基于0
     * @return
     */
    public List transExcelToList(InputStream file, Integer startLineNumber, int sheetIndex, String encoding)
    {
        // Unlike the filtered overload, startLineNumber here is already a zero-based row index,
        // and reading runs to the end of the sheet.
        Workbook book = null;
        Map recordMap=new HashMap<>();
        List records = new ArrayList();
        try
        {
            // 如果编码存在，则用编码方式获取记录
            WorkbookSettings st = new WorkbookSettings();
            if (StringUtils.isNoValue(encoding))
            {
                st.setEncoding("ISO-8859-1");
            } else
            {
                st.setEncoding(encoding);
            }

            book = Workbook.getWorkbook(file, st);

            Sheet sheet = book.getSheets()[sheetIndex];

            if (startLineNumber == null)
            {
                // With no start row given, reading begins at index 1, which skips the sheet's
                // first row.
                startLineNumber = Integer.valueOf(1);
            }

            // 判断开始读取的行是否大于最后一行
            if (sheet.getRows() - 1 < startLineNumber.intValue())
            {
                return null;
            }

            for (int i = startLineNumber.intValue(); i < sheet.getRows(); i++) // rows从1开始，i值从0开始计算
            {
                Cell[] cells = sheet.getRow(i); // getRow 参数i也是从0开始计算
                if (cells.length > 0)
                {
                    // Each row becomes a list of CellBean with the zero-based row and column,
                    // JXL's type name, the cleaned text and the JXL cell itself; row lists differ
                    // in length because JXL ends each array at the row's last filled cell.
                    List recordList = new ArrayList();
                    for (int j = 0; j < cells.length; j++)
                    {
                        CellBean cellBean = new CellBean();
                        cellBean.setColIndex(j);
                        // rowIndex keeps the sheet position, so rows skipped for having no cells
                        // show up as gaps in the indexes.
                        cellBean.setRowIndex(i);
                        cellBean.setCellType(cells[j].getType().toString());
                        String cellString = cells[j].getContents().trim();
                        cellString = ToDBC(cellString);
                        if ("Date".equals(cells[j].getType().toString()))
                        {
                            cellString = cellString.replaceAll("/", "-");
                        }
                        cellBean.setContents(cellString);
                        cellBean.setCell(cells[j]);
                        recordList.add(cellBean);
                    }

                    records.add(recordList);

                }
            }

            return records;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (book != null)
            {
                book.close();
            }
        }
        return records;
    }

    /**
     * 读取工作表取得sheetBean的list.
     * 
     * @param file
     * @param encoding
     * @return
     */

    public List<SheetBean> readSheetToList(InputStream file, String encoding)
    {
        Workbook book = null;
        List<SheetBean> records = new ArrayList<>();
        try
        {
            // 如果编码存在，则用编码方式获取记录
            WorkbookSettings st = new WorkbookSettings();
            if (StringUtils.isNoValue(encoding))
            {
                st.setEncoding("ISO-8859-1");
            } else
            {
                st.setEncoding(encoding);
            }

            // Only sheet names are read; each bean's index is the zero-based position in
            // getSheetNames, and no cell data is loaded.
            book = Workbook.getWorkbook(file, st);
            String[] sheetNames = book.getSheetNames();
            for (int i = 0; i < sheetNames.length; i++)
            {
                SheetBean sheetBean = new SheetBean();
                sheetBean.setSheetIndex(i);
                sheetBean.setSheetName(sheetNames[i]);
                records.add(sheetBean);
            }

            return records;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (book != null)
            {
                book.close();
            }
        }
        return records;
    }

    /**
     * 把excel内容放入List中
     * 
     * @param file
     *            Excel文件
     * @param startLineNumber
     *            起始行
     * @param sheetIndex
     *            sheet的index,基于0
     * @return
     */
    public List readExcelToList(InputStream file, Integer startLineNumber, int sheetIndex, String encoding)
    {
        // Builds the same CellBean row lists as the unfiltered transExcelToList, with the same
        // zero-based start row and the same default of 1; ExcelProcessIntf does not declare this
        // method.
        Workbook book = null;
        Map recordMap=new HashMap<>();
        List records = new ArrayList();
        try
        {
            // 如果编码存在，则用编码方式获取记录
            WorkbookSettings st = new WorkbookSettings();
            if (StringUtils.isNoValue(encoding))
            {
                st.setEncoding("ISO-8859-1");
            } else
            {
                st.setEncoding(encoding);
            }

            book = Workbook.getWorkbook(file, st);

            Sheet sheet = book.getSheets()[sheetIndex];

            if (startLineNumber == null)
            {
                startLineNumber = Integer.valueOf(1);
            }
            sheet.getMergedCells();
            // 判断开始读取的行是否大于最后一行
            if (sheet.getRows() - 1 < startLineNumber.intValue())
            {
                return null;
            }

            for (int i = startLineNumber.intValue(); i < sheet.getRows(); i++) // rows从1开始，i值从0开始计算
            {
                Cell[] cells = sheet.getRow(i); // getRow 参数i也是从0开始计算
                if (cells.length > 0)
                {
                    List recordList = new ArrayList();
                    for (int j = 0; j < cells.length; j++)
                    {
                        CellBean cellBean = new CellBean();
                        cellBean.setColIndex(j);
                        cellBean.setRowIndex(i);
                        cellBean.setCellType(cells[j].getType().toString());
                        String cellString = cells[j].getContents().trim();
                        cellString = ToDBC(cellString);
                        if ("Date".equals(cells[j].getType().toString()))
                        {
                            cellString = cellString.replaceAll("/", "-");
                        }
                        cellBean.setContents(cellString);
                        cellBean.setCell(cells[j]);
                        recordList.add(cellBean);
                    }

                    records.add(recordList);

                }
            }

            return records;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (book != null)
            {
                book.close();
            }
        }
        return records;
    }
}
