/*
 * Builds a Retrofit client that parses responses with Gson and sends requests through an OkHttp
 * client carrying a BasicAuthInterceptor, then returns a SwUserService proxy made from it.
 */
package com.talnedor.videomaker.birthdayvideomaker.Retrofit;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.OkHttpClient;

public class APIClientSwag {
    public static Retrofit retrofit = null;


    public static SwUserService getInterface() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.I(60, TimeUnit.SECONDS);
        httpClient.d(60, TimeUnit.SECONDS);
        BasicAuthInterceptor interceptor = new BasicAuthInterceptor("YOUR_USERNAME", "YOUR_PASSWORD");
        httpClient.a(interceptor);


        // Each call builds a new client and overwrites the shared static retrofit field, so the
        // field holds only the latest instance.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/app/service/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(SwUserService.class);
    }


}
