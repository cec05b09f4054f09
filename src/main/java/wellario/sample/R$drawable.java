package wellario.sample;

/**
 * Holds the ids of the drawable resources as int constants. Each value follows the Android
 * 0xPPTTEEEE layout. 0x7f is the package byte, 0x02 is the type byte shared by every entry here,
 * and the low 16 bits are the entry index. For example, aixin is 0x7f02000a, which is entry 10.
 * Indexes 0x000 to 0x1ba (0 to 442) are each used exactly once, 443 fields in all. Every value is
 * therefore distinct, and the first unused one is 0x7f0201bb.
 */
public final class R$drawable {
    /**
     * This is entry index 0. From here to zhuer, ids rise by one per field in ASCII order of the
     * name. The exceptions are the out-of-sequence entries noted at label_color and the tweet_
     * group. In ASCII, '_' sorts after digits and before letters. So list_item_first_normal
     * precedes listjiao, btnjiao1 and btnjiao2 precede btnjiao_hui, and yuan1 and yuan2 precede
     * yuan_0. A name that is a prefix of another comes first, as lmf_edittext_background does
     * before lmf_edittext_background_normal.
     */
    public static final int addadv_yindao 	    = 0x7f020000;
    public static final int addpdt 				= 0x7f020001;
    public static final int addr 				= 0x7f020002;
    public static final int adv_addr 			= 0x7f020003;
    public static final int adv_huan 			= 0x7f020004;
    public static final int adv_tel 			= 0x7f020005;
    public static final int advbtnjiao 			= 0x7f020006;
    public static final int advmemo1 			= 0x7f020007;
    public static final int advmemo2 			= 0x7f020008;
    public static final int advset 				= 0x7f020009;
    public static final int aixin 				= 0x7f02000a;
    public static final int aixin_h 			= 0x7f02000b;
    public static final int alertjiao 			= 0x7f02000c;
    public static final int alerttxtjiao 		= 0x7f02000d;
    public static final int alerttxtjiao_no 	= 0x7f02000e;
    public static final int already_cash 		= 0x7f02000f;
    public static final int answer_err 			= 0x7f020010;
    public static final int answer_head 		= 0x7f020011;
    public static final int answer_result 		= 0x7f020012;
    public static final int answerjiao0 		= 0x7f020013;
    public static final int ask 				= 0x7f020014;
    public static final int auth_follow_cb_chd 	= 0x7f020015;
    public static final int auth_follow_cb_unc 	= 0x7f020016;
    public static final int auth_title_back 	= 0x7f020017;
    public static final int ball_black 			= 0x7f020018;
    public static final int ball_red 			= 0x7f020019;
    public static final int bighuangkuang 		= 0x7f02001a;
    public static final int bluejiao 			= 0x7f02001b;
    public static final int bottom_center 		= 0x7f02001c;
    public static final int bottom_home 		= 0x7f02001d;
    public static final int bottom_more 		= 0x7f02001e;
    public static final int bottom_share 		= 0x7f02001f;
    public static final int btn_back_nor 		= 0x7f020020;
    public static final int btn_cancel_back 	= 0x7f020021;
    public static final int btnjiao1 			= 0x7f020022;
    public static final int btnjiao2 			= 0x7f020023;
    public static final int btnjiao_hui 		= 0x7f020024;
    public static final int btnjiao_xiaohong 	= 0x7f020025;
    public static final int buxuan 				= 0x7f020026;
    public static final int c_jiao 				= 0x7f020027;
    public static final int checkadv_success 	= 0x7f020028;
    public static final int checkno 			= 0x7f020029;
    public static final int checkpdt_doing 		= 0x7f02002a;
    public static final int checkpdt_down 		= 0x7f02002b;
    public static final int checkpdt_success 	= 0x7f02002c;
    public static final int checkyes 			= 0x7f02002d;
    public static final int close 				= 0x7f02002e;
    public static final int conback 			= 0x7f02002f;
    public static final int dai_quan 			= 0x7f020030;
    public static final int ddd 				= 0x7f020031;
    public static final int divline 			= 0x7f020032;
    public static final int downjiantou 			= 0x7f020033;
    public static final int duihuan 				= 0x7f020034;
    public static final int duimanage 				= 0x7f020035;
    public static final int editadv 				= 0x7f020036;
    public static final int editpdt 				= 0x7f020037;
    public static final int edittext_back 			= 0x7f020038;
    public static final int exitaccount 			= 0x7f020039;
    public static final int faguanggao 				= 0x7f02003a;
    public static final int firstduen 				= 0x7f02003b;
    public static final int fujinjiao1 				= 0x7f02003c;
    public static final int fujinjiao2 				= 0x7f02003d;
    public static final int fujinjiao3 				= 0x7f02003e;
    public static final int fujinjiao4 				= 0x7f02003f;
    public static final int geren_fabu 				= 0x7f020040;
    public static final int geren_fabu_h 			= 0x7f020041;
    public static final int get_amount_text 		= 0x7f020042;
    public static final int get_anount_icon 		= 0x7f020043;
    public static final int goucar 					= 0x7f020044;
    public static final int gray_point 				= 0x7f020045;
    public static final int greenjiao 				= 0x7f020046;
    public static final int heitxt 					= 0x7f020047;
    public static final int history_income 			= 0x7f020048;
    public static final int honggou 				= 0x7f020049;
    public static final int hongjiao 				= 0x7f02004a;
    public static final int hongkuang 				= 0x7f02004b;
    public static final int hongxian 				= 0x7f02004c;
    public static final int hongxin 				= 0x7f02004d;
    public static final int huangkuang 				= 0x7f02004e;
    public static final int huanico 				= 0x7f02004f;
    public static final int img_cancel 				= 0x7f020050;
    public static final int jia 					= 0x7f020051;
    public static final int jia1 					= 0x7f020052;
    public static final int jian 					= 0x7f020053;
    public static final int jian1 					= 0x7f020054;
    public static final int jiantou 				= 0x7f020055;
    public static final int jiantou2 				= 0x7f020056;
    public static final int jiao1 					= 0x7f020057;
    public static final int jiaohei 				= 0x7f020058;
    public static final int jiaohong 				= 0x7f020059;
    public static final int jiaohui 				= 0x7f02005a;
    public static final int jiejiao 				= 0x7f02005b;
    public static final int kan_logo 				= 0x7f02005c;
    public static final int kan_logo0 				= 0x7f02005d;
    public static final int kuang7 					= 0x7f02005e;
    /**
     * label_color sits in name order, but its id, 0x7f0201b6, comes after the last name-ordered
     * entry, zhuer (0x7f0201b5). The same holds for status_color and the three tweet_ entries.
     * Sorted names do not mean sorted ids in this class, so nothing may rely on the field order to
     * find or compare ids.
     */
    public static final int label_color 			= 0x7f0201b6;
    public static final int layout_bg 				= 0x7f02005f;
    public static final int licence0 				= 0x7f020060;
    public static final int list_item_first_normal 	= 0x7f020061;
    public static final int list_item_last_normal 	= 0x7f020062;
    public static final int list_item_middle_normal	= 0x7f020063;
    public static final int list_item_single_normal	= 0x7f020064;
    public static final int listjiao 				= 0x7f020065;
    public static final int listjiao7 				= 0x7f020066;
    public static final int listjiao8 				= 0x7f020067;
    public static final int lmf_button_background 	= 0x7f020068;
    public static final int lmf_edittext_background = 0x7f020069;
    
