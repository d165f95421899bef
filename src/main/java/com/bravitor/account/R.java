package com.bravitor.account;

public final class R {
	private R() {
	}


	public static final class style {
		public static final int yd_customCheckboxTheme = 2131099649;
		public static final int yd_loginDialogTheme = 2131099650;
		public static final int yd_payCheckBoxTheme = 2131099651;
		public static final int ydpay_NoActionBar = 2131099652;

		private style() {
		}
	}

	public static final class string {
		public static final int hours_ago = 2131034113;
		public static final int just_now = 2131034114;
		public static final int minutes_ago = 2131034115;
		public static final int yd_app_name = 2131034116;
		public static final int yd_bind_account_more_secure = 2131034117;
		public static final int yd_bind_be_prior_to_game = 2131034118;
		public static final int yd_bind_bind_immediately = 2131034119;
		public static final int yd_bind_privileges_of_activity = 2131034120;
		public static final int yd_bind_quick_search_psw_to_ensure_secure = 2131034121;
		public static final int yd_bind_specialized_customer = 2131034122;
		public static final int yd_bind_talk_to_next_time = 2131034123;
		public static final int yd_bind_to_connect_specialized_customer = 2131034124;
		public static final int yd_dialog_binding_phone_title = 2131034125;
		public static final int yd_dialog_login_code_hint = 2131034126;
		public static final int yd_dialog_login_password_hint = 2131034127;
		public static final int yd_dialog_login_password_temp_hint = 2131034128;
		public static final int yd_dialog_login_phone_hint = 2131034129;
		public static final int yd_dialog_modify_passwd_tip = 2131034130;
		public static final int yd_dialog_phonelogin_title = 2131034131;
		public static final int yd_dialog_realname = 2131034132;
		public static final int yd_dialog_register = 2131034133;
		public static final int yd_dialog_register_name_hint = 2131034134;
		public static final int yd_dialog_register_title = 2131034135;
		public static final int yd_dialog_retrieve_title = 2131034136;
		public static final int yd_land_app_name = 2131034137;
		public static final int yd_login_account_input_error_tip = 2131034138;
		public static final int yd_login_please_input_account = 2131034139;
		public static final int yd_login_please_input_psw = 2131034140;
		public static final int yd_login_psw_input_error_tip = 2131034141;
		public static final int yd_login_sdk_activity_comeback = 2131034142;
		public static final int yd_login_sdk_activity_fail_to_login = 2131034143;
		public static final int yd_login_sdk_activity_fail_to_quick_regist = 2131034144;
		public static final int yd_login_sdk_activity_fail_to_regist = 2131034145;
		public static final int yd_login_sdk_activity_fail_to_retrieve = 2131034146;
		public static final int yd_login_sdk_activity_success_in_quick_registing = 2131034147;
		public static final int yd_login_sdk_activity_success_in_registing = 2131034148;
		public static final int yd_login_sdk_activity_success_in_retrieving = 2131034149;
		public static final int yd_login_sdk_activity_welcome = 2131034150;
		public static final int yd_port_app_name = 2131034151;
		public static final int yd_regist_account_input_error_tip = 2131034152;
		public static final int yd_regist_please_input_psw = 2131034153;
		public static final int yd_regist_psw_input_again = 2131034154;
		public static final int yd_regist_psw_input_different_from_pre = 2131034155;
		public static final int yd_regist_psw_input_error_tip = 2131034156;
		public static final int yd_regist_psw_input_error_tip2 = 2131034157;
		public static final int yd_retrieve_fail_to_get_business_code = 2131034158;
		public static final int yd_retrieve_phone_format_is_illegal = 2131034159;
		public static final int yd_retrieve_phone_num_can_not_be_null = 2131034160;
		public static final int yd_retrieve_please_input_legal_phone_number = 2131034161;
		public static final int yd_retrieve_please_input_psw = 2131034162;
		public static final int yd_retrieve_psw_input_again = 2131034163;
		public static final int yd_retrieve_psw_input_different_from_pre = 2131034164;
		public static final int yd_retrieve_psw_input_error_tip = 2131034165;
		public static final int yd_retrieve_retrieve_code = 2131034166;
		public static final int yd_retrieve_send_business_code = 2131034167;
		public static final int yd_retrieve_str_second = 2131034168;
		public static final int yd_verification_login = 2131034169;
		public static final int yd_verification_send_business_verificationcode = 2131034170;
		public static final int ydpay_action_cancel = 2131034171;
		public static final int ydpay_action_pay_cancel = 2131034172;
		public static final int ydpay_action_pay_succ = 2131034173;
		public static final int ydpay_checkout_launching_notice = 2131034174;
		public static final int ydpay_goto_pay_failure_notice = 2131034175;
		public static final int ydpay_launch_checkout_failure_init_notice = 2131034176;
		public static final int ydpay_launch_checkout_failure_notice = 2131034177;
		public static final int ydpay_launch_checkout_failure_param_notice = 2131034178;
		public static final int ydpay_launch_checkout_failure_pic = 2131034179;
		public static final int ydpay_rmb_exception_notice = 2131034180;
		public static final int ydpay_rmb_unit = 2131034181;
		public static final int ydpay_sdk_checkout_activity_qqphone = 2131034182;
		public static final int ydpay_sdk_checkout_activity_weixin = 2131034183;
		public static final int ydpay_sdk_checkout_activity_yinlian = 2131034184;
		public static final int ydpay_sdk_checkout_activity_zhifubao = 2131034185;
		public static final int ydpay_text_checkout_order_notice_1 = 2131034186;
		public static final int ydpay_text_checkout_order_notice_2 = 2131034187;

