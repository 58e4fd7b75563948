/*
 * Carries an int code and three untyped public object slots, set directly by callers.
 */
package com.renrator.news.p5w.test;

public class Result {
	public Result(){
		super();
	}
	public Result(int code){
		this.code = code;
	}
	public int code;
	/** 数据对象 **/
	public Object obj;
	/** 数据对象 **/
	public Object obj2;
	/** 数据对象 **/
	public Object obj3;
}