    public static final int lmf_edittext_background_normal 	 = 0x7f02006a;
    public static final int lmf_edittext_background_selected = 0x7f02006b;
    public static final int lmf_get_cash_background 		 = 0x7f02006c;
    public static final int lmf_get_cash_verify_text_background = 0x7f02006d;
    
    public static final int lmf_message_notice_item_background1 = 0x7f02006e;
    public static final int lmf_message_notice_item_background2  = 0x7f02006f;
    public static final int lmf_message_notice_new_text_background = 0x7f020070;
    
    /**
     * The plain logo_ entries run from 0x7f020071 to 0x7f020097, 39 ids with no gap, one per name.
     * maptou follows directly at 0x7f020098.
     */
    public static final int logo_bluetooth 		= 0x7f020071;
    public static final int logo_douban 		= 0x7f020072;
    public static final int logo_dropbox 		= 0x7f020073;
    public static final int logo_email 			= 0x7f020074;
    public static final int logo_evernote 		= 0x7f020075;
    public static final int logo_facebook 		= 0x7f020076;
    public static final int logo_facebookmessenger = 0x7f020077;
    public static final int logo_flickr 		= 0x7f020078;
    public static final int logo_foursquare 	= 0x7f020079;
    public static final int logo_googleplus 	= 0x7f02007a;
    public static final int logo_instagram 		= 0x7f02007b;
    public static final int logo_instapaper 	= 0x7f02007c;
    public static final int logo_kaixin 		= 0x7f02007d;
    public static final int logo_kakaostory 	= 0x7f02007e;
    public static final int logo_kakaotalk 		= 0x7f02007f;
    public static final int logo_line 			= 0x7f020080;
    public static final int logo_linkedin 		= 0x7f020081;
    public static final int logo_mingdao 		= 0x7f020082;
    public static final int logo_neteasemicroblog 		= 0x7f020083;
    public static final int logo_pinterest 		= 0x7f020084;
    public static final int logo_pocket 		= 0x7f020085;
    public static final int logo_qq 			= 0x7f020086;
    public static final int logo_qzone 			= 0x7f020087;
    public static final int logo_renren 		= 0x7f020088;
    public static final int logo_shortmessage 	= 0x7f020089;
    public static final int logo_sinaweibo 		= 0x7f02008a;
    public static final int logo_sohumicroblog 	= 0x7f02008b;
    public static final int logo_sohusuishenkan = 0x7f02008c;
    public static final int logo_tencentweibo 	= 0x7f02008d;
    public static final int logo_tumblr 		= 0x7f02008e;
    public static final int logo_twitter 		= 0x7f02008f;
    public static final int logo_vkontakte 		= 0x7f020090;
    public static final int logo_wechat 		= 0x7f020091;
    public static final int logo_wechatfavorite = 0x7f020092;
    public static final int logo_wechatmoments 	= 0x7f020093;
    public static final int logo_whatsapp 		= 0x7f020094;
    public static final int logo_yixin 			= 0x7f020095;
    public static final int logo_yixinmoments 	= 0x7f020096;
    
