package com.baidu.player;

public final class R {
	public static final class color {
		public static final int Grey_100 = 2131558401;
		public static final int Grey_200 = 2131558402;
		public static final int Grey_300 = 2131558403;
		public static final int Grey_400 = 2131558404;
		public static final int Grey_50 = 2131558405;
		public static final int Grey_500 = 2131558406;
		public static final int Grey_600 = 2131558407;
		public static final int Grey_700 = 2131558408;
		public static final int Grey_800 = 2131558409;
		public static final int Grey_900 = 2131558410;
		public static final int shallow_balck = 2131558638;
		public static final int title_bg = 2131558662;
		public static final int white = 2131558669;
	}

	public static final class drawable {
		public static final int app_video_center_bg = 2130837588;
		public static final int back = 2130837591;
		public static final int btn_bg = 2130837595;
		public static final int btn_bg_pressed = 2130837596;
		public static final int btn_bg_unpressed = 2130837597;
		public static final int ic_brightness_6_white_36dp = 2130837627;
		public static final int ic_chevron_left_white_36dp = 2130837628;
		public static final int ic_fullscreen_exit_white_24dp = 2130837629;
		public static final int ic_fullscreen_exit_white_36dp = 2130837630;
		public static final int ic_fullscreen_white_24dp = 2130837631;
		public static final int ic_play_arrow_white_24dp = 2130837632;
		public static final int ic_play_circle_outline_white_36dp = 2130837633;
		public static final int ic_stop_white_24dp = 2130837634;
		public static final int ic_volume_off_white_36dp = 2130837635;
		public static final int ic_volume_up_white_36dp = 2130837636;
		public static final int info_comment_input = 2130837637;
		public static final int listview_radius = 2130837638;
		public static final int play_ctrl_sound_ball = 2130837652;
		public static final int play_seekbar_color_bg = 2130837653;
	}

	public static final class id {
		public static final int app_video_bottom_box = 2131689607;
		public static final int app_video_brightness = 2131689600;
		public static final int app_video_brightness_box = 2131689598;
		public static final int app_video_brightness_icon = 2131689599;
		public static final int app_video_center_box = 2131689594;
		public static final int app_video_currentTime = 2131689609;
		public static final int app_video_endTime = 2131689611;
		public static final int app_video_fastForward = 2131689603;
		public static final int app_video_fastForward_all = 2131689605;
		public static final int app_video_fastForward_box = 2131689602;
		public static final int app_video_fastForward_target = 2131689604;
		public static final int app_video_fullscreen = 2131689612;
		public static final int app_video_loading = 2131689606;
		public static final int app_video_play = 2131689608;
		public static final int app_video_replay = 2131689592;
		public static final int app_video_replay_icon = 2131689593;
		public static final int app_video_seekBar = 2131689610;
		public static final int app_video_volume = 2131689597;
		public static final int app_video_volume_box = 2131689595;
		public static final int app_video_volume_icon = 2131689596;
		public static final int hx_title = 2131689618;
		public static final int index_img2 = 2131689629;
		public static final int inform_comment_answer = 2131689630;
		public static final int inform_comment_content = 2131689628;
		public static final int inform_comment_layout = 2131689626;
		public static final int inform_comment_mylayout = 2131689625;
		public static final int iv_back = 2131689617;
		public static final int operation_bg = 2131689601;
		public static final int send = 2131689627;
		public static final int touch_area = 2131689591;
		public static final int video_container = 2131689621;
		public static final int video_jj = 2131689624;
		public static final int video_linear = 2131689622;
		public static final int video_name = 2131689623;
		public static final int video_screen = 2131689620;
		public static final int video_title = 2131689619;
		public static final int view_holder = 2131689590;
	}

	public static final class layout {
		public static final int activity_play_video = 2130968603;
		public static final int activity_zjyl_detail = 2130968606;
	}

	public static final class string {
		public static final int com_list = 2131230776;
		public static final int input_inform_comment = 2131230819;
		public static final int input_inform_comment_null_tip = 2131230820;
		public static final int input_inform_hf = 2131230821;
		public static final int send = 2131230906;
	}

}
