/*
 * Contract for mapping Java objects to XML and back. The save methods write an object or an
 * Iterable to a file, and the load, loadXmlFile and loadXmlStr methods fill a given bean from a
 * file, URI, URL, string or dom4j Element. updateXmlFile and deleteObject change or remove nodes
 * in an existing file, and the convert methods return XML text instead of writing. OXmlMap
 * implements it by resolving file names against the class-path root and passing the work to a node
 * service.
 */
package com.ts.core.api.oxml.mapping.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface IOXmlMapping {
	/**
	 * No target is given, so the implementation chooses the file; OXmlMap uses the class's fully
	 * qualified name plus .xml at the class-path root.
	 */
	void save(Object object) throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException;

	void save(Object object, URI uri) throws IllegalArgumentException, IllegalAccessException, MalformedURLException, IOException, URISyntaxException;

	void save(Object object, URI uri, String rootElementName) throws IllegalArgumentException, IllegalAccessException, MalformedURLException, IOException, URISyntaxException;

	void save(Object object, String fileName) throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException;

	void save(Object object, String fileName, String rootElementName) throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException;

	/**
	 * Every non-null item is written under one list element named after the collection's class,
	 * inside the root element.
	 */
	void save(Iterable collection, String fileName, String rootElementName) throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException;

	Object load(URI uri) throws MalformedURLException, Exception;

	Object load(String fileName) throws MalformedURLException, URISyntaxException, Exception;

	Object loadXmlFile(String fileName, Object bean) throws MalformedURLException, URISyntaxException, Exception;

	Object loadXmlFile(URI uri, Object bean) throws MalformedURLException, Exception;

	/**
	 * nodeTag selects the node within the file to load from; OXmlMap names this same parameter
	 * nodePath.
	 */
	Object loadXmlFile(URI uri, Object bean, String nodeTag) throws Exception;

	Object loadXmlFile(File file, Object bean, String nodeTag) throws Exception;

	Object loadXmlFileToCollection(URI uri, Collection bean, String nodeTag) throws MalformedURLException, Exception;

	/**
	 * parseXmlTypeList is passed through unchanged by OXmlMap to the node service.
	 */
	Object loadXmlFileToCollection(File file, Collection bean, String nodeTag, List parseXmlTypeList) throws MalformedURLException, Exception;

	Object loadXmlFile(URL url, Object bean, String nodeTag, List parseXmlTypeList) throws MalformedURLException, Exception;
	
	Object loadXmlFile(File file, Object bean, String nodeTag, List parseXmlTypeList) throws MalformedURLException, Exception;

	Object loadXmlStr(String xmlStr, Object bean) throws Exception;

	Object loadXmlStr(String xmlStr, Object bean, String nodeTag) throws Exception;

	/**
	 * Reads from an already parsed dom4j Element rather than from a file, so no path resolution
	 * takes place.
	 */
	Object loadXmlFile(Object bean, Element defaultEle) throws Exception;

	Object loadXmlFile(String fileName, Object bean, String nodeTag) throws Exception;

	/**
	 * Writes the bean's data into the node at nodePath of an existing file, which OXmlMap locates
	 * as a class-path resource.
	 */
	void updateXmlFile(String fileName, Object bean, String nodePath) throws Exception;

	void updateXmlFile(URI uri, Object bean, String nodePath) throws MalformedURLException, Exception;

	void deleteObject(URL url, String nodeTag) throws Exception;

	/**
	 * 删除指定的xml节点
	 * 
	 * @param fileName
	 *            文件名
	 * @param nodeTag
	 *            节点标识
	 * @throws Exception
	 */
	void deleteObject(String fileName, String nodeTag) throws Exception;
	/**
	 * 删除多个对象
	 * @param fileName
	 * @param deleteIDAttribute
	 * @throws Exception
	 */
	void deleteObject(String fileName, String[] deleteIDAttribute) throws Exception;

	/**
	 * With isRootElement true the result is the object's own element; with false it is wrapped in
	 * an oxml-mapping root, the same shape that save writes.
	 */
	String convertBeanAsXML(Object object, boolean isRootElement);

	String convertCollectionAsXML(Iterable collection);
	
	/**
	 * Fills the supplied beanManager map from the file at uri; OXmlMap converts the URI to a URL
	 * and hands both on with nodeTag.
	 */
	void parseJcfContextToBeans(URI uri,Map beanManager, String nodeTag) throws MalformedURLException, Exception ;

}
