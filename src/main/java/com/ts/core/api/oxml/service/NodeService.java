/*
 * Implements INodeService by forwarding its operations to an IXmlUtil helper, passing arguments
 * through and returning results and exceptions unchanged. The helper comes from getXmlUtil, which
 * builds a default XmlUtil on first use unless setXmlUtil supplied one earlier. A replacement
 * helper must therefore be set before the calls it should serve.
 */
package com.ts.core.api.oxml.service;

import com.ts.core.api.oxml.util.dom4j.IXmlUtil;
import com.ts.core.api.oxml.util.dom4j.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class NodeService implements INodeService {

	/**
	 * Holds the helper that the forwarding methods reach through getXmlUtil. It stays null until
	 * it is set or until the first call creates the default.
	 */
	private IXmlUtil xmlUtil = null;

	public IXmlUtil getXmlUtil() {
		// 延迟创建默认的 XmlUtil
		synchronized (this) {
			// The check runs inside the lock on this instance, so concurrent first callers share
			// one XmlUtil instead of each creating their own.
			if (xmlUtil == null) {
				xmlUtil = new XmlUtil();
			}
		}
		return xmlUtil;
	}

	/**
	 * Replaces the helper for later calls. Passing null makes the next getXmlUtil call build a new
	 * default XmlUtil.
	 */
	public void setXmlUtil(IXmlUtil xmlUtil) {
		this.xmlUtil = xmlUtil;
	}

	@Override
	public Object loadXmlFile(URL url, Object bean) throws Exception {
		// The methods here add no checks of their own, so a null URL, file or bean reaches the
		// helper as is.
		return getXmlUtil().loadXmlFile(url, bean);
	}

	@Override
	public Object loadXmlFile(Object bean, Element defaultEle) throws Exception {
		return getXmlUtil().loadXmlFile(bean, defaultEle);
	}

	@Override
	public Object loadXmlFile(URL url, Object bean, String nodePath, List parseNodeToTreeList) throws Exception {
		// The parseNodeToTreeList argument is handed to the helper without being read here.
		return getXmlUtil().loadXmlFile(url, bean, nodePath, parseNodeToTreeList);
	} // end loadXmlFile

	@Override
	public Object loadXmlFile(File file, Object bean, String nodePath, List parseNodeToTreeList) throws Exception {
		return getXmlUtil().loadXmlFile(file, bean, nodePath, parseNodeToTreeList);
	} // end loadXmlFile
		// 根据路径读取相对应的类

	@Override
	public Object loadXmlFile(URL url, Object bean, String path) throws Exception {
		// Receives the node path under the name path; it is the same third argument the interface
		// calls nodePath.
		return getXmlUtil().loadXmlFile(url, bean, path);
	} // end

	@Override
	public Object loadXmlFile(File file, Object bean, String path) throws Exception {
		return getXmlUtil().loadXmlFile(file, bean, path);
	} // end

	@Override
	public String loadXmlFileToString(URL url) throws Exception {

		return "";
	}

	/**
	 * 根据路径读取相对应的类
	 */
	@Override
	public Object loadXmlFileToCollection(URL url, Collection bean, String path) throws Exception {
		// The collection is passed to the helper as its beanList argument, and the helper's return
		// value comes back unchanged.
		return getXmlUtil().loadXmlFileToCollection(url, bean, path);
	} // end loadXmlFileToCollection

	/**
	 * 根据路径读取相对应的类
	 */
	@Override
	public Object loadXmlFileToCollection(File file, Collection bean, String path, List parseNodeToTreeList) throws Exception {
		return getXmlUtil().loadXmlFileToCollection(file, bean, path, parseNodeToTreeList);
	} // end loadXmlFileToCollection

	@Override
	public void writeToPrettyPrint(Element rootElement, String fileName) throws IOException, URISyntaxException {
		getXmlUtil().writeToPrettyPrint(rootElement, fileName);
	} // end writeToPrettyPrint

	@Override
	public void writeToPrettyPrint(Element rootElement, URL url) throws IOException, URISyntaxException {
		getXmlUtil().writeToPrettyPrint(rootElement, url);
	} // end writeToPrettyPrint

	@Override
	public void updateXmlFile(URL url, Object bean, String nodePath) throws Exception {
		// Update and delete calls return nothing, so a failure shows only as an exception thrown
		// by the helper.
		getXmlUtil().updateXmlFile(url, bean, nodePath);
	}

	@Override
	public void deleteObject(URL filePath, String nodePath) throws Exception {
		getXmlUtil().deleteObject(filePath, nodePath);
	}

	@Override
	public void deleteObject(URL filePath, String[] nodePath) throws Exception {
		// The array form passes all paths in one helper call rather than looping over the
		// single-path form here.
		getXmlUtil().deleteObject(filePath, nodePath);
	}

	@Override
	public String elementAsXML(Element rootElement) {
		return getXmlUtil().elementAsXML(rootElement);
	}

	@Override
	public Object loadXmlStr(String xmlStr, Object bean) throws Exception {
		return getXmlUtil().loadXmlStr(xmlStr, bean);
	}

	@Override
	public Object loadXmlStr(String xmlStr, Object bean, String nodePath) throws Exception {

		return getXmlUtil().loadXmlStr(xmlStr, bean, nodePath);
	}

	/**
	 * 特定的加载ContextBean 动态对象
	 */
	@Override
	public void parseJcfContextToBeans(URL url, Map beanManager, String nodePath) throws Exception
	{
		// The beanManager map is passed by reference, so any entries the helper puts in it land in
		// the caller's map.
		getXmlUtil().parseJcfContextToBeans(url, beanManager, nodePath);
	} // end parseJcfContextToBeans
} // end class NodeService
