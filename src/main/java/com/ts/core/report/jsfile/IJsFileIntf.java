/*
 * Contract for JavaScript files on disk: create a default file, open a reader, read or overwrite
 * the whole content, and replace named functions while adding any missing variable declarations.
 */
package com.ts.core.report.jsfile;

import java.io.BufferedReader;
import java.io.IOException;

public interface IJsFileIntf {

	public abstract void createCommonJsFile(String jsFileName) throws IOException;

	public abstract BufferedReader newBufferedReaderInstance(String jsFileName) throws IOException;

	public abstract void writeContextToFile(String fileName, StringBuffer writeContext) throws IOException;

	public abstract StringBuffer readJsCodeFile(String jsFileName) throws IOException;

	public abstract void replaceJsFunction(String jsFileName, String[] replaceFunctionNames,
			StringBuffer[] replaceContexts, String[] defineVariables) throws IOException;

}
