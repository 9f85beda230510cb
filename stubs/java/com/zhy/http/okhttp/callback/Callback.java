/* Part of the okhttputils replacement: the callback the app extends. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * This stub has no onBefore or inProgress, unlike the library.
     */
    public void onAfter(int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
