/*
 * Rewrites addresses toward the server named by the system property. The property is read on every
 * call, so a change takes effect at once. route swaps only the scheme and the authority.
 * routeImages registers a Glide loader that sends image addresses through route while the property
 * is set, and otherwise leaves them to Glide's own loaders.
 */
package com.belvaria.birthdaysongwithname.other;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * The one setting that points the app's requests at a replacement content server: the system
 * property "birthday.server", e.g. http://127.0.0.1:8080. Unset, every address stays as the code
 * gives it; set, an address keeps its path and query and goes to that server instead.
 */
public class ServerSetting {
    public static final String PROPERTY = "birthday.server";

    public static String route(String url) {
        String server = System.getProperty(PROPERTY, "");
        // Returned as is when the property is empty, when the address is null, or when it doesn't
        // start with "http", as asset or file addresses don't.
        if (server.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri address = Uri.parse(url);
        Uri base = Uri.parse(server);
        // Path, query and fragment stay. An https address on some host with path /a/b.png?x=1
        // becomes the server's scheme and host:port followed by /a/b.png?x=1.
        return address.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    /**
     * Glide loads image addresses itself; while the setting is set, they take the same route.
     */
    public static void routeImages(Context context) {
        // prepend puts this loader ahead of those already registered for String models, so Glide
        // asks it first. Each call adds one more such loader.
        Glide.get(context).getRegistry().prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                ModelLoader<GlideUrl, InputStream> web = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        return web.buildLoadData(new GlideUrl(route(model)), width, height, options);
                    }

                    @Override
                    public boolean handles(String model) {
                        // Declining while the property is unset lets Glide pass the string on to
                        // its next loader, so the address loads unchanged.
                        return model.startsWith("http") && !System.getProperty(PROPERTY, "").isEmpty();
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