    public static final int logo_youdao 		= 0x7f020097;
    public static final int maptou 				= 0x7f020098;
    public static final int mcheck_no 			= 0x7f020099;
    public static final int mcheck_yes 			= 0x7f02009a;
    public static final int mer_adv 			= 0x7f02009b;
    public static final int mer_ask 			= 0x7f02009c;
    public static final int mer_daixiao 		= 0x7f02009d;
    public static final int mer_dou 			= 0x7f02009e;
    public static final int mer_jiaoyi 			= 0x7f02009f;
    public static final int mer_pdt 			= 0x7f0200a0;
    public static final int mer_toufang 		= 0x7f0200a1;
    public static final int merchant_fabu 		= 0x7f0200a2;
    public static final int merchantlogo 		= 0x7f0200a3;
    public static final int message_notice_hei 	= 0x7f0200a4;
    public static final int message_notice_new  = 0x7f0200a5;
    public static final int message_notice_old  = 0x7f0200a6;
    public static final int message_notice_title= 0x7f0200a7;
    public static final int money 				= 0x7f0200a8;
    public static final int myask 				= 0x7f0200a9;
    public static final int myask_h 			= 0x7f0200aa;
    public static final int mybag 				= 0x7f0200ab;
    public static final int myclear 			= 0x7f0200ac;
    public static final int myidear 			= 0x7f0200ad;
    public static final int myjiaoyi 			= 0x7f0200ae;
    public static final int mynotice 			= 0x7f0200af;
    public static final int newnotice 			= 0x7f0200b0;
    public static final int noaudio 			= 0x7f0200b1;
    public static final int nocheck 			= 0x7f0200b2;
    public static final int nodata 				= 0x7f0200b3;
    public static final int norenzhen 			= 0x7f0200b4;
    public static final int order 				= 0x7f0200b5;
    /**
     * The outline_list_ pair and the entries after it keep the plain one-step sequence.
     * outline_list_collapse is 0x7f0200b6 and outline_list_expand is 0x7f0200b7, directly after
     * order at 0x7f0200b5.
     */
    public static final int outline_list_collapse 					= 0x7f0200b6;
    public static final int outline_list_expand  					= 0x7f0200b7;
    public static final int pao1 									= 0x7f0200b8;
    public static final int pao2 									= 0x7f0200b9;
    public static final int pao3 									= 0x7f0200ba;
    public static final int pdtkuang 								= 0x7f0200bb;
    public static final int pigimg 									= 0x7f0200bc;
    public static final int pin 									= 0x7f0200bd;
    public static final int pointer 								= 0x7f0200be;
    public static final int provincelogo 							= 0x7f0200bf;
    public static final int qiandai 								= 0x7f0200c0;
    public static final int quan 									= 0x7f0200c1; 
    /**
     * Names are ordered as strings, not as numbers, so quan10 to quan12 fall between quan1 and
     * quan2. quan1 is 0x7f0200c2 and quan2 is 0x7f0200c6. quan1 + 1 is quan10, not quan2. Refer to
     * each one by name and never derive one id from another with an offset.
     */
    public static final int quan1 									= 0x7f0200c2;
    public static final int quan10 									= 0x7f0200c3;
    public static final int quan11 									= 0x7f0200c4;
    public static final int quan12 									= 0x7f0200c5;
    public static final int quan2 									= 0x7f0200c6;
    public static final int quan3 									= 0x7f0200c7;
    public static final int quan4 									= 0x7f0200c8;
    public static final int quan5 									= 0x7f0200c9;
    public static final int quan6 									= 0x7f0200ca;
    public static final int quan7 									= 0x7f0200cb;
    public static final int quan8 									= 0x7f0200cc;
    public static final int quan9 									= 0x7f0200cd;
    public static final int ranking_list_background_photo 			= 0x7f0200ce;
    public static final int realmoney 								= 0x7f0200cf;
    public static final int realstart 								= 0x7f0200d0;
    public static final int rebitmap 								= 0x7f0200d1;
    public static final int redjiao 								= 0x7f0200d2;
    public static final int renzhen 								= 0x7f0200d3;
    public static final int renzhen_layout 							= 0x7f0200d4;
    public static final int renzhen_title 							= 0x7f0200d5;
    public static final int reply 									= 0x7f0200d6;
    public static final int secondduen  							= 0x7f0200d7;
    public static final int setkuang 								= 0x7f0200d8;
    public static final int setxian 								= 0x7f0200d9;
    public static final int shangxia 								= 0x7f0200da;
    public static final int share_vp_back 							= 0x7f0200db;
    public static final int shareshouyi 							= 0x7f0200dc;
    public static final int shixin 									= 0x7f0200dd;
    public static final int shouchang 								= 0x7f0200de;
    public static final int shouchang0 								= 0x7f0200df;
    public static final int shouchang1 								= 0x7f0200e0;
    public static final int shouchang_bg 							= 0x7f0200e1;
    public static final int shouhuo 								= 0x7f0200e2;
    public static final int sidebar_titlt_back 						= 0x7f0200e3;
    public static final int skyblue_actionbar_back_btn 				= 0x7f0200e4;
    public static final int skyblue_actionbar_ok_btn 				= 0x7f0200e5;
    public static final int skyblue_editpage_bg 					= 0x7f0200e6;
    public static final int skyblue_editpage_close 					= 0x7f0200e7;
    public static final int skyblue_editpage_divider 				= 0x7f0200e8;
    public static final int skyblue_editpage_image_bg 				= 0x7f0200e9;
    public static final int skyblue_editpage_image_remove 			= 0x7f0200ea;
    /**
     * Each skyblue_logo_ name has a _checked entry at the next id. For example, skyblue_logo_qq is
     * 0x7f020115 and skyblue_logo_qq_checked is 0x7f020116. The 39 pairs fill 0x7f0200eb to
     * 0x7f020138, which is 78 ids. They cover the same 39 names as the logo_ block above, in the
     * same order. Adding or removing one name on only one side breaks that match.
     */
    public static final int skyblue_logo_bluetooth 					= 0x7f0200eb;
    public static final int skyblue_logo_bluetooth_checked 			= 0x7f0200ec;
    public static final int skyblue_logo_douban 					= 0x7f0200ed;
    public static final int skyblue_logo_douban_checked 			= 0x7f0200ee;
    public static final int skyblue_logo_dropbox 					= 0x7f0200ef;
    public static final int skyblue_logo_dropbox_checked 			= 0x7f0200f0;
    public static final int skyblue_logo_email 						= 0x7f0200f1;
    public static final int skyblue_logo_email_checked 				= 0x7f0200f2;
    public static final int skyblue_logo_evernote 					= 0x7f0200f3;
    public static final int skyblue_logo_evernote_checked 			= 0x7f0200f4;
    public static final int skyblue_logo_facebook 					= 0x7f0200f5;
    public static final int skyblue_logo_facebook_checked 			= 0x7f0200f6;
    public static final int skyblue_logo_facebookmessenger 			= 0x7f0200f7;
    public static final int skyblue_logo_facebookmessenger_checked 	= 0x7f0200f8;
    public static final int skyblue_logo_flickr 					= 0x7f0200f9;
    public static final int skyblue_logo_flickr_checked 			= 0x7f0200fa;
    public static final int skyblue_logo_foursquare 				= 0x7f0200fb;
    public static final int skyblue_logo_foursquare_checked 		= 0x7f0200fc;
    public static final int skyblue_logo_googleplus 				= 0x7f0200fd;
    public static final int skyblue_logo_googleplus_checked 		= 0x7f0200fe;
    public static final int skyblue_logo_instagram 					= 0x7f0200ff;
    public static final int skyblue_logo_instagram_checked 			= 0x7f020100;
    public static final int skyblue_logo_instapaper 				= 0x7f020101;
    public static final int skyblue_logo_instapaper_checked 		= 0x7f020102;
    public static final int skyblue_logo_kaixin 					= 0x7f020103;
    public static final int skyblue_logo_kaixin_checked 			= 0x7f020104;
    public static final int skyblue_logo_kakaostory 				= 0x7f020105;
    public static final int skyblue_logo_kakaostory_checked 		= 0x7f020106;
    public static final int skyblue_logo_kakaotalk 					= 0x7f020107;
    public static final int skyblue_logo_kakaotalk_checked 			= 0x7f020108;
    public static final int skyblue_logo_line 						= 0x7f020109;
    public static final int skyblue_logo_line_checked 				= 0x7f02010a;
    public static final int skyblue_logo_linkedin 					= 0x7f02010b;
    public static final int skyblue_logo_linkedin_checked 			= 0x7f02010c;
    public static final int skyblue_logo_mingdao 					= 0x7f02010d;
    public static final int skyblue_logo_mingdao_checked 			= 0x7f02010e;
    public static final int skyblue_logo_neteasemicroblog 			= 0x7f02010f;
    public static final int skyblue_logo_neteasemicroblog_checked 	= 0x7f020110;
    public static final int skyblue_logo_pinterest 					= 0x7f020111;
    public static final int skyblue_logo_pinterest_checked 			= 0x7f020112;
    public static final int skyblue_logo_pocket 					= 0x7f020113;
    public static final int skyblue_logo_pocket_checked 			= 0x7f020114;
    public static final int skyblue_logo_qq 						= 0x7f020115;
    public static final int skyblue_logo_qq_checked 				= 0x7f020116;
    public static final int skyblue_logo_qzone 						= 0x7f020117;
    public static final int skyblue_logo_qzone_checked 				= 0x7f020118;
    public static final int skyblue_logo_renren 					= 0x7f020119;
    public static final int skyblue_logo_renren_checked 			= 0x7f02011a;
    public static final int skyblue_logo_shortmessage 				= 0x7f02011b;
    public static final int skyblue_logo_shortmessage_checked 		= 0x7f02011c;
    public static final int skyblue_logo_sinaweibo 					= 0x7f02011d;
    public static final int skyblue_logo_sinaweibo_checked 			= 0x7f02011e;
    public static final int skyblue_logo_sohumicroblog 				= 0x7f02011f;
    public static final int skyblue_logo_sohumicroblog_checked 		= 0x7f020120;
    public static final int skyblue_logo_sohusuishenkan 			= 0x7f020121;
    public static final int skyblue_logo_sohusuishenkan_checked 	= 0x7f020122;
    public static final int skyblue_logo_tencentweibo 				= 0x7f020123;
    public static final int skyblue_logo_tencentweibo_checked 		= 0x7f020124;
    public static final int skyblue_logo_tumblr 					= 0x7f020125;
    public static final int skyblue_logo_tumblr_checked 			= 0x7f020126;
    public static final int skyblue_logo_twitter 					= 0x7f020127;
    public static final int skyblue_logo_twitter_checked 			= 0x7f020128;
    public static final int skyblue_logo_vkontakte 					= 0x7f020129;
    public static final int skyblue_logo_vkontakte_checked 			= 0x7f02012a;
    public static final int skyblue_logo_wechat 					= 0x7f02012b;
    public static final int skyblue_logo_wechat_checked 			= 0x7f02012c;
    public static final int skyblue_logo_wechatfavorite 			= 0x7f02012d;
    public static final int skyblue_logo_wechatfavorite_checked 	= 0x7f02012e;
    public static final int skyblue_logo_wechatmoments 				= 0x7f02012f;
    public static final int skyblue_logo_wechatmoments_checked 		= 0x7f020130;
    public static final int skyblue_logo_whatsapp 					= 0x7f020131;
    public static final int skyblue_logo_whatsapp_checked 			= 0x7f020132;
    public static final int skyblue_logo_yixin 						= 0x7f020133;
    public static final int skyblue_logo_yixin_checked 				= 0x7f020134;
    public static final int skyblue_logo_yixinmoments 				= 0x7f020135;
    public static final int skyblue_logo_yixinmoments_checked 		= 0x7f020136;
    public static final int skyblue_logo_youdao 					= 0x7f020137;
    public static final int skyblue_logo_youdao_checked 			= 0x7f020138;
    /**
     * These five skyblue_platform_ entries and sliding_menu_right_shadow continue the run straight
     * after the last _checked pair. skyblue_platform_checked is 0x7f020139, one above
     * skyblue_logo_youdao_checked.
     */
    public static final int skyblue_platform_checked 				= 0x7f020139;
    public static final int skyblue_platform_checked_disabled 		= 0x7f02013a;
    public static final int skyblue_platform_list_item 				= 0x7f02013b;
    public static final int skyblue_platform_list_item_selected 	= 0x7f02013c;
    public static final int skyblue_platform_list_selector 			= 0x7f02013d;
    
