package com.rd.pageindicatorview;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}

        public static final int piv_animationDuration = 0x7f04010f;
        public static final int piv_animationType = 0x7f040110;
        public static final int piv_autoVisibility = 0x7f040111;
        public static final int piv_count = 0x7f040112;
        public static final int piv_dynamicCount = 0x7f040113;
        public static final int piv_interactiveAnimation = 0x7f040114;
        public static final int piv_orientation = 0x7f040115;
        public static final int piv_padding = 0x7f040116;
        public static final int piv_radius = 0x7f040117;
        public static final int piv_rtl_mode = 0x7f040118;
        public static final int piv_scaleFactor = 0x7f040119;
        public static final int piv_select = 0x7f04011a;
        public static final int piv_selectedColor = 0x7f04011b;
        public static final int piv_strokeWidth = 0x7f04011c;
        public static final int piv_unselectedColor = 0x7f04011d;
        public static final int piv_viewPager = 0x7f04011e;
    }

    public static final class id {
        private id() {}

        public static final int auto = 0x7f090031;
        public static final int color = 0x7f090068;
        public static final int drop = 0x7f09009d;
        public static final int fill = 0x7f0900b1;
        public static final int horizontal = 0x7f0900d2;
        public static final int none = 0x7f09017a;
        public static final int off = 0x7f090181;
        public static final int on = 0x7f090182;
        public static final int scale = 0x7f090205;
        public static final int slide = 0x7f090228;
        public static final int swap = 0x7f09023c;
        public static final int thinWorm = 0x7f090251;
        public static final int vertical = 0x7f0902a2;
        public static final int worm = 0x7f0902aa;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] PageIndicatorView = {
                0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112,
                0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116,
                0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a,
                0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f04011e
        };
        public static final int PageIndicatorView_piv_animationDuration = 0;
        public static final int PageIndicatorView_piv_animationType = 1;
        public static final int PageIndicatorView_piv_autoVisibility = 2;
        public static final int PageIndicatorView_piv_count = 3;
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        public static final int PageIndicatorView_piv_interactiveAnimation = 5;
        public static final int PageIndicatorView_piv_orientation = 6;
        public static final int PageIndicatorView_piv_padding = 7;
        public static final int PageIndicatorView_piv_radius = 8;
        public static final int PageIndicatorView_piv_rtl_mode = 9;
        public static final int PageIndicatorView_piv_scaleFactor = 10;
        public static final int PageIndicatorView_piv_select = 11;
        public static final int PageIndicatorView_piv_selectedColor = 12;
        public static final int PageIndicatorView_piv_strokeWidth = 13;
        public static final int PageIndicatorView_piv_unselectedColor = 14;
        public static final int PageIndicatorView_piv_viewPager = 15;
    }
}
