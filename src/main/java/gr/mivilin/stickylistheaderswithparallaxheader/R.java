package gr.mivilin.stickylistheaderswithparallaxheader;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int hasStickyHeaders=0x7f020093;
        public static final int isDrawingListUnderStickyHeader=0x7f02009f;
    }
    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher=0x7f060093;
    }
    public static final class id {
        private id() {}

        public static final int __stickylistheaders_divider_view=0x7f07006b;
        public static final int __stickylistheaders_header_view=0x7f07006c;
        public static final int __stickylistheaders_list_item_view=0x7f07006d;
        public static final int __stickylistheaders_list_view=0x7f07006e;
        public static final int __stickylistheaders_wrapper_view=0x7f07006f;

        public static final int tag_column=0x7f07010c;

        public static final int tag_row=0x7f07010d;

        public static final int tag_type_view=0x7f07010f;
    }
    public static final class string {
        private string() {}

        public static final int app_name=0x7f0c0145;
    }
    public static final class style {
        private style() {}

        public static final int AppBaseTheme=0x7f0d0009;

        public static final int AppTheme=0x7f0d000a;
    }
    public static final class styleable {
        private styleable() {}

        /** Attributes that can be used with a StickyListHeadersListView; the constants below are indices into it. */
        public static final int[] StickyListHeadersListView = {
            0x101007f, 0x10100d5, 0x10100d6, 0x10100d7,
            0x10100d8, 0x10100d9, 0x10100de, 0x10100e0,
            0x10100eb, 0x10100fb, 0x10100fc, 0x10100fe,
            0x1010101, 0x1010129, 0x101012a, 0x101012b,
            0x1010226, 0x10102c1, 0x1010335, 0x10103a5,
            0x7f020093, 0x7f02009f
        };
        /** @attr name android:cacheColorHint */
        public static final int StickyListHeadersListView_android_cacheColorHint = 12;
        /** @attr name android:choiceMode */
        public static final int StickyListHeadersListView_android_choiceMode = 15;
        /** @attr name android:clipToPadding */
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        /** @attr name android:divider */
        public static final int StickyListHeadersListView_android_divider = 13;
        /** @attr name android:dividerHeight */
        public static final int StickyListHeadersListView_android_dividerHeight = 14;
        /** @attr name android:drawSelectorOnTop */
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        /** @attr name android:fadingEdgeLength */
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        /** @attr name android:fastScrollAlwaysVisible */
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 18;
        /** @attr name android:fastScrollEnabled */
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 16;
        /** @attr name android:scrollingCache */
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        /** @attr name android:listSelector */
        public static final int StickyListHeadersListView_android_listSelector = 9;
        /** @attr name android:overScrollMode */
        public static final int StickyListHeadersListView_android_overScrollMode = 17;
        /** @attr name android:padding */
        public static final int StickyListHeadersListView_android_padding = 1;
        /** @attr name android:paddingBottom */
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        /** @attr name android:paddingLeft */
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        /** @attr name android:paddingRight */
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        /** @attr name android:paddingTop */
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        /** @attr name android:requiresFadingEdge */
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 19;
        /** @attr name android:scrollbarStyle */
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        /** @attr name android:scrollbars */
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        /** @attr name gr.mivilin.stickylistheaderswithparallaxheader:hasStickyHeaders */
        public static final int StickyListHeadersListView_hasStickyHeaders = 20;
        /** @attr name gr.mivilin.stickylistheaderswithparallaxheader:isDrawingListUnderStickyHeader */
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 21;
    };
}
