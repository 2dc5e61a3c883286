package gr.mivilin.tablefixheaders;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int shadow_end=0x7f04006b;
        public static final int shadow_start=0x7f04006c;
    };
    public static final class dimen {
        private dimen() {}

        public static final int shadow_size=0x7f050070;
        public static final int spacing=0x7f050071;
    };
    public static final class drawable {
        private drawable() {}

        public static final int shadow_bottom=0x7f0600ca;
        public static final int shadow_left=0x7f0600cb;
        public static final int shadow_right=0x7f0600cc;
        public static final int shadow_top=0x7f0600cd;
    };
    public static final class id {
        private id() {}

        public static final int tag_column=0x7f07010c;

        public static final int tag_row=0x7f07010d;

        public static final int tag_type_view=0x7f07010f;
    };
};
