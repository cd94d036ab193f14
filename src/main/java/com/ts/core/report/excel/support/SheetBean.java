/*
 * Serializable holder for one worksheet: its zero-based index and name, a raw list of records, and
 * a file name and path for saving. Each field has a plain getter and setter with no checks.
 */
package com.ts.core.report.excel.support;

import java.io.Serializable;
import java.util.List;

public class SheetBean implements Serializable
{

    private String saveToFileName;

    private String saveToPath;

    /**
     * readSheetToList sets only sheetIndex and sheetName, so records and both save fields are null
     * on the beans it returns.
     */
    private List records;
    
    private Integer sheetIndex;
    
    private String sheetName;

    public String getSaveToFileName()
    {
        return saveToFileName;
    }

    public void setSaveToFileName(String saveToFileName)
    {
        this.saveToFileName = saveToFileName;
    }

    public String getSaveToPath()
    {
        return saveToPath;
    }

    public void setSaveToPath(String saveToPath)
    {
        this.saveToPath = saveToPath;
    }

    public List getRecords()
    {
        return records;
    }

    public void setRecords(List records)
    {
        this.records = records;
    }

    public Integer getSheetIndex()
    {
        return sheetIndex;
    }

    public void setSheetIndex(Integer sheetIndex)
    {
        this.sheetIndex = sheetIndex;
    }

    public String getSheetName()
    {
        return sheetName;
    }

    public void setSheetName(String sheetName)
    {
        this.sheetName = sheetName;
    }

}