    public static final int sliding_menu_right_shadow 				= 0x7f02013e;
    public static final int souchang 					= 0x7f02013f;
    public static final int ssdk_auth_title_back 		= 0x7f020140;
    public static final int ssdk_back_arr 				= 0x7f020141;
    public static final int ssdk_logo 					= 0x7f020142;
    public static final int ssdk_oks_ptr_ptr 			= 0x7f020143;
    public static final int ssdk_oks_shake_to_share_back= 0x7f020144;
    public static final int ssdk_oks_yaoyiyao 			= 0x7f020145;
    public static final int ssdk_title_div 				= 0x7f020146;
    public static final int start1 						= 0x7f020147;
    public static final int start2 						= 0x7f020148;
    public static final int start3 						= 0x7f020149;
    public static final int start_look1 				= 0x7f02014a;
    public static final int start_look2 				= 0x7f02014b;
    /**
     * status_color takes 0x7f0201b7, one above label_color and one below tweet_user_color. Its
     * position among the s names in this list says nothing about its id.
     */
    public static final int status_color 				= 0x7f0201b7;
    public static final int tag1 						= 0x7f02014c;
    public static final int tag2 						= 0x7f02014d;
    public static final int tag3 						= 0x7f02014e;
    public static final int tiaotiao 					= 0x7f02014f;
    public static final int title_back 					= 0x7f020150;
    public static final int title_shadow 				= 0x7f020151;
    public static final int tixian 						= 0x7f020152;
    public static final int toast_jiao 					= 0x7f020153;
    /**
     * These three take the top ids, but not in name order. tweet_user_color is 0x7f0201b8, which
     * is below both tweet_color (0x7f0201b9) and tweet_meta_color (0x7f0201ba). The highest id in
     * the class is therefore 0x7f0201ba. Every value from 0x7f020000 up to it is already taken.
     */
    public static final int tweet_color 				= 0x7f0201b9;
    public static final int tweet_meta_color 			= 0x7f0201ba;
    public static final int tweet_user_color 			= 0x7f0201b8;
    public static final int txtjiao1 					= 0x7f020154;
    public static final int typejiao 					= 0x7f020155;
    public static final int updatepass 					= 0x7f020156;
    public static final int userbanner 					= 0x7f020157;
    public static final int userface 					= 0x7f020158;
    public static final int usermoney 					= 0x7f020159;
    public static final int userzhi 					= 0x7f02015a;
    public static final int welcom 						= 0x7f02015b;
    public static final int wheel_bg 					= 0x7f02015c;
    public static final int wheel_val 					= 0x7f02015d;
    public static final int white_point 				= 0x7f02015e;
    public static final int xiahua 						= 0x7f02015f;
    public static final int xiala 						= 0x7f020160;
    public static final int xiaodao 					= 0x7f020161;
    public static final int xiaophone 					= 0x7f020162;
    public static final int xiaxia 						= 0x7f020163;
    public static final int xu2 						= 0x7f020164;
    public static final int xuan 						= 0x7f020165;
    public static final int yesaudio 					= 0x7f020166;
    public static final int yescheck 					= 0x7f020167;
    public static final int youquan 					= 0x7f020168;
    public static final int yuan1 						= 0x7f020169;
    public static final int yuan2 						= 0x7f02016a;
    public static final int yuan_0 						= 0x7f02016b;
    public static final int yuan_1 						= 0x7f02016c;
    public static final int yuancheck1 					= 0x7f02016d;
    public static final int yuancheck2 					= 0x7f02016e;
    public static final int yuankuang 					= 0x7f02016f;
    public static final int z_arrow_down 				= 0x7f020170;
    public static final int z_arrow_up 					= 0x7f020171;
    public static final int zhijiao 					= 0x7f020172;
    public static final int zhuan_last 					= 0x7f020173;
    public static final int zhuan_m1_1 					= 0x7f020174;
    public static final int zhuan_m1_2 					= 0x7f020175;
    public static final int zhuan_m1_bg 				= 0x7f020176;
    public static final int zhuan_m1_next 				= 0x7f020177;
    public static final int zhuan_m2_1 					= 0x7f020178;
    public static final int zhuan_m2_2 					= 0x7f020179;
    public static final int zhuan_m2_jiao 				= 0x7f02017a;
    public static final int zhuan_m2_press_jiao 		= 0x7f02017b;
    public static final int zhuan_m3_1 					= 0x7f02017c;
    /**
     * The same string order as the quan entries applies here. The _10_ row (0x7f02017d to
     * 0x7f02017f) comes before the _2_ row, so a zhuan_m3_ id cannot be computed from its two
     * numbers.
     */
    public static final int zhuan_m3_10_1 				= 0x7f02017d;
    public static final int zhuan_m3_10_2 				= 0x7f02017e;
    public static final int zhuan_m3_10_3 				= 0x7f02017f;
    public static final int zhuan_m3_2_1 				= 0x7f020180;
    public static final int zhuan_m3_2_2 				= 0x7f020181;
    
