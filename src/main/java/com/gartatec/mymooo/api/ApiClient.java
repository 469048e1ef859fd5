/*
 * Builds two Retrofit implementations of ApiImpl, both on the base URL from
 * MyApplication.getApiUrl(), and does all of it once in the static initializer, so the getters
 * only hand back the prebuilt instances. The main instance runs on the shared client, which logs,
 * keeps cookies in a PersistentCookieStore, puts the current session into that store before each
 * request, and stamps ticket, device and version headers. It decodes responses with
 * NullOnEmptyConverterFactory and then Gson. The second instance uses a lighter client that sends
 * the ticket and the session as raw headers. Header and session values are read from AppConfig on
 * each request, not when the class loads.
 */
package com.gartatec.mymooo.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.utils.NullOnEmptyConverterFactory;
import com.gartatec.mymooo.utils.PersistentCookieStore;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * One client shared by the main API and by any caller of getClient(), so outside requests
     * carry the same cookie jar and headers.
     */
    private static OkHttpClient      client;
    private static ApiImpl           api;
    private static ApiImpl           testApi;

    public static ApiImpl getApi() {
        return api;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static ApiImpl getTestApi() {
        return testApi;
    }

    /**
     * Picks BODY logging only when the app context has FLAG_DEBUGGABLE set; a null context counts
     * as not debuggable. It runs once, during static init, so the level stays fixed for the life
     * of the process.
     */
    private static HttpLoggingInterceptor.Level loggingLevel() {
        Context context = AppConfig.getContext();
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

    static {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(loggingLevel());

        client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // The single store that both saveFromResponse and loadForRequest use, so
                    // cookies set by the server come back on later requests.
                    private final PersistentCookieStore cookieStore = new PersistentCookieStore(AppConfig
                            .getContext());

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Each cookie is added on its own, so if one add throws, the error is
                        // printed and the rest are still stored.
                        if (cookies != null && cookies.size() > 0) {
                            for (Cookie item : cookies) {
                                try {
                                    cookieStore.add(url, item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // When AppConfig holds a non-empty session, it is written into the store
                        // as a cookie for the request's host before the lookup, so the returned
                        // list carries it next to any server-set cookies.
                        String session = AppConfig.getMymoooSession();
                        if (session != null && !session.isEmpty()) {
                            Cookie cookie = new Cookie.Builder()
                                    .name("mymooo.session")
                                    .value(session)
                                    .domain(url.host())
                                    .build();
                            cookieStore.add(url, cookie);

                        }
                        return cookieStore.get(url);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // addHeader appends, while header() replaces, so only User-Agent overrides
                        // an earlier value. The ticket goes out twice, raw and as "ticket " plus
                        // the ticket in Authorization. Example: OS release 13 with app version
                        // name 2.1 gives the User-Agent "Android/13 Shopapp/2.1".
                        Request newRequest = request.newBuilder()
                                .addHeader("Ticket", AppConfig.getTicket())
                                .addHeader("Referer", "https://customer.shop.example/")
                                .addHeader("UserAgent", "shopapp(app)")
                                .addHeader("Authorization", "ticket " + AppConfig.getTicket())
                                .addHeader("Unique", AppConfig.getDeviceId())
                                .addHeader("Version", android.os.Build.VERSION.RELEASE + "")
                                .header("User-Agent",
                                        "Android/" + android.os.Build.VERSION.RELEASE
                                                + " Shopapp/" + AppConfig.getAppVersionName
                                                (MyApplication.getContext()))
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .build();

        // The excluded modifiers replace Gson's default set (transient, static), so final fields
        // are now also neither written nor filled from JSON.
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        Gson gson = builder.create();
        // The converter factories are asked in the order they are added, so
        // NullOnEmptyConverterFactory sees each type before Gson does.
        api = new Retrofit.Builder()
                .baseUrl(MyApplication.getApiUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(ApiImpl.class);

        // This client has no cookie jar, so the session goes out as a Cookie header instead, under
        // the same "mymooo.session" name.
        // Only the connect timeout is set, to 15 s; reads keep OkHttp's default.
        OkHttpClient testClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    // The ticket and session are read on every request, so values that change
                    // after login are picked up without rebuilding the client.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request newRequest = request.newBuilder()
                                .addHeader("Ticket", AppConfig.getTicket())
                                .addHeader("Cookie", "mymooo.session=" + AppConfig.getMymoooSession())
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .build();

        // No converter factory is added, so this instance only has Retrofit's built-in
        // conversions.
        testApi = new Retrofit.Builder()
                .baseUrl(MyApplication.getApiUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(testClient)
                .build()
                .create(ApiImpl.class);
    }
}
