package com.ts.core.api.htmlparser.tags;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Tag;

import java.util.Enumeration;
import java.util.Hashtable;

import org.htmlparser.tags.CompositeTag;

/**
 * &lt;param name=".."&gt;...&lt;/param&gt;: a parameter whose body is text or nested params. The
 * nested &lt;param name=".." value=".."/&gt; tags are its parameters, named as written.
 */
public class ParamTag extends CompositeTag implements Tag {
	private static final String[] mIds = new String[] { "PARAM" };

	public String[] getIds() {
		return mIds;
	}

	public Node getParent() {
		return (Node) super.getParent();
	}

	public Node getChild(int index) {
		return (Node) super.getChild(index);
	}

	/**
	 * The nested params that have both a name and a value, name to value.
	 */
	private Hashtable<String, String> getParameters() {
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof ParamTag) {
				ParamTag param = (ParamTag) getChild(i);
				String name = param.getAttribute("NAME");
				String value = param.getAttribute("VALUE");
				if (name != null && value != null) {
					parameters.put(name, value);
				}
			}
		}
		return parameters;
	}

	public String getParameter(String name) {
		return getParameters().get(name);
	}

	public Enumeration getParameterNames() {
		return getParameters().keys();
	}
}
