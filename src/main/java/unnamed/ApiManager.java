/*
 * Builds one Retrofit client over ApiInterface and hands it out through a lazily created,
 * synchronized singleton; the three getters return the same service. Every outgoing request passes
 * through an OkHttp interceptor. The interceptor replaces the URL that Retrofit built from the
 * decoded base address with ServerSetting.route of that URL. The base address therefore only
 * supplies the starting form of each URL. Callbacks of enqueued calls are posted to the main
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.talnedor.videomaker.birthdayvideomaker.network.ApiInterface;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the video maker's server (network/ApiInterface): one instance for the app.
 * Each request's address follows the app's server setting.
 */
public class ApiManager {
    /**
     * Base address of the service paths (placeholder address: the real one is not in the
     * sources).
     */
    public static String encodedBaseUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS92aWRlb21ha2VyLw==";
    private static ApiManager instance;
    private final ApiInterface apiService;

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The interceptor runs for each request, so the route is taken at call time
                    // rather than when the client is built.
                    return chain.proceed(request.newBuilder().url(ServerSetting.route(request.url().toString())).build());
                })
                .build();
        // answers reach the screens on the main thread
        Handler main = new Handler(Looper.getMainLooper());
        // The address is decoded only once, here, so a change to encodedBaseUrl after the first
        // getInstance call never reaches the client. Retrofit rejects a base address that does not
        // end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new String(Base64.decode(encodedBaseUrl, Base64.DEFAULT), StandardCharsets.UTF_8))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .client(client)
                .build();
        apiService = retrofit.create(ApiInterface.class);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiInterface getApiService() {
        return apiService;
    }

    /** The name SongSelectActivity calls getApiService by. */
    public ApiInterface getService() {
        return apiService;
    }

    /** The name SongSelectSearchActivity calls getApiService by. */
    public ApiInterface getApi() {
        return apiService;
    }
}
