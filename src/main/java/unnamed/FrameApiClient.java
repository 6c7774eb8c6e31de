/*
 * Builds one shared Retrofit client whose calls run over an OkHttp client with 60-second connect
 * and read limits. Before each request is sent, its full URL is replaced by whatever
 * ServerSetting.route returns for it. Gson turns the responses into objects, and callbacks are
 * posted to the main looper so callers can touch views directly. getInstance creates the client
 * lazily under the class lock, and getApiService hands out the single ApiInterface proxy.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.jalralix.selrilio.network.ApiInterface;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the frame and song service (com.jalralix.selrilio.network.ApiInterface), made
 * once. The base address is kept Base64-encoded like the app's other addresses; every request
 * follows the app's server setting, and answers are delivered on the main thread.
 */
public class FrameApiClient {
    // Placeholder address; the real one is not in the sources.
    public static String encodedUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9zZWxyaWxpby9zZXJ2aWNlLw==";
    public static FrameApiClient instance;
    public final ApiInterface apiService;

    private FrameApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The request is rebuilt from itself through newBuilder, so its method,
                    // headers and body carry over and only the URL changes to the routed one.
                    return chain.proceed(request.newBuilder().url(ServerSetting.route(request.url().toString())).build());
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new String(Base64.decode(encodedUrl, Base64.DEFAULT), StandardCharsets.UTF_8))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .client(client)
                .build();
        apiService = retrofit.create(ApiInterface.class);
    }

    /**
     * The method is synchronized so that two threads calling it first at the same moment cannot
     * each build a client.
     */
    public static synchronized FrameApiClient getInstance() {
        if (instance == null) {
            instance = new FrameApiClient();
        }
        return instance;
    }

    public ApiInterface getApiService() {
        return apiService;
    }
}
