/*
 * Sets up the application singleton and the shared HTTP client behind OkHttpUtils. The client has
 * 10-second connect and read timeouts and an optional rewrite of each request's target.
 */
package com.valneto.lanbuff;

import android.app.Application;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LanBuffApp extends Application {
    private static LanBuffApp instance;

    public static LanBuffApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate so getInstance returns this object to any code that runs
        // after application start.
        instance = this;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        // The setting lanbuff.server points every request at one server, keeping path and query.
        final String server = System.getProperty("lanbuff.server");
        if (server != null && server.length() > 0) {
            // Parsed once at start-up; only its scheme, host and port are read per request.
            final HttpUrl base = HttpUrl.get(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The port comes from base, and HttpUrl fills in the scheme's default port
                    // when the setting names none.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Must come after the interceptor is added, since the client built here is what every
        // OkHttpUtils request uses.
        OkHttpUtils.initClient(builder.build());
    }
}
