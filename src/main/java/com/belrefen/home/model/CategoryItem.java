/*
 * Builds one bottom-navigation entry from a JSON object and exposes its four strings read-only; no
 * setters exist, so values never change after construction.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 底部导航栏的一项: 名称、标识和选中/未选中时的图标地址
 */
public class CategoryItem {
	// 显示的名称, 与导航栏的标题对应
	private String name;

	// 导航栏的标识, 如 home_page、pay、my
	private String key;

	// 未选中时的图标地址
	private String normalIcon;

	// 选中时的图标地址
	private String selectedIcon;

	public CategoryItem() {
	}

	/**
	 * optString turns missing keys into empty strings, so these fields are never null here; the
	 * no-argument constructor leaves all four null.
	 */
	public CategoryItem(JSONObject json) {
		name = json.optString("name");
		key = json.optString("key");
		normalIcon = json.optString("normal_icon");
		selectedIcon = json.optString("selected_icon");
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getNormalIcon() {
		return normalIcon;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}
}
