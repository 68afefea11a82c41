package brirozo.app.kdbook;

public final class R {
	public static final class array {
		public static final int nomal_as = 0x7f050000;
		public static final int nomal_qa = 0x7f050001;
	}

	public static final class anim {
		public static final int alpha_out = 0x7f040000;
		public static final int bookshelf_animfadein = 0x7f040001;
		public static final int bookshelf_animfadeout = 0x7f040002;
		public static final int in_from_bottom = 0x7f040003;
		public static final int in_from_right = 0x7f040004;
		public static final int keep = 0x7f040005;
		public static final int last_slide_in_left1 = 0x7f040006;
		public static final int last_slide_in_right1 = 0x7f040007;
		public static final int last_slide_out_left1 = 0x7f040008;
		public static final int last_slide_out_right1 = 0x7f040009;
		public static final int left_in = 0x7f04000a;
		public static final int left_out = 0x7f04000b;
		public static final int menu_in = 0x7f04000c;
		public static final int menu_out = 0x7f04000d;
		public static final int out_to_bottom = 0x7f04000e;
		public static final int pagepopupwindow_hide = 0x7f04000f;
		public static final int pagepopupwindow_show = 0x7f040010;
		public static final int right_in = 0x7f040011;
		public static final int right_out = 0x7f040012;
		public static final int slide_in_bottom = 0x7f040013;
		public static final int slide_in_left1 = 0x7f040014;
		public static final int slide_in_right1 = 0x7f040015;
		public static final int slide_in_top = 0x7f040016;
		public static final int slide_left_in = 0x7f040017;
		public static final int slide_left_out = 0x7f040018;
		public static final int slide_out_left1 = 0x7f040019;
		public static final int slide_out_right1 = 0x7f04001a;
		public static final int slide_right_in = 0x7f04001b;
		public static final int slide_right_out = 0x7f04001c;
	}

	public static final class attr {
		public static final int SwipeBackLayoutStyle = 0x7f010000;

		/**
		 * 页面引导视图白点
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 */
		public static final int activeColor = 0x7f010005;

		/**
		 * 白点半径
		 */
		public static final int activeRadius = 0x7f01000c;

		/**
		 * <p>
		 * Must be one of the following constant values.
		 * </p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>fill</code></td>
		 * <td>0</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>stroke</code></td>
		 * <td>1</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 */
		public static final int activeType = 0x7f01000a;
		public static final int adapterViewBackground = 0x7f01001f;
		public static final int barColor = 0x7f010017;
		public static final int barLength = 0x7f01001e;
		public static final int barWidth = 0x7f01001d;
		public static final int behindOffset = 0x7f010027;
		public static final int behindScrollScale = 0x7f010029;
		public static final int behindWidth = 0x7f010028;
		public static final int centered = 0x7f010001;
		public static final int circleColor = 0x7f01001c;

		/**
		 * 页面引用视图横向间隔
		 */
		public static final int circleSeparation = 0x7f01000b;
		public static final int clipPadding = 0x7f010037;
		public static final int delayMillis = 0x7f01001b;
		public static final int edge_flag = 0x7f010033;
		public static final int edge_size = 0x7f010032;
		public static final int fadeDegree = 0x7f01002f;
		public static final int fadeDelay = 0x7f010043;
		public static final int fadeEnabled = 0x7f01002e;
		public static final int fadeLength = 0x7f010044;

		/**
		 * 是否淡出色点
		 * 
		 * <p>
		 * Must be a boolean value, either "<code>true</code>" or
		 * "<code>false</code>".
		 * </p>
		 */
		public static final int fadeOut = 0x7f010008;
		public static final int fades = 0x7f010042;
		public static final int fillColor = 0x7f01000d;
		public static final int footerColor = 0x7f010038;
		public static final int footerIndicatorHeight = 0x7f01003b;
		public static final int footerIndicatorStyle = 0x7f01003a;
		public static final int footerIndicatorUnderlinePadding = 0x7f01003c;
		public static final int footerLineHeight = 0x7f010039;
		public static final int footerPadding = 0x7f01003d;
		public static final int gapWidth = 0x7f010013;
		public static final int headerBackground = 0x7f010020;
		public static final int headerTextColor = 0x7f010021;

		/**
		 * 未选中时点的背景色
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 */
		public static final int inactiveColor = 0x7f010006;

		/**
		 * 页面未选择时点是否为镂空点
		 * 
		 * <p>
		 * Must be one of the following constant values.
		 * </p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>fill</code></td>
		 * <td>0</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>stroke</code></td>
		 * <td>1</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 */
		public static final int inactiveType = 0x7f010009;
		public static final int linePosition = 0x7f01003e;
		public static final int lineWidth = 0x7f010012;
		public static final int mode = 0x7f010024;
		public static final int pageColor = 0x7f01000e;
		public static final int radius = 0x7f01000f;

		/**
		 * 点半径
		 */
		public static final int radius2 = 0x7f010007;
		public static final int rimColor = 0x7f010018;
		public static final int rimWidth = 0x7f010019;
		public static final int roundHeight = 0x7f010023;
		public static final int roundWidth = 0x7f010022;
		public static final int selectedBold = 0x7f01003f;
		public static final int selectedColor = 0x7f010002;
		public static final int selectorDrawable = 0x7f010031;
		public static final int selectorEnabled = 0x7f010030;
		public static final int shadowDrawable = 0x7f01002c;
		public static final int shadowWidth = 0x7f01002d;
		public static final int shadow_bottom = 0x7f010036;
		public static final int shadow_left = 0x7f010034;
		public static final int shadow_right = 0x7f010035;
		public static final int sidebuffer = 0x7f010045;
		public static final int snap = 0x7f010010;
		public static final int spinSpeed = 0x7f01001a;
		public static final int strokeColor = 0x7f010011;
		public static final int strokeWidth = 0x7f010003;
		public static final int text = 0x7f010014;
		public static final int textColor = 0x7f010015;
		public static final int textSize = 0x7f010016;
		public static final int titlePadding = 0x7f010040;
		public static final int topPadding = 0x7f010041;
		public static final int touchModeAbove = 0x7f01002a;
		public static final int touchModeBehind = 0x7f01002b;
		public static final int unselectedColor = 0x7f010004;
		public static final int viewAbove = 0x7f010025;
		public static final int viewBehind = 0x7f010026;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010046;
		public static final int vpiIconPageIndicatorStyle = 0x7f010047;
		public static final int vpiLinePageIndicatorStyle = 0x7f010048;
		public static final int vpiTabPageIndicatorStyle = 0x7f01004a;
		public static final int vpiTitlePageIndicatorStyle = 0x7f010049;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01004b;
	}

	public static final class bool {
		/**
		 * 页面引导视图是否是居中不移动的
		 */
		public static final int default_circle_indicator_centered = 0x7f060000;

		/**
		 * 页面引导视图是否可以滑动
		 */
		public static final int default_circle_indicator_snap = 0x7f060001;
		public static final int default_line_indicator_centered = 0x7f060002;
		public static final int default_title_indicator_selected_bold = 0x7f060003;

		/**
		 * 导航栏被选中时底部分隔线
		 */
		public static final int default_underline_indicator_fades = 0x7f060004;
	}

	public static final class color {

		/**
		 * 背景1-朱砂
		 */
		public static final int bg1 = 0x7f070000;

		/**
		 * 背景2-金黄
		 */
		public static final int bg2 = 0x7f070001;

		/**
		 * 背景3-藏青
		 */
		public static final int bg3 = 0x7f070002;

		/**
		 * 背景4-黄昏
		 */
		public static final int bg4 = 0x7f070003;

		/**
		 * 背景5-碧绿
		 */
		public static final int bg5 = 0x7f070004;

		/**
		 * 标题1-朱砂
		 */
		public static final int bgt1 = 0x7f070005;

		/**
		 * 标题5-碧绿
		 */
		public static final int bgt5 = 0x7f070006;
		public static final int black = 0x7f070007;

		/**
		 * 默认按钮
		 */
		public static final int btn_color_default = 0x7f070008;

		/**
		 * 按下
		 */
		public static final int btn_color_press = 0x7f070009;
		public static final int color009be1 = 0x7f07000a;
		public static final int color019be1 = 0x7f07000b;

		/**
		 * 导航栏文字-黑色
		 */
		public static final int color333333 = 0x7f07000c;

		/**
		 * 标题4-海蓝
		 */
		public static final int color339999 = 0x7f07000d;
		public static final int color3399cc = 0x7f07000e;
		public static final int color404040 = 0x7f07000f;
		public static final int color444 = 0x7f070010;
		public static final int color46b455 = 0x7f070011;
		public static final int color4E4E4E = 0x7f070012;
		public static final int color515151 = 0x7f070013;
		public static final int color59b9d5 = 0x7f070014;
		public static final int color5F5951 = 0x7f070015;
		public static final int color655C4E = 0x7f070016;
		public static final int color666 = 0x7f070017;
		public static final int color66BB88 = 0x7f070018;
		public static final int color66bb88 = 0x7f070019;
		public static final int color675858 = 0x7f07001a;
		public static final int color696969 = 0x7f07001b;
		public static final int color6A6A6A = 0x7f07001c;
		public static final int color6D6D6D = 0x7f07001d;
		public static final int color74605B = 0x7f07001e;
		public static final int color77000000 = 0x7f07001f;
		public static final int color7C4B13 = 0x7f070020;
		public static final int color7D7D7D = 0x7f070021;
		public static final int color7D7E7D = 0x7f070022;
		public static final int color7E7E7E = 0x7f070023;
		public static final int color7F2E37 = 0x7f070024;
		public static final int color800d1a = 0x7f070025;
		public static final int color808080 = 0x7f070026;
		public static final int color868889 = 0x7f070027;
		public static final int color888 = 0x7f070028;
		public static final int color909090 = 0x7f070029;
		public static final int color929292 = 0x7f07002a;
		public static final int color978771 = 0x7f07002b;
		public static final int colorB1B1B1 = 0x7f07002c;
		public static final int colorB1CDAC = 0x7f07002d;
		public static final int colorB1CDAC1 = 0x7f07002e;
		public static final int colorB32636 = 0x7f07002f;
		public static final int colorB5B5B5 = 0x7f070030;
		public static final int colorB77F43 = 0x7f070031;
		public static final int colorB88044 = 0x7f070032;
		public static final int colorBABABA = 0x7f070033;
		public static final int colorBBBBBB = 0x7f070034;
		public static final int colorBEB39B = 0x7f070035;
		public static final int colorBFBFBF = 0x7f070036;
		public static final int colorC0BEBE = 0x7f070037;
		public static final int colorC1C1C1 = 0x7f070038;
		public static final int colorC2C2C2 = 0x7f070039;
		public static final int colorC3C3C3 = 0x7f07003a;
		public static final int colorC5C5C5 = 0x7f07003b;
		public static final int colorC6C6C6 = 0x7f07003c;
		public static final int colorC8C8C8 = 0x7f07003d;
		public static final int colorC9C5C1 = 0x7f07003e;
		public static final int colorCACACA = 0x7f07003f;
		public static final int colorCCCCCC = 0x7f070040;
		public static final int colorCED9E2 = 0x7f070041;
		public static final int colorD0D0D0 = 0x7f070042;
		public static final int colorD2D2D2 = 0x7f070043;
		public static final int colorD6D6D6 = 0x7f070044;
		public static final int colorD8D8D8 = 0x7f070045;
		public static final int colorD9D5D1 = 0x7f070046;
		public static final int colorDFD9D3 = 0x7f070047;
		public static final int colorE1DACA = 0x7f070048;
		public static final int colorE3DACB = 0x7f070049;
		public static final int colorE6E6E6 = 0x7f07004a;
		public static final int colorEBE6DD = 0x7f07004b;
		public static final int colorEFEBE7 = 0x7f07004c;
		public static final int colorEFECE7 = 0x7f07004d;
		public static final int colorEFEDE9 = 0x7f07004e;
		public static final int colorF8F8F8 = 0x7f07004f;
		public static final int colorFBF9F7 = 0x7f070050;
		public static final int colorFC8900 = 0x7f070051;
		public static final int colorFF8800 = 0x7f070052;
		public static final int colorFF9922 = 0x7f070053;
		public static final int colorFFA624 = 0x7f070054;
		public static final int colorFFA626 = 0x7f070055;
		public static final int colorFFF = 0x7f070056;
		public static final int color_default = 0x7f070057;
		public static final int colorafaba6 = 0x7f070058;
		public static final int colorb22636 = 0x7f070059;
		public static final int colorbFF441F = 0x7f07005a;
		public static final int colorbFFE1B5 = 0x7f07005b;
		public static final int colorebebeb = 0x7f07005c;
		public static final int coloreceae8 = 0x7f07005d;
		public static final int colorf0f0f0 = 0x7f07005e;

		/**
		 * 导航栏底色
		 */
		public static final int colorf1f1f1 = 0x7f07005f;
		public static final int colorff88aa = 0x7f070060;
		public static final int colorff9922 = 0x7f070061;
		public static final int colorffffff = 0x7f070062;
		public static final int d_bg = 0x7f070063;

		/**
		 * 指示点颜色-灰色
		 */
		public static final int default_circle_indicator_fill_color = 0x7f070064;
		public static final int default_circle_indicator_page_color = 0x7f070065;

		/**
		 * 页面引导视图线框颜色-红色
		 */
		public static final int default_circle_indicator_stroke_color = 0x7f070066;
		public static final int default_line_indicator_selected_color = 0x7f070067;
		public static final int default_line_indicator_unselected_color = 0x7f070068;
		public static final int default_title_indicator_footer_color = 0x7f070069;
		public static final int default_title_indicator_selected_color = 0x7f07006a;
		public static final int default_title_indicator_text_color = 0x7f07006b;
		public static final int default_underline_indicator_selected_color = 0x7f07006c;
		public static final int dtmf_dialer_background = 0x7f07006d;
		public static final int first_read_bg = 0x7f07006e;
		public static final int fourth_read_bg = 0x7f07006f;
		public static final int gold = 0x7f070070;

