/*
 * Prepares a target table rule just before its import. It may empty the table. It sets the rule's
 * primary index, copied from its master rule or newly generated. It may also set import flags.
 * Every result is written back into the rule bean itself, where later steps read the index and
 * flags. Generated values come from the db service's id generator when the rule has a class name.
 * Otherwise they come from the column's current maximum plus one.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.common.exception.SysException;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.List;

/**
 *导出目录表前的处理过程
 *
 */
public class HandleTargetTableImpl extends BaseServiceManger implements IHandleTargetTableIntf {

    /*
     * （非 Java ドキュメント）
     * 
     * @see
     * com.ts.core.report.storagerecord.IHandleTargetTableIntf#importTableBeforeHandleTrans(com
     * .ts.core.report.bean.TargetTableRuleBean,
     * com.ts.core.report.bean.ReportConfigureBean)
     */
    @Override
    public void importTableBeforeHandleTrans(TargetTableRuleBean targetTableRuleBean, ReportConfigureBean dbRuleDefineBean)
            throws SysException {
        // 导出前清空目录表
        if ("1".equals(targetTableRuleBean.getIsClearTable())) {
            // Clearing needs both the "1" flag and non-empty SQL; it runs before index generation,
            // so a max query below sees the emptied table.
            String deleteSql = targetTableRuleBean.getClearTableSql();
            if (!StringUtils.isNoValue(deleteSql)) {
                this.getDbService().executeUpdate(deleteSql, null);
            }
        }
        // 获取目录表id信息 //把从表主键关联到主表id或者重新生成
        getTablePrimaryValue(targetTableRuleBean, dbRuleDefineBean);
        // 按照目录表来生成导入标识
        if ("1".equals(targetTableRuleBean.getNeedSaveImportFlag())) {
            setImportFlag(targetTableRuleBean);
        }
    }

    /**
     * 设置从表的主表反向引用属性对象
     *
     * @param targetTableRuleBean
     * @param dbRuleDefineBean
     */
    private void setPrimaryTargetTableBean(TargetTableRuleBean targetTableRuleBean, ReportConfigureBean dbRuleDefineBean) {
        // Linear search over all configured rules; the first id match is linked, and with no match
        // the reference is left as it was.
        List<TargetTableRuleBean> list = dbRuleDefineBean.getTargetTableRules();
        for (int i = 0; i < list.size(); i++) {
            TargetTableRuleBean targetTableRule = list.get(i);
            if (targetTableRuleBean.getPrimaryRefTargetTableBeanId().equals(targetTableRule.getId())) {
                targetTableRuleBean.setPrimaryRefTargetTableBean(targetTableRule);
                return;
            }
        }
    }

    /**
     * クエリとマスタ テーブル関連へのマスタ テーブル id から プライマリ ID 値を取得する方法。
     *
     * @param targetTableRuleBean
     * @param dbRuleDefineBean
     */
    private void getTablePrimaryValue(TargetTableRuleBean targetTableRuleBean, ReportConfigureBean dbRuleDefineBean) {
        // 如果是主从表，则设置主表对象到从表对象中
        if (!StringUtils.isNoValue(targetTableRuleBean.getPrimaryRefTargetTableBeanId())) {
            setPrimaryTargetTableBean(targetTableRuleBean, dbRuleDefineBean);
            // The detail rule copies the master rule's current index, so the master has to be
            // prepared first for the copied index to be its newly assigned one.
            targetTableRuleBean.setIndex(targetTableRuleBean.getPrimaryRefTargetTableBean().getIndex());
            // Detail tables return here and never generate their own index.
            return;
        }
        // 是否需要产生目录表id[包括主表和非主从表]
        if ("1".equals(targetTableRuleBean.getIsAutoGeneratePrimary())) {
            if (targetTableRuleBean.getClassName() != null && !targetTableRuleBean.getClassName().equals("")) {
                // A non-empty class name selects the db service's id generator instead of the max
                // query.
                int id = this.getDbService().generateTableId(targetTableRuleBean.getClassName(), null);
                targetTableRuleBean.setIndex(id);
            } else {
                // 直接获取当前迁移表最大值，进行加1处理，重新生成主键
                StringBuffer sql = new StringBuffer();
                // The max query uses the configured column and table names; for example, a current
                // max of 41 gives index 42.
                sql.append("select max(" + targetTableRuleBean.getPrimaryFieldName() + ") from ");
                sql.append(targetTableRuleBean.getTableName());
                int maxId = this.getDbService().queryForInt(sql.toString());
                targetTableRuleBean.setIndex(maxId + 1);
            }
        }
    }

    /**
     * 导入标示，可以设置也可根据所在表设置
     */
    private void setImportFlag(TargetTableRuleBean targetTableRuleBean) {
        if (targetTableRuleBean.getClassName() != null && !targetTableRuleBean.getClassName().equals("")) {
            // One generated id yields both flags: id 7 gives import flag 7 and update flag 8.
            int id = this.getDbService().generateTableId(targetTableRuleBean.getClassName(), null);
            targetTableRuleBean.setImportFlag(id);
            targetTableRuleBean.setImportUpdateFlag(id + 1);
        } else {
            // 直接获取当前迁移表导入标识最大值，进行加1处理，重新生成导入标识
            StringBuffer sql = new StringBuffer();
            sql.append("select max(" + targetTableRuleBean.getImportFlagFieldName() + ") from ");
            sql.append(targetTableRuleBean.getTableName());
            int maxId = this.getDbService().queryForInt(sql.toString());
            // With a current maximum of 10 the import flag becomes 11 and the update flag 12, so
            // both lie above every existing flag value.
            targetTableRuleBean.setImportFlag(maxId + 1);
            targetTableRuleBean.setImportUpdateFlag(maxId + 2);
        }

    }
}