		private string() {
		}
	}

	public static final class layout {
		public static final int yd_activity_login = 2130968577;
		public static final int yd_binding_phone = 2130968578;
		public static final int yd_floatball_menu_view = 2130968579;
		public static final int yd_login = 2130968580;
		public static final int yd_pay = 2130968581;
		public static final int yd_pop_view = 2130968582;
		public static final int yd_realname = 2130968583;
		public static final int yd_regist = 2130968584;
		public static final int yd_retrieve = 2130968585;
		public static final int yd_verification = 2130968586;
		public static final int ydpay_activity_webpay = 2130968587;
		public static final int ydpay_item_checkout_channel = 2130968588;

		private layout() {
		}
	}

	public static final class id {
		public static final int activity_user_order_info_channel_item_icon = 2130903040;
		public static final int activity_user_order_info_channel_item_name = 2130903041;
		public static final int activity_user_order_info_name = 2130903042;
		public static final int activity_user_order_info_notice = 2130903043;
		public static final int activity_user_order_info_price = 2130903044;
		public static final int autologin = 2130903045;
		public static final int btn_binding = 2130903046;
		public static final int btn_close = 2130903047;
		public static final int btn_code = 2130903048;
		public static final int btn_confirm = 2130903049;
		public static final int btn_exit = 2130903050;
		public static final int btn_get_verifi = 2130903051;
		public static final int btn_login = 2130903052;
		public static final int btn_regist = 2130903053;
		public static final int btn_unbinding = 2130903054;
		public static final int button_container1 = 2130903055;
		public static final int button_container2 = 2130903056;
		public static final int button_exit_container = 2130903057;
		public static final int content = 2130903058;
		public static final int contenter = 2130903059;
		public static final int goto_login = 2130903060;
		public static final int icon = 2130903061;
		public static final int icon2 = 2130903062;
		public static final int icon3 = 2130903063;
		public static final int iv_float = 2130903064;
		public static final int ll_line11 = 2130903065;
		public static final int ll_login_frame = 2130903066;
		public static final int ll_login_layout = 2130903067;
		public static final int login = 2130903068;
		public static final int login_tip_container = 2130903069;
		public static final int modify_passwd_tip = 2130903070;
		public static final int no_account_tip = 2130903071;
		public static final int page_title = 2130903072;
		public static final int password = 2130903073;
		public static final int password_temp = 2130903074;
		public static final int pay_button = 2130903075;
		public static final int pay_list = 2130903076;
		public static final int phone = 2130903085;
		public static final int quick_register = 2130903086;
		public static final int real_name = 2130903087;
		public static final int realname_number = 2130903088;
		public static final int realname_number_container = 2130903089;
		public static final int recoreded_username = 2130903090;
		public static final int register = 2130903091;
		public static final int retrieve_password = 2130903092;
		public static final int right_checkbox = 2130903093;
		public static final int rl_login_phone = 2130903094;
		public static final int rl_login_phone_in = 2130903095;
		public static final int rl_username = 2130903096;
		public static final int summery = 2130903097;
		public static final int summery2 = 2130903098;
		public static final int summery3 = 2130903099;
		public static final int tel_num = 2130903100;
		public static final int third_password_find = 2130903101;
		public static final int title = 2130903102;
		public static final int title2 = 2130903103;
		public static final int title3 = 2130903104;
		public static final int title_text = 2130903105;
		public static final int tv_header_back = 2130903106;
		public static final int user = 2130903109;
		public static final int username = 2130903110;
		public static final int username_container = 2130903111;
		public static final int verifi_container = 2130903112;
		public static final int verifi_number = 2130903113;
		public static final int verifi_register = 2130903114;
		public static final int verifyCode = 2130903115;
		public static final int yd_bingding = 2130903116;
		public static final int yd_bingding_ph = 2130903117;
		public static final int yd_float = 2130903118;
		public static final int yd_float_l = 2130903119;
		public static final int yd_line = 2130903120;
		public static final int yd_login_hz = 2130903121;
		public static final int yd_login_in = 2130903122;
		public static final int yd_logo = 2130903123;
		public static final int yd_pwd = 2130903124;
		public static final int yd_pwd_autologin = 2130903125;
		public static final int yd_pwd_back = 2130903126;
		public static final int yd_quick_back = 2130903127;
		public static final int yd_realname = 2130903128;
		public static final int yd_realname_hz = 2130903129;
		public static final int yd_regist = 2130903130;
		public static final int yd_regist_in = 2130903131;
		public static final int yd_retrieve = 2130903132;
		public static final int yd_textbtn = 2130903133;
		public static final int yd_username = 2130903134;
		public static final int yd_verification = 2130903135;
		public static final int yd_verification_in = 2130903136;

