/*
 * Copies the raw record of each entry in a report data set into the rows of a datagrid.
 */
package com.ts.core.report.core;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportTreeView;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;

import java.util.ArrayList;
import java.util.List;

public class HandleReportTreegrid {
    private HandleBaseUIService uiHandler;
    private IBaseServiceManger baseService;

    public HandleBaseUIService getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(HandleBaseUIService uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * The row list is rebuilt on each call, with one entry per record in result-list order, and
     * handed to the datagrid through setRows.
     */
    public void setReportTableContent(RepManager rep, ReportTreeView treeView,
            ReportDatagrid json, IReportDataSet dataSet,
            IBaseServiceManger service) {
        dataSet.getOwnerDsManager().getSourceTableRuleBean();
        List rows = new ArrayList();
        for (int i = 0; i < dataSet.getResultList().size(); i++) {
            rows.add(((IReportRecord) dataSet.getResultList().get(i))
                    .getRecord());
        }
        json.setRows(rows);
    }
}
