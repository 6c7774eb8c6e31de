/*
 * Builds, once, a Retrofit ApiInterface over an OkHttp client with 60-second connect and read
 * timeouts. An interceptor rewrites every outgoing request: the URL goes through
 * ServerSetting.route and an Authorization header is set. The base address is decoded from
 * encodedUrl only while the instance is first built, so a later change to that field has no
 * effect.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.dorbeLor.birthdaycards.network.ApiInterface;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the cards server (ApiInterface: song, frame and story lists). Every request
 * carries the Basic credentials of AuthConfig and takes the address ServerSetting gives it;
 * answers reach the callers on the main thread, as Retrofit delivers them on Android.
 */
public class RetrofitClient {
    /**
     * Base64 of the server's base address, with its trailing slash (placeholder address: the real
     * one is not in the sources).
     */
    public static String encodedUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9iaXJ0aGRheWNhcmRzLw==";

    private static RetrofitClient instance;
    private final ApiInterface api;

    private RetrofitClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        // Runs on OkHttp's threads for every call, before anything is sent. header() replaces any
        // Authorization the request already had instead of adding a second one.
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // route receives the full URL string. Its result must be a valid http or https URL,
            // otherwise url() throws IllegalArgumentException.
            builder.url(ServerSetting.route(request.url().toString()));
            builder.header("Authorization", "Basic " + AuthConfig.basicAuth);
            return chain.proceed(builder.build());
        });
        // Retrofit rejects a base URL that does not end with "/", and ApiInterface's relative
        // paths resolve against it. Each response callback is posted through a new main-looper
        // Handler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new String(Base64.decode(encodedUrl, Base64.DEFAULT), StandardCharsets.UTF_8))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        api = retrofit.create(ApiInterface.class);
    }

    /**
     * synchronized, so concurrent first calls build only one client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public ApiInterface getApi() {
        return api;
    }
}