		/**
		 * 橘黄色
		 */
		public static final int incall_textConnected = 0x7f070071;

		/**
		 * 灰色
		 */
		public static final int incall_textEnded = 0x7f070072;

		/**
		 * 橘黄色
		 */
		public static final int incall_textOnHold = 0x7f070073;
		public static final int last_read_bg = 0x7f070074;
		public static final int m_bg = 0x7f070075;
		public static final int menu_text_color = 0x7f070095;
		public static final int pull_refresh_textview = 0x7f070076;
		public static final int radiobg_normal = 0x7f070077;
		public static final int radiobg_press = 0x7f070078;
		public static final int readpage_menu_text_color = 0x7f070096;
		public static final int recording_time_elapsed_text = 0x7f070079;
		public static final int recording_time_remaining_text = 0x7f07007a;
		public static final int second_read_bg = 0x7f07007b;
		public static final int shelf_menu_text_color = 0x7f070097;
		public static final int status_color1 = 0x7f07007c;
		public static final int status_color2 = 0x7f07007d;
		public static final int status_color3 = 0x7f07007e;
		public static final int status_color4 = 0x7f07007f;
		public static final int status_color5 = 0x7f070080;
		public static final int t_bg = 0x7f070081;
		public static final int tab_gray = 0x7f070082;
		public static final int tab_selected_bg = 0x7f070083;
		public static final int tab_white = 0x7f070084;
		public static final int tab_yellow = 0x7f070085;
		public static final int text_color_selector = 0x7f070098;
		public static final int title_color1 = 0x7f070086;
		public static final int title_color2 = 0x7f070087;
		public static final int title_color3 = 0x7f070088;
		public static final int title_color4 = 0x7f070089;
		public static final int title_color5 = 0x7f07008a;
		public static final int transparent = 0x7f07008b;
		public static final int vpi__background_holo_dark = 0x7f07008c;
		public static final int vpi__background_holo_light = 0x7f07008d;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f07008e;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f07008f;
		public static final int vpi__bright_foreground_holo_dark = 0x7f070090;
		public static final int vpi__bright_foreground_holo_light = 0x7f070091;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f070092;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f070093;
		public static final int vpi__dark_theme = 0x7f070099;
		public static final int vpi__light_theme = 0x7f07009a;

		/**
		 * 窗口背景颜色
		 */
		public static final int window_bg = 0x7f070094;
	}

	public static final class dimen {

		public static final int b_t_ziae = 0x7f090000;
		public static final int batch_down_default_layout_height = 0x7f090001;
		public static final int bookGridViewItemWidth = 0x7f090002;
		public static final int bookRecommondItemMarginLeft = 0x7f090003;
		public static final int book_cover_img_height = 0x7f090004;
		public static final int book_cover_img_margin_top = 0x7f090005;
		public static final int book_cover_img_width = 0x7f090006;
		public static final int book_cover_txt_margin_left = 0x7f090007;
		public static final int book_cover_txt_margin_top = 0x7f090008;
		public static final int book_cover_txt_text_size = 0x7f090009;
		public static final int bookshelf_bar_height = 0x7f09000a;
		public static final int bookshelf_item_top_height = 0x7f09000b;
		public static final int bookshelf_list_height = 0x7f09000c;
		public static final int bookshelf_list_item_height = 0x7f09000d;

		/**
		 * 书架菜单宽度
		 */
		public static final int bookshelf_menu_width = 0x7f09000e;
		public static final int bookshelf_message_height_y = 0x7f09000f;
		public static final int bookshelf_sort_height = 0x7f090010;
		public static final int bookstore_title_bottom_margin = 0x7f090011;
		public static final int comment_size = 0x7f090012;
		public static final int default_circle_indicator_radius = 0x7f090013;
		public static final int default_circle_indicator_stroke_width = 0x7f090014;
		public static final int default_line_indicator_gap_width = 0x7f090015;
		public static final int default_line_indicator_line_width = 0x7f090016;
		public static final int default_line_indicator_stroke_width = 0x7f090017;
		public static final int default_title_indicator_clip_padding = 0x7f090018;
		public static final int default_title_indicator_footer_indicator_height = 0x7f090019;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f09001a;
		public static final int default_title_indicator_footer_line_height = 0x7f09001b;
		public static final int default_title_indicator_footer_padding = 0x7f09001c;
		public static final int default_title_indicator_text_size = 0x7f09001d;
		public static final int default_title_indicator_title_padding = 0x7f09001e;
		public static final int default_title_indicator_top_padding = 0x7f09001f;
		public static final int m_t_ziae = 0x7f090020;
		public static final int rankItemheight = 0x7f090021;
		public static final int rdo1 = 0x7f090022;
		public static final int rdo2 = 0x7f090023;
		public static final int rdo3 = 0x7f090024;
		public static final int rdo4 = 0x7f090025;
		public static final int rdo5 = 0x7f090026;
		public static final int specialGridViewItemheight = 0x7f090027;
		public static final int specialGridViewItemwidth = 0x7f090028;
		public static final int title_bar_height = 0x7f090029;
		public static final int title_height = 0x7f09002a;
		public static final int title_left_size = 0x7f09002b;
	}

	public static final class drawable {

		public static final int about_icon = 0x7f020000;
		public static final int about_share_logo = 0x7f020001;
		public static final int arrow = 0x7f020002;
		public static final int arrow_b = 0x7f020003;
		public static final int arrow_g = 0x7f020004;
		public static final int arrow_r = 0x7f020005;
		public static final int arrow_y = 0x7f020006;
		public static final int auto_buy_box_c = 0x7f020007;
		public static final int auto_buy_box_n = 0x7f020008;
		public static final int auto_buy_d = 0x7f020009;
		public static final int back = 0x7f02000a;
		public static final int banner_bg = 0x7f02000b;
		public static final int baoyue_icon = 0x7f02000c;
		public static final int batdown_selall_default = 0x7f02000d;
		public static final int batdown_selall_seleted = 0x7f02000e;
		public static final int below_arrow = 0x7f02000f;
		public static final int bg1 = 0x7f020010;
		public static final int bg2 = 0x7f020011;
		public static final int bg3 = 0x7f020012;
		public static final int bg4 = 0x7f020013;
		public static final int bg5 = 0x7f020014;
		public static final int bg_icon = 0x7f020015;
		public static final int bind_icon = 0x7f020016;
		public static final int book_bg = 0x7f020017;
		public static final int book_driver = 0x7f020018;
		public static final int book_edit_bg = 0x7f020019;
		public static final int book_list_bg = 0x7f02001a;
		public static final int book_mark_flag = 0x7f02001b;
		public static final int bookitem_click_indicator = 0x7f02001c;
		public static final int bookshelf_add_bg = 0x7f02001d;
		public static final int bookshelf_layer_bom = 0x7f02001e;
		public static final int bookshelf_layer_bottom = 0x7f02001f;
		public static final int bookshelf_notify = 0x7f020020;
		public static final int bookshelf_sort_bg = 0x7f020021;
		public static final int bookshelf_sort_indicator = 0x7f020022;
		public static final int bookshelf_sort_item = 0x7f020023;
		public static final int bookshelf_sort_item_dv = 0x7f020024;
		public static final int bookshelf_sort_item_press = 0x7f020025;
		/**
		 * 书架导航
		 */
		public static final int bookshelf_tab = 0x7f020026;
		public static final int bookshelf_tab_bg_indicator = 0x7f020027;
		public static final int bookshelf_tab_sel = 0x7f020028;
		public static final int bookstore_bg_title = 0x7f020029;
		public static final int bookstore_bg_title_a = 0x7f02002a;
		public static final int bookstore_fragment_bg_title_a = 0x7f02002b;
		public static final int bookstore_item_tab_bg = 0x7f02002c;
		public static final int bookstore_item_tab_selected_bg = 0x7f02002d;

