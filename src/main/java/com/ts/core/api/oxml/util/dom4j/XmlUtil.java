/*
 * Turns XML into dom4j Documents and Java beans, and turns beans back into XML written to files or
 * strings. Parsing goes through createReader, which builds a SAXReader with external general and
 * parameter entities switched off. The loaders share one pattern: a root child named after
 * Environment's local class name is parsed first. Its imports map class aliases to class names,
 * and it is handed to every ParseElementFactory loader. The URL-based update and delete methods
 * change the parsed document and then overwrite the same location through
 * writeToPrettyPrint(Document, URI).
 */
package com.ts.core.api.oxml.util.dom4j;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.casttoxml.ConvertToElementFactory;
import com.ts.core.api.oxml.casttoxml.ConvertToElementUtil;
import com.ts.core.api.oxml.common.util.ClassLoaderUtil;
import com.ts.core.api.oxml.loadxml.ParseElementFactory;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.api.oxml.util.dom4j.override.Dom4jXMLWriter;
import com.ts.core.context.BeanKeyManager;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlUtil implements IXmlUtil{

	/**
	 * Logger held per instance and replaceable through setLog.
	 */
	private Log log = LogFactory.getLog(XmlUtil.class); 

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	// reader with external entity resolution turned off
	private SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// If the parser rejects a feature, the SAXException is printed and the reader is still
		// returned, so parsing continues with the features it accepted.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return reader;
	}

	@Override
	public Document parse(URL url) throws DocumentException
	{
        SAXReader reader = createReader();

        Document document = reader.read(url);
		return document;
	}

	/**
	 * Parses an in-memory XML string; loadXmlStr relies on it.
	 */
	public Document parse(String xml) throws DocumentException
	{
		SAXReader reader = createReader();

		Document document = reader.read(new StringReader(xml));
		return document;
	}

	@Override
	public Document parseFile(File file) {
		SAXReader reader = createReader();
		Document document = null;
		try {
			document = reader.read(file);
		} catch (DocumentException e) {
			throw new RuntimeException(e);
		}
		return document;
		
	}
	@Override
	public void outputXml(Document doc,String filename) {
		Writer fw = null;
		try {
			
		fw = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
		
		OutputFormat format = OutputFormat.createPrettyPrint();     

		format.setEncoding("UTF-8");       
		format.setLineSeparator("\r\n");


		XMLWriter xmlWriter = new XMLWriter(fw, format);
		xmlWriter.write(doc);
        xmlWriter.flush();
		
		xmlWriter.close();
		} catch (IOException e) {
			if (fw!=null)
			{
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}
	@Override
	public void write(Document document,String fileName) throws IOException {
		XMLWriter writer = new Dom4jXMLWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
		writer.write(document);
		writer.close();
		
	}
	@Override
	public void writeToPrettyPrint(Document document, String fileName) throws IOException, URISyntaxException
	{
		OutputFormat format=OutputFormat.createPrettyPrint();
		if (document.getXMLEncoding()==null)
			format.setEncoding("UTF-8");
		else
			format.setEncoding(document.getXMLEncoding());
		XMLWriter writer=new Dom4jXMLWriter(new FileOutputStream(new File(ClassLoaderUtil.getResource(fileName).toURI()))
				, format);
		writer.write(document);
        writer.close();
	}
	@Override
	public String writeToPrettyPrint(Document document) throws IOException
	{
		OutputFormat format=OutputFormat.createPrettyPrint();
		format.setEncoding(document.getXMLEncoding());
		try {
			StringWriter out = new StringWriter(1024);
            XMLWriter writer = new Dom4jXMLWriter(out, format);
	        writer.write(document);
	        writer.flush();
			return out.toString();
		}catch (IOException e) {
			throw new RuntimeException(
					"IOException while generating textual representation: "
							+ e.getMessage());

		}
	}

	@Override
	public void writeToCompactFormat(Document document, String fileName) throws IOException {
		// Compact format drops indentation and newlines; the raw byte stream is passed so the
		// writer encodes with the document's declared encoding.
		OutputFormat format=OutputFormat.createCompactFormat();
		format.setEncoding(document.getXMLEncoding());
		XMLWriter writer=new Dom4jXMLWriter(new FileOutputStream(fileName),format);
        writer.write(document);
        writer.close();

	}
	@Override
	public void writeToCompactFormat(Document document, URI uri) throws IOException {
		OutputFormat format=OutputFormat.createCompactFormat();
		format.setEncoding(document.getXMLEncoding());
		XMLWriter writer=new Dom4jXMLWriter(new FileOutputStream(new File(uri)),format);
		writer.write(document);
        writer.close();
	}
	@Override
	public void writeToPrettyPrint(Document document, URI uri) throws IOException 
	{
		OutputFormat format=OutputFormat.createPrettyPrint();
		if (document.getXMLEncoding()==null)
			format.setEncoding("UTF-8");
		else
			format.setEncoding(document.getXMLEncoding());
		File file=new File(uri);
		
		XMLWriter writer=new Dom4jXMLWriter(new FileOutputStream(file),format);
        writer.write(document);
        writer.close();
	}
	@Override
	public Document createDocument(Element assembledElement) {
		Document document=DocumentHelper.createDocument();
		document.add(assembledElement);
		return document;
	}
	@Override
	public Document createDocument(Element assembledElement,String encoding) {
		Document document=DocumentHelper.createDocument();
		document.add(assembledElement);
		if (encoding==null||encoding.equals(""))
			document.setXMLEncoding("UTF-8");
		else
			document.setXMLEncoding(encoding);
		
		return document;
	}
	/**
	 * Uses setRootElement, which replaces any existing root, and applies the same UTF-8 fallback
	 * as createDocument.
	 */
	public Document getDocument(Element rootElement,String encoding) {
		Document document=DocumentHelper.createDocument();
		document.setRootElement(rootElement);
		if (encoding==null||encoding.equals(""))
			document.setXMLEncoding("UTF-8");
		else
			document.setXMLEncoding(encoding);
		
		return document;
	}

	@Override
	public Object loadXmlFile(URL url,Object bean) throws Exception{
		// A null nodePath makes the loader pick the default element from the bean's class name.
		return loadXmlFile(url,bean,null);
	}
	@Override
	public Object loadXmlFile(Object bean,Element defaultEle) throws Exception{
		// Loads the given element straight into the bean with a null Environment, so no import
		// aliases apply.
		bean = ParseElementFactory.parseElement(defaultEle).loadElement(defaultEle, bean, null, null, null, null,null);
		return bean;
	}
	@Override
	public Object loadXmlFileToCollection(URL url,Collection bean,String nodePath) throws Exception{
		Document document=parse(url);
		return loadXmlFileToCollection(document,bean,nodePath,null);
	}
	@Override
	public Object loadXmlFileToCollection(File file,Collection bean,String nodePath
			,List parseNodeToTreeList) throws Exception{
		Document document=parseFile(file);
		return loadXmlFileToCollection(document,bean,nodePath,parseNodeToTreeList);
	}
	private Object loadXmlFileToCollection(Document document,Collection bean,String nodePath
			,List parseNodeToTreeList) throws Exception{
		// A null target collection is replaced by a new ArrayList, which is what gets returned.
		if (bean==null) bean=new ArrayList<Object>();
		boolean haveEnvElement=false;
		Element envElement=document.getRootElement().element(ClassLoaderUtil.getLocalClassName(Environment.class));
		if (envElement!=null)
			haveEnvElement=true;
		Environment env=new Environment();
		if (haveEnvElement)
			env=(Environment)ParseElementFactory.parseElement(envElement,null).loadElement(envElement, env, null, null,null,null,null);
		
		List elements =null;
		// Without a path, every root child is loaded; when an environment element exists, the
		// first child is dropped from the list first.
		if (StringUtils.isNoValue(nodePath))
		{
			elements=document.getRootElement().elements();
			if (haveEnvElement)
			  elements.remove(0);
		}else{
			elements=document.selectNodes(nodePath);
		}
		
		XmlParseNode parseNode=null;
		if (parseNodeToTreeList!=null)
		{
			// One XmlParseNode per call, shared by every element loaded below and appended to the
			// caller's list.
			parseNode=new XmlParseNode();
			parseNodeToTreeList.add(parseNode);
		}
		
		if (elements!=null)
		{
			for (int i=0;i<elements.size();i++)
			{
				Object tmpObj=null;
				Element tmpEle=(Element)elements.get(i);
				
				// tmpObj is null, so the loader creates each object from the element itself.
				tmpObj=ParseElementFactory.parseElement(tmpEle,env).loadElement(tmpEle, tmpObj, null, null, null, env,parseNode);
				bean.add(tmpObj);
			}
		}else
			return bean;
			
		return bean;
	}
	@Override
	public Object loadXmlFile(File file,Object bean,String nodePath) throws Exception{
		Document document=parseFile(file);
		return loadXmlFile(document,bean,nodePath,null);
	}
	@Override
	public Object loadXmlFile(URL url,Object bean,String nodePath) throws Exception{
		Document document=parse(url);
		return loadXmlFile(document,bean,nodePath,null);
	}
	@Override
	public Object loadXmlFile(File file,Object bean,String nodePath,List parseNodeToTreeList) throws Exception{
		Document document=parseFile(file);
		return loadXmlFile(document,bean,nodePath,parseNodeToTreeList);
	}
	/**
	 * Chooses one element to load. With an environment element and no path, it takes the root
	 * child named like the bean's local class name, or else the last root child. Without an
	 * environment element, it takes the root if its name matches, or else the first child. With a
	 * path, it takes the first matching node.
	 */
	private Object loadXmlFile(Document document,Object bean,String nodePath,List parseNodeToTreeList) throws Exception{
		Node node=null;
		Element defaultEle=null;

		if (nodePath!=null&&!nodePath.equals(""))
		{
			node=document.selectSingleNode(nodePath);
		}
		
		Element envElement=document.getRootElement().element(ClassLoaderUtil.getLocalClassName(Environment.class));
		Environment env=new Environment();
		String localClassName=null;
		if (bean!=null)
			localClassName=ClassLoaderUtil.getLocalClassName(bean.getClass());
		if (envElement!=null)
		{
			env=(Environment)ParseElementFactory.parseElement(envElement).loadElement(envElement, env, null, null, null, null, null);
			
			// Import aliases already on the bean's environment field are merged into the parsed
			// one, and entries from the file take precedence.
			if (bean!=null&&ReflectUtils.existPropertyOfBean(bean, "environment"))
			{
				Environment tmpEnv=(Environment)ReflectUtils.getFieldValue(bean, "environment");
				mergeEnvProperties(tmpEnv,env);
			}
			
			if (bean==null&&node!=null)
			{
				Element ele=(Element)node;
				// With no bean given, the class attribute names the type; for example class="p"
				// with import p=x.Y makes createObject receive "x.Y".
				String className=ele.attributeValue("class");
				
				if (env.imports!=null&&env.imports.containsKey(className))
				{
					className=env.imports.getProperty(className);
				}
				
				bean=ReflectUtils.createObject(className);

			}
			
			if (nodePath==null||nodePath.equals("")) 
			{
				List list=document.getRootElement().elements();
				for (int i=0;i<list.size();i++)
				{
					Element e=(Element)list.get(i);
					if (e.getName().equals(localClassName))
					{
						defaultEle=e;
						break;
					}
				}
			}
							
			// Reached when a path matched nothing, or when no child matched the class name; the
			// last root child is taken.
			if (defaultEle==null&&node==null)
			{
				List list=document.getRootElement().elements();
				defaultEle=(Element)list.get(list.size()-1);
			}
		}else
		{
			if (bean!=null&&ReflectUtils.existPropertyOfBean(bean, "environment"))
			{
				// Without an environment element in the file, the bean's own environment field, if
				// present, becomes the Environment.
				env=(Environment)ReflectUtils.getFieldValue(bean, "environment");
			}
			if (nodePath==null||nodePath.equals("")) 
			{
				if (localClassName!=null&&localClassName.equals(document.getRootElement().getName()))
				{
					defaultEle=document.getRootElement();
				}else
				{
					// A root with no child elements makes get(0) throw IndexOutOfBoundsException.
					defaultEle=(Element)document.getRootElement().elements().get(0);
				}
			}
		}
		
		if (defaultEle==null)
			defaultEle=(Element)node;
		
		XmlParseNode parseNode=null;
		if (parseNodeToTreeList!=null)
		{
			parseNode=new XmlParseNode();
			parseNodeToTreeList.add(parseNode);
		}
		
		// A non-blank path that matched nothing returns the bean untouched instead of loading.
		if (nodePath!=null&&!nodePath.trim().equals("")&&node==null){
			return bean;
		}else{
			bean=ParseElementFactory.parseElement(defaultEle).loadElement(defaultEle, bean, null, null, null, env,parseNode);
		}
		
		// The Environment used for loading is stored back on the bean when it has an environment
		// property.
		if (env!=null&&ReflectUtils.existPropertyOfBean(bean, "environment"))
		{
			ReflectUtils.setFieldValue(bean, "environment", env);
		}
		
		return bean;
	}
	
	/**
	 * Copies each import from sourceEnv into targetEnv only when the key is absent; for example
	 * source {a=X, b=Y} and target {a=Z} leave target as {a=Z, b=Y}.
	 */
	private void mergeEnvProperties(Environment sourceEnv,Environment targetEnv){
		if (sourceEnv==null||sourceEnv.imports==null) return;
		Enumeration enumeration = sourceEnv.imports.propertyNames();
		while(enumeration.hasMoreElements()) {
			String key =(String) enumeration.nextElement();
			String value = sourceEnv.imports.getProperty(key);
			if (!targetEnv.imports.containsKey(key))
			{
				targetEnv.imports.put(key, value);
			}
		}
	}
	
	@Override
	public Object loadXmlFile(URL url,Object bean,String nodePath,List parseNodeToTreeList) throws Exception{
		Document document=parse(url);
		return loadXmlFile(document,bean,nodePath,parseNodeToTreeList);
	}
	@Override
	public void updateXmlFile(URL url,Object bean,String nodePath) throws Exception{
		Document document=parse(url);
		Node node=null;
		Element defaultEle=null;
		if (nodePath!=null&&!nodePath.equals(""))
		{
			node=document.selectSingleNode(nodePath);
			
		}
		Element envElement=document.getRootElement().element(ClassLoaderUtil.getLocalClassName(Environment.class));
		Environment env=new Environment();
		String localClassName=ClassLoaderUtil.getLocalClassName(bean.getClass());
		if (envElement!=null)
		{
			env=(Environment)ParseElementFactory.parseElement(envElement).loadElement(envElement, env, null, null, null, null,null);
			if (nodePath==null||nodePath.equals("")) 
			{
				List list=document.getRootElement().elements();
				for (int i=0;i<list.size();i++)
				{
					Element e=(Element)list.get(i);
					if (e.getName().equals(localClassName))
					{
						defaultEle=e;
						break;
					}
				}
			}
		}else
		{
			if (nodePath==null||nodePath.equals("")) 
			{
				if (localClassName.equals(document.getRootElement().getName()))
				{
					defaultEle=document.getRootElement();
				}else{
					defaultEle=(Element)document.getRootElement().elements().get(0);
				}
			}
		}
		
		if (defaultEle==null)
			defaultEle=(Element)node;
		XMLNode rootNodeType = bean.getClass().getAnnotation(XMLNode.class);
		Element recordElement=ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(bean).name())
				.convertToElement(bean, null, null, rootNodeType, env);
		// Identity check: replacing the root swaps the document's root element.
		if (defaultEle==document.getRootElement())
		{
			document.setRootElement(recordElement);
		}else{
			// Setting through the parent's element list replaces the old element at the same
			// position among its siblings.
			int index=defaultEle.getParent().elements().indexOf(defaultEle);
			defaultEle.getParent().elements().set(index, recordElement);
		}
		writeToPrettyPrint(document,url.toURI());
	}
	
	/**
	 * Removes the nodes only from the in-memory document; nothing is written back to the file.
	 */
	public void deleteObject(File file,String nodePath) throws Exception{
		Document document=parseFile(file);
		deleteObject(document,nodePath);
	}

	@Override
	public void deleteObject(Document document,String nodePath) throws Exception
	{
		// Every node the XPath selects is cast to Element, so the path must select elements; an
		// element with no parent is removed from the document itself.
		List deleteList=document.selectNodes(nodePath);
		for (int i=0;i<deleteList.size();i++)
		{
			Element e=(Element)deleteList.get(i);
			if (e.getParent()!=null)
			   e.getParent().remove(e);
			else
			   document.remove(e);
		}
	}

	@Override
	public void deleteObject(Document document,String[] nodePaths) throws Exception
	{
		for (int k=0;k<nodePaths.length;k++)
		{
		   deleteObject(document,nodePaths[k]);
		}
	}


	@Override
	public void deleteObject(URL url,String nodePath) throws Exception {
		Document document=parse(url);
		// Removes each match through its parent, then writes the whole document back to the URL.
		List deleteList=document.selectNodes(nodePath);
		for (int i=0;i<deleteList.size();i++)
		{
			Element e=(Element)deleteList.get(i);
			e.getParent().remove(e);
		}
		writeToPrettyPrint(document,url.toURI());
		
	}

	@Override
	public void deleteObject(URL url,String[] nodePaths) throws Exception {
		Document document=parse(url);
		// Paths are applied in order to one document, so later paths see earlier removals, and the
		// file is written once at the end.
		for (int k=0;k<nodePaths.length;k++)
		{
			deleteObject(document,nodePaths[k]);
		}
		writeToPrettyPrint(document,url.toURI());
	}

	@Override
	public void writeToPrettyPrint(Element rootElement, String fileName) 
			throws IOException, URISyntaxException {
		Document document=createDocument(rootElement);
		writeToPrettyPrint(document,fileName);
	}
	@Override
	public void writeToPrettyPrint(Element rootElement, URL url) 
			throws IOException, URISyntaxException {
		Document document=createDocument(rootElement);
		writeToPrettyPrint(document,url.toURI());
		
	}

	@Override
	public String elementAsXML(Element rootElement) {
		Document document=createDocument(rootElement);
		document.setXMLEncoding("UTF-8");
		return document.asXML();
	}

	@Override
	public Object loadXmlStr(String xmlStr, Object bean, String nodePath) throws Exception {
		Document document=parse(xmlStr);
		return loadXmlFile(document,bean,nodePath,null);
	}
	@Override
	public Object loadXmlStr(String xmlStr, Object bean) throws Exception {
		return loadXmlStr(xmlStr,bean,null);
	}
	/**
	 * Reads only the id, scope and class attributes into the key; missing ones stay unset and
	 * other attributes are ignored.
	 */
	private BeanKeyManager parseElementToBeanKey(Element tmpEle){
		BeanKeyManager beanKeyManager=new BeanKeyManager();
		List attributes=tmpEle.attributes();
		for (int i=0;i<attributes.size();i++)
		{
			Attribute attribute=(Attribute)attributes.get(i);
			if (attribute.getName().equals("id"))
				beanKeyManager.setId(attribute.getValue());
			if (attribute.getName().equals("scope"))
				beanKeyManager.setScope(attribute.getValue());
			if (attribute.getName().equals("class")) 
				beanKeyManager.setClassName(attribute.getValue());
				
		}
		return beanKeyManager;
	}
	@Override
	public void parseJcfContextToBeans(URL url,Map beanManager, String nodePath) throws Exception {
		Document document=parse(url);
		boolean haveEnvElement=false;
		Element envElement=document.getRootElement().element(ClassLoaderUtil.getLocalClassName(Environment.class));
		if (envElement!=null)
			haveEnvElement=true;
		Environment env=new Environment();
		if (haveEnvElement)
			env=(Environment)ParseElementFactory.parseElement(envElement,null).loadElement(envElement, env, null, null,null,null,null);
		
		List list =null;
		if (StringUtils.isNoValue(nodePath))
		{
			list=document.getRootElement().elements();
			if (haveEnvElement)
			list.remove(0);
		}else{
			list=document.selectNodes(nodePath);
		}
			
		for (int i=0;i<list.size();i++)
		{
			Object tmpObj=null;
			Element tmpEle=(Element)list.get(i);
			BeanKeyManager beanKeyManager=parseElementToBeanKey(tmpEle);
			beanKeyManager.setUrl(url);
			// tmpObj is null, so each bean is created by the element loader with the file's
			// Environment.
			tmpObj=ParseElementFactory.parseElement(tmpEle,env).loadElement(tmpEle, tmpObj, null, null, null,env,null);
			beanManager.put(beanKeyManager, tmpObj);
		}
	}


}
