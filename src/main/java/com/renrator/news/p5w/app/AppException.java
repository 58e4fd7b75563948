/*
 * Wraps a caught failure as a checked exception, keeping it as the cause.
 */
package com.renrator.news.p5w.app;

/**
 * 应用程序异常：网络或数据解析出错
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(Throwable cause) {
		super(cause);
	}
}
