/*
 * Seven public int constants, s1 to s7, with consecutive values, held as fields of the nested
 * class a_2.
 */
package com.google.android.gms.ads.d;

public final class a {
    public static final class a_2 {
        public static final int s1 = 2131624124;
        public static final int s2 = 2131624125;
        public static final int s3 = 2131624126;
        public static final int s4 = 2131624127;
        public static final int s5 = 2131624128;
        public static final int s6 = 2131624129;
        public static final int s7 = 2131624130;
    }
}
