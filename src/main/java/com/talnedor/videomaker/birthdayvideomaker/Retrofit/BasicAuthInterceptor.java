/*
 * An OkHttp interceptor that puts a fixed HTTP Basic Authorization header on every request passing
 * through the client, then hands the request on down the chain.
 */
package com.talnedor.videomaker.birthdayvideomaker.Retrofit;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private String credentials;

    public BasicAuthInterceptor(String user, String password) {
        // Encoded once at construction, so every request reuses the same header value.
        credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any Authorization header already present rather than adding a second
        // one.
        builder.header("Authorization", credentials);
        return chain.proceed(builder.build());
    }
}
