package com.belvaria.birthdaysongwithname.other;

import android.net.Uri;

/**
 * The one setting that points the app's requests at a replacement content server: the system
 * property "birthday.server", e.g. http://127.0.0.1:8080. Unset, every address stays as the code
 * gives it; set, an address keeps its path and query and goes to that server instead.
 */
public class ServerSetting {
    public static final String PROPERTY = "birthday.server";

    public static String route(String url) {
        String server = System.getProperty(PROPERTY, "");
        if (server.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri address = Uri.parse(url);
        Uri base = Uri.parse(server);
        return address.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