    public static final int zhuan_m3_2_3 				= 0x7f020182;
    public static final int zhuan_m3_3_1 				= 0x7f020183;
    public static final int zhuan_m3_3_2 				= 0x7f020184;
    public static final int zhuan_m3_3_3 				= 0x7f020185;
    public static final int zhuan_m3_4_1 				= 0x7f020186;
    public static final int zhuan_m3_4_2 				= 0x7f020187;
    public static final int zhuan_m3_4_3 				= 0x7f020188;
    public static final int zhuan_m3_5_1 				= 0x7f020189;
    public static final int zhuan_m3_5_2 				= 0x7f02018a;
    
    public static final int zhuan_m3_5_3 				= 0x7f02018b;
    public static final int zhuan_m3_6_1 				= 0x7f02018c;
    public static final int zhuan_m3_6_2 				= 0x7f02018d;
    public static final int zhuan_m3_6_3 				= 0x7f02018e;
    public static final int zhuan_m3_7_1 				= 0x7f02018f;
    public static final int zhuan_m3_7_2 				= 0x7f020190;
    public static final int zhuan_m3_7_3 				= 0x7f020191;
    public static final int zhuan_m3_8_1 				= 0x7f020192;
    public static final int zhuan_m3_8_2 				= 0x7f020193;
    public static final int zhuan_m3_8_3 				= 0x7f020194;
    public static final int zhuan_m3_9_1 				= 0x7f020195;
    public static final int zhuan_m3_9_2 				= 0x7f020196;
    public static final int zhuan_m3_9_3 				= 0x7f020197;
    /**
     * The zhuan_m4_ to zhuan_m7_ groups keep the string order too. zhuan_m4_3 (0x7f02019a)
     * precedes zhuan_m4_jiao1 (0x7f02019b), because digits sort before letters.
     */
    public static final int zhuan_m4_1 					= 0x7f020198;
    public static final int zhuan_m4_2 					= 0x7f020199;
    
