/*
 * Request form for spreadsheet imports. It carries the uploaded file, the sheet and first data
 * line to read, the column rules, and result and error fields, with a plain getter and setter for
 * each. ImportCustExcelServiceImpl fills mapRuleList when opening the import page. During save it
 * reads file, importType, sheetIndex, startLineNumber and mapRuleList, together with repealerId
 * and sysListLinkSetId, which are not declared in this class.
 */
package com.ts.core.report.excel.importdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.ts.core.common.bean.BaseBean;
import com.ts.core.common.form.AutoArrayList;
import com.ts.core.common.form.BaseInfoForm;

import java.util.List;

import javax.persistence.Transient;

import org.springframework.web.multipart.MultipartFile;

public class ImportExcelForm extends BaseInfoForm {

	private String uploadFileSavePath;
	private String fileName;

	/**
	 * Marked transient for persistence and excluded from fastjson serialization, so the upload is
	 * kept out of stored and JSON output.
	 */
	@Transient
	@JSONField(serialize = false)
	private MultipartFile file;// excel文件

	private String actionName; // 控制操作
	private String startDate; // 操作数据的起始时间
	private String endDate; // 操作数据的结束时间
	private List errorLogList; // 所有出错信息的汇总

	private String validateOperae;
	/**
	 * Defaults to an import-complete message until replaced.
	 */
	private String importResultHint = "导入数据完成！";
	private String importType;
	/**
	 * Defaults to the first sheet (0); save unboxes it with intValue, so it must not be set to
	 * null.
	 */
	private Integer sheetIndex = 0;
	/**
	 * Has no default: save passes it straight to the row reader, so the request must supply the
	 * first data line.
	 */
	private Integer startLineNumber;
	private Integer rowNumber;
	private String maxColNumber; // 最大列号
	/**
	 * Each entry maps a column letter (number) to a label (name) and a field key (enName).
	 * openImportExcel replaces this list with the defaults, and generateCustBean reads it for
	 * every row.
	 */
	private List<BaseBean> mapRuleList = new AutoArrayList<BaseBean>(BaseBean.class);
	private String fieldDisplayNames[]; // 属性名称数组
	private String cellIndexs[]; // 列索引数组
	private String cancelForwardAction;

	public String getMaxColNumber() {
		return maxColNumber;
	}

	public void setMaxColNumber(final String maxColNumber) {
		this.maxColNumber = maxColNumber;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getUploadFileSavePath() {
		return uploadFileSavePath;
	}

	public void setUploadFileSavePath(final String uploadFileSavePath) {
		this.uploadFileSavePath = uploadFileSavePath;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(final String actionName) {
		this.actionName = actionName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(final String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(final String endDate) {
		this.endDate = endDate;
	}

	public List getErrorLogList() {
		return errorLogList;
	}

	public void setErrorLogList(final List errorLogList) {
		this.errorLogList = errorLogList;
	}

	public String getValidateOperae() {
		return validateOperae;
	}

	public void setValidateOperae(final String validateOperae) {
		this.validateOperae = validateOperae;
	}

	/**
	 * @return the importResultHint
	 */
	public String getImportResultHint() {
		return importResultHint;
	}

	/**
	 * @param importResultHint
	 *            the importResultHint to set
	 */
	public void setImportResultHint(final String importResultHint) {
		this.importResultHint = importResultHint;
	}

	/**
	 * @return the importType
	 */
	public String getImportType() {
		return importType;
	}

	/**
	 * @param importType
	 *            the importType to set
	 */
	public void setImportType(final String importType) {
		this.importType = importType;
	}

	/**
	 * @return the sheetIndex
	 */
	public Integer getSheetIndex() {
		return sheetIndex;
	}

	/**
	 * @param sheetIndex
	 *            the sheetIndex to set
	 */
	public void setSheetIndex(final Integer sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	/**
	 * @return the startLineNumber
	 */
	public Integer getStartLineNumber() {
		return startLineNumber;
	}

	/**
	 * @param startLineNumber
	 *            the startLineNumber to set
	 */
	public void setStartLineNumber(final Integer startLineNumber) {
		this.startLineNumber = startLineNumber;
	}

	public Integer getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(final Integer rowNumber) {
		this.rowNumber = rowNumber;
	}

	public List<BaseBean> getMapRuleList() {
		return mapRuleList;
	}

	public void setMapRuleList(final List<BaseBean> mapRuleList) {
		this.mapRuleList = mapRuleList;
	}

	public String[] getFieldDisplayNames() {
		return fieldDisplayNames;
	}

	public void setFieldDisplayNames(final String[] fieldDisplayNames) {
		this.fieldDisplayNames = fieldDisplayNames;
	}

	public String[] getCellIndexs() {
		return cellIndexs;
	}

	public void setCellIndexs(final String[] cellIndexs) {
		this.cellIndexs = cellIndexs;
	}

	public String getCancelForwardAction() {
		return cancelForwardAction;
	}

	public void setCancelForwardAction(final String cancelForwardAction) {
		this.cancelForwardAction = cancelForwardAction;
	}

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(final MultipartFile file) {
		this.file = file;
	}

}