		/**
		 * 书城导航
		 */
		public static final int bookstore_tab = 0x7f02002e;
		public static final int bookstore_tab_bg = 0x7f02002f;
		public static final int bookstore_tab_sel = 0x7f020030;
		public static final int btn_a = 0x7f020031;
		public static final int btn_back_catalogulate_marks_d = 0x7f020032;
		public static final int btn_back_catalogulate_marks_n = 0x7f020033;
		public static final int btn_back_catalogulate_marks_p = 0x7f020034;
		public static final int btn_book_item_d = 0x7f020035;
		public static final int btn_bookinfo_bg = 0x7f020036;
		public static final int btn_bug_d = 0x7f020037;
		public static final int btn_catalogue_marks = 0x7f020038;
		public static final int btn_catalogue_p = 0x7f020039;
		public static final int btn_color_indicator = 0x7f02003a;
		public static final int btn_comment_bg = 0x7f02003b;
		public static final int btn_comment_text_color = 0x7f02003c;
		public static final int btn_down = 0x7f02003d;
		public static final int btn_down_d = 0x7f02003e;
		public static final int btn_guide_bg = 0x7f02003f;
		public static final int btn_jump_d = 0x7f020040;
		public static final int btn_jump_n = 0x7f020041;
		public static final int btn_jump_p = 0x7f020042;
		public static final int btn_jump_text_color_d = 0x7f020043;
		public static final int btn_label_d = 0x7f020044;
		public static final int btn_lable_1 = 0x7f020045;
		public static final int btn_lable_2 = 0x7f020046;
		public static final int btn_lable_bg = 0x7f020047;
		public static final int btn_lable_commit = 0x7f020048;
		public static final int btn_marks_p = 0x7f020049;
		public static final int btn_order_buy_bg_n = 0x7f02004a;
		public static final int btn_order_buy_bg_p = 0x7f02004b;
		public static final int btn_order_buy_d = 0x7f02004c;
		public static final int btn_start_app_bg = 0x7f02004d;
		public static final int btn_takke_bg = 0x7f02004e;
		public static final int btn_use_d = 0x7f02004f;
		public static final int catalogue_item_driver = 0x7f020050;
		public static final int catalogue_marks_driver = 0x7f020051;
		public static final int catalogue_right_arrow = 0x7f020052;
		public static final int category_button_bg = 0x7f020053;
		public static final int category_tab = 0x7f020054;
		public static final int category_tab_sel = 0x7f020055;
		public static final int change_user = 0x7f020056;
		public static final int charge_flag = 0x7f020057;
		public static final int check_updates = 0x7f020058;
		public static final int checkswitch_bottom = 0x7f020059;
		public static final int checkswitch_btn_pressed = 0x7f02005a;
		public static final int checkswitch_btn_unpressed = 0x7f02005b;
		public static final int checkswitch_frame = 0x7f02005c;
		public static final int checkswitch_mask = 0x7f02005d;
		public static final int chongzhi = 0x7f02005e;
		public static final int choose_category_text = 0x7f02005f;
		public static final int choose_flag = 0x7f020060;
		public static final int circle_g = 0x7f020061;
		public static final int circle_r = 0x7f020062;
		public static final int circle_y = 0x7f020063;
		public static final int cirl_icon = 0x7f020064;
		public static final int close_icon = 0x7f020065;
		public static final int colorC2C2C2 = 0x7f0201c2;
		public static final int colorF6F3EF = 0x7f0201c3;
		public static final int colorFBF9F7 = 0x7f0201c4;
		public static final int colorFF8800 = 0x7f0201c5;
		public static final int comment_input_bg = 0x7f020066;
		public static final int consume = 0x7f020067;
		public static final int consume_icon = 0x7f020068;
		public static final int corner_view = 0x7f020069;
		public static final int corners_bg = 0x7f02006a;
		public static final int cover = 0x7f02006b;
		public static final int cover_loading = 0x7f02006c;
		public static final int dark_dot = 0x7f02006d;
		public static final int default_book_cover = 0x7f02006e;
		public static final int default_bookcover = 0x7f02006f;
		public static final int default_select_icon = 0x7f020070;
		public static final int default_select_icon_reco = 0x7f020071;
		public static final int del_btn_indicator = 0x7f020072;
		public static final int del_normal = 0x7f020073;
		public static final int del_press = 0x7f020074;
		public static final int dialog_bg = 0x7f020075;
		public static final int dialog_btn = 0x7f020076;
		public static final int dialog_line = 0x7f020077;
		public static final int dialog_press_btn = 0x7f020078;
		public static final int dian_blue_bg_corner = 0x7f020079;
		public static final int dian_gray_bg_corner = 0x7f02007a;
		public static final int ding_icon = 0x7f02007b;
		public static final int doc2 = 0x7f02007c;
		public static final int dot = 0x7f02007d;
		public static final int dot_focus = 0x7f02007e;
		public static final int dot_normal = 0x7f02007f;
		public static final int down_arrow = 0x7f020080;
		public static final int download_chapter = 0x7f020081;
		public static final int dushi = 0x7f020082;
		public static final int editor_default_bg = 0x7f020083;
		public static final int epdown_icon = 0x7f020084;
		public static final int feed_as = 0x7f020085;
		public static final int feed_bg_corner = 0x7f020086;
		public static final int feed_bg_left_default_corner = 0x7f020087;
		public static final int feed_bg_left_select_corner = 0x7f020088;
		public static final int feed_bg_right_default_corner = 0x7f020089;
		public static final int feed_bg_right_select_corner = 0x7f02008a;
		public static final int feed_qa = 0x7f02008b;
		public static final int feekback_icon = 0x7f02008c;
		public static final int float_box = 0x7f02008d;
		public static final int fly_bg = 0x7f02008e;
		public static final int fly_bg_center = 0x7f02008f;
		public static final int fly_bg_center_corner = 0x7f020090;
		public static final int fly_bg_corner = 0x7f020091;
		public static final int fly_bg_corner_category_a = 0x7f020092;
		public static final int fly_bg_corner_category_b = 0x7f020093;
		public static final int fly_bg_corner_category_c = 0x7f020094;
		public static final int fly_bg_corner_category_d = 0x7f020095;
		public static final int fly_bg_corner_category_e = 0x7f020096;
		public static final int fly_bg_corner_category_f = 0x7f020097;
		public static final int fly_bg_corner_category_g = 0x7f020098;
		public static final int fly_bg_corner_category_h = 0x7f020099;
		public static final int fly_bg_left = 0x7f02009a;
		public static final int fly_bg_left_corner = 0x7f02009b;
		public static final int fly_bg_right = 0x7f02009c;
		public static final int fly_bg_right_corner = 0x7f02009d;
		public static final int folder2 = 0x7f02009e;
		public static final int font_and_bg_button_d = 0x7f02009f;
		public static final int font_asc = 0x7f0200a0;
		public static final int font_asc_d = 0x7f0200a1;
		public static final int font_asc_n = 0x7f0200a2;
		public static final int font_asc_p = 0x7f0200a3;
		public static final int font_des = 0x7f0200a4;
		public static final int font_des_d = 0x7f0200a5;
		public static final int font_des_n = 0x7f0200a6;
		public static final int font_des_p = 0x7f0200a7;
		public static final int font_flag = 0x7f0200a8;
		public static final int font_icon = 0x7f0200a9;
		public static final int free_logo2 = 0x7f0200aa;
		public static final int gif_animation = 0x7f0200ab;
		public static final int gif_first = 0x7f0200ac;
		public static final int gif_five = 0x7f0200ad;
		public static final int gif_last = 0x7f0200ae;
		public static final int gif_second = 0x7f0200af;
		public static final int gif_third = 0x7f0200b0;
		public static final int goicon = 0x7f0200b1;
		public static final int grid_selector = 0x7f0200b2;
		public static final int guid_reader_page = 0x7f0200b3;
		public static final int guide1 = 0x7f0200b4;
		public static final int guide2 = 0x7f0200b5;
		public static final int guide3 = 0x7f0200b6;
		public static final int guide4 = 0x7f0200b7;
		public static final int guide_readpage_share = 0x7f0200b8;
		public static final int guide_shelf_long_press_share = 0x7f0200b9;
		public static final int guide_shelf_menu = 0x7f0200ba;
		public static final int guide_shelf_yun = 0x7f0200bb;
		public static final int history = 0x7f0200bc;
		public static final int home_bottom_btn_indicator = 0x7f0200bd;
		public static final int home_menu_normal = 0x7f0200be;
		public static final int home_tab_default = 0x7f0200bf;
		public static final int home_tab_item_touched = 0x7f0200c0;
		public static final int home_tab_press = 0x7f0200c1;
		public static final int home_tab_widget_background = 0x7f0200c2;
		public static final int home_top_corner = 0x7f0200c3;
		public static final int home_vertical_bottom_line = 0x7f0200c4;
		public static final int home_vertical_line = 0x7f0200c5;
		public static final int hq_select_label = 0x7f0200c6;
		public static final int hq_selected_label = 0x7f0200c7;
		public static final int brirozo_logo = 0x7f0200c8;
		public static final int ic_arrow = 0x7f0200c9;
		public static final int ic_arrow_pressed = 0x7f0200ca;
		public static final int ic_launcher = 0x7f0200cb;
		public static final int ic_more_normal = 0x7f0200cc;
		public static final int ic_more_pressed = 0x7f0200cd;
		public static final int ic_search2 = 0x7f0200ce;
		public static final int icon_activity = 0x7f0200cf;
		public static final int icon_boy = 0x7f0200d0;
		public static final int icon_catalog = 0x7f0200d1;
		public static final int icon_catalogue_store_sort = 0x7f0200d2;
		public static final int icon_comment = 0x7f0200d3;
		public static final int icon_comment_flag = 0x7f0200d4;
		public static final int icon_girl = 0x7f0200d5;
		public static final int icon_pub = 0x7f0200d6;
		public static final int icon_recom = 0x7f0200d7;
		public static final int icon_refresh = 0x7f0200d8;
		public static final int icon_reward = 0x7f0200d9;
		public static final int icon_search = 0x7f0200da;
		public static final int icon_search_del = 0x7f0200db;
		public static final int icon_share_friend_weixin = 0x7f0200dc;
		public static final int icon_share_weixin = 0x7f0200dd;
		public static final int imgview_pressed_background = 0x7f0200de;
		public static final int info_delete = 0x7f0200df;
		public static final int info_desktop = 0x7f0200e0;
		public static final int info_micromsg = 0x7f0200e1;
		public static final int info_update = 0x7f0200e2;
		public static final int init_page = 0x7f0200e3;
		public static final int input_bg = 0x7f0200e4;
		public static final int jing_icon = 0x7f0200e5;
		public static final int jump_back = 0x7f0200e6;
		public static final int jump_back_left = 0x7f0200e7;
		public static final int jump_back_left_no_enalble = 0x7f0200e8;
		public static final int jump_back_right = 0x7f0200e9;
		public static final int jump_pop_bg = 0x7f0200ea;
		public static final int jump_seek_bar_thumb = 0x7f0200eb;
		public static final int kongzhong = 0x7f0200ec;
		public static final int last_page_back = 0x7f0200ed;
		public static final int last_page_catalogue = 0x7f0200ee;
		public static final int last_page_share_flag = 0x7f0200ef;
		public static final int lastpage_title_bg = 0x7f0200f0;
		public static final int left_arrow = 0x7f0200f1;
		public static final int left_back = 0x7f0200f2;
		public static final int left_menu_a = 0x7f0200f3;
		public static final int left_menu_b = 0x7f0200f4;
		public static final int line_sp = 0x7f0200f5;
		public static final int linght_b = 0x7f0200f6;
		public static final int linght_b_no_enable = 0x7f0200f7;
		public static final int linght_s = 0x7f0200f8;
		public static final int linght_s_no_enable = 0x7f0200f9;
		public static final int list_item_bg = 0x7f0200fa;
		public static final int loading = 0x7f0200fb;
		public static final int loading2 = 0x7f0200fc;
		public static final int loading_float_box = 0x7f0200fd;
		public static final int loading_gif = 0x7f0200fe;
		public static final int local_list_nor = 0x7f0200ff;
		public static final int local_list_pressed = 0x7f020100;
		public static final int login_btn_default = 0x7f020101;
		public static final int login_btn_indicator = 0x7f020102;
		public static final int login_btn_press = 0x7f020103;
		public static final int logo = 0x7f020104;
		public static final int menu_item_d = 0x7f020105;
		public static final int menu_tab_center_indicator = 0x7f020106;
		public static final int mm = 0x7f020107;
		public static final int modify_user_info = 0x7f020108;
		public static final int more = 0x7f020109;
		public static final int more_btn_indicator = 0x7f02010a;
		public static final int msg_icon = 0x7f02010b;
		public static final int my_head_default = 0x7f02010c;
		public static final int name_bg = 0x7f02010d;
		public static final int no_internet = 0x7f02010e;
		public static final int no_internet_btn = 0x7f02010f;
		public static final int notify2_icon = 0x7f020110;
		public static final int notify_icon = 0x7f020111;
		public static final int number_bg1 = 0x7f020112;
		public static final int number_bg2 = 0x7f020113;
		public static final int order_background = 0x7f020114;
		public static final int order_bg_shadow_left_right = 0x7f020115;
		public static final int order_bg_shadow_up_down = 0x7f020116;
		public static final int order_choosed_bg = 0x7f020117;
		public static final int order_dian = 0x7f020118;
		public static final int order_no_enable_choosed_bg = 0x7f020119;
		public static final int order_un_choosed_bg = 0x7f02011a;
		public static final int paihang = 0x7f02011b;
		public static final int pb_bg = 0x7f02011c;
		public static final int pb_bg_progress = 0x7f02011d;
		public static final int pb_prgress_style = 0x7f02011e;
		public static final int pb_progress_clip = 0x7f02011f;
		public static final int per_photo_bg = 0x7f020120;
		public static final int persional_right_flag = 0x7f020121;
		public static final int personal_edit = 0x7f020122;
		public static final int personal_head_bg = 0x7f020123;
		public static final int personal_msg_count_bg_corner = 0x7f020124;
		public static final int personal_submit_btn = 0x7f020125;
		public static final int personal_submit_selected_btn = 0x7f020126;

		/**
		 * 个人中心导航
		 */
		public static final int personal_tab = 0x7f020127;
		public static final int personal_tab_above_bg = 0x7f020128;
		public static final int personal_tab_above_indicator = 0x7f020129;
		public static final int personal_tab_above_press_bg = 0x7f02012a;
		public static final int personal_tab_all_bg = 0x7f02012b;
		public static final int personal_tab_all_d_bg = 0x7f02012c;
		public static final int personal_tab_all_p_bg = 0x7f02012d;
		public static final int personal_tab_below_bg = 0x7f02012e;
		public static final int personal_tab_below_indicator = 0x7f02012f;
		public static final int personal_tab_below_press_bg = 0x7f020130;
		public static final int personal_tab_center_bg = 0x7f020131;
		public static final int personal_tab_center_indicator = 0x7f020132;
		public static final int personal_tab_center_press_bg = 0x7f020133;
		public static final int personal_tab_sel = 0x7f020134;
		public static final int phone_icon = 0x7f020135;
		public static final int photo_flag = 0x7f020136;
		public static final int popup_menu_item = 0x7f020137;
		public static final int press_1 = 0x7f020138;
		public static final int press_1_d = 0x7f020139;
		public static final int press_2 = 0x7f02013a;
		public static final int press_2_d = 0x7f02013b;
		public static final int progres_bar_load_url_bg = 0x7f02013c;
		public static final int progress_large = 0x7f02013d;
		public static final int progress_loading_pull_refresh = 0x7f02013e;
		public static final int progressbar_bg = 0x7f02013f;
		public static final int pulltorefresh_down_arrow = 0x7f020140;
		public static final int pulltorefresh_up_arrow = 0x7f020141;
		public static final int qiandao = 0x7f020142;
		public static final int radiobtn_selector = 0x7f020143;
		public static final int read_back = 0x7f020144;
		public static final int read_back_d = 0x7f020145;
		public static final int read_back_n = 0x7f020146;
		public static final int read_back_p = 0x7f020147;
		public static final int read_back_press = 0x7f020148;
		public static final int read_line = 0x7f020149;
		public static final int read_line_night = 0x7f02014a;
		public static final int read_menu_line = 0x7f02014b;
		public static final int reading_bg2 = 0x7f02014c;
		public static final int reading_bg3 = 0x7f02014d;
		public static final int reading_bg4 = 0x7f02014e;
		public static final int readpage_catalog_d = 0x7f02014f;
		public static final int readpage_catalog_n = 0x7f020150;
		public static final int readpage_catalog_p = 0x7f020151;
		public static final int readpage_down_flag_d = 0x7f020152;
		public static final int readpage_download_d = 0x7f020153;
		public static final int readpage_download_n = 0x7f020154;
		public static final int readpage_download_p = 0x7f020155;
		public static final int readpage_font_d = 0x7f020156;
		public static final int readpage_font_n = 0x7f020157;
		public static final int readpage_font_p = 0x7f020158;
		public static final int readpage_jump_d = 0x7f020159;
		public static final int readpage_jump_n = 0x7f02015a;
		public static final int readpage_jump_p = 0x7f02015b;
		public static final int readpage_mark_d = 0x7f02015c;
		public static final int readpage_mark_n = 0x7f02015d;
		public static final int readpage_mark_p = 0x7f02015e;
		public static final int readpage_more_d = 0x7f02015f;
		public static final int readpage_more_n = 0x7f020160;
		public static final int readpage_more_p = 0x7f020161;
		public static final int readpage_night_d = 0x7f020162;
		public static final int readpage_night_n = 0x7f020163;
		public static final int readpage_night_p = 0x7f020164;
		public static final int readpage_topbar_more_popup = 0x7f020165;
		public static final int rechange_icon = 0x7f020166;
		public static final int recharge_center = 0x7f020167;
		public static final int recharge_icon = 0x7f020168;
		public static final int recharge_record = 0x7f020169;
		public static final int recommended_feedback = 0x7f02016a;
		public static final int red_cl = 0x7f02016b;
		public static final int reload_web_btn = 0x7f02016c;
		public static final int reload_web_btn_p = 0x7f02016d;
		public static final int right_arrow = 0x7f02016e;
		public static final int right_flag = 0x7f02016f;
		public static final int scrollbar_vertical_thumb = 0x7f020170;
		public static final int scrollbar_vertical_track = 0x7f020171;
		public static final int search_book_input_bg = 0x7f020172;
		public static final int search_close = 0x7f020173;
		public static final int search_default = 0x7f020174;
		public static final int search_indicator = 0x7f020175;
		public static final int search_input_bg = 0x7f020176;
		public static final int search_keylist_bg = 0x7f020177;
		public static final int search_keylist_bg_new = 0x7f020178;
		public static final int search_press = 0x7f020179;
		public static final int second_pb = 0x7f02017a;
		public static final int seek_bar_jump_thum = 0x7f02017b;
		public static final int seek_bar_jump_thum_dn = 0x7f02017c;
		public static final int seek_bar_jump_thum_up = 0x7f02017d;
		public static final int seekbar_bg_n = 0x7f02017e;
		public static final int seekbar_bg_up = 0x7f02017f;
		public static final int seekbar_jump_bg = 0x7f020180;
		public static final int seekbar_jump_bg1 = 0x7f020181;
		public static final int seekbar_jump_bg_no_enable = 0x7f020182;
		public static final int select_label = 0x7f020183;
		public static final int selectall_btn_indicator = 0x7f020184;
		public static final int selected_icon = 0x7f020185;
		public static final int selected_icon_reco = 0x7f020186;
		public static final int selected_label = 0x7f020187;
		public static final int selector_tab = 0x7f020188;
		public static final int shadow = 0x7f020189;
		public static final int shadow_bottom = 0x7f02018a;
		public static final int shadow_left = 0x7f02018b;
		public static final int shadow_right = 0x7f02018c;
		public static final int shang_icon = 0x7f02018d;
		public static final int shopping_cart = 0x7f02018e;
		public static final int sort_list_hover = 0x7f02018f;
		public static final int spiner_drop_bg = 0x7f020190;
		public static final int stick_flag = 0x7f020191;
		public static final int store_select_label = 0x7f020192;
		public static final int store_selected_label = 0x7f020193;
		public static final int submit = 0x7f020194;
		public static final int submit_press = 0x7f020195;
		public static final int switch_off = 0x7f020196;
		public static final int switch_on = 0x7f020197;
		public static final int tab_focus = 0x7f020198;
		public static final int tab_indicator = 0x7f020199;
		public static final int tab_line = 0x7f02019a;
		public static final int tab_press = 0x7f02019b;
		public static final int tab_selected = 0x7f02019c;
		public static final int tab_unselected = 0x7f02019d;
		public static final int tababoutus = 0x7f02019e;
		public static final int tabconfigicon = 0x7f02019f;
		public static final int tablatestalert = 0x7f0201a0;
		public static final int tabrecommd = 0x7f0201a1;
		public static final int tabsearch = 0x7f0201a2;
		public static final int tejia = 0x7f0201a3;