		private id() {
		}
	}

	public static final class drawable {
		public static final int yd_account = 2130837506;
		public static final int yd_autologin_logo = 2130837507;
		public static final int yd_autologin_logo_click = 2130837508;
		public static final int yd_back_gray = 2130837509;
		public static final int yd_binding_icon1 = 2130837510;
		public static final int yd_binding_icon2 = 2130837511;
		public static final int yd_binding_icon3 = 2130837512;
		public static final int yd_bt_in_bg_whi_hz = 2130837513;
		public static final int yd_bt_in_edt_whi_hz = 2130837514;
		public static final int yd_bt_in_gray_hz = 2130837515;
		public static final int yd_btn_blue_bg = 2130837516;
		public static final int yd_checkbox_normal = 2130837517;
		public static final int yd_checkbox_pressed = 2130837518;
		public static final int yd_checkbox_style = 2130837519;
		public static final int yd_close_btn = 2130837520;
		public static final int yd_corner_white_bg = 2130837521;
		public static final int yd_down_arrow_hz = 2130837522;
		public static final int yd_float_view_ball = 2130837523;
		public static final int yd_float_view_left = 2130837524;
		public static final int yd_float_view_right = 2130837525;
		public static final int yd_listview_item_select = 2130837526;
		public static final int yd_passwd_logo = 2130837527;
		public static final int yd_payitem_checkbox = 2130837528;
		public static final int yd_user_pop_window = 2130837529;
		public static final int yd_user_realname_number = 2130837530;
		public static final int yd_user_realneme = 2130837531;
		public static final int yd_user_tip = 2130837532;
		public static final int yd_win_title = 2130837533;
		public static final int yd_win_title_hz = 2130837534;
		public static final int ydpay_alipay = 2130837535;
		public static final int ydpay_app = 2130837536;
		public static final int ydpay_bankpay = 2130837537;
		public static final int ydpay_cftpay = 2130837538;
		public static final int ydpay_checkout_item_selector = 2130837539;
		public static final int ydpay_common_transparent_selector = 2130837540;
		public static final int ydpay_czkpay = 2130837541;
		public static final int ydpay_qqpay = 2130837542;
		public static final int ydpay_wechatpay = 2130837543;

		private drawable() {
		}
	}

	public static final class color {
		public static final int yd_gray = 2130771968;
		public static final int yd_gray_light = 2130771969;
		public static final int yd_sdk_bg_stroke = 2130771970;
		public static final int yd_sdk_black = 2130771971;
		public static final int yd_sdk_gray = 2130771972;
		public static final int yd_sdk_gray_voice = 2130771973;
		public static final int yd_sdk_white = 2130771974;
		public static final int yd_transparent = 2130771975;
		public static final int yd_white = 2130771976;
		public static final int yd_yellow_half_transparent = 2130771977;
		public static final int ydpay_checkout_item_line = 2130771978;
		public static final int ydpay_common_half_transparent = 2130771979;
		public static final int ydpay_common_translucence_light = 2130771980;
		public static final int ydpay_common_transparent = 2130771981;
		public static final int ydpay_common_white = 2130771982;

		private color() {
		}
	}
}
