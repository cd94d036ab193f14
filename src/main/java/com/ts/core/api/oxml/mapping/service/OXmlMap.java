/*
 * Implements the object/XML mapping by turning file names into URIs under the class-path root and
 * handing loading, updating, deleting and writing to an INodeService. That service is created
 * lazily as a NodeService unless one is injected. Saving and string conversion share one path:
 * read the object's XMLNode annotation, pick a converter from ConvertToElementFactory by the
 * object's type name, and convert the object with a fresh Environment. The Environment is then
 * converted too, and its element is placed before the record under a root element (oxml-mapping by
 * default) only if it has children. The collection variants wrap each non-null item in a
 * list-typed element named after the collection's class.
 */
package com.ts.core.api.oxml.mapping.service;

import com.ts.core.api.oxml.casttoxml.ConvertToElementFactory;
import com.ts.core.api.oxml.casttoxml.ConvertToElementUtil;
import com.ts.core.api.oxml.common.util.ClassLoaderUtil;
import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.service.INodeService;
import com.ts.core.api.oxml.service.NodeService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.springframework.stereotype.Repository;

/**
 * Registered with Spring under the bean name xmlService.
 */
@Repository("xmlService")
public class OXmlMap implements IOXmlMapping {
	/**
	 * Null until the first getNodeService or setNodeService call; every method in this class
	 * reaches it through getNodeService.
	 */
	private INodeService nodeService = null;

	public INodeService getNodeService() {
		// The null check and creation share the instance lock, so concurrent first callers create
		// only one NodeService.
		synchronized(this){
			if(nodeService == null){
				nodeService = new NodeService();
			}
		}
		return nodeService;
	}
	
	/**
	 * A service set before the first getNodeService call means no NodeService is ever created; if
	 * set later, it replaces the one already created.
	 */
	public void setNodeService(INodeService nodeService) {
		this.nodeService = nodeService;
	}
	@Override
	public Object load(URI uri) throws MalformedURLException, Exception {
		return null;
	}
	
	@Override
	public Object load(String fileName) throws MalformedURLException, URISyntaxException, Exception {
		URI uri = ClassLoaderUtil.getResource(fileName).toURI();
		return this.load(uri);
	}

	@Override
	public Object loadXmlFile(String fileName,Object bean) throws MalformedURLException, URISyntaxException, Exception {
		// The name is resolved through ClassLoaderUtil.getResource, unlike save and deleteObject,
		// which append the name to the class-path root's URL text.
		URI uri = ClassLoaderUtil.getResource(fileName).toURI();
		return this.loadXmlFile(uri,bean);
	}
	
	@Override
	public Object loadXmlFile(URI uri,Object bean) throws MalformedURLException, Exception {
		// The node service reads from a URL; URI.toURL needs an absolute URI and throws
		// IllegalArgumentException for a relative one.
		return this.getNodeService().loadXmlFile(uri.toURL(),bean);
	}
	
	@Override
	public Object loadXmlFile(URI uri,Object bean,String nodePath) throws MalformedURLException, Exception {
		return this.getNodeService().loadXmlFile(uri.toURL(),bean,nodePath);
	}
	
	@Override
	public Object loadXmlFile(File file, Object bean, String nodePath)
			throws MalformedURLException, Exception {
		// The File is handed on directly, with no URI or URL conversion.
		return this.getNodeService().loadXmlFile(file, bean, nodePath);
	}
	
	@Override
	public void updateXmlFile(URI uri,Object bean,String nodePath) throws MalformedURLException, Exception {
		this.getNodeService().updateXmlFile(uri.toURL(), bean, nodePath);
	}

	@Override
	public Object loadXmlFile(Object bean,Element defaultEle) throws Exception {
		return this.getNodeService().loadXmlFile(bean,defaultEle);
	}
	
	@Override
	public Object loadXmlFile(String fileName,Object bean,String nodePath) throws Exception {
		URI uri = ClassLoaderUtil.getResource(fileName).toURI();
		return this.loadXmlFile(uri, bean, nodePath);
	}
	
	@Override
	public void updateXmlFile(String fileName,Object bean,String nodePath) throws Exception {
		// Resolved the same way as loadXmlFile(String, ...), then the node at nodePath in that
		// file is updated.
		URI uri = ClassLoaderUtil.getResource(fileName).toURI();
		this.updateXmlFile(uri, bean, nodePath);
	}
	
	@Override
	public void save(Object object) throws URISyntaxException, IllegalArgumentException, MalformedURLException,
			IllegalAccessException, IOException {
		// Without a file name the target is the class's fully qualified name plus .xml, appended
		// to the class-path root's URL text; for example com.a.Foo gives root text followed by
		// com.a.Foo.xml.
		String className = object.getClass().getName();
		URI uri = new URI(ClassLoaderUtil.getResource("").toString()+className+".xml");
		this.save(object,uri, null);
	}

