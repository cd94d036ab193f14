/*
 * Static helpers that build dom4j elements and copy a bean's values into an element. The
 * addElement forms append a child with name/value attributes and, optionally, text or CDATA.
 * createCurrentNodeElement uses them to find or create a parent node and append a new node.
 * saveElement reads simple-typed bean properties by reflection and writes each one as a property
 * child, an attribute or CDATA, as the field descriptors direct.
 */
package com.ts.core.api.oxml.util.dom4j;

import com.ts.core.report.bean.XmlBeanDataDescript;
import com.ts.core.report.bean.XmlFieldDataDescript;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.Serializable;

import org.dom4j.Attribute;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 基础xml处理工具类
 */
public class XmlHandleHelper implements Serializable {
    public XmlHandleHelper() {
    }


    /**
     * 创建属性节点
     * @param ele
     * @param attributes
     */
    public static void addAttribute(Element ele, String[][] attributes) {
        // A null array adds nothing. Each row is read as {name, value}, so {{"name","id"}} sets
        // name="id". A row with fewer than two entries throws ArrayIndexOutOfBoundsException, and
        // extra entries are ignored.
        if (attributes == null)
            return;

        for (int i = 0; i < attributes.length; i++) {
            String[] attribute = attributes[i];
            ele.addAttribute(attribute[0], attribute[1]);
        }
    }


    /**
     * Always appends a new child, even when one of the same name exists, and returns it so callers
     * can add content.
     */
    public static Element addElement(Element parentElmt, String elementName,
        String[][] attributes) {
        Element elmt = parentElmt.addElement(elementName);
        addAttribute(elmt, attributes);

        return elmt;
    }


    public static Element addElement(Element parentElmt, String elementName,
        String[][] attributes, String text) {
        Element elmt = parentElmt.addElement(elementName);
        addAttribute(elmt, attributes);

        if (text == null)
            text = "";

        elmt.setText(text);

        return elmt;
    }


    public static Element addElement(Element parentElmt, String elementName,
        String[][] attributes, CDATA text) {
        Element elmt = parentElmt.addElement(elementName);
        addAttribute(elmt, attributes);
        elmt.add(text);
        return elmt;
    }


    /**
     * Wraps the text in a CDATA section so markup characters are kept literally, then appends it
     * through the CDATA form of addElement.
     */
    public static Element addElementCDATA(Element parentElmt,
        String elementName, String[][] attributes, String text) {
        CDATA dt = DocumentHelper.createCDATA(text);

        return addElement(parentElmt, elementName, attributes, dt);
    }


    /**
     * 向节点中添加 CDATA
     * @param ele
     * @param text
     */
    public static void addCDDATA(Element ele, String text) {
        if (StringUtils.isNoValue(text))
            text = "";

        DocumentHelper.createCDATA(text);
        // Existing text and child nodes are removed first, so the element holds only the new CDATA
        // section; without this the old value would remain beside it.
        ele.clearContent();
        ele.addCDATA(text);
    }


    /**
     * 创建当前节点
     * @param doc
     * @param parentPath
     * @param xmlBean
     */
    public static Element createCurrentNodeElement(Document doc,
        String parentPath, XmlBeanDataDescript xmlBean) {
        // parentPath must select an element. If it selects nothing, the next selectSingleNode call
        // throws NullPointerException.
        Node mainNode = doc.selectSingleNode(parentPath);
        Element mainEle = (Element) mainNode;

        Node node = mainNode.selectSingleNode(xmlBean.getParentNodePath());
        Element parentEle = null;

        // A missing parent is created under the main element with the descriptor's parent name and
        // attributes.
        if (node == null) {
            //添加父节点及其属性
            String[][] attributes = xmlBean.getParentNodeAttributes();

            parentEle = XmlHandleHelper.addElement(mainEle,
                    xmlBean.getParentNodeName(), attributes);
        } // end if
        else {
            parentEle = (Element) node;
        } // end else

        //建立的当前的节点信息
        String[][] attributes = xmlBean.getAttributes();
        // A new node is appended on every call, so two calls with the same descriptor give two
        // sibling nodes.
        Element objectEle = XmlHandleHelper.addElement(parentEle,
                xmlBean.getNodeType(), attributes);

        return objectEle;
    }


