/*
 * JSP tag that finds a collection by its name attribute and writes it into the page in one of
 * three forms: HTML option elements for a select, the display text of the rows whose key matches
 * value, or JSON. queryList supplies the data. It tries the request's message resource SQL
 * results, then the global message resources, then request, session and application attributes,
 * then a dotted path into a scoped object. doTag pulls a key and a value out of each row, whether
 * map, array or bean, and passes them to appendOutContent, which builds everything into one buffer
 * written once at the end.
 */
package com.ts.core.tlb;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ForEachTag extends SimpleTagSupport {
    /**
     * The switches are plain strings compared with fixed literals: toJson and outValue act only
     * when exactly "1", and multiple only when "true". insertEmpty adds a blank entry in option
     * mode unless it is "0", but in JSON mode only when it is "1".
     */
    private String name;
    private String keyField;
    private String valueField;

    private String value;
    private String outValue;
    private String insertEmpty;
    private String toJson;

    private String multiple;


    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getToJson() {
        return toJson;
    }

    public void setToJson(String toJson) {
        this.toJson = toJson;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKeyField() {
        return keyField;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }


    public String getOutValue() {
        return outValue;
    }

    public void setOutValue(String outValue) {
        this.outValue = outValue;
    }

    public String getInsertEmpty() {
        return insertEmpty;
    }

    public void setInsertEmpty(String insertEmpty) {
        this.insertEmpty = insertEmpty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    public void doTag() throws JspException {
        PageContext pageContext = (PageContext) getJspContext();
        javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) pageContext.getRequest();
        StringBuffer sb = new StringBuffer("");
        List list = null;
        Object resultObj = this.queryList(request);
        // A result that is not a List skips the row loop; only JSON mode uses it, by serializing
        // it whole further down.
        if (resultObj != null && List.class.isAssignableFrom(resultObj.getClass())) {
            list = (List) resultObj;
        }
        // An empty or missing list writes no options, not even the blank one.
        if (list != null && list.size() > 0) {
            if (!"1".equals(this.getToJson())) {
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    Object k = null;
                    Object v = null;
                    if (Map.class.isAssignableFrom(obj.getClass())) {
                        Map row = (Map) obj;
                        // Without both field names, the first two keys in the map's own iteration
                        // order become key and value, so that order decides which column is
                        // submitted and which is shown.
                        if (StringUtils.isNoValue(this.getKeyField()) || StringUtils.isNoValue(this.getValueField())) {
                            Object[] arr = row.keySet().toArray();
                            k = row.get(arr[0]);
                            v = row.get(arr[1]);
                        } else {
                            k = row.get(this.getKeyField());
                            v = row.get(this.getValueField());
                        }
                    } else if (obj.getClass().isArray()) {
                        // Array rows are read by position: element 0 is the key and element 1 the
                        // shown text.
                        Object[] row = (Object[]) obj;
                        k = row[0];
                        v = row[1];
                    } else {
                        // A bean row without both field names leaves key and value null, which
                        // gives an option with empty value and text, or nothing in text mode.
                        if (StringUtils.isNoValue(this.getKeyField()) || StringUtils.isNoValue(this.getValueField())) {

                        } else {
                            // A dot after the first character, as in customer.name, switches to a
                            // nested property lookup; a failure there is printed and leaves the
                            // key null.
                            if (this.getKeyField().indexOf(".") > 0) {
                                try {
                                    k = ReflectUtils.getNestPropertyValue(obj, this.getKeyField());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                k = ReflectUtils.getProperty(obj, this.getKeyField());
                            }

                            if (this.getValueField().indexOf(".") > 0) {
                                try {
                                    v = ReflectUtils.getNestPropertyValue(obj, this.getValueField());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                v = ReflectUtils.getProperty(obj, this.getValueField());
                            }
                        }
                    }
                    appendOutContent(sb, k, v);
                }
                // The blank option comes after all rows, so it is last in the list, and it is
                // selected only when value is exactly the empty string.
                if (!"1".equals(this.getOutValue())) {
                    if (!"0".equals(insertEmpty)) {
                        sb.append("<option value=\"\" ");
                        if (this.getValue() != null && this.getValue().equals("")) {
                            sb.append(" selected ");
                        }
                        sb.append(" >");
                        sb.append("空数据");
                        sb.append("</option>");
                    }
                }
            } else {
                // For JSON with insertEmpty "1", a blank row is built from the last row's keys.
                // Keys named name or text, the valueField key and the map's second key get the
                // same placeholder text as the blank option, and all other keys get an empty
                // string. The rows are first copied into a new ArrayList, so the list held in the
                // resource or scope is not changed. Nothing is added when the last row is not a
                // Map.
                if ("1".equals(insertEmpty)) {
                    Object lastRow = list.get(list.size() - 1);
                    if (Map.class.isAssignableFrom(lastRow.getClass())) {
                        Map lastMap = (Map) lastRow;
                        Object[] fields = lastMap.keySet().toArray();
                        String nameField = fields[1].toString();
                        Iterator iter = lastMap.keySet().iterator();
                        Map blankRow = new HashMap();
                        while (iter.hasNext()) {
                            Object key = iter.next();
                            if (key.toString().equals("name") || key.toString().equals("text") || key.equals(this.valueField) || key.equals(nameField)) {
                                blankRow.put(key, "空数据");
                            } else {
                                blankRow.put(key, "");
                            }
                        }
                        list = new ArrayList(list);
                        list.add(blankRow);
                    }
                }
                String jsonStr = JSON.toJSONString(list);
                sb.append(jsonStr);
            }
        } else {
            // With nothing to list, JSON mode writes {} for a missing or empty list and serializes
            // any other object; option and text modes write nothing.
            if ("1".equals(this.getToJson())) {
                if (resultObj == null || List.class.isAssignableFrom(resultObj.getClass())) {
                    if ("1".equals(this.getToJson())) {
                        sb.append("{}");
                    }
                } else {
                    String jsonStr = JSON.toJSONString(resultObj);
                    sb.append(jsonStr);
                }
            }
        }
        // All output is written in one call; an IOException is rethrown as a JspException carrying
        // its string form.
        JspWriter out = getJspContext().getOut();
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            throw new JspException(e.toString());
        }
    }

    /**
     * In text mode (outValue "1") only rows whose key string equals value contribute their value.
     * With multiple "true", value is split on commas and the matches are joined with commas, so
     * value "2,3" over rows (1,A), (2,B), (3,C) writes B,C. The comma test looks at the whole
     * shared buffer, so only the first match overall gets no comma.
     */
    private void appendOutContent(StringBuffer sb, Object k, Object v) {
        if ("1".equals(this.getOutValue())) {
            if (v == null)
                v = "";
            if (this.getValue() != null && k != null) {
                if ("true".equals(this.getMultiple())) {
                    String[] arr = this.getValue().split(",");
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].equals(k.toString())) {
                            if (sb.length() <= 0)
                                sb.append(v);
                            else {
                                sb.append("," + v);
                            }
                        }
                    }
                } else {
                    if (this.getValue().equals(k.toString())) {
                        sb.append(v);
                    }
                }
            }
        } else {
            // Option mode: key and text are HTML-escaped and a null key becomes an empty value.
            // The option is selected when value equals the key's string, so value "2" selects the
            // row with key 2.
            sb.append("<option value=\"").append(htmlEscape(k)).append("\"");
            if (k == null)
                k = "";
            if (this.getValue() != null && this.getValue().equals(k.toString())) {
                sb.append(" selected ");
            }
            sb.append(">");
            sb.append(htmlEscape(v)).append("</option>");
        }
    }

    /**
     * Escapes the five HTML-special characters. For example, a<b"c becomes a&lt;b&quot;c.
     */
    private static String htmlEscape(Object obj) {
        String s = obj == null ? "" : String.valueOf(obj);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @SuppressWarnings({"rawtypes"})
    private List geList(BindMessageResource message, String key, HttpServletRequest request) {
        List list = null;
        if (message != null && message.getSqlScript() != null && message.getSqlScript().getSqlResultMap() != null) {
            if (message.getSqlScript().getSqlResultMap().containsKey(key)) {
                list = (List) message.getSqlScript().getSqlResultMap().get(key);
            }
        }
        return list;
    }

    private Object queryList(HttpServletRequest request) {
        Object list = null;
        RequestContext requestContext = (RequestContext) request.getAttribute(Globals.APP_REQUESTCONTEXT);
        if (requestContext != null && requestContext.getMessageResource() != null) {
            list = geList(requestContext.getMessageResource(), name, request);
        }

        // Global resources are tried in array order and the first one that yields a list wins;
        // null entries are skipped.
        if (list == null && SimpleCachePool.globalsMessageResources != null) {
            for (int i = 0; i < SimpleCachePool.globalsMessageResources.length; i++) {
                if (SimpleCachePool.globalsMessageResources[i] != null) {
                    BindMessageResource message = (BindMessageResource) SimpleCachePool.resourceMap.get(SimpleCachePool.globalsMessageResources[i]);
                    list = geList(message, name, request);
                    if (list != null) {
                        break;
                    }
                }
            }
        }

        // Scope attributes are searched in the request, then the session, then the application;
        // the first non-null value is returned even if it is not a List.
        if (list == null && request != null) {
            if (request.getAttribute(name) != null)
                list = request.getAttribute(name);
            if (request.getSession() != null) {
                if (list == null && request.getSession().getAttribute(name) != null)
                    list = request.getSession().getAttribute(name);
            }
            if (list == null) {
                if (request.getServletContext().getAttribute(name) != null)
                    list = request.getServletContext().getAttribute(name);
            }
            if (list == null) {
                // A dotted name such as order.items takes order from the same three scopes and
                // reads items from it by nested property; failures are printed and leave the
                // result null.
                String[] props = name.split("\\.");
                if (props.length > 1) {
                    String key = props[0];
                    Object obj = null;
                    if (request.getAttribute(key) != null)
                        obj = request.getAttribute(key);
                    if (obj == null && request.getSession().getAttribute(key) != null) {
                        obj = request.getSession().getAttribute(key);
                    }
                    if (obj == null && request.getServletContext().getAttribute(key) != null) {
                        obj = request.getServletContext().getAttribute(key);
                    }
                    String propertyName = name.substring(name.indexOf(".") + 1);
                    try {
                        list = ReflectUtils.getNestPropertyValue(obj, propertyName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return list;
    }
}
