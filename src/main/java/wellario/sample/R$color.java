package wellario.sample;

/** 颜色资源 ID */
public final class R$color
{
	/**
	 * Each ID splits into package 0x7f, type 0x08 and an entry index, so 0x7f08000c is entry 12.
	 * Entries follow resource table order rather than the alphabetical field order, so keep the
	 * values as generated.
	 */
	public static final int AppBackgroundColor = 0x7f08000c;
	public static final int BgColor = 0x7f080012;
	public static final int TextColorBlack = 0x7f08000d;
	public static final int TextColorBlue = 0x7f08000f;
	public static final int TextColorGray = 0x7f080010;
	public static final int TextColorRed = 0x7f080011;
	public static final int TextColorWhite = 0x7f08000e;
	public static final int balck_text_subtitle = 0x7f080034;
	/**
	 * These are compile-time constants, so classes built against an older value keep it inlined
	 * until they are recompiled.
	 */
	public static final int black = 0x7f08001d;
	public static final int black_text_disable = 0x7f080033;
	public static final int black_text_normal = 0x7f080031;
	public static final int black_text_pressed = 0x7f080032;
	public static final int blue = 0x7f080020;
	/**
	 * Normal and pressed variants are separate adjacent entries; for blue they are 0x35 and 0x36.
	 */
	public static final int blue_normal = 0x7f080035;
	public static final int blue_pressed = 0x7f080036;
	public static final int border_color = 0x7f08002d;
	public static final int btncolor = 0x7f080018;
	public static final int colhei = 0x7f08001a;
	public static final int colhong = 0x7f080019;
	public static final int common_black_word = 0x7f080022;
	public static final int common_blue = 0x7f080025;
	public static final int common_blue_word = 0x7f080026;
	public static final int common_border = 0x7f080028;
	public static final int common_grey = 0x7f080021;
	public static final int common_grey_background = 0x7f080027;
	public static final int common_grey_word = 0x7f080023;
	public static final int common_red = 0x7f080024;
	public static final int common_white = 0x7f080029;
	public static final int default_text_color = 0x7f080042;
	public static final int disable_color = 0x7f08002c;
	public static final int divider_color = 0x7f08002a;
	public static final int get_cash_border_color = 0x7f080043;
	public static final int get_cash_hitory_divider_color = 0x7f080041;
	public static final int green = 0x7f08001f;
	public static final int hahaha = 0x7f08000b;
	public static final int header_background = 0x7f08003b;
	public static final int link_color = 0x7f080002;
	public static final int listline = 0x7f08001b;
	public static final int menucolor = 0x7f080017;
	public static final int message_notice_item_background_color1 = 0x7f080045;
	public static final int message_notice_item_background_color2 = 0x7f080046;
	public static final int message_notice_new_text_color = 0x7f080044;
	public static final int normal_gray_pressed_white = 0x7f080048;
	/**
	 * This is entry 0, the lowest color entry. The highest here is 0x48, entry 72, on
	 * normal_gray_pressed_white.
	 */
	public static final int opaque_red = 0x7f080000;
	public static final int possible_result_points = 0x7f080006;
	public static final int ranking_list_background_color = 0x7f080040;
	public static final int ranking_list_header_background_color = 0x7f08003c;
	public static final int ranking_list_item_checked_color = 0x7f08003f;
	public static final int ranking_list_item_normal_color = 0x7f08003e;
	public static final int ranking_stroke_color = 0x7f08003d;
	public static final int red = 0x7f08001e;
	public static final int red_normal = 0x7f080039;
	public static final int red_pressed = 0x7f08003a;
	public static final int reply_text_color = 0x7f080047;
	public static final int result_view = 0x7f080007;
	public static final int sliding_menu_background = 0x7f080015;
	public static final int sliding_menu_body_background = 0x7f080016;
	public static final int sliding_menu_item_down = 0x7f080013;
	public static final int sliding_menu_item_release = 0x7f080014;
	public static final int translucent_red = 0x7f080001;
	public static final int transparent = 0x7f080005;
	public static final int viewfinder_frame = 0x7f080008;
	public static final int viewfinder_laser = 0x7f080009;
	public static final int viewfinder_mask = 0x7f08000a;
	public static final int warning_background = 0x7f08002b;
	/**
	 * white is entry 0x1c and white1 is entry 0x03. A shared name prefix does not mean a shared or
	 * nearby ID.
	 */
	public static final int white = 0x7f08001c;
	public static final int white1 = 0x7f080003;
	public static final int white2 = 0x7f080004;
	public static final int white_normal = 0x7f080037;
	public static final int white_pressed = 0x7f080038;
	public static final int white_text_disable = 0x7f080030;
	public static final int white_text_normal = 0x7f08002e;
	public static final int white_text_pressed = 0x7f08002f;
}