	@Override
	public void save(Object object, URI uri)
			throws IllegalArgumentException, IllegalAccessException, MalformedURLException, IOException, URISyntaxException {
		this.save(object, uri,null);
	}

	@Override
	public void save(Object object, URI uri, String rootElementName)
			throws IllegalArgumentException, IllegalAccessException, MalformedURLException, IOException, URISyntaxException {
		// Null when the class has no XMLNode annotation; the value is passed to the converter in
		// either case.
		XMLNode rootNodeType = object.getClass().getAnnotation(XMLNode.class);
		// A fresh Environment is used for each save and is converted only after the record, so
		// anything the record's converter puts into it is also written.
		Environment env = new Environment();
		// The converter is chosen by the name of the object's type as classified by
		// ConvertToElementUtil.
		Element recordElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(object).name()).convertToElement(object,null,null, rootNodeType,env);
		
		// A null or empty root name falls back to oxml-mapping.
		if(rootElementName == null || rootElementName.equals("")){
			rootElementName = "oxml-mapping";
		}
		Element rootElement = new DefaultElement(rootElementName);
		Element envElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(env).name()).convertToElement(env,null,null, null,null);
		// An Environment whose element has no children is left out; when it is present it is added
		// before the record, so it becomes the first child of the root.
		if(envElement != null && envElement.elements() != null && envElement.elements().size() > 0){
			rootElement.add(envElement);
		}
		rootElement.add(recordElement);
		// The whole tree is written to the target URL in pretty-printed form.
		this.getNodeService().writeToPrettyPrint(rootElement, uri.toURL());
	}
	
	@Override
	public void save(Object object, String fileName) throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException {
		// Only the class-path root is looked up; the file name is appended to its URL text, so
		// data/a.xml becomes the root text followed by data/a.xml.
		String prefix = ClassLoaderUtil.getResource("").toString();
		URI uri = new URI(prefix+fileName);
		// Delegates with no root name, so the root element becomes oxml-mapping.
		this.save(object, uri);
	}
	
	@Override
	public void save(Object object, String fileName, String rootElementName)
			throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException {
		String prefix = ClassLoaderUtil.getResource("").toString();
		URI uri = new URI(prefix + fileName);
		this.save(object, uri,rootElementName);
	}
	
	@Override
	public String convertBeanAsXML(Object object, boolean isRootElement) {
		XMLNode rootNodeType = object.getClass().getAnnotation(XMLNode.class);
		Environment env = new Environment();
		Element recordElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(object).name()).convertToElement(object,null,null, rootNodeType,env);
		// With isRootElement false the text has the same shape save writes to a file; with true it
		// is the record's own element, with no wrapper and no environment.
		if(!isRootElement){
			String rootElementName = "oxml-mapping";
			Element rootElement = new DefaultElement(rootElementName);
			Element envElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(env).name()).convertToElement(env,null,null, null,null);
			if(envElement != null && envElement.elements() != null && envElement.elements().size() > 0){
				rootElement.add(envElement);
			}
			rootElement.add(recordElement);
			return this.getNodeService().elementAsXML(rootElement);
		}else{
			return this.getNodeService().elementAsXML(recordElement);
		}
	}
	
	@Override
	public String convertCollectionAsXML(Iterable collection) {
		String rootElementName = "oxml-mapping";
		Element rootElement = new DefaultElement(rootElementName);
		// A null collection returns an empty string before any conversion is done.
		if(collection == null) return "";
		
		// Named after the collection's simple class name, for example ArrayList, and given the
		// attribute type=list.
		Element recordsElement = new DefaultElement(collection.getClass().getSimpleName());
		recordsElement.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.list.name());

		XMLNode rootNodeType = null;
		Iterator iter = collection.iterator();
		Element recordElement = null;
		// One Environment is shared by all items and converted once, after the last item.
		Environment env = new Environment();
		while (iter.hasNext()) {
			Object obj = iter.next();
			// Null items are skipped, so the list element can hold fewer children than the
			// collection has items, or none at all.
			if (obj == null) {
				continue;
			}
			// The annotation is read for each item, so items of different classes each get their
			// own mapping.
			rootNodeType = obj.getClass().getAnnotation(XMLNode.class);
			recordElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(obj).name()).convertToElement(obj,null,null, rootNodeType,env);
			recordsElement.add(recordElement);
		}
		
		Element envElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(env).name()).convertToElement(env,null,null, null,env);
		if(envElement != null && envElement.elements() != null && envElement.elements().size() > 0){
			rootElement.add(envElement);
		}
		
		rootElement.add(recordsElement);
		return this.getNodeService().elementAsXML(rootElement);
	}

	@Override
	public void save(Iterable collection, String fileName, String rootElementName)
			throws URISyntaxException, IllegalArgumentException, MalformedURLException, IllegalAccessException, IOException {
		// There is no null check here, unlike convertCollectionAsXML, so a null collection raises
		// NullPointerException at collection.getClass().
		if(rootElementName == null || rootElementName.equals("")){
			rootElementName = "oxml-mapping";
		}
		Element rootElement = new DefaultElement(rootElementName);
		Element recordsElement = new DefaultElement(collection.getClass().getSimpleName());
		recordsElement.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.list.name());
		
		// The URI is built before any item is converted, so a malformed file name fails with
		// URISyntaxException before any conversion work is done.
		String prefix = ClassLoaderUtil.getResource("").toString();
		URI uri = new URI(prefix+fileName);

		XMLNode rootNodeType = null;
		Iterator iter = collection.iterator();
		Element recordElement = null;
		Environment env = new Environment();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj == null) {
				continue;
			}
			rootNodeType = obj.getClass().getAnnotation(XMLNode.class);
			recordElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(obj).name()).convertToElement(obj,null,null, rootNodeType,env);
			recordsElement.add(recordElement);
		}
		
		Element envElement = ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(env).name()).convertToElement(env,null,null, null,env);
		if(envElement != null && envElement.elements() != null && envElement.elements().size() > 0){
			rootElement.add(envElement);
		}
		rootElement.add(recordsElement);
		// The root is written only after every item and the environment have been added.
		this.getNodeService().writeToPrettyPrint(rootElement, uri.toURL());
	}

	@Override
	public void deleteObject(URL url, String nodeTag) throws Exception {
		this.getNodeService().deleteObject(url, nodeTag);
	}
	
	@Override
	public void deleteObject(String fileName, String nodeTag) throws Exception {
		// Appends the name to the class-path root's URL text, the same way save does, rather than
		// looking the file up as a resource.
		String prefix = ClassLoaderUtil.getResource("").toString();
		URI uri = new URI(prefix+fileName);
		this.getNodeService().deleteObject(uri.toURL(), nodeTag);
	}
	
	@Override
	public void deleteObject(String fileName, String[] deleteIDAttribute) throws Exception {
		String prefix = ClassLoaderUtil.getResource("").toString();
		URI uri = new URI(prefix+fileName);
		// The array form goes to the node service's array overload, so several nodes are removed
		// in one call.
		this.getNodeService().deleteObject(uri.toURL(), deleteIDAttribute);
	}

	@Override
	public Object loadXmlStr(String xmlStr, Object bean) throws Exception {
		// Parses the given text directly, with no file resolution.
		return this.getNodeService().loadXmlStr(xmlStr, bean);
	}

	@Override
	public Object loadXmlStr(String xmlStr, Object bean, String nodeTag) throws Exception {
		return this.getNodeService().loadXmlStr(xmlStr, bean, nodeTag);
	}

	@Override
	public Object loadXmlFile(URL url, Object bean, String nodeTag, List parseXmlTypeList)
			throws MalformedURLException, Exception {
		// parseXmlTypeList is forwarded unchanged to the node service.
		return this.getNodeService().loadXmlFile(url, bean, nodeTag, parseXmlTypeList);
	}
	
	@Override
	public Object loadXmlFile(File file, Object bean, String nodeTag, List parseXmlTypeList)
			throws MalformedURLException, Exception {
		return this.getNodeService().loadXmlFile(file, bean, nodeTag, parseXmlTypeList);
	}

	@Override
	public Object loadXmlFileToCollection(URI uri, Collection bean, String nodeTag)
			throws MalformedURLException, Exception {
		// The URI is converted to a URL first, so the same absolute-URI rule as loadXmlFile
		// applies.
		return this.getNodeService().loadXmlFileToCollection(uri.toURL(), bean, nodeTag);
	}
	
	@Override
	public Object loadXmlFileToCollection(File file, Collection bean, String nodeTag, List parseXmlTypeList)
			throws MalformedURLException, Exception {
		return this.getNodeService().loadXmlFileToCollection(file, bean, nodeTag, parseXmlTypeList);
	}
	
	@Override
	public void parseJcfContextToBeans(URI uri, Map beanManager, String nodeTag)
			throws MalformedURLException, Exception {
		// The URI is converted to a URL, and the beanManager map is passed on for the node service
		// to fill.
		this.getNodeService().parseJcfContextToBeans(uri.toURL(), beanManager, nodeTag);
	}

}
