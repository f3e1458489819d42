package com.mivilin.joinme.common;

public final class R {

    private R() {}

    public static final class string {
        public static final int app_name = 2131755451;

        private string() {}
    }
}
