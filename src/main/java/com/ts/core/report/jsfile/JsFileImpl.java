/*
 * Works on JavaScript files with plain java.io. Every read goes through newBufferedReaderInstance,
 * which first creates a one-line default file when the path doesn't exist. replaceJsFunction reads
 * line by line and drops the lines of each matched function by tracking brace balance. It puts the
 * replacement text in that function's place, appends replacements for names it never found, and
 * puts unseen variable declarations in front. The result then overwrites the file through
 * writeContextToFile.
 */
package com.ts.core.report.jsfile;

import com.ts.core.util.ConvertUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

public class JsFileImpl implements IJsFileIntf {

	public void createCommonJsFile(String jsFileName) throws IOException {
		// FileOutputStream truncates an existing file; the only caller here uses this path just
		// when the file is absent.
		FileOutputStream out = new FileOutputStream(jsFileName); // 文件输出流用于将数据写入文件
		PrintStream p = new PrintStream(out);
		StringBuffer title = new StringBuffer();
		// The escaped text becomes a JavaScript statement that writes a meta tag declaring the gbk
		// charset; println adds a line separator after the embedded CRLF.
		title.append(" document.write(\"<meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html; charset=gbk\\\">\");\r\n");

		p.println(title.toString());
		p.flush();
		p.close();

	}

	// 打开一个文件并读取其中内容
	public BufferedReader newBufferedReaderInstance(String jsFileName) throws IOException {
		// 判断文件是否存在
		File file = new File(jsFileName);
		if (!file.exists()) {
			// 创建js文件
			createCommonJsFile(jsFileName);
		}
		BufferedReader reader = null;
		reader = new BufferedReader(new FileReader(jsFileName));
		return reader;
	}

	// 将文件内容写入文件中
	public void writeContextToFile(String fileName, StringBuffer writeContext) throws IOException {
		BufferedWriter writer = null;
		// FileWriter replaces any existing content and encodes with the platform default charset.
		writer = new BufferedWriter(new FileWriter(new File(fileName)));
		writer.write(writeContext.toString());
		writer.flush();
		// 关闭文件
		writer.close();
	}

	// 读取文件中的所有内容
	public StringBuffer readJsCodeFile(String jsFileName) throws IOException {
		BufferedReader br = newBufferedReaderInstance(jsFileName);
		String lineStr = null; // 定义行字符串变量用于临时存储正在读取的一行文本内容
		StringBuffer sb = new StringBuffer();

		while ((lineStr = br.readLine()) != null) {
			// readLine strips the line terminators and nothing is added back, so the lines run
			// together: a file holding "a" and "b" on two lines returns "ab".
			sb.append(lineStr);
		}
		br.close();
		return sb;
	}

	// 读取js文件删除相应的function，再添加新的function到文件中，再重新保存到文件
	public void replaceJsFunction(String jsFileName, String[] replaceFunctionNames, StringBuffer[] replaceContexts,
			String[] defineVariables) throws IOException {
		BufferedReader br = newBufferedReaderInstance(jsFileName);
		String lineStr = null; // 行字符串变量用于临时存储正在读取的一行文本内容
		StringBuffer sourceDate = new StringBuffer();
		boolean functionStart = false;
		int leftBracket = 0;// 左括号的数量
		int rightBracket = 0;// 右括号的数量
		int i = 0;
		// functions[i] becomes 1 once name i has been matched and stays -1 otherwise. After that
		// first match, later definitions of the same name fall to the continue branch and are
		// kept.
		int[] functions = new int[replaceFunctionNames.length];
		// defineVariableLength[n] becomes 1 once a kept line contains defineVariables[n]; it stays
		// -1 for declarations that still have to be prepended.
		int[] defineVariableLength = null;
		if (defineVariables != null) {
			defineVariableLength = new int[defineVariables.length];
			Arrays.fill(defineVariableLength, -1);
		}
		Arrays.fill(functions, -1);
		int functionNum = -1;
		while ((lineStr = br.readLine()) != null) { // 如果行字符串变量不为空
			for (i = 0; i < replaceFunctionNames.length; i++) {
				// The first filter needs the name after column 0 and "function" somewhere on the
				// line. The branches then accept "function name(", "function name ",
				// ".name=function(" and ".name function(", in that order.
				if (lineStr.indexOf(replaceFunctionNames[i]) > 0 && lineStr.indexOf("function") >= 0) {
					if (functions[i] != 1 && lineStr.indexOf(" " + replaceFunctionNames[i] + "(") > 0
							&& lineStr.indexOf("function ") >= 0) {
						functionStart = true;
						functionNum = i;
						functions[i] = 1;
					} else if (functions[i] != 1 && lineStr.indexOf(" " + replaceFunctionNames[i] + " ") > 0
							&& lineStr.indexOf("function ") >= 0) {
						functionStart = true;
						functionNum = i;
						functions[i] = 1;
					} else if (functions[i] != 1 && lineStr.indexOf("." + replaceFunctionNames[i] + "=") > 0
							&& lineStr.indexOf("function(") >= 0) {
						functionStart = true;
						functionNum = i;
						functions[i] = 1;
					} else if (functions[i] != 1 && lineStr.indexOf("." + replaceFunctionNames[i] + " ") > 0
							&& lineStr.indexOf("function(") >= 0) {
						functionStart = true;
						functionNum = i;
						functions[i] = 1;
					} else {
						continue;
					}
					// Stops at the first name matched, so one line starts at most one replacement.
					break;
				}
			}
			// Inside a matched function, lines are counted but not copied. Braces add up across
			// lines until the counts are equal and above zero; then the replacement goes in with
			// no newline added. Example: "function f(){" gives 1/0 and a following "}" gives 1/1,
			// which closes the function. A header line with no brace keeps both counts at 0, so
			// the skipping goes on.
			if (functionStart == true) { // 如果行字符串包含function定义
				leftBracket = leftBracket + ConvertUtil.counterCharNums(lineStr, '{');// 统计左括号的数量
				rightBracket = rightBracket + ConvertUtil.counterCharNums(lineStr, '}');// 统计右括号的数量

				if (functionNum > -1 && leftBracket == rightBracket && leftBracket > 0) {
					functionStart = false;
					sourceDate.append(replaceContexts[functionNum].toString());
					functionNum = -1;
					leftBracket = 0;
					rightBracket = 0;
				}
				continue;
			}
			// Only copied lines are searched for variable declarations; lines inside replaced
			// functions are not.
			sourceDate.append(lineStr + "\n");
			if (defineVariableLength != null) {
				for (int n = 0; n < defineVariableLength.length; n++) {
					if (lineStr.indexOf(defineVariables[n]) >= 0) {
						defineVariableLength[n] = 1;
					}
				}
			}
		}
		br.close();
		// Names never matched get their replacement appended at the end, each after a newline.
		// replaceContexts must therefore be at least as long as replaceFunctionNames.
		for (i = 0; i < functions.length; i++) {
			if (functions[i] != 1) {
				sourceDate.append("\n" + replaceContexts[i].toString());
			}
		}
		StringBuffer saveContext = new StringBuffer();
		// Declarations not found anywhere in the kept text go before the whole content, each after
		// a newline.
		if (defineVariableLength != null) {
			for (int n = 0; n < defineVariableLength.length; n++) {
				if (defineVariableLength[n] != 1) {
					saveContext.append("\n" + defineVariables[n]);
				}
			}
		}
		saveContext.append(sourceDate.toString());
		writeContextToFile(jsFileName, saveContext);
	}
}
