package pm.tap.sdk;

public final class R {
    public static final class anim {
        public static final int left_in=0x7f040000;
        public static final int left_out=0x7f040001;
        public static final int right_in=0x7f040002;
        public static final int right_out=0x7f040003;
    }
    public static final class color {
        public static final int content_background=0x7f060001;
        public static final int header_background=0x7f060000;
        public static final int header_title_color=0x7f060002;
        public static final int inner_page_background=0x7f060003;
        public static final int inner_page_carousel_background=0x7f060006;
        public static final int inner_page_header_background=0x7f060004;
        public static final int inner_page_title_background=0x7f060005;
    }
    public static final class drawable {
        public static final int el=0x7f020029;
        public static final int el1=0x7f02002a;
        public static final int header=0x7f02002b;
        public static final int header_block_background=0x7f02002c;
        public static final int notification_icon=0x7f020032;
        public static final int open_arrow=0x7f020033;
        public static final int play_button=0x7f020034;
        public static final int play_icon=0x7f020035;
        public static final int stars=0x7f020038;
        public static final int stroke=0x7f020039;
        public static final int top_header=0x7f02003a;
        public static final int x_button=0x7f02003b;
    }
    public static final class id {
        public static final int authButton=0x7f0c0054;
        public static final int carousel_circles=0x7f0c003d;
        public static final int carousel_lazy_img=0x7f0c004f;
        public static final int carousel_lazy_progressbar=0x7f0c0050;
        public static final int carousel_spacer=0x7f0c003c;
        public static final int column=0x7f0c0051;
        public static final int column_img=0x7f0c0052;
        public static final int featured=0x7f0c0058;
        public static final int featured_big_img=0x7f0c005d;
        public static final int featured_bottom_line=0x7f0c005c;
        public static final int featured_lines=0x7f0c0059;
        public static final int featured_space=0x7f0c005b;
        public static final int featured_top_line=0x7f0c005a;
        public static final int footer_space=0x7f0c005e;
        public static final int game_page_back_button=0x7f0c0032;
        public static final int game_page_container=0x7f0c0031;
        public static final int game_page_frame=0x7f0c0030;
        public static final int games_list=0x7f0c004e;
        public static final int header_block=0x7f0c0049;
        public static final int header_play_icon=0x7f0c004b;
        public static final int header_space=0x7f0c0056;
        public static final int header_title=0x7f0c004a;
        public static final int header_x_icon=0x7f0c004c;
        public static final int inner_admob_block=0x7f0c0041;
        public static final int inner_description_block=0x7f0c003e;
        public static final int inner_footer_play_button=0x7f0c0043;
        public static final int inner_game_description=0x7f0c0040;
        public static final int inner_page=0x7f0c0033;
        public static final int inner_page_carousel_container=0x7f0c003a;
        public static final int inner_page_game_name=0x7f0c0037;
        public static final int inner_page_game_rating=0x7f0c003f;
        public static final int inner_page_header=0x7f0c0034;
        public static final int inner_page_logo=0x7f0c0035;
        public static final int inner_page_scroll=0x7f0c0039;
        public static final int inner_page_title_block=0x7f0c0036;
        public static final int inner_page_viewflipper=0x7f0c003b;
        public static final int inner_play_button=0x7f0c0038;
        public static final int inner_play_button_frame=0x7f0c0042;
        public static final int inner_related_games=0x7f0c0045;
        public static final int inner_related_games_title=0x7f0c0044;
        public static final int loading_screen=0x7f0c002c;
        public static final int loading_screen_animation=0x7f0c002e;
        public static final int loading_screen_progressbar=0x7f0c002d;
        public static final int loading_screen_text=0x7f0c002f;
        public static final int row=0x7f0c0057;
        public static final int scroll_container=0x7f0c004d;
        public static final int space=0x7f0c005f;
        public static final int splash_screen=0x7f0c0046;
        public static final int splash_screen_img=0x7f0c0048;
        public static final int splash_screen_text=0x7f0c0047;
        public static final int stroke=0x7f0c0053;
    }
    public static final class layout {
        public static final int activity_sdk=0x7f030001;
        public static final int carousel_lazy_load=0x7f030002;
        public static final int column=0x7f030003;
        public static final int facebook_activity=0x7f030004;
        public static final int row=0x7f030006;
        public static final int space=0x7f030007;
    }
    public static final class raw {
        public static final int imgpack=0x7f050000;
        public static final int notification_sound=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int play_now=0x7f070001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
