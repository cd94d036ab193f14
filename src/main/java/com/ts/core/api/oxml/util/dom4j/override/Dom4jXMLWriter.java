package com.ts.core.api.oxml.util.dom4j.override;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * XMLWriter that writes element text wrapped in CDATA_LEFT/CDATA_RIGHT unescaped, so it comes out
 * as a CDATA section. Attributes are escaped as usual.
 */
public class Dom4jXMLWriter extends XMLWriter {

	public Dom4jXMLWriter(Writer writer) {
		super(writer);
	}

	public Dom4jXMLWriter(Writer writer, OutputFormat format) {
		super(writer, format);
	}

	public Dom4jXMLWriter(OutputStream out, OutputFormat format) throws UnsupportedEncodingException {
		super(out, format);
	}

	@Override
	protected String escapeElementEntities(String text) {
		if (text != null && text.startsWith(ParseXmlConstant.CDATA_LEFT) && text.endsWith(ParseXmlConstant.CDATA_RIGHT)) {
			return text;
		}
		return super.escapeElementEntities(text);
	}
}
