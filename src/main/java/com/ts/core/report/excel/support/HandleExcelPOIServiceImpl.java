/*
 * Reads .xlsx workbooks through Apache POI's XSSF model into plain string lists. Both
 * transExcelToMap methods open the stream as an XSSFWorkbook and walk one sheet from a zero-based
 * start row. They drop rows that have no cell other than blank or error cells, and turn each kept
 * row into a list of text padded with empty strings, keyed by row index. transExcelCoordinate and
 * IToCoordinateY convert between column letters and numbers, and ToDBC cleans string cells. One
 * overload also lets rules mark numeric columns as dates; transExcelSheetsToMap only lists sheet
 * names.
 */
package com.ts.core.report.excel.support;

import com.ts.core.common.bean.BaseBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

/**
 * java poi Excel工具类 提供Excel导入功能
 */
@Service("handleExcelPOIService")
public class HandleExcelPOIServiceImpl implements IAppService
{
    /**
     * Turns a one-based column number into letters: 1 gives "A", and 26 gives "Z" because 26/26 is
     * 1 and the multiple-of-26 branch returns the name of 0 (empty) plus "Z". 28 gives "AB", and
     * 52 gives "AZ" as IToCoordinateY(1) + "Z". Zero or negative gives "". The last branch takes
     * the first letter from the 26-entry array at i/26-1, so there i/26 may be at most 26.
     */
    public static String IToCoordinateY(int i)
    {
        String s = "A   B   C   D   E   F   G   H   I   J   K   L   M   N   O   P   Q   R   S   T   U   V   W   X   Y   Z";
        // Splitting on three spaces yields the 26 letters A to Z in order, with index 0 holding A.
        String[] sArray = s.split("   ");
        if (i < 1)
        {
            return "";
        }
        if (i / 26 == 0)
        {
            return sArray[i % 26 - 1];
        }
        if (i % 26 == 0)
        {
            return IToCoordinateY(i / 26 - 1) + sArray[25];
        } else
        {
            return sArray[i / 26 - 1] + sArray[i % 26 - 1];
        }
    }