		/**
		 * 新消息未读统计背景
		 */
		public static final int tips_bg = 0x7f0201a4;

		/**
		 * 控制栏背景
		 */
		public static final int title_bar_bg = 0x7f0201a5;
		public static final int title_right_indicator = 0x7f0201a6;
		public static final int toggle_button_off = 0x7f0201a7;
		public static final int toggle_button_on = 0x7f0201a8;
		public static final int toggle_selector = 0x7f0201a9;
		public static final int tuijian = 0x7f0201aa;
		public static final int up_arrow = 0x7f0201ab;
		public static final int update_icon = 0x7f0201ac;
		public static final int verification_indicator = 0x7f0201ad;
		public static final int verificationcode = 0x7f0201ae;
		public static final int verificationcode_press = 0x7f0201af;
		public static final int vertical_line = 0x7f0201b0;
		public static final int view_tips_loading_bg = 0x7f0201b1;
		public static final int vpi__tab_indicator = 0x7f0201b2;
		public static final int vpi__tab_selected_focused_holo = 0x7f0201b3;
		public static final int vpi__tab_selected_holo = 0x7f0201b4;
		public static final int vpi__tab_selected_pressed_holo = 0x7f0201b5;
		public static final int vpi__tab_unselected_focused_holo = 0x7f0201b6;
		public static final int vpi__tab_unselected_holo = 0x7f0201b7;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f0201b8;
		public static final int web_error_icon = 0x7f0201b9;
		public static final int whats_new_start_btn = 0x7f0201ba;
		public static final int white_dot = 0x7f0201bb;
		public static final int xiuzhen = 0x7f0201bc;
		public static final int yl_btn_indicator = 0x7f0201bd;
		public static final int youhui_icon = 0x7f0201be;
		public static final int zeng_flag = 0x7f0201bf;
		public static final int zongcai = 0x7f0201c0;
		public static final int zttj_icon = 0x7f0201c1;
	}

