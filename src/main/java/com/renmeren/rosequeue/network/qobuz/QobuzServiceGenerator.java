/*
 * Builds Retrofit service proxies for the Qobuz JSON API. All services share one static
 * Retrofit.Builder with a fixed base URL, Gson conversion and RxJava2 call adapters. The three
 * factory methods differ only in the OkHttp client they attach: one that adds an app-id header, a
 * lazily created shared builder, and a fresh plain client. request() hands an asynchronous Call to
 * a RequestEvent, which forwards the outcome to an onListener.
 */
package com.renmeren.rosequeue.network.qobuz;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class QobuzServiceGenerator {
    /**
     * Each factory calls client() on this shared builder just before build(), replacing the client
     * set by the previous call, so each Retrofit instance gets the client its factory set.
     */
    private static Retrofit.Builder jsonbuild = new Retrofit.Builder()
            .baseUrl("https://www.qobuz.com/api.json/0.2/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    /**
     * Public and static: once created it is reused by every later createService call, and code
     * that sets it beforehand has its builder, including any interceptors, used instead.
     */
    public static OkHttpClient.Builder httpClient;
    public static Interceptor mLogInterceptor;
    public Context mContext;

    /**
     * Adds the X-App-id header to every request made through createServiceNoToken clients, then
     * passes the request on unchanged otherwise.
     */
    private static Interceptor noTokenHeaderInterceptor = chain -> {
        Request original = chain.request();
        Request.Builder requestBuilder = original
                .newBuilder()
                .addHeader("X-App-id", "YOUR_QOBUZ_APP_ID");
        return chain.proceed(requestBuilder.build());
    };

    public QobuzServiceGenerator(Context pContext) {
        mContext = pContext;
    }
    /**
     * Builds a new client with 20-second read, connect and write timeouts plus the app-id header
     * on each call.
     */
    public static <S> S createServiceNoToken(Class<S> serviceClass) {
        OkHttpClient.Builder nonHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(noTokenHeaderInterceptor);
        Retrofit retrofit = jsonbuild.client(nonHttpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * The shared builder is created only on the first call; later calls build a new client from
     * that same builder each time.
     */
    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS);
        }
        Retrofit retrofit = jsonbuild.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * A fresh client with the same timeouts but no interceptor, so requests carry no app-id
     * header.
     */
    public static <S> S refreshTokenCreateService(Class<S> serviceClass) {
        OkHttpClient.Builder nonHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        Retrofit retrofit = jsonbuild.client(nonHttpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Stores the context on the callback, then enqueues the call; Retrofit runs it in the
     * background and by default delivers the callbacks on Android's main thread.
     */
    public static void request(Call call, Context pContext, RequestEvent requestEvent) {
        requestEvent.setContext(pContext);
        call.enqueue(requestEvent);
    }

    public static class RequestEvent implements Callback {
        private Context mContext;
        private onListener mListener;

        public RequestEvent(onListener pListener) {
            mListener = pListener;
        }

        /**
         * Fires for every HTTP response, error codes included, so the listener must check the
         * response itself. Without a listener the response is dropped.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null) {
                responseLog(call, null);
                int statusCode = response.code();
                mListener.onResponse(response);
            }
        }

        /**
         * Called for network or conversion failures, when no HTTP response is available.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            if (mListener != null) {
                mListener.onFailure(call, t);
            }
        }

        private void responseLog(Call call, Throwable t) {
            String logMessage = "";
            if (t != null) {
                logMessage = "failed : " + t.getMessage();
            }
        }

        /**
         * RequestEvent calls only onResponse and onFailure; onTotalError is left for other callers
         * to use.
         */
        public interface onListener {
            void onFailure(Call call, Throwable t);
            void onTotalError(int status, String msg);
            void onResponse(Response response);
        }

        public void setContext(Context pContext) {
            mContext = pContext;
        }
    }
}
