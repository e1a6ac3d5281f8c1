/*
 * Creates Retrofit services for the tube web API and forwards every asynchronous result to a
 * two-method listener without interpreting it. The base URL is read from shared settings through
 * the application Context when the class is initialized, so later changes to that setting are not
 * seen. A shared OkHttpClient.Builder with 20-second timeouts yields a new client and Retrofit on
 * each createService call. request stores the Context on the RequestEvent before enqueueing.
 */
package com.renmeren.rosequeue.network.tube;

import android.content.Context;

import com.renmeren.rosequeue.common.RoseApp;
import com.renmeren.rosequeue.database.RoseWareSharedProvider;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TubeServiceGenerator {
    public static OkHttpClient.Builder httpClient =  null;
    /**
     * Static initializer that runs once, when the class is first used; the base URL is fixed at
     * that moment.
     */
    private static Retrofit.Builder jsonbuild = new Retrofit.Builder()
            .baseUrl(RoseWareSharedProvider.getRoseTubeWebApiUrl(RoseApp.getContext()))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public static Interceptor mLogInterceptor = null;

    public Context mContext;

    public TubeServiceGenerator(Context pContext) {
        mContext = pContext;
    }

    public static <S> S createService(Class<S> serviceClass) {

        if(httpClient == null) {
            httpClient = new OkHttpClient.Builder();

            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);

        }
        // Reusing jsonbuild replaces the client set by any earlier call, but services already
        // returned keep their own Retrofit.
        Retrofit client = jsonbuild.client(httpClient.build()).build();
        return client.create(serviceClass);
    }

    public static class RequestEvent implements Callback {

        public interface onListener {
            void onResponse(Response pResponse);

            void onFailure(Call pCall, Throwable pThrowable);
        }

        private onListener mListener;
        private Context mContext;
        public RequestEvent(onListener pListener) {
            mListener = pListener;
        }

        /**
         * No status is turned into an error here, so the listener must check the response code or
         * isSuccessful itself. With a null listener the result is dropped.
         */
        @Override
        public void onResponse(Call pCall, Response pResponse) {
            if(mListener == null) {
                return;
            }
            responseLog(pCall, null);
            // every response, successful or not, goes to the listener
            mListener.onResponse(pResponse);

        }

        /**
         * Network and body-conversion failures arrive here with the Throwable unchanged.
         */
        @Override
        public void onFailure(Call pCall, Throwable pThrowable) {
            responseLog(pCall, pThrowable);
            if (mListener != null) {
                mListener.onFailure(pCall, pThrowable);
            }
        }

        private void responseLog(Call pCall, Throwable pThrowable) {
            StringBuilder sb = new StringBuilder();
            sb.append(pThrowable != null ? "failed : " + pThrowable.getMessage() : "");
        }

        public void setContext(Context pContext) {
            mContext = pContext;
        }
    }

    public static void request(Call pCall, Context pContext, RequestEvent pRequester) {
        pRequester.setContext(pContext);

        pCall.enqueue(pRequester);
    }

}