	public static final class id {
		public static final int CoverImg = 0x7f080074;
		public static final int ExpandableListView = 0x7f080049;
		public static final int ItemImage = 0x7f0801b1;
		public static final int ItemText = 0x7f08010a;
		public static final int RelativeLayout_Item = 0x7f0800f8;
		public static final int TvDprice = 0x7f080277;
		public static final int TvOprice = 0x7f080276;
		public static final int actInput = 0x7f0801aa;
		public static final int add_book = 0x7f0800e4;
		public static final int all = 0x7f080007;
		public static final int alpha_view_id = 0x7f0800e7;
		public static final int appInfo = 0x7f080141;
		public static final int autoBuyBookList_Event = 0x7f080165;
		public static final int auto_buy_l = 0x7f0801de;
		public static final int auto_buy_tv = 0x7f0801df;
		public static final int back = 0x7f080187;
		public static final int baoyue_btn = 0x7f08006e;
		public static final int baoyue_id = 0x7f080069;
		public static final int baoyue_line_id = 0x7f08006d;
		public static final int base_linearlayout = 0x7f0800e8;
		public static final int bindTel_Event = 0x7f080164;
		public static final int book_author = 0x7f0800d8;
		public static final int book_cover = 0x7f0800d6;
		public static final int book_file_format = 0x7f0800d9;
		public static final int book_icon = 0x7f0801b6;
		public static final int book_info_lable = 0x7f08005c;
		public static final int book_info_lable_id = 0x7f08005b;
		public static final int book_name = 0x7f0800d7;
		public static final int book_progress = 0x7f0800da;
		public static final int bookcategory_main_id = 0x7f0801e9;
		public static final int bookinfo_comment = 0x7f080097;
		public static final int bookinfo_iv = 0x7f08009d;
		public static final int bookinfo_no_comment = 0x7f080098;
		public static final int bookinfo_no_rewards = 0x7f0800a9;
		public static final int bookinfo_recommed_id = 0x7f080072;
		public static final int bookinfo_rewards = 0x7f0800a8;
		public static final int bookinfo_rewards_id = 0x7f080073;
		public static final int bookinfo_scroll = 0x7f08009c;
		public static final int bookinfo_sprecommend = 0x7f0800af;
		public static final int bookname_tv = 0x7f0801cf;
		public static final int booknumber_tv = 0x7f0801d7;
		public static final int bookprice_tv = 0x7f0801dd;
		public static final int bookshelf_bookinfo = 0x7f0800d5;
		public static final int bookshelf_framelayout = 0x7f0800cc;
		public static final int bookstore_main_id = 0x7f080085;
		public static final int bookstore_scroll = 0x7f08010c;
		public static final int booktype_tv = 0x7f0801d1;
		public static final int bottom = 0x7f080006;
		public static final int bottom_id = 0x7f0800d4;
		public static final int bottom_l = 0x7f0801c8;
		public static final int boutique_content = 0x7f080114;
		public static final int boutique_id = 0x7f080094;
		public static final int boutique_title_id = 0x7f080110;
		public static final int btnAudioTurn = 0x7f080254;
		public static final int btnBuy = 0x7f08022d;
		public static final int btnCancelAutoBuy = 0x7f080041;
		public static final int btnChangUser = 0x7f080166;
		public static final int btnCheckVersion = 0x7f080016;
		public static final int btnComment = 0x7f0800a6;
		public static final int btnCover = 0x7f08018d;
		public static final int btnDown = 0x7f080190;
		public static final int btnEasy = 0x7f08024d;
		public static final int btnFirst = 0x7f080124;
		public static final int btnGet = 0x7f08018c;
		public static final int btnGetChapter = 0x7f08022f;
		public static final int btnGo2BookShelf = 0x7f080078;
		public static final int btnGo2Shelf = 0x7f080225;
		public static final int btnGo2Store = 0x7f080226;
		public static final int btnHorL = 0x7f0800c3;
		public static final int btnLast = 0x7f080125;
		public static final int btnLightSys = 0x7f0800b8;
		public static final int btnLoading = 0x7f08022e;
		public static final int btnNothing = 0x7f08024f;
		public static final int btnRecharge = 0x7f080257;
		public static final int btnReg = 0x7f0801ef;
		public static final int btnRetry = 0x7f080077;
		public static final int btnScreenTurn = 0x7f080255;
		public static final int btnSetting = 0x7f0800c4;
		public static final int btnStartApp = 0x7f0801b4;
		public static final int btnTimeFive = 0x7f080251;
		public static final int btnTimeForever = 0x7f080253;
		public static final int btnTimeSys = 0x7f080250;
		public static final int btnTimeThirty = 0x7f080252;
		public static final int btnTurnPage = 0x7f08024c;
		public static final int btnUpDown = 0x7f08024e;
		public static final int btnUpload = 0x7f08027d;
		public static final int btnUse = 0x7f080191;
		public static final int btnUseSystem = 0x7f080117;
		public static final int btnWH = 0x7f080153;
		public static final int btnWZQ = 0x7f080152;
		public static final int btn_download = 0x7f080144;
		public static final int buy_icon = 0x7f0801f5;
		public static final int buy_layout = 0x7f08004d;
		public static final int buy_pro_layout = 0x7f080051;
		public static final int buy_tv = 0x7f0801f6;
		public static final int cancel = 0x7f080186;
		public static final int cancel_all = 0x7f080061;
		public static final int cancel_btn = 0x7f080267;
		public static final int cate_content_main = 0x7f08011c;
		public static final int channel_content = 0x7f08011a;
		public static final int channel_items_id = 0x7f080128;
		public static final int channel_more_btn = 0x7f08011b;
		public static final int check_update = 0x7f0800f2;
		public static final int childs = 0x7f080055;
		public static final int clear_btn = 0x7f08026b;
		public static final int close = 0x7f08013a;
		public static final int collect_btn = 0x7f0800a0;
		public static final int comment_lil = 0x7f0800a4;
		public static final int comment_tv1 = 0x7f08009a;
		public static final int confim = 0x7f0801c9;
		public static final int confimBranch = 0x7f0801e7;
		public static final int consume_btn = 0x7f08014b;
		public static final int containerBody = 0x7f08007a;
		public static final int content = 0x7f0801af;
		public static final int content_l = 0x7f0801cd;
		public static final int cover = 0x7f0800e5;
		public static final int cover_bg = 0x7f0800ce;
		public static final int cover_bg2 = 0x7f0800cf;
		public static final int deafult_tv = 0x7f08004c;
		public static final int default_layout = 0x7f08004b;
		public static final int default_my_qa_l = 0x7f080176;
		public static final int del_checkbox = 0x7f0800e1;
		public static final int delete = 0x7f0800ed;
		public static final int detail_image = 0x7f080151;
		public static final int dialog_button_cancel = 0x7f0800e2;
		public static final int dialog_button_ok = 0x7f0800e3;
		public static final int ding_id = 0x7f08008f;
		public static final int discount = 0x7f080050;
		public static final int download_btn = 0x7f0800a2;
		public static final int download_chapter = 0x7f0800de;
		public static final int download_id = 0x7f0800a1;
		public static final int downloaded_tv = 0x7f080047;
		public static final int driver = 0x7f080034;
		public static final int edit_btn = 0x7f080167;
		public static final int edit_layout = 0x7f08005f;
		public static final int editor_bg = 0x7f080168;
		public static final int editor_content = 0x7f08016a;
		public static final int editor_logo = 0x7f080169;
		public static final int editor_name = 0x7f080083;
		public static final int etInput = 0x7f0800a5;
		public static final int file_contents = 0x7f080180;
		public static final int file_createdir = 0x7f080184;
		public static final int file_icon = 0x7f080181;
		public static final int file_lastmodified = 0x7f08017f;
		public static final int file_name = 0x7f08017d;
		public static final int file_path = 0x7f080182;
		public static final int file_size = 0x7f08017e;
		public static final int fill = 0x7f080001;
		public static final int find_title = 0x7f080262;
		public static final int flDetail = 0x7f08002d;
		public static final int flInfo = 0x7f0801a9;
		public static final int flInput = 0x7f08019f;
		public static final int for_back_event_view = 0x7f0801fc;
		public static final int forget_btn = 0x7f0801bf;
		public static final int forgot_password_btn = 0x7f080196;
		public static final int forgot_password_input = 0x7f080195;
		public static final int fresh_btn = 0x7f080113;
		public static final int fullscreen = 0x7f080005;
		public static final int go_to_bookshelf_btn = 0x7f080288;
		public static final int gridview = 0x7f08000c;
		public static final int groupImg = 0x7f080106;
		public static final int groupItem = 0x7f080107;
		public static final int group_edt_btn = 0x7f080105;
		public static final int group_list_checkupdate = 0x7f0800f7;
		public static final int group_list_cloudsynbook = 0x7f0800f6;
		public static final int group_list_import = 0x7f0800f5;
		public static final int group_list_manager = 0x7f0800f3;
		public static final int head_arrowImageView = 0x7f080213;
		public static final int head_contentLayout = 0x7f080212;
		public static final int head_icon = 0x7f08008c;
		public static final int head_lastUpdatedTextView = 0x7f080216;
		public static final int head_left_icon = 0x7f08017b;
		public static final int head_progressBar = 0x7f080214;
		public static final int head_right_icon = 0x7f08016c;
		public static final int head_tipsTextView = 0x7f080215;
		public static final int home_vertical_line_id = 0x7f08027c;
		public static final int horizontalScrollView = 0x7f08011d;
		public static final int ibBack = 0x7f08019e;
		public static final int ibClear = 0x7f0801ab;
		public static final int ibKeysRefresh = 0x7f0801a7;
		public static final int ibLastPageBack = 0x7f08021e;
		public static final int ibLastPageCatalogue = 0x7f08021f;
		public static final int ibSearch = 0x7f0801a2;
		public static final int ibSort = 0x7f0801ac;
		public static final int icon = 0x7f08027b;
		public static final int icon_line = 0x7f08010f;
		public static final int id_tv = 0x7f08025b;
		public static final int im = 0x7f08015a;
		public static final int image = 0x7f080154;
		public static final int img = 0x7f080109;
		public static final int imgView = 0x7f0801b5;
		public static final int import_item = 0x7f080062;
		public static final int imv = 0x7f08015d;
		public static final int indicator = 0x7f080136;
		public static final int info_currency = 0x7f080015;
		public static final int info_currency_tv_zeng = 0x7f0801ed;
		public static final int info_delete = 0x7f0800db;
		public static final int info_desktop = 0x7f0800dc;
		public static final int info_layout_id = 0x7f080010;
		public static final int info_micromsg = 0x7f0800dd;
		public static final int info_nickname = 0x7f080013;
		public static final int info_update = 0x7f0800df;
		public static final int info_userid = 0x7f0801ee;
		public static final int item_comment_btn = 0x7f080092;
		public static final int item_image = 0x7f0800f9;
		public static final int item_text = 0x7f0800fa;
		public static final int iv = 0x7f080018;
		public static final int iv1 = 0x7f0800ba;
		public static final int iv2 = 0x7f0800bc;
		public static final int iv2Comment = 0x7f080093;
		public static final int iv3 = 0x7f0800be;
		public static final int iv4 = 0x7f0800c0;
		public static final int iv5 = 0x7f0800c2;
		public static final int ivAsc = 0x7f0800b3;
		public static final int ivBackCatalogulateMarks = 0x7f080022;
		public static final int ivBackReadPage = 0x7f080024;
		public static final int ivBottomFontAndBg = 0x7f08023f;
		public static final int ivBottomHorl = 0x7f080239;
		public static final int ivBottomJump = 0x7f08023c;
		public static final int ivBottomNight = 0x7f080242;
		public static final int ivCover = 0x7f080063;
		public static final int ivCover1 = 0x7f080209;
		public static final int ivCover2 = 0x7f080067;
		public static final int ivCover3 = 0x7f08020f;
		public static final int ivCover_r = 0x7f08007b;
		public static final int ivDes = 0x7f0800b2;
		public static final int ivFont = 0x7f08018f;
		public static final int ivGuidPage = 0x7f08002f;
		public static final int ivIcon = 0x7f080140;
		public static final int ivJumpBack = 0x7f0800ca;
		public static final int ivLightBigFlag = 0x7f0800b7;
		public static final int ivLightSmallFlag = 0x7f0800b4;
		public static final int ivPhoto = 0x7f080012;
		public static final int ivRechargeRecord = 0x7f0801f8;
		public static final int ivStick = 0x7f080145;
		public static final int iv_group_list_bg_divider = 0x7f080100;
		public static final int iv_group_list_manager = 0x7f0800f4;
		public static final int jing_id = 0x7f080090;
		public static final int join_shelf_btn = 0x7f0800ff;
		public static final int keywordsFlow = 0x7f0801a5;
		public static final int lable_title_id = 0x7f080121;
		public static final int lable_title_l_id = 0x7f080120;
		public static final int left = 0x7f080002;
		public static final int left_icon = 0x7f0801c5;
		public static final int left_list_image = 0x7f0801ba;
		public static final int left_list_text = 0x7f0801bb;
		public static final int left_listview = 0x7f0801c7;
		public static final int line_bottom = 0x7f080103;
		public static final int ll = 0x7f0801b3;
		public static final int ll1 = 0x7f0800b9;
		public static final int ll12 = 0x7f0801e0;
		public static final int ll2 = 0x7f0800bb;
		public static final int ll3 = 0x7f0800bd;
		public static final int ll4 = 0x7f0800bf;
		public static final int ll5 = 0x7f0800c1;
		public static final int llAllChapter = 0x7f0801e1;
		public static final int llBottom = 0x7f0800b1;
		public static final int llBottomCatalog = 0x7f080238;
		public static final int llBottomFontAndBg = 0x7f08023e;
		public static final int llBottomJump = 0x7f08023b;
		public static final int llBottomNight = 0x7f080241;
		public static final int llButton = 0x7f080033;
		public static final int llCancleDown = 0x7f080035;
		public static final int llCatalogue = 0x7f08001b;
		public static final int llCatalogueAndMark = 0x7f080026;
		public static final int llCatalogueMarks = 0x7f08001a;
		public static final int llComment = 0x7f080148;
		public static final int llConfirm = 0x7f0801e6;
		public static final int llContainer = 0x7f080158;
		public static final int llCover = 0x7f080068;
		public static final int llDownEnableChapter = 0x7f080029;
		public static final int llEmptyView = 0x7f080193;
		public static final int llError = 0x7f08003e;
		public static final int llFollowers = 0x7f08019b;
		public static final int llFontList = 0x7f080194;
		public static final int llJump = 0x7f0800c8;
		public static final int llKeysRefresh = 0x7f0801a6;
		public static final int llLastPage = 0x7f080231;
		public static final int llLeft = 0x7f080023;
		public static final int llLine = 0x7f08026d;
		public static final int llLoading = 0x7f08003d;
		public static final int llMainTop = 0x7f080126;
		public static final int llMarks = 0x7f08001d;
		public static final int llNoBook = 0x7f080221;
		public static final int llNum = 0x7f080199;
		public static final int llOrderInfo = 0x7f0801cb;
		public static final int llPageText = 0x7f08022b;
		public static final int llReadpageMore = 0x7f080234;
		public static final int llRefreshPage = 0x7f08010d;
		public static final int llShare = 0x7f080227;
		public static final int llStartDown = 0x7f080037;
		public static final int llTitleBack = 0x7f0801fd;
		public static final int llType1 = 0x7f08013b;
		public static final int llType2 = 0x7f08013c;
		public static final int llType3 = 0x7f08013d;
		public static final int llType4 = 0x7f08013e;
		public static final int llWeixin = 0x7f08026e;
		public static final int llWeixinFriend = 0x7f080270;
		public static final int ll_bottom = 0x7f080183;
		public static final int ll_main = 0x7f08011e;
		public static final int ll_recommond_content = 0x7f080224;
		public static final int loadSwitcher = 0x7f080220;
		public static final int load_more = 0x7f08021a;
		public static final int local_import = 0x7f0800f0;
		public static final int log_btn = 0x7f0801c0;
		public static final int lv = 0x7f080197;
		public static final int lvBook = 0x7f08003f;
		public static final int lvCatalogue = 0x7f08001f;
		public static final int lvGroup = 0x7f080101;
		public static final int lvMarks = 0x7f080021;
		public static final int lvResult = 0x7f080201;
		public static final int mCheckSwithcButton = 0x7f0800e0;
		public static final int mSpecialListView = 0x7f08010b;
		public static final int management_bookshelf = 0x7f0800ef;
		public static final int margin = 0x7f080004;
		public static final int mcloudListView = 0x7f08013f;
		public static final int menu = 0x7f0801b0;
		public static final int menu_frame = 0x7f0801ad;
		public static final int menu_left = 0x7f080087;
		public static final int mima_cog_input = 0x7f08025e;
		public static final int mima_input = 0x7f0801be;
		public static final int mima_tv = 0x7f080163;
		public static final int more_btn = 0x7f08008b;
		public static final int more_btn_choose = 0x7f0800b0;
		public static final int more_comment = 0x7f080095;
		public static final int more_comment2 = 0x7f080099;
		public static final int more_comment_tv2 = 0x7f08009b;
		public static final int more_rank = 0x7f080138;
		public static final int more_rewards = 0x7f0800a7;
		public static final int more_rewards2 = 0x7f0800aa;
		public static final int more_rewards_tv2 = 0x7f0800ac;
		public static final int more_special_id = 0x7f080272;
		public static final int more_sprecommend = 0x7f0800ae;
		public static final int more_sprice_btn = 0x7f080203;
		public static final int msg_btn = 0x7f0801f0;
		public static final int msg_icon = 0x7f0801f1;
		public static final int msg_tv = 0x7f0801f2;
		public static final int mySwithcFrame = 0x7f08022a;
		public static final int my_answer_l = 0x7f080175;
		public static final int my_qa = 0x7f08016f;
		public static final int my_qa_btn = 0x7f080179;
		public static final int my_qa_et1 = 0x7f080178;
		public static final int my_qa_l = 0x7f08016b;
		public static final int my_qa_list = 0x7f080173;
		public static final int my_qa_submit = 0x7f080177;
		public static final int my_suggest_l = 0x7f080174;
		public static final int name = 0x7f080155;
		public static final int new_sort = 0x7f080102;
		public static final int new_sort_tv = 0x7f080104;
		public static final int nicheng_del_btn = 0x7f080161;
		public static final int nicheng_input = 0x7f080160;
		public static final int nicheng_tv = 0x7f08015f;
		public static final int nick_name = 0x7f0801c6;
		public static final int no_cover_name = 0x7f0800cd;
		public static final int none = 0x7f080008;
		public static final int normal_as_e = 0x7f08016d;
		public static final int normal_qa = 0x7f08016e;
		public static final int normal_qa_ListView = 0x7f080171;
		public static final int normal_qa_e = 0x7f08017a;
		public static final int normal_qa_l = 0x7f08017c;
		public static final int normal_qa_list = 0x7f080170;
		public static final int notify_message = 0x7f0800e9;
		public static final int null_hint = 0x7f08005e;
		public static final int onClick_About_Event = 0x7f0801fb;
		public static final int onClick_Consume_Event = 0x7f0801f9;
		public static final int onClick_Feedback_Event = 0x7f0801fa;
		public static final int onClick_Recharge_Event = 0x7f0801f4;
		public static final int onClick_Recharge_Record_Event = 0x7f0801f7;
		public static final int online_user_list_item_textview = 0x7f08026c;
		public static final int original_price = 0x7f08004e;
		public static final int p_r_g = 0x7f080052;
		public static final int pageWidget = 0x7f08002e;
		public static final int pager = 0x7f08011f;
		public static final int pager2 = 0x7f080137;
		public static final int paste = 0x7f080185;
		public static final int pbDialogDown = 0x7f080032;
		public static final int pbDown = 0x7f08002b;
		public static final int pbKeysRefresh1 = 0x7f08019c;
		public static final int pbLoadUrl = 0x7f08010e;
		public static final int personal_main = 0x7f0801ea;
		public static final int pm01 = 0x7f080208;
		public static final int pm02 = 0x7f08020b;
		public static final int pm03 = 0x7f08020e;
		public static final int popupMenuItemComment = 0x7f080246;
		public static final int popupMenuItemFeedBack = 0x7f08024a;
		public static final int popupMenuItemRewards = 0x7f080248;
		public static final int popupMenuItemShare = 0x7f080247;
		public static final int pre_layout = 0x7f08004a;
		public static final int price = 0x7f08004f;
		public static final int pro_hint = 0x7f080053;
		public static final int progressBar = 0x7f0801bd;
		public static final int progressBar2 = 0x7f0801cc;
		public static final int progressbar = 0x7f080157;
		public static final int promotion_content1 = 0x7f080205;
		public static final int promotion_content1_img1 = 0x7f080206;
		public static final int promotion_content1_img2 = 0x7f080207;
		public static final int promotion_content2 = 0x7f080123;
		public static final int promotion_content2_tv1 = 0x7f080096;
		public static final int promotion_content2_tv1_more = 0x7f080204;
		public static final int promotion_content2_tv2 = 0x7f08020a;
		public static final int promotion_content3_tv1 = 0x7f08020c;
		public static final int promotion_content3_tv2 = 0x7f08020d;
		public static final int promotion_content4_tv1 = 0x7f080210;
		public static final int promotion_content4_tv2 = 0x7f080211;
		public static final int promotion_id = 0x7f080122;
		public static final int promotion_title_id = 0x7f080202;
		public static final int pull_to_refresh_image = 0x7f080219;
		public static final int pull_to_refresh_progress = 0x7f080218;
		public static final int pull_to_refresh_text = 0x7f080217;
		public static final int r01 = 0x7f080129;
		public static final int r01_line = 0x7f08012b;
		public static final int r02 = 0x7f08012c;
		public static final int r02_line = 0x7f08012e;
		public static final int r03 = 0x7f08012f;
		public static final int rank_item_main_id = 0x7f08021b;
		public static final int rank_title_id = 0x7f08021d;
		public static final int read_btn = 0x7f08009f;
		public static final int read_lil = 0x7f08009e;
		public static final int readpage_more_pop = 0x7f080245;
		public static final int readpage_top_back = 0x7f080233;
		public static final int readpage_top_download = 0x7f080237;
		public static final int readpage_top_mark = 0x7f080236;
		public static final int readpage_top_more = 0x7f080235;
		public static final int rechange_btn = 0x7f08014c;
		public static final int recommend_center_id = 0x7f0800fe;
		public static final int recommend_im_close = 0x7f0800fd;
		public static final int recommend_top_id = 0x7f0800fb;
		public static final int recommend_tv_id = 0x7f0800fc;
		public static final int recomment_first_id = 0x7f080258;
		public static final int red_msg = 0x7f0801bc;
		public static final int reg_btn = 0x7f0801c1;
		public static final int relativeLayout1 = 0x7f080143;
		public static final int reload_web_btn = 0x7f080287;
		public static final int resizaLayout = 0x7f080198;
		public static final int rewards_tv1 = 0x7f0800ab;
		public static final int right = 0x7f080003;
		public static final int right_btn = 0x7f0801ff;
		public static final int right_btn_sort = 0x7f080200;
		public static final int rlBookCover = 0x7f080230;
		public static final int rlCenter = 0x7f080244;
		public static final int rlChangeNickname = 0x7f08015e;
		public static final int rlContainer = 0x7f080019;
		public static final int rlEmpty = 0x7f080040;
		public static final int rlFont = 0x7f080256;
		public static final int rlFontAndBgCenter = 0x7f0800c5;
		public static final int rlGuide = 0x7f08024b;
		public static final int rlHead = 0x7f0801ec;
		public static final int rlJumpCenter = 0x7f0800cb;
		public static final int rlLoading = 0x7f0801a3;
		public static final int rlOnlineButton = 0x7f08022c;
		public static final int rlPhoto = 0x7f080011;
		public static final int rlRecommondTitle = 0x7f080222;
		public static final int rlRoot = 0x7f080228;
		public static final int rlTop = 0x7f080232;
		public static final int s_base = 0x7f080084;
		public static final int search_book = 0x7f080260;
		public static final int search_btn = 0x7f080269;
		public static final int search_ed = 0x7f08026a;
		public static final int search_event = 0x7f080268;
		public static final int search_num = 0x7f080261;
		public static final int seek = 0x7f0800c9;
		public static final int seekLight = 0x7f0800b5;
		public static final int seekLightNoEnable = 0x7f0800b6;
		public static final int seekbar = 0x7f080115;
		public static final int select_all = 0x7f080060;
		public static final int select_default = 0x7f08003b;
		public static final int select_label = 0x7f0800d0;
		public static final int select_layout = 0x7f080048;
		public static final int selected = 0x7f08003c;
		public static final int selected_label = 0x7f0800d1;
		public static final int selected_view = 0x7f08000d;
		public static final int shang_id = 0x7f080091;
		public static final int share2Friend = 0x7f08026f;
		public static final int share_btn = 0x7f080017;
		public static final int shelf_list = 0x7f0800ec;
		public static final int shelf_list_l = 0x7f0800eb;
		public static final int shelf_notifyButton = 0x7f0800ea;
		public static final int slidingmenumain = 0x7f080271;
		public static final int sort = 0x7f0800ee;
		public static final int sort_btn = 0x7f080089;
		public static final int sort_iv_btn = 0x7f08008a;
		public static final int space_id = 0x7f080075;
		public static final int spinnermap = 0x7f0801a0;
		public static final int splImg = 0x7f080275;
		public static final int stroke = 0x7f080000;
		public static final int suggest_scroll = 0x7f080172;
		public static final int sv = 0x7f0801a4;
		public static final int swipe = 0x7f080278;
		public static final int tab_content = 0x7f08027f;
		public static final int tab_id = 0x7f080131;
		public static final int tab_l = 0x7f080279;
		public static final int tab_rb_a = 0x7f080281;
		public static final int tab_rb_b = 0x7f080282;
		public static final int tab_rb_c = 0x7f080283;
		public static final int tab_rb_d = 0x7f080284;
		public static final int tabs_rg = 0x7f080280;
		public static final int text1 = 0x7f080274;
		public static final int textView = 0x7f0801ae;
		public static final int textView1 = 0x7f0801e8;
		public static final int textprogress = 0x7f080116;
		public static final int time = 0x7f08007f;
		public static final int tips_loading_msg = 0x7f080285;
		public static final int title = 0x7f08027a;
		public static final int title_bar = 0x7f08000f;
		public static final int title_bar2 = 0x7f08014a;
		public static final int title_bar_id = 0x7f080079;
		public static final int title_bar_id1 = 0x7f0801eb;
		public static final int title_edit = 0x7f080088;
		public static final int title_go = 0x7f080054;
		public static final int title_id = 0x7f080111;
		public static final int title_l = 0x7f080139;
		public static final int title_left = 0x7f080086;
		public static final int title_name = 0x7f080039;
		public static final int title_price = 0x7f080045;
		public static final int title_right = 0x7f08003a;
		public static final int title_right_downloaded = 0x7f080046;
		public static final int title_right_flag = 0x7f080108;
		public static final int title_size = 0x7f0801b8;
		public static final int title_type = 0x7f0801b7;
		public static final int tmg_circle = 0x7f080071;
		public static final int top = 0x7f08000b;
		public static final int top_id = 0x7f0800d3;
		public static final int top_id_r = 0x7f0800d2;
		public static final int triangle = 0x7f080009;
		public static final int tv = 0x7f080149;
		public static final int tv01 = 0x7f08012a;
		public static final int tv02 = 0x7f08012d;
		public static final int tv03 = 0x7f080130;
		public static final int tvAu = 0x7f080142;
		public static final int tvAuthor = 0x7f08006a;
		public static final int tvBookName = 0x7f080025;
		public static final int tvBooknameText = 0x7f0801ce;
		public static final int tvBottomFontAndBg = 0x7f080240;
		public static final int tvBottomHorl = 0x7f08023a;
		public static final int tvBottomJump = 0x7f08023d;
		public static final int tvBottomNight = 0x7f080243;
		public static final int tvBuyInfo2Text = 0x7f0801d2;
		public static final int tvBuyInfo3Text = 0x7f0801d3;
		public static final int tvBuyInfo4Text = 0x7f0801d4;
		public static final int tvBuyInfo5Text = 0x7f0801d5;
		public static final int tvBuyInfo6Text = 0x7f0801d6;
		public static final int tvBuyInfoText = 0x7f0801d0;
		public static final int tvCancleDown = 0x7f080036;
		public static final int tvCatalogue = 0x7f08001c;
		public static final int tvCatalogueName = 0x7f080118;
		public static final int tvCatalogueType = 0x7f080119;
		public static final int tvChapterCount0 = 0x7f0801e2;
		public static final int tvChapterCount1 = 0x7f0801e3;
		public static final int tvChapterCount2 = 0x7f0801e4;
		public static final int tvChapterCount3 = 0x7f0801e5;
		public static final int tvChapterTitle = 0x7f0800c6;
		public static final int tvCommit = 0x7f08019a;
		public static final int tvContent = 0x7f0801ca;
		public static final int tvCover = 0x7f08007c;
		public static final int tvCreateTime = 0x7f0801c3;
		public static final int tvCurrency1Dialog = 0x7f08014f;
		public static final int tvCurrencyDes1Dialog = 0x7f080150;
		public static final int tvCurrencyDesDialog = 0x7f08014e;
		public static final int tvCurrencyDialog = 0x7f08014d;
		public static final int tvDec = 0x7f080080;
		public static final int tvDes = 0x7f08006f;
		public static final int tvDesicon = 0x7f080070;
		public static final int tvDialogDownInfo = 0x7f080031;
		public static final int tvDialogInfo = 0x7f080030;
		public static final int tvDialogMsg = 0x7f08005d;
		public static final int tvDou = 0x7f08018e;
		public static final int tvDownEnableChapter = 0x7f08002a;
		public static final int tvEmpty = 0x7f080020;
		public static final int tvGet = 0x7f080082;
		public static final int tvGo2Followers = 0x7f08025f;
		public static final int tvId = 0x7f0800ad;
		public static final int tvIndex = 0x7f080076;
		public static final int tvInfo = 0x7f08019d;
		public static final int tvInfo1 = 0x7f080188;
		public static final int tvInfo2 = 0x7f080189;
		public static final int tvInfo3 = 0x7f08018a;
		public static final int tvInfo4 = 0x7f08018b;
		public static final int tvLable = 0x7f080132;
		public static final int tvLable1 = 0x7f080133;
		public static final int tvLable2 = 0x7f080134;
		public static final int tvLable3 = 0x7f080135;
		public static final int tvLable4 = 0x7f08021c;
		public static final int tvLastPageTitle = 0x7f080223;
		public static final int tvLv = 0x7f08008d;
		public static final int tvMark = 0x7f080027;
		public static final int tvMarkChapterName = 0x7f0801c2;
		public static final int tvMarks = 0x7f08001e;
		public static final int tvMsgCount = 0x7f0801f3;
		public static final int tvName = 0x7f080064;
		public static final int tvNum = 0x7f08007e;
		public static final int tvPrice = 0x7f08006c;
		public static final int tvPriceText = 0x7f0801d8;
		public static final int tvPriceText1 = 0x7f0801d9;
		public static final int tvPriceText2 = 0x7f0801da;
		public static final int tvPriceText3 = 0x7f0801db;
		public static final int tvPriceText4 = 0x7f0801dc;
		public static final int tvProgress = 0x7f0800c7;
		public static final int tvRead = 0x7f080081;
		public static final int tvSearchTitle = 0x7f0801a8;
		public static final int tvStartDown = 0x7f080038;
		public static final int tvSummary = 0x7f0801c4;
		public static final int tvText = 0x7f080147;
		public static final int tvTime = 0x7f08008e;
		public static final int tvTitleInfo = 0x7f0801a1;
		public static final int tvUsed = 0x7f080192;
		public static final int tvUserId = 0x7f08015c;
		public static final int tvUserIdInfo = 0x7f08015b;
		public static final int tvUsername = 0x7f080146;
		public static final int tvVersionName = 0x7f080014;
		public static final int tv_label = 0x7f080112;
		public static final int tv_progress = 0x7f080156;
		public static final int tvbooktype = 0x7f080066;
		public static final int tvclicknum = 0x7f08006b;
		public static final int tvnum = 0x7f080065;
		public static final int tvtTitle = 0x7f08007d;
		public static final int type_epub = 0x7f080265;
		public static final int type_epub_num = 0x7f080266;
		public static final int type_txt = 0x7f080263;
		public static final int type_txt_num = 0x7f080264;
		public static final int underline = 0x7f08000a;
		public static final int update = 0x7f0800e6;
		public static final int updateMima_Event = 0x7f080162;
		public static final int updateNickName = 0x7f080159;
		public static final int userid_input = 0x7f080057;
		public static final int v01 = 0x7f080127;
		public static final int v_spacing = 0x7f080273;
		public static final int vertical_line = 0x7f0801fe;
		public static final int vertical_line_left = 0x7f08027e;
		public static final int viewGroup = 0x7f08025a;
		public static final int viewLine1 = 0x7f080028;
		public static final int viewLine2 = 0x7f08002c;
		public static final int viewPager = 0x7f080259;
		public static final int viewRewardsLine = 0x7f080249;
		public static final int viewSwitcher = 0x7f080229;
		public static final int viewpager = 0x7f0801b2;
		public static final int web_content = 0x7f080043;
		public static final int web_content_data = 0x7f080044;
		public static final int web_content_l = 0x7f080042;
		public static final int web_error_id = 0x7f080286;
		public static final int webview = 0x7f08000e;
		public static final int wifi_transport = 0x7f0800f1;
		public static final int xListView = 0x7f0801b9;
		public static final int yanzhengma_btn = 0x7f08005a;
		public static final int yanzhengma_input = 0x7f08025d;
		public static final int yanzhengma_tv = 0x7f08025c;
		public static final int youhui_id = 0x7f0800a3;
		public static final int zhanghao2_tv = 0x7f080058;
		public static final int zhanghao_input = 0x7f080059;
		public static final int zhanghao_tv = 0x7f080056;
	}