    /**
     * 将excel字符串转换为ToDBC的模式
     * 
     * @param input
     * @return
     */
    public static String ToDBC(String input)
    {
        // Same cleaning as ExcelProcessImpl.ToDBC: codes 160 and 65533 become 31, and trim then
        // removes them at the ends.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            int b = (int) c[i];
            if (b == 160 || b == 65533)
            {
                c[i] = (char) 31;
            }
        }
        return new String(c).trim();
    }

    /**
     * Zero-based index from column letters, using the same base-26 arithmetic as
     * ExcelProcessImpl.transExcelCoordinate but static and summed as int; "AZ" gives 51.
     */
    public static Integer transExcelCoordinate(String coordinate)
    {
        coordinate = coordinate.toUpperCase();
        int returnValue = 0;

        for (int i = 0; i < coordinate.length(); i++)
        {
            returnValue = (int) (returnValue + ((int) coordinate.charAt(i) - (65 - 1)) * Math.pow(26, (coordinate.length() - (i + 1))));
        }
        return returnValue - 1;
    }

    /**
     * Maps each sheet's zero-based index, as a decimal string such as "0", to its name. The stream
     * is closed after a successful read. On FileNotFoundException the method returns the map built
     * so far, and on any other IOException it throws a RuntimeException.
     */
    public Map transExcelSheetsToMap(InputStream file, Integer startLineNumber, String maxColNumber, int sheetIndex)
    {
        XSSFWorkbook workbook = null;
        Map map = new HashMap();
        List list = null;
        try
        {
            workbook = new XSSFWorkbook(file);
            for (int i = 0; i < workbook.getNumberOfSheets(); i++)
            {
                String sheetName = workbook.getSheetName(i);
                map.put(new Integer(i).toString(), sheetName);
            }
            file.close();
            return map;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * excel导入功能,转成Map
     * 
     * @param file
     *            (xlsx格式)
     * @param startLineNumber
     *            导出范围：起始行
     * @param maxColNumber
     *            导出范围：终止列
     * @return
     */
    public Map transExcelToMap(List<BaseBean> ruleList, InputStream file, Integer startLineNumber, String maxColNumber, int sheetIndex)
    {
        XSSFWorkbook workbook = null;
        Map map = new HashMap();
        List list = null;
        try
        {

            workbook = new XSSFWorkbook(file);

            XSSFSheet sheet = workbook.getSheetAt(sheetIndex);
            if (StringUtils.isNoValue(maxColNumber))
            {
                maxColNumber = "AZ";
            }
            // colNum is a column count rather than an index, so the default "AZ" (index 51) gives
            // 52, the width each short row is padded toward.
            Integer colNum = new Integer(transExcelCoordinate(maxColNumber).intValue() + 1);

            // mominCellIndex holds the leftmost first-cell index among the non-null rows met so
            // far; it starts at 100 and the first non-null row with cells lowers it.
            int mominCellIndex = 100;

            // startLineNumber is a zero-based POI row index and must not be null; getLastRowNum is
            // inclusive, so a start past the last row returns an empty map.
            if (sheet.getLastRowNum() >= startLineNumber.intValue())
            {
                for (int i = startLineNumber.intValue(); i <= sheet.getLastRowNum(); i++)
                {
                    XSSFRow row = sheet.getRow(i);
                    // POI returns null for rows never written in the file; those are skipped and
                    // their index is absent from the map.
                    if (row == null)
                    {
                        continue;
                    }

                    boolean existRow = false;

                    // The minimum is updated before the emptiness check, so a row that is skipped
                    // below can still lower it.
                    if ((int) row.getFirstCellNum() < mominCellIndex)
                    {
                        mominCellIndex = row.getFirstCellNum();
                    }

                    // POI's getFirstCellNum is -1 for a row with no cells, which the k >= 0 test
                    // stops. getLastCellNum is one past the last cell, so the final k finds a null
                    // cell and skips it.
                    for (int k = row.getFirstCellNum(); k <= row.getLastCellNum() && k >= 0; k++)
                    {

                        if (row.getCell(k) == null)
                        {
                            continue;
                        }
                        if (row.getCell(k).getCellType() != HSSFCell.CELL_TYPE_BLANK && row.getCell(k).getCellType() != HSSFCell.CELL_TYPE_ERROR)
                        {
                            existRow = true;
                            break;
                        }
                    }
                    // Rows whose cells are all blank or error are dropped, so rows holding only
                    // formatting do not appear.
                    if (!existRow)
                    {
                        continue;
                    }

                    list = new ArrayList();
                    // When an earlier row started further left, this row gets one empty string for
                    // each column before its first cell, so list position j then matches sheet
                    // column j. A row starting at the leftmost index seen so far gets no padding.
                    if (mominCellIndex < row.getFirstCellNum())
                    {
                        for (int s = 0; s < row.getFirstCellNum(); s++)
                        {
                            list.add("");
                        }
                    }
                    // Here getLastCellNum is exclusive; missing cells inside the range become
                    // empty strings so the remaining positions stay aligned.
                    for (int j = (int) row.getFirstCellNum(); j < row.getLastCellNum(); j++)
                    {
                        XSSFCell cell = row.getCell(j);
                        if (cell == null)
                        {
                            list.add("");
                        } else
                        {
                            String cellString = "";
                            if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                            {
                                boolean isDate = false;
                                // IToCoordinateY expects a one-based number, hence j + 1: column
                                // index 0 gives "A".
                                String colChar = IToCoordinateY(j + 1);
                                if (ruleList != null && ruleList.size() > 0)
                                {
                                    for (int p = 0; p < ruleList.size(); p++)
                                    {
                                        BaseBean bean = ruleList.get(p);
                                        // A rule matches when its number holds the column letters
                                        // and customField1 is "date"; the first match makes the
                                        // numeric value read as a date even when the cell's own
                                        // format is not a date format.
                                        if (colChar.equals(bean.getNumber()) && "date".equals(bean.getCustomField1()))
                                        {
                                            isDate = true;
                                            break;
                                        }
                                    }
                                }
                                if (HSSFDateUtil.isCellDateFormatted(cell) || isDate)
                                {
                                    Date date = cell.getDateCellValue();
                                    cellString = DateTimeUtil.formatDate(date);
                                } else
                                {
                                    // getRawValue gives the number as stored in the file, not as
                                    // displayed, so number formats such as fixed decimals are not
                                    // applied.
                                    cellString = cell.getRawValue();
                                    if (cell.getCellStyle() != null && !StringUtils.isNoValue(cell.getCellStyle().getDataFormatString()))
                                    {
                                        // Any "$" in the format string prefixes the raw number, so
                                        // 1234.5 becomes "$1234.5".
                                        if (cell.getCellStyle().getDataFormatString().indexOf("$") >= 0)
                                        {
                                            cellString = "$" + cellString;
                                        }
                                    }
                                }
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
                            {
                                cellString = cell.getRichStringCellValue().getString();
                                // Only string cells go through ToDBC; numeric, boolean and formula
                                // text is left as produced.
                                cellString = ToDBC(cellString);
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
                            {
                                cellString = "";
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN)
                            {
                                cellString = String.valueOf(cell.getBooleanCellValue()).trim();
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
                            {
                                // Formula cells with a text result give that text; others give their
                                // numeric result through Double.toString, so 3 becomes "3.0". Error
                                // cells keep "".
                                if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING)
                                {
                                    cellString = cell.getStringCellValue();
                                } else
                                {
                                    cellString = new Double(cell.getNumericCellValue()).toString();
                                }
                            }

                            list.add(cellString);
                        }
                    }
                    // Short rows get colNum - getLastCellNum empty strings appended: with colNum
                    // 52 and getLastCellNum 10, 42 follow. Rows whose getLastCellNum is at or
                    // above colNum keep their full width.
                    if (row.getLastCellNum() < colNum.intValue())
                    {
                        for (int j = 0; j < (colNum.intValue() - row.getLastCellNum()); j++)
                        {
                            list.add("");
                        }
                    }
                    // Keys are Integer row indexes in a HashMap, so iteration order is not sheet
                    // order; sorting the keys restores it.
                    map.put(new Integer(i), list);
                }
            }
            // The stream is closed only on this success path; when an exception leaves the method,
            // it stays open.
            file.close();
        } catch (FileNotFoundException e)
        {
            // FileNotFoundException is caught before the general IOException, so it returns the
            // map built so far instead of throwing.
            e.printStackTrace();

        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);

        }
        return map;
    }
    
    /**
     * excel导入功能,转成Map
     * 
     * @param file
     *            (xlsx格式)
     * @param startLineNumber
     *            导出范围：起始行
     * @param maxColNumber
     *            导出范围：终止列
     * @return
     */
    public Map transExcelToMap(InputStream file, Integer startLineNumber, String maxColNumber, int sheetIndex)
    {
        // Same row walk, padding and cell conversion as the overload with rules, except that a
        // numeric cell becomes a date only when its own format is a date format.
        XSSFWorkbook workbook = null;
        Map map = new HashMap();
        List list = null;
        try
        {
            
            workbook = new XSSFWorkbook(file);

            XSSFSheet sheet = workbook.getSheetAt(sheetIndex);
            if (StringUtils.isNoValue(maxColNumber))
            {
                maxColNumber = "AZ";
            }
            Integer colNum = new Integer(transExcelCoordinate(maxColNumber).intValue() + 1);

            int mominCellIndex = 100;
           
            if (sheet.getLastRowNum() >= startLineNumber.intValue())
            {
                for (int i = startLineNumber.intValue(); i <= sheet.getLastRowNum(); i++)
                {
                    XSSFRow row = sheet.getRow(i);
                    if(row==null)
                    {
                        continue;
                    }
                   
                    boolean existRow=false;
                    
                    if((int)row.getFirstCellNum()<mominCellIndex)
                    {
                        mominCellIndex=row.getFirstCellNum();
                    }
                    
                    for(int k=row.getFirstCellNum();k<=row.getLastCellNum()&&k>=0;k++)
                    {
                        
                        if(row.getCell(k)==null)
                        {
                            continue;
                        }
                        if (row.getCell(k).getCellType() != HSSFCell.CELL_TYPE_BLANK&&row.getCell(k).getCellType() != HSSFCell.CELL_TYPE_ERROR)
                        {
                            existRow=true;
                            break;
                        }
                    }
                    if(!existRow)
                    {
                        continue;
                    }
                 
                    list = new ArrayList();
                    if(mominCellIndex<row.getFirstCellNum())
                    {
                    for(int s=0;s<row.getFirstCellNum();s++)
                    {
                        list.add("");
                    }
                    }
                    for (int j = (int) row.getFirstCellNum(); j < row.getLastCellNum(); j++)
                    {
                        XSSFCell cell = row.getCell(j);
                        if (cell == null)
                         {
                             list.add("");
                        } else
                        {
                            String cellString = "";
                            if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                            {
                                if (HSSFDateUtil.isCellDateFormatted(cell))
                                {
                                Date date = cell.getDateCellValue();
                                cellString = DateTimeUtil.formatDate(date);
                                }
                                else
                                {
                                    cellString=cell.getRawValue();
                                    if(cell.getCellStyle()!=null&&!StringUtils.isNoValue(cell.getCellStyle().getDataFormatString()))
                                    {
                                        if(cell.getCellStyle().getDataFormatString().indexOf("$")>=0)
                                        {
                                            cellString="$"+cellString;
                                        }
                                    }
                                }
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
                            {
                                cellString = cell.getRichStringCellValue().getString();
                                cellString = ToDBC(cellString);
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
                            {
                                cellString = "";
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN)
                            {
                                cellString = String.valueOf(cell.getBooleanCellValue()).trim();
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
                            {
                                if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING)
                                {
                                    cellString = cell.getStringCellValue();
                                } else
                                {
                                    cellString = new Double(cell.getNumericCellValue()).toString();
                                }
                            }

                            list.add(cellString);
                        }
                    }
                    if (row.getLastCellNum() < colNum.intValue())
                    {
                        for (int j = 0; j < (colNum.intValue() - row.getLastCellNum()); j++)
                        {
                            list.add("");
                        }
                    }
                    map.put(new Integer(i), list);
                }
            }
            file.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();

        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);

        }
        return map;
    }
}
