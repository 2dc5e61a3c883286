package gr.mivilin.siebenkeyboardlib;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int ActionBarColorDarkTheme = 0x7f040000;
        public static final int ActionBarColorLightTheme = 0x7f040001;
        public static final int BackGroundFiltersColorLight = 0x7f040002;
        public static final int BackGroundGrey = 0x7f040003;
        public static final int DarkBlue = 0x7f040007;
        public static final int DarkBlueTransparent = 0x7f040008;
        public static final int LightBlue = 0x7f04000d;
        public static final int PocketBizHighlightColorDark = 0x7f040018;
        public static final int PocketBizPrimaryColorDark = 0x7f04001a;
        public static final int PocketBizSecondaryColorDark = 0x7f04001b;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_clear_normal = 0x7f060091;
        public static final int ic_down_white = 0x7f060092;
        public static final int ic_left_white = 0x7f060094;
        public static final int ic_right_white = 0x7f060095;
        public static final int ic_up_white = 0x7f060096;
        public static final int kb_light_edittext = 0x7f060098;
        public static final int kb_light_edittext_focused = 0x7f060099;
        public static final int kb_light_edittext_normal = 0x7f06009a;
        public static final int kb_notselected = 0x7f06009b;
        public static final int kb_selected = 0x7f06009c;
        public static final int kb_selected_dark = 0x7f06009d;
        public static final int kb_selector = 0x7f06009e;
        public static final int kb_selector_dark = 0x7f06009f;
        public static final int kb_tick = 0x7f0600a0;
        public static final int sym_keyboard_delete = 0x7f0600ce;
    }

    public static final class id {
        private id() {}

        public static final int KeyboardClearBtn = 0x7f070015;
        public static final int KeyboardEdt = 0x7f070016;
        public static final int KeyboardOKBtn = 0x7f070017;
        public static final int keyboardView = 0x7f0700ca;
        public static final int topKeyboardLayout = 0x7f07011e;
    }

    public static final class layout {
        private layout() {}

        public static final int keyboard_layout = 0x7f090030;
        public static final int keyboard_layout_no_keyboardview = 0x7f090031;
        public static final int keyboard_normal_layout = 0x7f090032;
    }

    public static final class string {
        private string() {}

        public static final int SalesOrderCatalogueEditTextHintText = 0x7f0c0057;
        public static final int keyboard_app_name = 0x7f0c0146;
    }

    public static final class style {
        private style() {}

        public static final int PocketBizDarkEditText = 0x7f0d00b3;
    }

    public static final class xml {
        private xml() {}

        public static final int keyboard = 0x7f0f0000;
        public static final int keyboard_original = 0x7f0f0001;
    }
}