	public static final class integer {
		/**
		 * 页面引导视图方向，0为水平，1为竖直
		 */
		public static final int default_circle_indicator_orientation = 0x7f0a0000;

		/**
		 * TitlePageIndicator 选中后文本样式
		 */
		public static final int default_title_indicator_footer_indicator_style = 0x7f0a0001;

		/**
		 * 选中文本位于底部或者顶部，默认为底部，0为底部 1为顶部
		 */
		public static final int default_title_indicator_line_position = 0x7f0a0002;

		/**
		 * 菜单中被选中后下划线淡出开始时间 单位 毫秒
		 */
		public static final int default_underline_indicator_fade_delay = 0x7f0a0003;

		/**
		 * 导航栏被选中时底部分隔线逐渐淡出时长
		 */
		public static final int default_underline_indicator_fade_length = 0x7f0a0004;
	}

	public static final class layout {
		public static final int about_layout = 0x7f030000;
		public static final int about_layout_photo_item = 0x7f030001;
		public static final int activity_catalogue_marks = 0x7f030002;
		public static final int activity_catalogue_marks_new = 0x7f030003;
		public static final int activity_detail = 0x7f030004;
		public static final int activity_read = 0x7f030005;
		public static final int alert_dialog = 0x7f030006;
		public static final int auto_buy_book_item_layout = 0x7f030007;
		public static final int auto_buy_book_list_layout = 0x7f030008;
		public static final int base_web_layout = 0x7f030009;
		public static final int batch_child_layout = 0x7f03000a;
		public static final int batch_down_layout = 0x7f03000b;
		public static final int batch_parent_layout = 0x7f03000c;
		public static final int bind_phone_layout = 0x7f03000d;
		public static final int book_catelable_item_layout = 0x7f03000e;
		public static final int book_channel_lable_layout = 0x7f03000f;
		public static final int book_chapters_down_progress = 0x7f030010;
		public static final int book_import_layout = 0x7f030011;
		public static final int book_info_catalog_layout = 0x7f030012;
		public static final int book_info_data_layout = 0x7f030013;
		public static final int book_info_lable_layout = 0x7f030014;
		public static final int book_info_recommend_layout = 0x7f030015;
		public static final int book_info_rewards_layout = 0x7f030016;
		public static final int book_item2_layout = 0x7f030017;
		public static final int book_item_layout = 0x7f030018;
		public static final int book_no_image_item_layout = 0x7f030019;
		public static final int book_no_internet = 0x7f03001a;
		public static final int book_personal_layout = 0x7f03001b;
		public static final int book_rank_item_layout = 0x7f03001c;
		public static final int book_sprice_data_layout = 0x7f03001d;
		public static final int book_sprice_dic_layout = 0x7f03001e;
		public static final int bookchannel_layout = 0x7f03001f;
		public static final int bookcloud_title_bar = 0x7f030020;
		public static final int bookimport_title_bar = 0x7f030021;
		public static final int bookinfo_comment_item_layout = 0x7f030022;
		public static final int bookinfo_comment_module = 0x7f030023;
		public static final int bookinfo_layout = 0x7f030024;
		public static final int bookinfo_recommend_item_layout = 0x7f030025;
		public static final int bookinfo_rewards_item_layout = 0x7f030026;
		public static final int bookinfo_rewards_module = 0x7f030027;
		public static final int bookinfo_sprecommend_item_layout = 0x7f030028;
		public static final int bookinfo_sprecommend_module = 0x7f030029;
		public static final int bookinfo_title_bar = 0x7f03002a;
		public static final int bookread_bottom_menu_fong_bg = 0x7f03002b;
		public static final int bookread_bottom_menu_jump = 0x7f03002c;
		public static final int bookrecommend_girdview_item = 0x7f03002d;
		public static final int bookshelf_bookinfo = 0x7f03002e;

