/*
 * Tag that writes a translated message for its name attribute, or a JSON object of messages when
 * name lists several keys separated by commas. Each key is looked up first in the request's
 * message resource and then in the global ones, using the user's language variant when one exists.
 * A value recognised as a script is evaluated against the request context and model before output.
 */
package com.ts.core.tlb;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class LangTag extends TagSupport {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * For a user whose language is set and is not cn, key.lang replaces key only when that entry
     * exists, so title with lang en reads title.en if present and plain title otherwise. Missing
     * entries give an empty string.
     */
    private String getValue(BindMessageResource message, String key, RequestContext requestContext, HttpServletRequest request) {
        String value = "";
        if (requestContext != null && requestContext.getUser() != null) {
            String lang = requestContext.getUser().getLanguageKind();
            if (!StringUtils.isNoValue(lang) && !lang.equals("cn")) {
                if (message != null && message.getLang() != null && message.getLang().containsKey(key + "." + lang)) {
                    key = key + "." + lang;
                }
            }
        }
        if (message != null && message.getLang() != null) {
            if (message.getLang().containsKey(key)) {
                value = (String) message.getLang().get(key);

                if (!StringUtils.isNoValue(value)) {
                    // Script values get a context map holding the request context and the model,
                    // stored under the form name, or under form when that name is null. Without a
                    // request context the model comes from JspUtil instead.
                    if (ScriptParseUtil.validateExecScript(value)) {
                        Map contextMap = new HashMap();
                        if (requestContext != null) {
                            contextMap.put(Globals.APP_REQUESTCONTEXT, requestContext);
                            if (requestContext.getModel() != null) {
                                String formKey = requestContext.getFormName();
                                if (formKey == null) {
                                    formKey = "form";
                                }
                                contextMap.put(formKey, requestContext.getModel());
                            }
                        } else {
                            contextMap = JspUtil.getRequestModel(request);
                        }
                        value = ScriptParseUtil.parseScriptFromExpress(value, contextMap);
                    }
                }
            }
        }
        return value;
    }

    private String getMessageValue(RequestContext requestContext, BindMessageResource message, String key, HttpServletRequest request) {
        String value = getValue(message, key, requestContext, request);
        // An empty result falls back to the global resources in array order until one gives a
        // non-empty value.
        if (StringUtils.isNoValue(value) && SimpleCachePool.globalsMessageResources != null) {
            for (int i = 0; i < SimpleCachePool.globalsMessageResources.length; i++) {
                if (SimpleCachePool.globalsMessageResources[i] != null) {
                    BindMessageResource msg = (BindMessageResource) SimpleCachePool.resourceMap.get(SimpleCachePool.globalsMessageResources[i]);
                    value = getValue(msg, key, requestContext, request);
                    if (!StringUtils.isNoValue(value)) {
                        break;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public int doEndTag() throws JspException {
        // A blank name fails with IllegalArgumentException before anything is written.
        if (StringUtils.isNoValue(name)) {
            throw new IllegalArgumentException("Name attribute cannot be null");
        }
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        RequestContext requestContext = (RequestContext) request.getAttribute(Globals.APP_REQUESTCONTEXT);

        String content = "";
        // A comma after the first character splits name into keys, each looked up separately, so
        // a,b writes a JSON object with keys a and b.
        if (name.indexOf(",") > 0) {
            String[] names = name.split(",");
            Map msg = new HashMap();
            for (int i = 0; i < names.length; i++) {
                String key = names[i];
                String value = getMessageValue(requestContext, requestContext != null ? requestContext.getMessageResource() : null, key, request);
                msg.put(key, value);
            }
            content = JSON.toJSONString(msg);
        } else {
            content = getMessageValue(requestContext, requestContext != null ? requestContext.getMessageResource() : null, name, request);
        }
        // The APP_KEY name is answered with the request context's app key in place of any
        // looked-up text; without a request context the looked-up text stays.
        if (Globals.APP_KEY.equals(name)) {
            if (requestContext != null) {
                content = requestContext.getAppKey();
            }
        }
        JspWriter out = pageContext.getOut();
        try {
            out.write(content);
        } catch (IOException e) {
            throw new JspException(e.toString());
        }
        return super.doEndTag();
    }
}
