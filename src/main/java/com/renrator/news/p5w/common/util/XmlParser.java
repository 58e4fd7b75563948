/*
 * Reads permission records from an XML stream with SAX. The anonymous handler builds one
 * TableMunuPermissionEntity from the five attributes of each permission element, in document
 * order, and the list is returned after the parse. The stream is always closed. Parser setup
 * failures become ParseException, while malformed XML comes out as SAXException.
 */
package com.renrator.news.p5w.common.util;

import com.renrator.news.p5w.bean.TableMunuPermissionEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析资源文件resource.xml中的权限数据
 */
public class XmlParser {

	/**
	 * 每个permission元素为一条权限：id, datatype, orgtype, isowen, ptype
	 */
	public static List<TableMunuPermissionEntity> getResources(InputStream in)
			throws SAXException, IOException, ParseException {
		final List<TableMunuPermissionEntity> list = new ArrayList<TableMunuPermissionEntity>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName,
						Attributes attributes) {
					// Matching uses qName because the default factory is not namespace-aware, so
					// localName can be empty. Permission elements count at any depth, and all
					// other elements are ignored.
					if ("permission".equals(qName)) {
						TableMunuPermissionEntity permission = new TableMunuPermissionEntity();
						// A missing attribute is stored as null; all values stay strings.
						permission.setId(attributes.getValue("id"));
						permission.setDataType(attributes.getValue("datatype"));
						permission.setOrgType(attributes.getValue("orgtype"));
						permission.setIsOwen(attributes.getValue("isowen"));
						permission.setpType(attributes.getValue("ptype"));
						list.add(permission);
					}
				}
			});
		} catch (ParserConfigurationException e) {
			throw new ParseException(e.getMessage());
		} finally {
			// The stream is closed even after a parse error, so the caller cannot reuse it.
			in.close();
		}
		return list;
	}
}