    public static final int zhuan_m4_3 					= 0x7f02019a;
    public static final int zhuan_m4_jiao1 				= 0x7f02019b;
    public static final int zhuan_m4_jiao2 				= 0x7f02019c;
    public static final int zhuan_m5_1 					= 0x7f02019d;
    public static final int zhuan_m5_2_1 				= 0x7f02019e;
    public static final int zhuan_m5_2_2 				= 0x7f02019f;
    public static final int zhuan_m5_2_3 				= 0x7f0201a0;
    public static final int zhuan_m5_2_4 				= 0x7f0201a1;
    public static final int zhuan_m6_1 					= 0x7f0201a2;
    public static final int zhuan_m6_2 					= 0x7f0201a3;
    
    public static final int zhuan_m6_3 					= 0x7f0201a4;
    public static final int zhuan_m6_jiao2 				= 0x7f0201a5;
    /**
     * zhuan_m7_2_1 to zhuan_m7_2_7 take seven consecutive ids, 0x7f0201a7 to 0x7f0201ad, between
     * zhuan_m7_1 and zhuan_m7_3.
     */
    public static final int zhuan_m7_1 					= 0x7f0201a6;
    public static final int zhuan_m7_2_1 				= 0x7f0201a7;
    public static final int zhuan_m7_2_2 				= 0x7f0201a8;
    public static final int zhuan_m7_2_3 				= 0x7f0201a9;
    public static final int zhuan_m7_2_4 				= 0x7f0201aa;
    public static final int zhuan_m7_2_5 				= 0x7f0201ab;
    public static final int zhuan_m7_2_6 				= 0x7f0201ac;
    public static final int zhuan_m7_2_7 				= 0x7f0201ad;
    public static final int zhuan_m7_3 					= 0x7f0201ae;
    /**
     * zhuanbi (0x7f0201af) comes after every zhuan_ entry, because '_' sorts before 'b'. The
     * unbroken zhuan prefix does not keep these fields together with the zhuan_ ones.
     */
    public static final int zhuanbi 					= 0x7f0201af;
    public static final int zhuanbtn 					= 0x7f0201b0;
    public static final int zhuancash 					= 0x7f0201b1;
    public static final int zhuanjie 					= 0x7f0201b2;
    public static final int zhuankuang 					= 0x7f0201b3;
    public static final int zhuanshou 					= 0x7f0201b4;
    /**
     * zhuer ends the name-ordered run at entry 0x1b5, which is 437. The five out-of-sequence
     * entries occupy 0x1b6 to 0x1ba, just above it, which brings the total to 443.
     */
    public static final int zhuer 						= 0x7f0201b5;
}
