/*
 * Checked exception that XmlParser throws when the SAX parser cannot be set up; it carries only a
 * message.
 */
package com.renrator.news.p5w.common.util;

/**
 * 资源文件解析异常
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
