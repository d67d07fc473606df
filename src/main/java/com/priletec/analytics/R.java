package com.priletec.analytics;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int thinking_analytics_tag_view_fragment_name = 0x7f08032d;
        public static final int thinking_analytics_tag_view_id = 0x7f08032e;
        public static final int thinking_analytics_tag_view_ignored = 0x7f08032f;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f080330;
        public static final int thinking_analytics_tag_view_properties = 0x7f080331;
        public static final int thinking_analytics_tag_view_value = 0x7f080332;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0d001b;
    }
}
