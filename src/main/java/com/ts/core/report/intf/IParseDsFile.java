/*
 * Declares a parser that reads a data source file from a stream into a raw List, given a
 * RepManager and DataSourceManager.
 */
package com.ts.core.report.intf;

import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;

import java.io.InputStream;
import java.util.List;

public interface IParseDsFile {
	public List transFileToList(InputStream inputStream, RepManager repManager, DataSourceManager dsManager);
}