		/**
		 * 书架删除提示框
		 */
		public static final int bookshelf_del_dialog = 0x7f03002f;
		public static final int bookshelf_girdview_end_item = 0x7f030030;
		public static final int bookshelf_girdview_item = 0x7f030031;
		public static final int bookshelf_layout = 0x7f030032;
		public static final int bookshelf_list_item = 0x7f030033;
		public static final int bookshelf_menu = 0x7f030034;
		public static final int bookshelf_menu_group_list = 0x7f030035;
		public static final int bookshelf_menu_item = 0x7f030036;
		public static final int bookshelf_recommendbook = 0x7f030037;
		public static final int bookshelf_srot_group_list = 0x7f030038;
		public static final int bookshelf_srot_item_list = 0x7f030039;
		public static final int bookshelf_title_bar = 0x7f03003a;
		public static final int bookspecial_title_bar = 0x7f03003b;
		public static final int bookspecialinfo_headview = 0x7f03003c;
		public static final int bookspecialinfo_layout = 0x7f03003d;
		public static final int bookspeciallist_layout = 0x7f03003e;
		public static final int bookspecialprice_layout = 0x7f03003f;
		public static final int bookstore_content_layout = 0x7f030040;
		public static final int bookstore_layout = 0x7f030041;
		public static final int bookstore_menu = 0x7f030042;
		public static final int bookstore_old_layout = 0x7f030043;

		/**
		 * bookstore_title_bar
		 */
		public static final int bookstore_title_bar = 0x7f030044;
		public static final int boutique_module = 0x7f030045;
		public static final int brightnessbar = 0x7f030046;
		public static final int catalogue_empty = 0x7f030047;
		public static final int catalogue_item = 0x7f030048;
		public static final int catalogue_store_item = 0x7f030049;
		public static final int category_channel_module = 0x7f03004a;
		public static final int category_labelcontentmain = 0x7f03004b;
		public static final int category_lablecontent = 0x7f03004c;
		public static final int category_labletitle_item = 0x7f03004d;
		public static final int category_special_module = 0x7f03004e;
		public static final int category_title_bar = 0x7f03004f;
		public static final int category_top_item_layout = 0x7f030050;
		public static final int category_top_layout = 0x7f030051;
		public static final int catelable_channel_item = 0x7f030052;
		public static final int catelable_channel_module = 0x7f030053;
		public static final int channel_module = 0x7f030054;
		public static final int channel_rank_module = 0x7f030055;
		public static final int chapter_feedback_layout = 0x7f030056;
		public static final int choose_category_layout = 0x7f030057;
		public static final int cloud_layout = 0x7f030058;
		public static final int cloud_list_item = 0x7f030059;
		public static final int comment_item_layout = 0x7f03005a;
		public static final int comment_nickname = 0x7f03005b;
		public static final int consume_layout = 0x7f03005c;
		public static final int currency_des_layout = 0x7f03005d;
		public static final int detail = 0x7f03005e;
		public static final int dev_layout = 0x7f03005f;
		public static final int download_notification_layout = 0x7f030060;
		public static final int edit_layout = 0x7f030061;
		public static final int edit_nickname_layout = 0x7f030062;
		public static final int editor_info_layout = 0x7f030063;
		public static final int feedback_answer_item_layout = 0x7f030064;
		public static final int feedback_layout = 0x7f030065;
		public static final int feedback_normal_info_layout = 0x7f030066;
		public static final int feedback_suggest_item_layout = 0x7f030067;
		public static final int file_create = 0x7f030068;
		public static final int file_info = 0x7f030069;
		public static final int file_item = 0x7f03006a;
		public static final int file_paste = 0x7f03006b;
		public static final int file_rename = 0x7f03006c;
		public static final int filebrowser = 0x7f03006d;
		public static final int firt_login_dialog_layout = 0x7f03006e;
		public static final int followers_item = 0x7f03006f;
		public static final int followers_item_new = 0x7f030070;
		public static final int font_item = 0x7f030071;
		public static final int font_list_activity = 0x7f030072;
		public static final int forgot_password_layout = 0x7f030073;
		public static final int fragment_catalogue_list_page = 0x7f030074;
		public static final int fragment_column_tab = 0x7f030075;
		public static final int fragment_column_tab_page = 0x7f030076;
		public static final int fragment_comment_list_page = 0x7f030077;
		public static final int fragment_layout_followers = 0x7f030078;
		public static final int fragment_layout_followers_num = 0x7f030079;
		public static final int fragment_loading_layout = 0x7f03007a;
		public static final int fragment_rank_tab = 0x7f03007b;
		public static final int fragment_rank_topbar = 0x7f03007c;
		public static final int fragment_search_result = 0x7f03007d;
		public static final int fragment_search_top_page = 0x7f03007e;
		public static final int fragment_search_topbar = 0x7f03007f;
		public static final int fragment_text = 0x7f030080;
		public static final int frame_content = 0x7f030081;
		public static final int frame_menu = 0x7f030082;
		public static final int girdview_book_info_lable_item_layout = 0x7f030083;
		public static final int girdview_item2_layout = 0x7f030084;
		public static final int girdview_item_layout = 0x7f030085;
		public static final int guide = 0x7f030086;
		public static final int guide_layout1 = 0x7f030087;
		public static final int guide_layout2 = 0x7f030088;
		public static final int guide_layout3 = 0x7f030089;
		public static final int guide_layout3_1 = 0x7f03008a;
		public static final int guide_layout4 = 0x7f03008b;
		public static final int home_tab_layout = 0x7f03008c;
		public static final int image_item = 0x7f03008d;
		public static final int import_child_layout = 0x7f03008e;
		public static final int import_parent_layout = 0x7f03008f;
		public static final int init_layout = 0x7f030090;
		public static final int jump_bar = 0x7f030091;
		public static final int layout_0 = 0x7f030092;
		public static final int layout_1 = 0x7f030093;
		public static final int layout_2 = 0x7f030094;
		public static final int layout_3 = 0x7f030095;
		public static final int layout_4 = 0x7f030096;
		public static final int layout_5 = 0x7f030097;
		public static final int left_menu_list_item = 0x7f030098;
		public static final int line2_layout = 0x7f030099;
		public static final int line_layout = 0x7f03009a;
		public static final int loading_footer = 0x7f03009b;
		public static final int login_layout = 0x7f03009c;
		public static final int main = 0x7f03009d;
		public static final int marks_empty = 0x7f03009e;
		public static final int marks_item = 0x7f03009f;
		public static final int menu_left = 0x7f0300a0;
		public static final int money_not_enough_dialog = 0x7f0300a1;
		public static final int normalqa_list_item = 0x7f0300a2;
		public static final int notifcenter_list_item = 0x7f0300a3;
		public static final int notification_center_layout = 0x7f0300a4;
		public static final int null_layout = 0x7f0300a5;
		public static final int order_info_layout = 0x7f0300a6;
		public static final int order_info_layout_new = 0x7f0300a7;
		public static final int order_info_one_price_layout = 0x7f0300a8;
		public static final int page_bookshelf = 0x7f0300a9;
		public static final int page_bookstore = 0x7f0300aa;
		public static final int page_category = 0x7f0300ab;
		public static final int page_personal = 0x7f0300ac;
		public static final int personal_info_layout = 0x7f0300ad;
		public static final int personal_title_bar = 0x7f0300ae;
		public static final int personal_title_bar1 = 0x7f0300af;
		public static final int personal_web_layout = 0x7f0300b0;
		public static final int pop_win_layout = 0x7f0300b1;
		public static final int promotion_module = 0x7f0300b2;
		public static final int pull_to_refresh_head = 0x7f0300b3;
		public static final int pull_to_refresh_header = 0x7f0300b4;
		public static final int pull_to_refresh_load_more = 0x7f0300b5;
		public static final int rank_item_main = 0x7f0300b6;
		public static final int rank_module = 0x7f0300b7;
		public static final int rank_title_layout = 0x7f0300b8;
		public static final int readpage_last_page = 0x7f0300b9;
		public static final int readpage_main_activity = 0x7f0300ba;
		public static final int readpage_pop_base_menu = 0x7f0300bb;
		public static final int readpage_setting = 0x7f0300bc;
		public static final int recharge_layout = 0x7f0300bd;
		public static final int recharge_web_layout = 0x7f0300be;
		public static final int recommend_module = 0x7f0300bf;
		public static final int recomment_first_module = 0x7f0300c0;
		public static final int reflush_head = 0x7f0300c1;
		public static final int reg_layout = 0x7f0300c2;
		public static final int rewards_layout = 0x7f0300c3;
		public static final int search_book = 0x7f0300c4;
		public static final int search_book_layout = 0x7f0300c5;
		public static final int search_keywords = 0x7f0300c6;
		public static final int search_result_history_item = 0x7f0300c7;
		public static final int search_result_item = 0x7f0300c8;
		public static final int search_web_layout = 0x7f0300c9;
		public static final int share_weichat_layout = 0x7f0300ca;
		public static final int slidingmenumain = 0x7f0300cb;
		public static final int special_list_item = 0x7f0300cc;
		public static final int special_module = 0x7f0300cd;
		public static final int spiner_display_style = 0x7f0300ce;
		public static final int spiner_result_item = 0x7f0300cf;
		public static final int splash = 0x7f0300d0;
		public static final int sprice_girdview_item_layout = 0x7f0300d1;
		public static final int swipeback_layout = 0x7f0300d2;
		public static final int tab_indicator = 0x7f0300d3;
		public static final int test_layout = 0x7f0300d4;
		public static final int title_bar = 0x7f0300d5;
		public static final int title_clone_bar = 0x7f0300d6;
		public static final int update_password_layout = 0x7f0300d7;
		public static final int view_pager = 0x7f0300d8;
		public static final int view_tips_loading = 0x7f0300d9;
		public static final int viewpager_item = 0x7f0300da;
		public static final int web_error_layout = 0x7f0300db;

		/**
		 * 外部网页链接导航
		 */
		public static final int webbook_title_bar = 0x7f0300dc;
		public static final int what_new_four = 0x7f0300dd;
		public static final int what_new_one = 0x7f0300de;
		public static final int what_new_three = 0x7f0300df;
		public static final int what_new_two = 0x7f0300e0;
	}

	public static final class string {
		public static final int about_app = 0x7f0b0000;
		public static final int about_email = 0x7f0b0001;
		public static final int about_qq = 0x7f0b0002;
		public static final int about_text = 0x7f0b0003;
		public static final int about_title = 0x7f0b0004;
		public static final int about_weixin = 0x7f0b0005;
		public static final int all = 0x7f0b0006;
		public static final int app_name = 0x7f0b0007;
		public static final int batch_down = 0x7f0b0008;
		public static final int buy_count1 = 0x7f0b0009;
		public static final int cancel = 0x7f0b000a;
		public static final int cancel_select_all = 0x7f0b000b;
		public static final int check_internet = 0x7f0b000c;
		public static final int check_update = 0x7f0b000d;
		public static final int check_update_hint = 0x7f0b000e;
		public static final int confim = 0x7f0b000f;
		public static final int confirm_exit = 0x7f0b0010;
		public static final int delete = 0x7f0b0011;
		public static final int done = 0x7f0b0012;
		public static final int edit = 0x7f0b0013;
		public static final int edit_hint = 0x7f0b0014;
		public static final int edit_sort = 0x7f0b0015;
		public static final int exit = 0x7f0b0016;
		public static final int exit_hint = 0x7f0b0017;
		public static final int feedback_failure_hint = 0x7f0b0018;
		public static final int feedback_hint = 0x7f0b0019;
		public static final int feedback_null_hint = 0x7f0b001a;
		public static final int feedback_ok_hint = 0x7f0b001b;
		public static final int feekback_confim = 0x7f0b001c;
		public static final int feekback_title = 0x7f0b001d;
		public static final int file_cannotopen = 0x7f0b001e;
		public static final int file_contents = 0x7f0b001f;
		public static final int file_copy = 0x7f0b0020;
		public static final int file_copy_fail = 0x7f0b0021;
		public static final int file_create = 0x7f0b0022;
		public static final int file_create_fail = 0x7f0b0023;
		public static final int file_delete = 0x7f0b0024;
		public static final int file_exists = 0x7f0b0025;
		public static final int file_info = 0x7f0b0026;
		public static final int file_lastmodified = 0x7f0b0027;
		public static final int file_move = 0x7f0b0028;
		public static final int file_move_fail = 0x7f0b0029;
		public static final int file_name = 0x7f0b002a;
		public static final int file_namecannotempty = 0x7f0b002b;
		public static final int file_notexists = 0x7f0b002c;
		public static final int file_paste = 0x7f0b002d;
		public static final int file_rename = 0x7f0b002e;
		public static final int file_rename_fail = 0x7f0b002f;
		public static final int file_size = 0x7f0b0030;
		public static final int first_login_info1 = 0x7f0b0031;
		public static final int first_login_info2 = 0x7f0b0032;
		public static final int first_login_info3 = 0x7f0b0033;
		public static final int first_login_info4 = 0x7f0b0034;
		public static final int forget_password_hint = 0x7f0b0035;
		public static final int free_reg = 0x7f0b0036;
		public static final int hello = 0x7f0b0037;
		public static final int hint = 0x7f0b0038;
		public static final int image_desc = 0x7f0b0039;
		public static final int img_from_album = 0x7f0b003a;
		public static final int img_from_camera = 0x7f0b003b;
		public static final int local_import = 0x7f0b003c;
		public static final int login = 0x7f0b003d;
		public static final int login_btn = 0x7f0b003e;
		public static final int login_error = 0x7f0b003f;
		public static final int login_password_hint = 0x7f0b0040;
		public static final int login_phonenum_hint = 0x7f0b0041;
		public static final int logout_btn = 0x7f0b0042;
		public static final int logout_hint = 0x7f0b0043;
		public static final int mainmenu_createdir = 0x7f0b0044;
		public static final int mainmenu_exit = 0x7f0b0045;
		public static final int mainmenu_home = 0x7f0b0046;
		public static final int mainmenu_refresh = 0x7f0b0047;
		public static final int management_bookshelf = 0x7f0b0048;
		public static final int msg_load_ing = 0x7f0b0049;
		public static final int my_buy = 0x7f0b004a;
		public static final int my_recharge = 0x7f0b004b;
		public static final int net_error = 0x7f0b004c;
		public static final int new_sort = 0x7f0b004d;
		public static final int new_sort_hint = 0x7f0b004e;
		public static final int nickname_not_change = 0x7f0b004f;
		public static final int nickname_not_format = 0x7f0b0050;
		public static final int nickname_null = 0x7f0b0051;
		public static final int ok = 0x7f0b0052;
		public static final int online = 0x7f0b0053;
		public static final int p2refresh_doing_end_refresh = 0x7f0b0054;
		public static final int p2refresh_doing_head_refresh = 0x7f0b0055;
		public static final int p2refresh_end_click_load_more = 0x7f0b0056;
		public static final int p2refresh_end_load_more = 0x7f0b0057;
		public static final int p2refresh_head_load_more = 0x7f0b0058;
		public static final int p2refresh_pull_to_refresh = 0x7f0b0059;
		public static final int p2refresh_refresh_lasttime = 0x7f0b005a;
		public static final int p2refresh_release_refresh = 0x7f0b005b;
		public static final int password_null = 0x7f0b005c;
		public static final int phonenumber_change_error = 0x7f0b005d;
		public static final int phonenumber_error = 0x7f0b005e;
		public static final int phonenumber_null = 0x7f0b005f;
		public static final int progress = 0x7f0b0060;
		public static final int progressBrightNess = 0x7f0b0061;
		public static final int progress_o = 0x7f0b0062;
		public static final int pull_to_refresh_pull_label = 0x7f0b0063;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b0064;
		public static final int pull_to_refresh_release_label = 0x7f0b0065;
		public static final int refresh_webview = 0x7f0b0066;
		public static final int request_hint = 0x7f0b0067;
		public static final int request_reg = 0x7f0b0068;
		public static final int request_reg_error = 0x7f0b0069;
		public static final int request_verificationCode = 0x7f0b006a;
		public static final int request_verificationCode_error = 0x7f0b006b;
		public static final int search_hint = 0x7f0b006c;
		public static final int secret_key = 0x7f0b006d;
		public static final int select_all = 0x7f0b006e;
		public static final int send_2_weichat = 0x7f0b006f;
		public static final int sort = 0x7f0b0070;
		public static final int title_name = 0x7f0b0071;
		public static final int unsort = 0x7f0b0072;
		public static final int update_sort_hint = 0x7f0b0073;
		public static final int verificationCode_error = 0x7f0b0074;
		public static final int verificationCode_null = 0x7f0b0075;
		public static final int weichat_appid = 0x7f0b0076;
		public static final int weichat_book_author = 0x7f0b0077;
		public static final int weichat_book_author_share = 0x7f0b0078;
		public static final int weichat_book_title = 0x7f0b0079;
		public static final int weichat_book_title_cover = 0x7f0b007a;
		public static final int weichat_errcode_cancel = 0x7f0b007b;
		public static final int weichat_errcode_deny = 0x7f0b007c;
		public static final int weichat_errcode_success = 0x7f0b007d;
		public static final int weichat_errcode_unknown = 0x7f0b007e;
		public static final int wifi_transport = 0x7f0b007f;
	}

