package com.ts.core.api.oxml.util.dom4j;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Dom4j based utility class for XML manipulation The utility class allows you
 * to: Parse XML into dom4j representation Write dom4j representation as
 * preformatted XML Write dom4j representation as compacted XML Implemented
 * using the dom4j library
 */
public interface IXmlUtil {
	/**
	 * Throws DocumentException on unreadable or malformed input, while parseFile below declares no
	 * checked exception.
	 */
	public Document parse(URL url) throws DocumentException;

	/**
	 * Parse file and returns the parsed file. The user is responsible of
	 * handling any exception
	 */
	public Document parseFile(File file);

	/**
	 * write declares IOException, but outputXml below declares none, so callers of outputXml
	 * handle no checked failure.
	 */
	public void write(Document doc, String fileName) throws IOException;

	public void outputXml(Document doc, String fileName);

	public void writeToPrettyPrint(Document doc, String fileName) throws IOException, URISyntaxException;

	/**
	 * Returns the pretty-printed text instead of writing it to a file.
	 */
	public String writeToPrettyPrint(Document doc) throws IOException;

	public void writeToCompactFormat(Document doc, String fileName) throws IOException;

	public void writeToCompactFormat(Document doc, URI uri) throws IOException;

	/**
	 * Unlike the String form, this URI form declares no URISyntaxException.
	 */
	public void writeToPrettyPrint(Document doc, URI uri) throws IOException;

	public Document createDocument(Element rootElement);

	public Document createDocument(Element rootElement, String xnlContent);


	/**
	 * 读取默认值到bean
	 */
	public Object loadXmlFile(Object bean, Element defaultEle) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlFile(URL url, Object bean, String nodePath) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlFile(File file, Object bean, String nodePath) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlStr(String xmlStr, Object bean) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlFile(URL url, Object bean, String nodePath, List parseNodeToTreeList) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlFile(File file, Object bean, String nodePath, List parseNodeToTreeList) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlStr(String xmlStr, Object bean, String nodePath) throws Exception;

	/**
	 * 根据路径读取相对应的类
	 */
	public Object loadXmlFile(URL url, Object bean) throws Exception;

	/**
	 * 更新整个对像
	 */
	public void updateXmlFile(URL url, Object bean, String nodePath) throws Exception;

	/**
	 * 删除相对应的元素 根据path
	 */
	public void deleteObject(URL url, String nodePath) throws Exception;

	/**
	 * 删除相对应的多个元素 根据多个path路径
	 */
	public void deleteObject(URL url, String[] nodePath) throws Exception;

	/**
	 * 删除相对应的元素 根据path
	 * @param doc
	 * @param nodePath
	 */
	public void deleteObject(Document doc, String nodePath) throws Exception;

	/**
	 * 删除相对应的多个元素 根据多个path路径
	 * @param doc
	 * @param nodePaths
	 */
	public void deleteObject(Document doc, String[] nodePaths) throws Exception;

	/**
	 * Both Element forms declare URISyntaxException as well as IOException.
	 */
	public void writeToPrettyPrint(Element rootElement, String fileName) throws IOException, URISyntaxException;

	public void writeToPrettyPrint(Element rootElement, URL url) throws IOException, URISyntaxException;

	/**
	 * <descripton>Return string representation of Element in XML format</descripton>
	 * 
	 * <return>String - The XML String</return>
	 */
	public String elementAsXML(Element rootElement);


	/**
	 * Only the File form takes parseNodeToTreeList; the URL form has no such list.
	 */
	public Object loadXmlFileToCollection(URL url, Collection beanList, String nodePath) throws Exception;

	public Object loadXmlFileToCollection(File file, Collection beanList, String nodePath, List parseNodeToTreeList) throws Exception;

	/**
	 * <descripton>读取bean管理器的上下文环境</descripton>
	 */
	public void parseJcfContextToBeans(URL url, Map beanManager, String nodePath) throws Exception;


} // end interface IXmlUtil
