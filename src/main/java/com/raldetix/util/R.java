package com.raldetix.util;

public class R {
	public static final class color {
		/** Used for words like name. */
		public static final int contents_text = 0x7f07001e;
		public static final int encode_view = 0x7f07001f;
		public static final int help_button_view = 0x7f070020;
		public static final int help_view = 0x7f070021;
		/** Result points color. */
		public static final int possible_result_points = 0x7f070022;
		public static final int result_image_border = 0x7f070023;
		public static final int result_minor_text = 0x7f070024;
		/** Result points color. */
		public static final int result_points = 0x7f070025;
		public static final int result_text = 0x7f070026;
		public static final int result_view = 0x7f070027;
		public static final int sbc_header_text = 0x7f070028;
		public static final int sbc_header_view = 0x7f070029;
		public static final int sbc_layout_view = 0x7f07002b;
		/** Set listview colors. */
		public static final int sbc_list_item = 0x7f07002a;
		public static final int sbc_page_number_text = 0x7f07002c;
		public static final int sbc_snippet_text = 0x7f07002d;
		/** Words like "SHARE". These are for text only. */
		public static final int share_text = 0x7f07002e;
		public static final int share_view = 0x7f07002f;
		public static final int status_text = 0x7f070031;
		public static final int status_view = 0x7f070030;
		/** Transparent. */
		public static final int transparent = 0x7f070032;
		public static final int viewfinder_frame = 0x7f070033;
		public static final int viewfinder_laser = 0x7f070034;
		public static final int viewfinder_mask = 0x7f070035;

		public static final int text_num_gray = 0x7f070000;
		public static final int black = 0x7f070001;
		public static final int silver = 0x7f070002;
		public static final int gray = 0x7f070003;
		public static final int white = 0x7f070004;
		public static final int maroon = 0x7f070005;
		public static final int red = 0x7f070006;
		public static final int puple = 0x7f070007;
		public static final int fuchsia = 0x7f070008;
		public static final int green = 0x7f070009;
		public static final int lime = 0x7f07000a;
		public static final int olive = 0x7f07000b;
		public static final int yello = 0x7f07000c;
		public static final int navy = 0x7f07000d;
		public static final int blue = 0x7f07000e;
		public static final int teal = 0x7f07000f;
		public static final int aqua = 0x7f070010;
		public static final int pink = 0x7f070013;
		public static final int limeblue = 0x7f070014;
		public static final int orange = 0x7f070012;
		public static final int title_color = 0x7f070011;		//登录框标题
		/** Theme color. */
		public static final int promotionColor = 0x7f070015;
		/** Title backgroud color. */
		public static final int themeBackgroundColor = 0x7f070017;
		/** Defined for white item backgroud. */
		public static final int themeLightGrayColor = 0x7f070018;
		/** Defined for dark gray backgroud. */
		public static final int themeDarkGrayColor = 0x7f070019;
		/** Login form style color. */
		public static final int loginbac = 0x7f07001a;
		/** Text color. */
		public static final int tblack = 0x7f070016;
		/************************** Web Page ****************************/
		public static final int backgroud = 0x7f07001b;
		public static final int backbutton = 0x7f07001c;
		public static final int zcbackgroud = 0x7f07001d;
	}
	
	public static final class id {
		public static final int auto_focus = 0x7f090000;
		public static final int decode = 0x7f090001;
		public static final int decode_failed = 0x7f090002;
		public static final int decode_succeeded = 0x7f090003;
		public static final int encode_failed = 0x7f090004;
		public static final int encode_succeeded = 0x7f090005;
		public static final int launch_product_query = 0x7f090006;
		public static final int quit = 0x7f090007;
		public static final int restart_preview = 0x7f090008;
		public static final int return_scan_result = 0x7f090009;
		public static final int search_book_contents_failed = 0x7f09000a;
		public static final int search_book_contents_succeeded = 0x7f09000b;
		public static final int preview_view = 0x7f09000c;
		public static final int encode_view = 0x7f090020;
		public static final int camera_button = 0x7f090031;
	}
}
