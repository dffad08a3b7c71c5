package com.google.android.gms.plus;

public final class R {
    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131165454;
        public static final int ic_plusone_small_off_client = 2131165455;
        public static final int ic_plusone_standard_off_client = 2131165456;
        public static final int ic_plusone_tall_off_client = 2131165457;
    }
}
