package com.zcryhh.dxyx;

public final class R {
    
    public static final class style {
        public static final int qk_game_style_loading=0x7f050000;
    }    

	public static final class id {
        public static final int qk_img_loading=0x7f020004;
        public static final int splash=0x7f020005;

        public static final int mydialog_title=0x7f020003;
        public static final int mydialog_message=0x7f020002;
        public static final int mydialog_btn1=0x7f020000;
        public static final int mydialog_btn2=0x7f020001;

    }
    
    public static final class string {
        public static final int app_name = 0x7f040000;
        public static final int app_sku = 0x7f040001;
        public static final int platform_tag = 0x7f040007;
        public static final int platform_id = 0x7f040005;
        public static final int platform_name = 0x7f040006;
        public static final int channel_id=0x7f040002;
        public static final int userlogin_url = 0x7f040009;
        public static final int server_type=0x7f040008;
        public static final int login_type=0x7f040004;
        public static final int is_init = 0x7f040003;
    }

    public static final class drawable {
	    public static final int logo=0x7f010005;
        public static final int welcomes=0x7f010011;
        public static final int btn_com=0x7f010000;
        public static final int btn_com_sel=0x7f010001;
        public static final int button_com=0x7f010002;
        public static final int dialogbg=0x7f010003;
        public static final int icon=0x7f010004;
        public static final int splash=0x7f010010;
        public static final int xml_seat_shape=0x7f010012;
        public static final int qk_game_load01=0x7f010006;
        public static final int qk_game_load02=0x7f010007;
        public static final int qk_game_load03=0x7f010008;
        public static final int qk_game_load04=0x7f010009;
        public static final int qk_game_load05=0x7f01000a;
        public static final int qk_game_load06=0x7f01000b;
        public static final int qk_game_load07=0x7f01000c;
        public static final int qk_game_load08=0x7f01000d;
        public static final int qk_game_loadbg=0x7f01000e;
        public static final int qk_game_loading=0x7f01000f;
	}

    public static final class layout {
        public static final int logo_splash=0x7f030000;
        public static final int logo_welcome2=0x7f030001;
        public static final int mydialog=0x7f030002;

        public static final int qk_game_view_loading=0x7f030003;
    }
}
