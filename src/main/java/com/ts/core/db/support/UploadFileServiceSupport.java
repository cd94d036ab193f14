/*
 * Stores and removes files for a bean whose file, filePath, saveToFileName, deleteFlag and id
 * properties are read and written by reflection. uploadFile either deletes the stored file when
 * deleteFlag is "1", or saves the multipart upload under the web root and records the names on the
 * bean. The saved name is the id or a timestamp plus the original suffix. deleteUploadFile
 * resolves filePath/saveToFileName through the servlet context the same way. Every resolved path
 * is checked with isInsideWebRoot before the disk is touched.
 */
package com.ts.core.db.support;

import com.ts.core.context.AppContext;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.web.multipart.MultipartFile;

public class UploadFileServiceSupport {
	private static final String fileField = "file";
	private static final List<String> executableSuffixes = Arrays.asList(".jsp", ".jspx", ".jspf", ".xsp");

	public static boolean validateFileBean(Object bean) {
		if (!ReflectUtils.existPropertyOfBean(bean, "saveToFileName"))
			return false;
		return true;
	}

	/**
	 * Returns true when there is nothing to delete, and false only when the path cannot be
	 * resolved or lies outside the web root; the result of File.delete is not reported.
	 */
	public static boolean deleteUploadFile(Object bean,RequestContext requestContext) {
		if (!ReflectUtils.existPropertyOfBean(bean, "saveToFileName")) {
			return true;
		}
		String saveToFileName = (String) ReflectUtils.getFieldValue(bean,
				"saveToFileName");
		if (StringUtils.isNoValue(saveToFileName))
			return true;
		String filePath = (String) ReflectUtils.getFieldValue(bean, "filePath");
		if (StringUtils.isNoValue(filePath))
			return true;
		String sourceFile = filePath + "/" + saveToFileName;
		sourceFile = AppContext.getServletContext().getRealPath(sourceFile);
		if (sourceFile == null) {
			return false;
		}
		File file = new File(sourceFile);
		if (!isInsideWebRoot(file)) {
			return false;
		}
		if (file.exists()) {
			file.delete();
		}
		return true;
	}

	/**
	 * Returns 0 when the bean has no file property, -1 when no upload or an empty one was sent,
	 * and 1 after a delete request or a stored file.
	 */
	public static int uploadFile(Object bean,RequestContext requestContext) {
		if (!ReflectUtils.existPropertyOfBean(bean, fileField)) 
			return 0;
		String deleteFlag = (String) ReflectUtils
				.getFieldValue(bean, "deleteFlag");
		if ("1".equals(deleteFlag)) {
			deleteUploadFile(bean,requestContext);
			return 1;
		}
		MultipartFile file = (MultipartFile) ReflectUtils.getFieldValue(bean,
				fileField);
		if (file == null || file.isEmpty()) {
			return -1;
		}
		String originalFileName = file.getOriginalFilename();
		ReflectUtils.excuteSetPropertyMethod(bean, "fileName", originalFileName);
		String filePath = (String) ReflectUtils.getFieldValue(bean, "filePath");
		if (StringUtils.isNoValue(filePath)) {
			// A blank filePath is filled from MatchPatternParser and written back, so a later
			// deleteUploadFile reads the same directory from the bean.
			filePath = MatchPatternParser.getUploadFilePath(bean);
			ReflectUtils.excuteSetPropertyMethod(bean, "filePath", filePath);
		}
		String path = AppContext.getServletContext().getRealPath(filePath);
		if (path == null || !isInsideWebRoot(new File(path))) {
			throw new RuntimeException("Invalid upload path: " + filePath);
		}
		File pathFile = new File(path);
		if (pathFile.exists() == false) {
			pathFile.mkdirs();
		}
		String fileSuffix = "";
		// The suffix is the text after the last dot: "report.final.JSP" gives ".JSP", which
		// isExecutableSuffix rejects after lowercasing, while "README" gives no suffix.
		String[] files = originalFileName.split("\\.");
		if (files.length > 1) {
			fileSuffix = "." + files[files.length - 1];
		}
		if (isExecutableSuffix(fileSuffix)) {
			throw new RuntimeException("Invalid upload file name: " + originalFileName);
		}
		Integer id = (Integer) ReflectUtils.getFieldValue(bean, "id");
		Long simpleId = new Long(0);
		// The saved name is the id when present, else the current time in milliseconds; id 42 with
		// "photo.png" gives "42.png", so uploads for the same id and suffix share one file name.
		if (StringUtils.isNoValue(id)) {
			simpleId = System.currentTimeMillis();
		} else {
			simpleId = new Long(id.intValue());
		}
		String fileName = simpleId + fileSuffix;// save file name
		ReflectUtils.excuteSetPropertyMethod(bean, "saveToFileName", fileName);
		fileName = path + "/" + fileName;
		File localFile = new File(fileName);
		if (!isInsideWebRoot(localFile)) {
			throw new RuntimeException("Invalid upload file name: " + originalFileName);
		}
		try {
			file.transferTo(localFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return 1;
	}

	private static boolean isExecutableSuffix(String suffix) {
		return executableSuffixes.contains(suffix.trim().toLowerCase(Locale.ROOT));
	}

	private static boolean isInsideWebRoot(File file) {
		String root = AppContext.getServletContext().getRealPath("/");
		if (root == null) {
			return false;
		}
		try {
			String base = new File(root).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as /srv/web2 from counting as inside
			// /srv/web.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
