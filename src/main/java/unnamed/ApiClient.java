/*
 * Lazily created singleton whose three getters all forward to
 * RetrofitClient.getInstance().getApi() on each call; synchronized creation keeps a single
 * instance across threads.
 */
package unnamed;

import com.dorbeLor.birthdaycards.network.ApiInterface;

/**
 * The name the card and story lists reach the cards server by: the same client as
 * RetrofitClient, with the getters they call.
 */
public class ApiClient {
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiInterface getApi() {
        return RetrofitClient.getInstance().getApi();
    }

    public ApiInterface getApiService() {
        return getApi();
    }

    public ApiInterface getService() {
        return getApi();
    }
}
