/*
 * Declares the XML-to-bean operations available to callers. Loading takes a URL, File, XML string
 * or default element and fills a bean or collection, chosen by a node path. Other operations
 * update or delete nodes in a file by path, write an element out as indented XML, and fill a bean
 * manager map from a context file.
 */
package com.ts.core.api.oxml.service;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface INodeService {

	public Object loadXmlFile(URL url, Object bean) throws Exception; // end
																		// loadXmlFile

	public Object loadXmlStr(String xmlStr, Object bean) throws Exception;

	public Object loadXmlStr(String xmlStr, Object bean, String nodePath) throws Exception;

	public Object loadXmlFile(Object bean, Element defaultEle) throws Exception;

	public Object loadXmlFile(URL url, Object bean, String nodePath) throws Exception;

	public Object loadXmlFile(File file, Object bean, String nodePath) throws Exception;

	/**
	 * These two overloads take the same arguments as the three-argument URL and File loads, plus
	 * one List argument.
	 */
	public Object loadXmlFile(URL url, Object bean, String nodePath, List parseNodeToTreeList) throws Exception;

	public Object loadXmlFile(File file, Object bean, String nodePath, List parseNodeToTreeList) throws Exception;

	public Object loadXmlFileToCollection(URL url, Collection bean, String nodePath) throws Exception;

	public Object loadXmlFileToCollection(File file, Collection bean, String nodePath, List list) throws Exception;

	public void updateXmlFile(URL url, Object bean, String nodePath) throws Exception;

	/**
	 * There are two delete forms: one takes a single node path, the other an array of paths for
	 * the same file.
	 */
	public void deleteObject(URL filePath, String nodePath) throws Exception;

	public void deleteObject(URL filePath, String[] nodePath) throws Exception;

	public String loadXmlFileToString(URL url) throws Exception;

	/**
	 * writeToPrettyPrint takes its target as either a file name or a URL. Both forms declare
	 * IOException and URISyntaxException rather than the broad Exception used by the load methods.
	 */
	public void writeToPrettyPrint(Element rootElement, String fileName) throws IOException, URISyntaxException;

	public void writeToPrettyPrint(Element rootElement, URL url) throws IOException, URISyntaxException;

	public String elementAsXML(Element rootElement);

	public void parseJcfContextToBeans(URL url, Map beanManager, String nodePath) throws Exception;
} // end interface INodeService
