package com.zalrilin.qile;

public final class R {
	public static final class anim {
		public static final int twzw_loading = 2130771968;

		private anim() {}
	}

	public static final class color {
		public static final int ww_hintTextColor = 2130903058;
		public static final int ww_inputTextColor = 2130903059;
		public static final int ww_textColorBlack = 2130903060;
		public static final int ww_textColorBlue = 2130903061;
		public static final int ww_textColorGray = 2130903062;
		public static final int ww_textColorWhite = 2130903063;
		public static final int ww_textColorYellow = 2130903064;
		public static final int ww_tipsTextColor = 2130903065;
		public static final int ww_titleTextColor = 2130903066;
		public static final int ww_transparentColor = 2130903067;

		private color() {}
	}

	public static final class drawable {
		public static final int deng_lu_jing_du_tiao_01 = 2131034131;
		public static final int deng_lu_jing_du_tiao_02 = 2131034132;
		public static final int deng_lu_jing_du_tiao_03 = 2131034133;
		public static final int dh_ui_loading_loading_1 = 2131034134;
		public static final int dh_ui_loading_loading_2 = 2131034135;
		public static final int dh_ui_loading_xiao_bing_1 = 2131034136;
		public static final int dh_ui_loading_xiao_bing_10 = 2131034137;
		public static final int dh_ui_loading_xiao_bing_2 = 2131034138;
		public static final int dh_ui_loading_xiao_bing_3 = 2131034139;
		public static final int dh_ui_loading_xiao_bing_4 = 2131034140;
		public static final int dh_ui_loading_xiao_bing_5 = 2131034141;
		public static final int dh_ui_loading_xiao_bing_6 = 2131034142;
		public static final int dh_ui_loading_xiao_bing_7 = 2131034143;
		public static final int dh_ui_loading_xiao_bing_8 = 2131034144;
		public static final int dh_ui_loading_xiao_bing_9 = 2131034145;
		public static final int tips_close = 2131034162;
		public static final int twzw_bg_tips = 2131034163;
		public static final int twzw_bt1 = 2131034164;
		public static final int twzw_bt2 = 2131034165;
		public static final int twzw_dh_loading = 2131034166;
		public static final int twzw_loading = 2131034167;
		public static final int version_bg = 2131034168;
		public static final int version_bg_xiyou = 2131034169;
		public static final int video_skip = 2131034170;
		public static final int video_skip_tw = 2131034171;

		private drawable() {}
	}

	public static final class id {
		public static final int anim_run = 2131099656;
		public static final int close = 2131099667;
		public static final int currentdetail = 2131099668;
		public static final int currentpercent = 2131099669;
		public static final int currenttip = 2131099670;
		public static final int layout_anim_run = 2131099682;
		public static final int layout_frame = 2131099683;
		public static final int layout_view = 2131099684;
		public static final int linear_updatetext = 2131099689;
		public static final int loading_image = 2131099690;
		public static final int percent = 2131099696;
		public static final int progress = 2131099697;
		public static final int rel_updateImage = 2131099698;
		public static final int size = 2131099702;
		public static final int splash = 2131099703;
		public static final int tips = 2131099712;
		public static final int updateima1 = 2131099715;
		public static final int updateima2 = 2131099716;
		public static final int updateima3 = 2131099717;
		public static final int web = 2131099718;

		private id() {}
	}

	public static final class layout {
		public static final int twzw_background = 2131230726;
		public static final int twzw_background_sdk_logo = 2131230727;
		public static final int twzw_dialog_tips = 2131230728;
		public static final int twzw_loading = 2131230729;
		public static final int twzw_progress = 2131230730;
		public static final int twzw_splash = 2131230731;
		public static final int twzw_versioncontroller = 2131230732;
		public static final int twzw_versioncontroller_xiyou = 2131230733;
		public static final int twzw_webview = 2131230734;

		private layout() {}
	}

	public static final class string {
		public static final int basekot_kotcrash_bt = 2131296256;
		public static final int basekot_kotcrash_title = 2131296257;
		public static final int check_config_error = 2131296258;
		public static final int check_server_error = 2131296259;
		public static final int crashhandler_show = 2131296278;
		public static final int exection_downloadfile_bt = 2131296280;
		public static final int exection_downloadfile_content = 2131296281;
		public static final int exection_downloadfile_title = 2131296282;
		public static final int exection_init_bt = 2131296283;
		public static final int exection_init_content = 2131296284;
		public static final int exection_init_title = 2131296285;
		public static final int exection_network_bt = 2131296286;
		public static final int exection_network_content = 2131296287;
		public static final int exection_network_title = 2131296288;
		public static final int exection_updatelist_bt = 2131296289;
		public static final int exection_updatelist_content = 2131296290;
		public static final int exection_updatelist_title = 2131296291;
		public static final int exection_updatelist_version_bt = 2131296292;
		public static final int exection_updatelist_version_content = 2131296293;
		public static final int exection_updatelist_version_title = 2131296294;
		public static final int exection_updateprogress_bt = 2131296295;
		public static final int exection_updateprogress_content = 2131296296;
		public static final int exection_updateprogress_title = 2131296297;
		public static final int init_fail = 2131296308;
		public static final int init_success = 2131296309;
		public static final int login_error = 2131296310;
		public static final int permission_activity_cancle_default = 2131296311;
		public static final int permission_activity_cancle_set = 2131296312;
		public static final int permission_activity_content_default = 2131296313;
		public static final int permission_activity_content_set = 2131296314;
		public static final int permission_activity_ensure_default = 2131296315;
		public static final int permission_activity_ensure_set = 2131296316;
		public static final int permission_activity_title_default = 2131296317;
		public static final int permission_activity_title_set = 2131296318;
		public static final int push_content = 2131296320;
		public static final int push_content_xiyou = 2131296321;
		public static final int push_title = 2131296322;
		public static final int unzip_error_dialog_bt = 2131296324;
		public static final int unzip_error_dialog_title = 2131296325;
		public static final int unzip_error_not_equal_zip = 2131296326;
		public static final int unzip_error_not_exist_zipfile = 2131296327;
		public static final int unzip_error_unzipfile_exection = 2131296328;
		public static final int unzip_error_unzipfile_fail = 2131296329;
		public static final int unzip_file_success = 2131296330;
		public static final int unzip_file_tip = 2131296331;
		public static final int update_package_bt = 2131296332;
		public static final int update_package_title = 2131296333;
		public static final int update_show_fail_tips = 2131296334;
		public static final int update_show_percent = 2131296335;
		public static final int update_show_size = 2131296336;
		public static final int version_checkfile = 2131296337;
		public static final int version_checkserver = 2131296338;
		public static final int version_downloadfile_name = 2131296339;
		public static final int version_downloadfile_size = 2131296340;
		public static final int version_downloadfile_tip = 2131296341;
		public static final int version_percent_default = 2131296342;
		public static final int version_update_tip = 2131296343;

		private string() {}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131361792;
		public static final int twzwBlackTheme = 2131361802;
		public static final int twzwDialog = 2131361803;
		public static final int twzwLightTheme = 2131361804;
		public static final int twzwTransDialog = 2131361805;

		private style() {}
	}

	public static final class xml {
		public static final int file_paths_back = 2131492864;

		private xml() {}
	}
}
