/*
 * Loads an XML file into a dom4j Document held in a static field and answers lookups against it.
 * getInstance creates the one shared instance on first use, then on every call parses the
 * configured file and replaces the shared document, so getElement, getChildNodesToMap and
 * readElements all work on whichever file was parsed last. getChildNodesToMap walks a selected
 * node with MyVisitor, which fills a caller-supplied map with one attribute map per element;
 * getAttributeValueOfMap reads one attribute back out of that map. The static convert methods copy
 * element attributes onto bean properties through reflection.
 */
package com.ts.core.api.oxml.common.util;

import com.ts.core.util.ReflectUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.VisitorSupport;
import org.dom4j.io.SAXReader;

public class XmlParseHelper {
	//xml 配置文件路径
	private String xmlFileName="MessageDefine.xml";
	
	/**
	 * Shared by every caller; stays null until a parse succeeds, and keeps the previously parsed
	 * document when a later file cannot be opened.
	 */
	private static Document doc;

	public String getXmlFileName() {
		return xmlFileName;
	}

	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}

	/**
	 * 单件XmlParseHelper实例  解析完成的xml内容 保存在 doc中
	 */
	private static XmlParseHelper instance = null;
	
	private XmlParseHelper() {
		
	}

	/**
	 * 为了实现同步 线程安全.
	 */
	private synchronized static void synchStructure() {
		if (instance == null) {
			instance = new XmlParseHelper();
		}
	}
	/**
	 * A null or empty name keeps the stored file name (initially MessageDefine.xml), so later
	 * calls can pass null to reload the same file; parse errors are printed and the instance is
	 * still returned.
	 */
	public static XmlParseHelper getInstance(String xmlFileName1) {
		// 双重锁定
		//instance 仅需要初始化一次
		if (instance == null) {
			synchStructure();
		}
		SAXReader reader = new SAXReader();
		try {
			if(xmlFileName1!=null && !xmlFileName1.equals("")) instance.setXmlFileName(xmlFileName1);
			FileInputStream in = null;
			try {
				in = new FileInputStream(instance.getXmlFileName());
				// The stream is decoded as GB2312 before dom4j sees it, so the file's bytes must
				// be in that charset.
				doc = reader.read(new InputStreamReader(in, "gb2312"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not parsing succeeded, so the file handle is released in every
				// case.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	public Document getDocument(){
		return doc;
	}
	
	
	 /**
	  * Inner, not static, so it needs an enclosing XmlParseHelper; dom4j calls visit for the start
	  * element and then for every element below it.
	  */
	 public class MyVisitor extends VisitorSupport {
		private Map map;
		
		//attribute or subElement keyName
		private String keyName;
		
		public String getKeyName() {
			return keyName;
		}

		public void setKeyName(String keyName) {
			this.keyName = keyName;
		}

		public MyVisitor(Map map,String keyName) {
	        super();
	        this.map=map;
	        this.keyName=keyName;
	    }
	    
	    /**
	     * Elements without attributes are skipped. The map key is the value of the keyName
	     * attribute, or "" when the element lacks it, and a later element with the same key
	     * replaces the earlier entry. Example: <icon category="verticalLine" path="a.gif"/> with
	     * keyName "category" stores "verticalLine" -> {category=verticalLine, path=a.gif}.
	     */
	    public void visit(Element element) {
	    	 if(element.attributeCount()>0){    
	 	        	// Only attribute maps are stored, keyed by the key attribute's value.
	 	        	List attributes=element.attributes();
	 	        	if(attributes!=null){
	 	        		Map attributeMap=new HashMap();
	 	        		String keyValue="";
	 	        		for(int i=0;i<attributes.size();i++){
	 	        			Attribute attribute=(Attribute)element.attribute(i);
	 	        			if(attribute.getName().equals(keyName)){
	 	        				keyValue=attribute.getValue();
	 	        			}
	 	        			attributeMap.put(attribute.getName(), attribute.getValue());
	 	        			
	 	        		}
	 	        		map.put(keyValue, attributeMap);
	 	        	}	 	           
		      }
	    	
	    }

	}
	 
	/**
	 * Expects values shaped as MyVisitor builds them (a Map per key); returns null when the key is
	 * absent or the element had no such attribute.
	 */
	public Object getAttributeValueOfMap(Map map,Object keyValue,String attributeName){
	     	if(map.get(keyValue)!=null){
	     		return ((Map)map.get(keyValue)).get(attributeName);
	     	}
	     	return null;
	 }     
	 /**
	  * 获取字节点到MAP中 主键必须存在于属性中
	  * @param map
	  * @param nodeName 获取字节点的节点名称
	  * @param keyAttributeName 节点主键 该主键必须特指定于MAP的key 生成规则是:key:{attribute:value}
	  */
	public void getChildNodesToMap(Map map,String nodeName,String keyAttributeName){
		// Clearing first means the map ends empty when the XPath matches nothing.
		map.clear();
		// nodeName is an XPath evaluated against the whole shared document, so getInstance must
		// have parsed a file first.
		Node node=(Node)doc.selectSingleNode(nodeName);
		if(node!=null){
			doc.selectSingleNode(nodeName).accept(new MyVisitor(map,keyAttributeName));
		}
	}
	/**
	 * 获取子节点到MAP中 当前接点包含多个相同的子节点
	 * @param map
	 * @param currentEle 当前元素
	 * @param childNodeName 子节点名称
	 * @param keyAttributeName 主键名称
	 */
	public void getChildNodesToMap(Map map,Element currentEle,String childNodeName,String keyAttributeName){
		map.clear();
		// Here the XPath is evaluated relative to currentEle instead of the document root.
		Node node=(Node)currentEle.selectSingleNode(childNodeName);
		if(node!=null){
			currentEle.selectSingleNode(childNodeName).accept(new MyVisitor(map,keyAttributeName));
		}
	}	
	/**
	 * getElement
	 * @param nodeName
	 * @return Element
	 */
	public Element getElement(String nodeName){
		// Returns null when nothing matches; a match that is not an element fails the cast.
		Node node=(Node)doc.selectSingleNode(nodeName);
		return (Element)node;
	}

	/**
	 * Each element becomes a fresh instance of the named class built through its no-argument
	 * constructor; lookup or construction failures propagate to the caller.
	 */
	public static List convertAttributeBeans(List list,String beanClassName) throws Exception {
		List resultList = new ArrayList();

		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			if (el.attributes() != null) {
				Class cls = Class.forName(beanClassName);
				Object bean = cls.newInstance();
				XmlParseHelper.convertAttributeBean(el, bean);
				resultList.add(bean);
			}
		}

		return resultList;
	}
	
	public static void convertAttributeBean(Element el, Object user) {
		if (el.attributes() != null) {
			// Each attribute name is treated as a property path on the bean and its string value
			// is copied there.
			for (int k = 0; k < el.attributeCount(); k++) {
				Attribute attribute = (Attribute) el.attribute(k);
				
				try {
					ReflectUtils.copyStrValueToNestProperty(user, attribute.getName(), attribute.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Prints the child elements, and their attributes, of the first emst element whose messageType
	 * is MST14.
	 */
	public void readElements() {
		 Node node
		  =(Node)doc.selectSingleNode( "//message/emst[@messageType='MST14']" );
		 
		 Element ele=(Element)node;
		 List list=ele.elements();
		 System.out.println("list.size():"+list.size());
		 for (int i = 0; i < list.size(); i++) {
			Element el=(Element)list.get(i);
			System.out.println("element size:"+el.elements().size());
			System.out.println("element name:"+el.getName());
			System.out.println("text:"+el.getText());
			System.out.println("stringValue:"+el.getStringValue());
			System.out.println("getNodeTypeName:"+el.getNodeTypeName());
			
			if(el.attributes()!=null){
				for(int k=0;k<el.attributeCount();k++){
					Attribute attribute=(Attribute)el.attribute(k);
					System.out.println("attributeName:"+attribute.getName());
					System.out.println("attributeName:"+attribute.getValue());
				}
				
			}
		}
	}
	
	public static void main(String[] argv) {
		String path = System.getProperty("user.dir");
		System.out.println(path);
		// The path is built from the working directory, so this only finds the file when run from
		// the project root.
		XmlParseHelper cfg = XmlParseHelper.getInstance(path
				 + "/webapp/WEB-INF/classes/com/resources/tree/TreeDefine.xml");
		String cla=cfg.getClass().getClassLoader().getResource(".").getPath();
		System.out.println("currentPath:"+cla);
		Element el=cfg.getElement("//treeParas/tree[@id='orgStructure']");
		List list=el.selectNodes("subTree");
		for(int i=0;i<list.size();i++){
			Element element=(Element)list.get(i);
			System.out.println("id"+element.attributeValue("id"));
		}
		System.out.println(el);
		Element child=el.element("icons");
		System.out.println(child.elements());
		Map map=new HashMap();
		// Collects the elements under the defaultTree node keyed by their category attribute, then
		// reads the path of the verticalLine entry.
		cfg.getChildNodesToMap(map, "//treeParas/tree[@id='defaultTree']", "category");
		System.out.println(cfg.getAttributeValueOfMap(map, "verticalLine", "path"));
		cfg.getChildNodesToMap(map,el, "eicons", "category");
		if(map.size()>0)
			System.out.println(cfg.getAttributeValueOfMap(map, "childHasNextNode", "path"));
		
		Element aa=el.element("jsFunction");
		System.out.println(aa.getTextTrim());
		
	}

}
