/*
 * Loads menu permission entries from the bundled resource.xml asset and replaces the stored
 * permission rows with them. getResource parses the asset with XmlParser and hands the list to
 * DataHelper. Asset, I/O and parse failures are passed on to the caller.
 */
package com.renrator.news.p5w.module.util;

import android.content.Context;

import com.renrator.news.p5w.bean.TableMunuPermissionEntity;
import com.renrator.news.p5w.common.util.ParseException;
import com.renrator.news.p5w.common.util.XmlParser;
import com.renrator.news.p5w.db.DataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * <b>功能描述：</b> <br>
 * 业务逻辑
 * 
 */
public class AppStartUtil {
	private static final String TAG = "AppStartUtil";

	/**
	 * 启动模块将资源文件信息插入到数据库中
	 * 
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static void getResource(Context context, DataHelper dataHelper) throws SAXException,
			IOException, ParseException {
		InputStream in = context.getResources().getAssets().open("resource.xml");
		List<TableMunuPermissionEntity> pList;
		pList = XmlParser.getResources(in);
		// Old rows are deleted only when parsing yields at least one entry, so an empty or null
		// result leaves the table as it was.
		if (pList != null && pList.size() > 0) {
			dataHelper.deletePermission();
			dataHelper.addMunuPermission(pList);
		}

	}
	
	public static void text(Context context){ 

	}
       
}
