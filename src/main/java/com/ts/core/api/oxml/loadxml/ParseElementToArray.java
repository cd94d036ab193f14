/*
 * Builds a Java array from an XML element whose children are its items, parsing each child with
 * the parser ParseElementFactory picks for its element type and storing the results in order. The
 * component type comes from the first source that applies: the array already passed in, the parent
 * array when there is no type attribute, the bound field's declared type, or a scan down the
 * first-child chain. The array being built is passed to each child as its parent object, so a
 * nested array child can size itself from this array's component type.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Element;

public class ParseElementToArray extends BaseParseElementImpl{
	
	private static final long serialVersionUID = -6318283028107695514L;
	
	/**
	 * 功能说明:获取数组中元素类型.
	 * 参数说明:@param element
	 * 参数说明:@return Class
	 */
	private Class getArrayElementClass(Element element) {
		// Only the first child at each level is followed. Each array level adds one dimension, and
		// the first non-array level fixes the base class, which stays String for property or any
		// other kind. For array > array > object class="x.Y", called on the outer array, one level
		// is counted and Y is found, so Y[] is returned and the caller builds Y[][].
		Element	node = element;
		Class 	cl = String.class;
		int 	arrayDeep = 0;
		while(node.elements() != null && node.elements().size() > 0){
			node = (Element) node.elements().get(0);
			ParseXmlConstant.ELEMENT_TYPE type = BaseParseXmlElementUtil.getElementType(node);
			if(type == ParseXmlConstant.ELEMENT_TYPE.array){
				arrayDeep = arrayDeep + 1;
				continue;
			}if(type == ParseXmlConstant.ELEMENT_TYPE.list){
				cl = List.class;
			}else if (type == ParseXmlConstant.ELEMENT_TYPE.map){
				cl = Map.class;
			}else if (type == ParseXmlConstant.ELEMENT_TYPE.set){
				cl = Set.class;
			}else if (type == ParseXmlConstant.ELEMENT_TYPE.props){
				cl = Properties.class;
			}else if (type == ParseXmlConstant.ELEMENT_TYPE.object){
				try {
					// The class attribute is loaded as a fully qualified name with no import
					// aliases, and a load failure becomes an IllegalArgumentException.
					cl = Class.forName(node.attributeValue(ParseXmlConstant.XML_CLASS));
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("Cannot load array element class: "
							+ node.attributeValue(ParseXmlConstant.XML_CLASS), e);
				}
			}
			break;
		}
		
		Object obj = null;
		for (int i = 0; i < arrayDeep; i++) {
			obj = Array.newInstance(cl,1);
			cl = obj.getClass();
		}
		
		return cl;
	}
	
	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, 
			Object parentObj, Field field, Environment env,XmlParseNode parentTreeNode) {
		@SuppressWarnings("unchecked")
		List propertyList = element.elements();
		// An element with no children returns obj unchanged, which may be null.
		if (propertyList == null || propertyList.size() <= 0) return obj;
		
		XMLNode 		xMLNode = null;
		XMLAttribute 	attribute = null;
		if(field != null){
			xMLNode = field.getAnnotation(XMLNode.class);
			attribute = field.getAnnotation(XMLAttribute.class);
		}
		
		XmlParseNode currentTreeNode = null;
		if(parentTreeNode != null){
			currentTreeNode = createXmlParseNode(element,ParseXmlConstant.ELEMENT_TYPE.array.name(),parentTreeNode);
		}
		
		// 初始化一个start为被追加的数组中值的位置
		int startValueIndex = 0;
		String elementType = element.attributeValue("type");
		// 判断当前声明的数组是否初始化
		if (obj != null && element.elements() != null) {
			// 如果属性已经被初始化,则判断当前读取到的节点数是否超过了初始化的大小
			int length = Array.getLength(obj);
			// Example: an existing array of length 2 and 3 children gives a new array of length 5,
			// with the old values in slots 0 and 1 and the new items in slots 2 to 4. When the
			// children fit in the current length, the array is kept and items are written from
			// slot 0.
			if (element.elements().size() > length) {
				Object tmpObj = Array.newInstance(obj.getClass().getComponentType(), length + element.elements().size());
				System.arraycopy(obj, 0, tmpObj, 0, length);
				// 追加数组被初始化后的值
				obj = tmpObj;
				// 修改被追加的数组中值的位置
				startValueIndex = length;
			}
		} else if (StringUtils.isNoValue(elementType) && parentObj != null && parentObj.getClass().isArray()) {
			/**
			 * 如当前节点没有指定属性"type",就使用它父节点的数组类型保存它内部的数组值<br>
			 * 如果parentObj为null,则说明已经是根元素了
			 */
			elementType = element.getName();
			// 判断父节点是否为二维数组
			if(parentObj.getClass().isArray() && parentObj.getClass().getComponentType().isArray()){
				// When the parent's component is itself an array, as for a String[][] parent, the
				// new array takes the inner component, here String.
				obj = Array.newInstance(parentObj.getClass().getComponentType().getComponentType(), element.elements().size());
			}else{
				obj = Array.newInstance(parentObj.getClass().getComponentType(), element.elements().size());
			}
		}else if(field != null && field.getType().isArray()){
			obj = Array.newInstance(field.getType().getComponentType(), element.elements().size());
		}else {
			obj = Array.newInstance(getArrayElementClass(element), element.elements().size());
		}

		@SuppressWarnings("unchecked")
		List<Element> children = element.elements();
		//循环节点
		for (int n = 0; n < children.size(); n++) {
			Element propElement = children.get(n);
			// 创建数组数组类型对应的指定方法处理节点对应的元素
			Object createObj =  ParseElementFactory
									.parseElement(BaseParseXmlElementUtil
											.getElementType(propElement)
											.name())
									.loadElement(propElement, null, element,obj, field, env,currentTreeNode);
			
			// Nested arrays are stored as built, and other non-null results are converted with the
			// field's annotations.
			if(createObj != null && !createObj.getClass().isArray())
				createObj = castStringToOtherDataType(createObj, xMLNode, attribute);
			Array.set(obj, n + startValueIndex, createObj);
		}
		return obj;
	}
}
