/*
 * Mapped superclass that adds file metadata columns to BaseBean: the original and saved file
 * names, the save path, a version, a kind and a size, each with a fixed column length. The
 * uploaded MultipartFile and a delete flag are transient, so JPA does not persist them. Subclass
 * entities inherit these columns.
 */
package com.ts.core.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ts.core.annotation.BeanProperty;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.springframework.web.multipart.MultipartFile;

@MappedSuperclass
public class BaseFileBean extends BaseBean{

	@BeanProperty(description="原文件名")
	@Column(length=150)
	private String fileName;
	
	@BeanProperty(description="另存为的文件名")
	@Column(length=50)
	private String saveToFileName;
	
	@BeanProperty(description="另存为的文件路径")
	@Column(length=100)
	private String filePath;
	
	@BeanProperty(description="版本号 ")
	@Column(length=10)
	private String versionNo;
	
	@BeanProperty(description="文件类型 ")
	@Column(length=20)
	private String fileKind;
	
	public String getFileKind() {
		return fileKind;
	}

	public void setFileKind(String fileKind) {
		this.fileKind = fileKind;
	}

	public BigDecimal getFileSize() {
		return fileSize;
	}

	public void setFileSize(BigDecimal fileSize) {
		this.fileSize = fileSize;
	}

	@BeanProperty(description="文件大小 ")
	@Column(precision=18,scale=2)
	private BigDecimal fileSize = new BigDecimal(0);
	
	@JSONField(serialize=false)
	@Transient
	private MultipartFile file;
	
	/**
	 * Not stored in the table; it exists only on the object in memory.
	 */
	@Transient
	private String deleteFlag;
	
	
	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSaveToFileName() {
		return saveToFileName;
	}

	public void setSaveToFileName(String saveToFileName) {
		this.saveToFileName = saveToFileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}
	
	
}