	public static final class style {
		public static final int Animation_in_left_out_right = 0x7f0c0000;
		public static final int Animation_in_right_out_left = 0x7f0c0001;
		public static final int AppBaseTheme = 0x7f0c0002;
		public static final int AppTheme = 0x7f0c0003;
		public static final int PullToRefreshProgressBarStyle = 0x7f0c0004;
		public static final int SwipeBackLayout = 0x7f0c0005;

		/**
		 * TabPageIndicator的text style
		 */
		public static final int TextAppearance_TabPageIndicator = 0x7f0c0006;
		public static final int Theme_FloatActivity = 0x7f0c0007;
		public static final int Theme_FloatLoadingActivity = 0x7f0c0008;

		/**
		 * default styles for the page indicators
		 */
		public static final int Theme_PageIndicatorDefaults = 0x7f0c0009;
		public static final int Transparent_windowFullscreen = 0x7f0c000a;
		public static final int Widget = 0x7f0c000b;

		/**
		 * IconPageIndicator的默认style
		 */
		public static final int Widget_IconPageIndicator = 0x7f0c000c;
		public static final int Widget_TabPageIndicator = 0x7f0c000d;
		public static final int alertDialog = 0x7f0c000e;
		public static final int auto_buy_checkbox = 0x7f0c000f;
		public static final int bookShelfAnimation = 0x7f0c0010;
		public static final int bookShelfDialog = 0x7f0c0011;
		public static final int book_Dialog = 0x7f0c0012;
		public static final int book_cover_img = 0x7f0c0013;
		public static final int book_cover_txt = 0x7f0c0014;
		public static final int bookshelf_popwindow_anim_style = 0x7f0c0015;
		public static final int buyCountStyle = 0x7f0c0016;
		public static final int column_tab_top_item = 0x7f0c0017;
		public static final int loadingDialog = 0x7f0c0018;
		public static final int loadingDialog1 = 0x7f0c0019;
		public static final int loadingDialog2 = 0x7f0c001a;
		public static final int menuTextStyle = 0x7f0c001b;
		public static final int menu_item2 = 0x7f0c001c;
		public static final int menu_item_vf = 0x7f0c001d;
		public static final int menushow = 0x7f0c001e;
		public static final int myProgressBarStyle = 0x7f0c001f;
		public static final int persion_item = 0x7f0c0020;
		public static final int radioButton = 0x7f0c0021;
		public static final int readerPagePopAni = 0x7f0c0022;
		public static final int readerPopDialog = 0x7f0c0023;
		public static final int reader_page_btn_nor = 0x7f0c0024;
		public static final int reader_page_btn_press = 0x7f0c0025;
		public static final int readpage_topbar_btn = 0x7f0c0026;
		public static final int tab_item_text_style = 0x7f0c0027;
		public static final int win = 0x7f0c0028;
	}

	public static final class styleable {
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radius2 = 2;
		public static final int CircleFlowIndicator_fadeOut = 3;
		public static final int CircleFlowIndicator_inactiveType = 4;
		public static final int CircleFlowIndicator_activeType = 5;
		public static final int CircleFlowIndicator_circleSeparation = 6;
		public static final int CircleFlowIndicator_activeRadius = 7;

		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#background}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * This is the background of the whole view.
		 * 
		 * @attr name android:background
		 */
		public static final int CirclePageIndicator_android_background = 1;

		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#orientation}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be one of the following constant values.
		 * </p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>horizontal</code></td>
		 * <td>0</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>vertical</code></td>
		 * <td>1</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @attr name android:orientation
		 */
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#fillColor}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 * 
		 * Color of the active page.
		 * 
		 * @attr name brirozo.app.kdbook:fillColor
		 */
		public static final int CirclePageIndicator_fillColor = 4;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#strokeWidth}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Width of the stroke used to draw the page color.
		 * 
		 * @attr name brirozo.app.kdbook:strokeWidth
		 */
		public static final int CirclePageIndicator_strokeWidth = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#pageColor}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 * 
		 * Color of the inactive page.
		 * 
		 * @attr name brirozo.app.kdbook:pageColor
		 */
		public static final int CirclePageIndicator_pageColor = 5;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#radius}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Radius of the indicators.
		 * 
		 * @attr name brirozo.app.kdbook:radius
		 */
		public static final int CirclePageIndicator_radius = 6;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#snap}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a boolean value, either "<code>true</code>" or
		 * "<code>false</code>".
		 * </p>
		 * 
		 * Whether or not the selected indicator snaps to the circles.
		 * 
		 * @attr name brirozo.app.kdbook:snap
		 */
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_selectedColor = 2;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#strokeWidth}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * @attr name brirozo.app.kdbook:strokeWidth
		 */
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int ProgressWheel_text = 0;
		public static final int ProgressWheel_textColor = 1;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#textSize}
		 * attribute's value can be found in the {@link #ProgressWheel}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Text size to show in the center of the ProgressBar.
		 * 
		 * @attr name brirozo.app.kdbook:textSize
		 */
		public static final int ProgressWheel_textSize = 2;
		public static final int ProgressWheel_barColor = 3;
		public static final int ProgressWheel_rimColor = 4;
		public static final int ProgressWheel_rimWidth = 5;
		public static final int ProgressWheel_spinSpeed = 6;
		public static final int ProgressWheel_delayMillis = 7;
		public static final int ProgressWheel_circleColor = 8;
		public static final int ProgressWheel_barWidth = 9;
		public static final int ProgressWheel_barLength = 10;
		public static final int PullToRefresh_adapterViewBackground = 0;
		public static final int PullToRefresh_headerBackground = 1;
		public static final int PullToRefresh_headerTextColor = 2;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#behindWidth}
		 * attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * The width of the "Behind" view.
		 * 
		 * @attr name brirozo.app.kdbook:behindWidth
		 */
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#touchModeAbove}
		 * attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be one of the following constant values.
		 * </p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>margin</code></td>
		 * <td>0</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>fullscreen</code></td>
		 * <td>1</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * The touch mode for the above view. Can be margin, fullscreen.
		 * 
		 * @attr name brirozo.app.kdbook:touchModeAbove
		 */
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#clipPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Padding offset used to keep the side fades from clipping the text.
		 * 
		 * @attr name brirozo.app.kdbook:clipPadding
		 */
		public static final int TitlePageIndicator_clipPadding = 4;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#footerColor}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 * 
		 * Color of the text underline.
		 * 
		 * @attr name brirozo.app.kdbook:footerColor
		 */
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#footerPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Footer padding.
		 * 
		 * @attr name brirozo.app.kdbook:footerPadding
		 */
		public static final int TitlePageIndicator_footerPadding = 10;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#linePosition}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be one of the following constant values.
		 * </p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>bottom</code></td>
		 * <td>0</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>top</code></td>
		 * <td>1</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * Position of the line.
		 * 
		 * @attr name brirozo.app.kdbook:linePosition
		 */
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#topPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a dimension value, which is a floating point number appended
		 * with a unit such as "<code>14.5sp</code>". Available units are: px
		 * (pixels), dp (density-independent pixels), sp
		 * (scaled pixels based on preferred font size), in (inches), mm
		 * (millimeters).
		 * </p>
		 * 
		 * Top edge padding
		 * 
		 * @attr name brirozo.app.kdbook:topPadding
		 */
		public static final int TitlePageIndicator_topPadding = 14;

		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#background}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * Background color for the indicator.
		 * 
		 * @attr name android:background
		 */
		public static final int UnderlinePageIndicator_android_background = 0;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#selectedColor}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>",
		 * "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * </p>
		 * 
		 * Color of the active page.
		 * 
		 * @attr name brirozo.app.kdbook:selectedColor
		 */
		public static final int UnderlinePageIndicator_selectedColor = 1;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#fades}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be a boolean value, either "<code>true</code>" or
		 * "<code>false</code>".
		 * </p>
		 * 
		 * Whether or not the indicator should fade out.
		 * 
		 * @attr name brirozo.app.kdbook:fades
		 */
		public static final int UnderlinePageIndicator_fades = 2;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#fadeDelay}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be an integer value, such as "<code>100</code>".
		 * </p>
		 * 
		 * Defines the time the indicator will wait before starting to fade.
		 * 
		 * @attr name brirozo.app.kdbook:fadeDelay
		 */
		public static final int UnderlinePageIndicator_fadeDelay = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#fadeLength}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * Must be an integer value, such as "<code>100</code>".
		 * </p>
		 * 
		 * How long in milliseconds the indicator should take to fade into view.
		 * 
		 * @attr name brirozo.app.kdbook:fadeLength
		 */
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int ViewFlow_sidebuffer = 0;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiCirclePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义CirclePageIndicator样式
		 * 
		 * @attr name brirozo.app.kdbook:vpiCirclePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiIconPageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义IconPageIndicator样式
		 * 
		 * @attr name
		 *       brirozo.app.kdbook:vpiIconPageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiLinePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义LinePageIndicator样式
		 * 
		 * @attr name brirozo.app.kdbook:vpiLinePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiTabPageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义TabPageIndicator样式
		 * 
		 * @attr name brirozo.app.kdbook:vpiTabPageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiTitlePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义TitlePageIndicator样式
		 * 
		 * @attr name brirozo.app.kdbook:vpiTitlePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link brirozo.app.kdbook.R.attr#vpiUnderlinePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
		 * containing a value of this type.
		 * </p>
		 * 
		 * 使用自定义UnderlinePageIndicator样式
		 * 
		 * @attr name brirozo.app.kdbook:vpiUnderlinePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] CircleFlowIndicator = { 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
		public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010001, 0x7f010003,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
		public static final int[] LinePageIndicator = { 0x010100d4, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010012, 0x7f010013 };
		public static final int[] ProgressWheel = { 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
				0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e };
		public static final int[] PullToRefresh = { 0x7f01001f, 0x7f010020, 0x7f010021 };
		public static final int[] RoundAngleImageView = { 0x7f010022, 0x7f010023 };
		public static final int[] SlidingMenu = { 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
				0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
				0x7f010031 };
		public static final int[] SwipeBackLayout = { 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036 };
		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098, 0x010100d4, 0x7f010002,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
				0x7f01003f, 0x7f010040, 0x7f010041 };
		public static final int[] UnderlinePageIndicator = { 0x010100d4, 0x7f010002, 0x7f010042, 0x7f010043,
				0x7f010044 };
		public static final int[] ViewFlow = { 0x7f010045 };
		public static final int[] ViewPagerIndicator = { 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a, 0x7f01004b };
	}
}
