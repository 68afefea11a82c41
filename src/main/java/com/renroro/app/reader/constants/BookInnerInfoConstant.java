/*
 * Six static, parallel lists of strings that describe the built-in books. Every list uses the same
 * indexing, so each book's values must be added to all six lists at the same position. Otherwise
 * the lists drift out of step.
 */
package com.renroro.app.reader.constants;

import java.util.ArrayList;

/**
 * 内置书籍信息：SplashActivity 从 assets 读取后按相同顺序填入，下标 i 在各列表中指同一本书
 */
public class BookInnerInfoConstant {

	public static ArrayList<String> InnerbookIdsHashMap = new ArrayList<String>();

	public static ArrayList<String> InnerbookNamesHashMap = new ArrayList<String>();

	public static ArrayList<String> InnerbookAuthorsHashMap = new ArrayList<String>();

	public static ArrayList<String> InnerbookMaxChaptersHashMap = new ArrayList<String>();

	public static ArrayList<String> InnerbookRemarksHashMap = new ArrayList<String>();

	public static ArrayList<String> InnerbookDesHashMap = new ArrayList<String>();
}
