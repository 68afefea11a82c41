/*
 * Gathers the app's shared constants in one class: URL query delimiters, bookshelf sort state, tab
 * labels paired with the screens they open, user keys, file names and charsets, statistics event
 * tags and reader settings. Several members are public static but not final, so they act as
 * process-wide mutable state that any class can read or overwrite. Nested classes keep
 * index-paired arrays next to each other.
 */
package com.renroro.app.reader.constants;

import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.BookPersonalfActivity;
import com.renroro.app.reader.ui.BookShelfActivity;
import com.renroro.app.reader.ui.BookStoreActivity;
import com.renroro.app.reader.ui.SearchBookActivity;

import java.util.ArrayList;

/**
 * 内部码常量
 *	
 */
public class Constant {

	/**
	 * The two characters that begin and then join the parameters of a URL query string, e.g. base
	 * + CHAR_QM + "a=1" + CHAR_AND + "b=2".
	 */
	public static final String CHAR_QM = "?";
	public static final String CHAR_AND = "&";
	
	/**
	 * Static and non-final, so one list is shared by the whole process; it is empty when the class
	 * loads.
	 */
	public static ArrayList<String> bookshelfSortList = new ArrayList<>();
	
	/**
	 * Shared mutable int, 0 when the class loads; it keeps whatever value was last written until
	 * the process ends.
	 */
	public static int bookshelfSortIndex = 0;
	
	/**
	 * Fixed title and author pairs, matched by prefix: FIRST_, SEC_ and THIRD_ each name one book.
	 */
	public static final class BookList{
		public static final String FIRST_BOOKNAME = "北大管理课";
		public static final String FIRST_AUTHOR = "陈晞";
		
		public static final String SEC_BOOKNAME = "胡锡进论激荡世界";
		public static final String SEC_AUTHOR = "胡锡进";
		
		public static final String THIRD_BOOKNAME = "名门禁宠";
		public static final String THIRD_AUTHOR = "罗衣对雪";
	}
	
	/*书架数据库文件*/
	public static final String DB_BOOKCOLUMN_BAK_FILE = "db_bookcolumn_bak.txt";
	
	public static final class BookStoreTabConValue {
		/**
		 * Entry i belongs with mTabClassArray[i], so the search label at index 4 pairs with
		 * SearchBookActivity and the other four with BaseWebViewActivity; both arrays must keep
		 * the same length and order.
		 */
		public static String[] mTextviewArray = new String[] { "首页", "榜单", "特价", "分类","搜索" };

		// Fragment对应的类名
		@SuppressWarnings("rawtypes")
		public static Class[] mTabClassArray = new Class[] {BaseWebViewActivity.class,BaseWebViewActivity.class,BaseWebViewActivity.class,BaseWebViewActivity.class,SearchBookActivity.class };

		public static String[] mTabLineColorArray = new String[] { "#0F0F0F",
				"#3DC5DD"};
		
	}

	public static final class HomeTabConValue {
		
		/**
		 * Paired by index with mTabClassArray below: shelf with BookShelfActivity, store with
		 * BookStoreActivity, personal with BookPersonalfActivity; reordering one array without the
		 * other mismatches tabs.
		 */
		public static String[] mTextviewArray = new String[] { "书架", "书城","个人"};
			
		// Fragment对应的类名
		@SuppressWarnings("rawtypes")
		public static Class[] mTabClassArray = new Class[] {BookShelfActivity.class,BookStoreActivity.class,BookPersonalfActivity.class};
		
	}
	
	/*用户信息文件*/
	
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_PHONENUMBER = "user_phoneNumber";
	public static final String USER_KEY = "user_key";
	public static final String USER_IMAGE_PATH = "user_image_path";
	public static final String NICKNAME = "nickname";
	public static final String USER_TYPE = "user_type";
	public static final String USER_CURRENCY = "user_currency";
	public static final String USER_MAIN_CURRENCY = "maincurrency";
	public static final String USER_SUB_CURRENCY = "subcurrency";
	
	
	/*内容编码格式*/
	public static final String CONTENT_CHARTSET = "GBK";
	
	public static final String CHAPTER_ALL_FILENAME = "bookinfoall.txt";

	/**
	 * Chapter files use UTF-8 while CONTENT_CHARTSET above is GBK, so the two kinds of data are
	 * decoded with different charsets.
	 */
	public static final String CHAPTER_CHARTSET = "UTF-8";

	public static final String CHAPTER_FILENAME = "bookinfo.txt";
	/*统计事件标签*/
	//书架
	public static String CC_BOOK_SHELF = "bjsj";
	//首页
	public static String CC_BOOK_STORE_INDEX = "scsy";
	//搜索首页
	public static String CC_SEARCH_PAGE = "ssya";
	//搜索结果页面
	public static String CC_SEARCH_RESULT_PAGE = "ssyb";
	//男生频道
	public static String CC_CHANNEL_MAN = "nsya";
	//女生频道
	public static String CC_CHANNEL_WOMAN = "nsyb";
	//出版馆频道
	public static String CC_CHANNEL_PUBLISH = "cbya";
	//特价版频道
	public static String CC_SPECIAL_PRICE = "tjya";
	//男生榜
	public static String CC_RANK_MAN = "npha";
	//女生榜
	public static String CC_RANK_WOMAN = "nphb";
	//完结榜
	public static String CC_RANK_OVER = "wpya";
	//专题页
	public static String CC_SPECIAL_PAGE = "ztya";
	//标签页
	public static String CC_LABEL_PAGE = "bqys";
	
	
	/**
	 * 阅读器设置相关常量
	 * */
	public static final class ReaderSettingConstatns{
	    /**
		 * 是否昨晚向上翻页时的判断标志
		 * */
		public static boolean isDownBack = false;
		
		/**
		 * 用来确定点击的是列表中的第几项
		 * */
		public static int position = -1;
		
		
		/**
		 * 屏幕翻滚超时
		 * */
		public static final int SCREEN_OFF_TIMEOUT = 10*60*1000;   // 十分钟
		

		/**
		 * 字体－对应字体大小
		 * */
		public static final String[] fontArr = {"22","24","26","28","32","36","40","44","48"};
		
		/**
		 * 设置信息－阅读设置
		 * */
		public static final int PRE_LOAD_CHAPTER_NUM = 8;   //预加载章节数
		
		/**
		 * 菜单类型
		 * */
		public static final int MENU_TYPE_BASE_TOP = 1;
		/**
		 * Each menu has its own code from 1 to 4; two menus given the same value could not be told
		 * apart.
		 */
		public static final int MENU_TYPE_BASE_BOTTOM = 2;
		public static final int MENU_TYPE_JUMP_BOTTOM = 3;
		public static final int MENU_TYPE_FONT_BG_BOTTOM = 4;
		/**
		 * 翻页方式：仿真，水平，上下
		 * */
		public static final int PAGE_TURN_REAL = 1; 
		public static final int PAGE_TURN_EASY = 2;
		public static final int PAGE_TURN_UP_DOWN = 3;   
	}
	
	/**
	 * Local and online chapter charsets are both UTF-8, matching CHAPTER_CHARSET rather than the
	 * GBK content charset.
	 */
	public static final String LOCAL_CHAPTER_CHARSET = "UTF-8";
	
	public static final String ONLINE_CHAPTER_CHARSET = "UTF-8";
	
	
}