    /**
     * 获取属性
     * @param bean
     * @param fieldName
     * @return
     */
    public static XmlFieldDataDescript getXmlFieldDataDescript(
        XmlBeanDataDescript bean, String fieldName) {
        // A null field list means no descriptor. Otherwise the first field whose name equals
        // fieldName is returned, or null when none matches.
        if (bean.getFieldList() == null)
            return null;

        for (int i = 0; i < bean.getFieldList().size(); i++) {
            XmlFieldDataDescript field = (XmlFieldDataDescript) bean.getFieldList()
                                                                    .get(i);

            if (field.getName().equals(fieldName))
                return field;
        }

        return null;
    }


    /**
     * 保存更新的属性集到指定的节点里面
     * @param ele
     * @param bean
     * @param xmlBean
     */
    public static void saveElement(Element ele, Object bean,
        XmlBeanDataDescript xmlBean) {
        // Property names and values come from ReflectUtils. Properties whose type isBaseType
        // rejects are skipped, and their XML is left as it is.
        String[] fieldNames = ReflectUtils.findAllPropertyNames(bean);

        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Class propertyType = ReflectUtils.getPropertyType(bean.getClass(),
                    fieldName);

            //只保存基本类型对象
            if (!ReflectUtils.isBaseType(propertyType))
                continue;

            //取对象值
            Object value = ReflectUtils.getProperty(bean, fieldName);

            XmlFieldDataDescript xmlField = null;

            //取属性描述符
            if (xmlBean != null)
                xmlField = XmlHandleHelper.getXmlFieldDataDescript(xmlBean,
                        fieldName);

            //值为空时清除已有内容
            boolean haveValue = true;

            // Null and the empty string both count as no value and take the clearing branch below.
            // Any other value, even " ", is written.
            if (value == null)
                haveValue = false;
            else if ((value instanceof String) &&
                    ((value == null) || value.toString().equals("")))
                haveValue = false;

            // A value goes, in order of preference, to: an existing property child named after the
            // field; an existing attribute of that name; a new CDATA property child if isCDDATA is
            // "1"; a new text property child if isSubNodeProperty is "1"; otherwise a new
            // attribute. For example, title "A" with neither flag and no existing node gives
            // title="A".
            if (haveValue) {
                Node fieldNode = ele.selectSingleNode(
                        "property[@name='" + fieldName + "']");

                //获取field属性的标签属性
                if (fieldNode != null) {
                    //判断是否定义的为CDATA
                    if ((xmlField != null) && "1".equals(xmlField.getIsCDDATA())) {
                        XmlHandleHelper.addCDDATA((Element) fieldNode,
                            value.toString());
                    } //end if
                    else
                        fieldNode.setText((value).toString());
                } // end if
                else {
                    Attribute attr = ele.attribute(fieldName);

                    if (attr != null)
                        attr.setText(value.toString());
                    else {
                        if ((xmlField != null) &&
                                "1".equals(xmlField.getIsCDDATA())) {
                            String[][] attributes = { { "name", fieldName } };
                            XmlHandleHelper.addElementCDATA(ele, "property",
                                attributes, value.toString());
                        } //end if
                        else if ((xmlField != null) &&
                                "1".equals(xmlField.getIsSubNodeProperty())) {
                            String[][] attributes = { { "name", fieldName } };
                            XmlHandleHelper.addElement(ele, "property",
                                attributes, value.toString());
                        } else {
                            String[][] attributes = { { fieldName, value.toString() } };
                            XmlHandleHelper.addAttribute(ele, attributes);
                        }
                    } // end else
                } //end else
            } else {
                // With no value, an existing property child is kept but its text is emptied, and
                // an existing attribute is removed. Nothing is added when neither exists.
                Node fieldNode = ele.selectSingleNode(
                        "property[@name='" + fieldName + "']");

                //获取field属性的标签属性
                if (fieldNode != null)
                    fieldNode.setText("");
                else {
                    Attribute attr = ele.attribute(fieldName);

                    if (attr != null)
                        ele.remove(attr);
                }
            }
        }
    }
}
