/*
 * Reuses the contact-picker rows unchanged, so group selection shares the same checked-position
 * tracking and isChecked lookup.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择群组：行与选择联系人相同（"name" 加复选框，tag 为 AddPersonAdapter.ViewHolder）
 */
public class AddGroupAdapter extends AddPersonAdapter {

	public AddGroupAdapter(Context context, ArrayList<Map<String, String>> data) {
		super(context, data);
	}
}
