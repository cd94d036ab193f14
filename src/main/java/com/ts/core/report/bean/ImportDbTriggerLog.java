/*
 * Persists one record per database import run in table TS_ImportDbTriggerLog, with the query
 * condition, end time, error text, record count and error log file details, plus an in-memory list
 * of error messages that is never saved.
 */
package com.ts.core.report.bean;

import com.ts.core.common.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "TS_ImportDbTriggerLog")
public class ImportDbTriggerLog extends BaseBean {
    /**
     * Widened to 4000 characters; error uses the same limit, while the other string fields keep
     * the JPA default length.
     */
    @Column(length = 4000)
    private String queryCondition;
    private String endTime;
    @Column(length = 4000)
    private String error;
    /**
     * Count stored as text rather than a number, so callers convert it themselves.
     */
    private String records;
    private String errorLogFilePathName;
    private String errorLogFileName;
    //提交导入时查询出错页面上显示的返回信息
    @Transient
    private List errorInfos=new ArrayList();

    /**
     * Returns the transient list, which starts empty for every new instance, including ones loaded
     * from the table, and is never written to it.
     */
    public List getErrorInfos() {
        return errorInfos;
    }

    public void setErrorInfos(List errorInfos) {
        this.errorInfos = errorInfos;
    }

    public String getErrorLogFilePathName() {
        return errorLogFilePathName;
    }

    public void setErrorLogFilePathName(String errorLogFilePathName) {
        this.errorLogFilePathName = errorLogFilePathName;
    }

    public String getErrorLogFileName() {
        return errorLogFileName;
    }

    public void setErrorLogFileName(String errorLogFileName) {
        this.errorLogFileName = errorLogFileName;
    }

    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public String getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(String queryCondition) {
        this.queryCondition = queryCondition;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
