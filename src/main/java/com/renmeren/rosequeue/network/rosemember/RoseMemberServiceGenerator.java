/*
 * Builds Retrofit services for the member API and routes their asynchronous results through
 * RequestEvent, which sorts HTTP outcomes into success and error callbacks. One OkHttpClient with
 * 20-second read, connect and write timeouts and one Retrofit instance are created lazily and
 * shared by every service. The base URL comes from shared settings, read on first use only.
 * Callers create a service with createService, then pass its Call to request along with a
 * RequestEvent. request stores the Context on the RequestEvent so that an error code of 401.2 can
 * send a logout broadcast before the listener's onTotalError runs.
 */
package com.renmeren.rosequeue.network.rosemember;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renmeren.rosequeue.common.RoseApp;
import com.renmeren.rosequeue.database.RoseWareSharedProvider;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RoseMemberServiceGenerator {
    public static ArrayList<Call> mNetworkCallArr = new ArrayList();

    private static Retrofit retrofit = null;

    public static OkHttpClient okHttpClient = null;

    public Context mContext;

    public RoseMemberServiceGenerator(Context pContext) {
        mContext = pContext;
    }

    /**
     * Checks for null outside and inside the class lock, so concurrent first calls build only one
     * client and later calls skip locking.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RoseMemberServiceGenerator.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
                    mBuilder.readTimeout(20, TimeUnit.SECONDS);
                    mBuilder.connectTimeout(20, TimeUnit.SECONDS);
                    mBuilder.writeTimeout(20, TimeUnit.SECONDS);
                    okHttpClient = mBuilder.build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * The base URL is read from the given Context only while retrofit is still null. After that
     * the cached instance is returned, so a URL stored later has no effect on it.
     */
    private static Retrofit getRetrofit(Context pContext) {
        if (retrofit == null) {
            synchronized (RoseMemberServiceGenerator.class) {
                if (retrofit == null) {
                    String baseURL = RoseWareSharedProvider.getRoseApiUrl(pContext);
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseURL)
                            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            // Call callbacks arrive on the main thread, as Retrofit delivers them on Android.
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .client(getOkHttpClient()).build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Always passes the application Context from RoseApp, so a service can be created without an
     * Activity.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return getRetrofit(RoseApp.getContext()).create(serviceClass);
    }

    /**
     * Sets the Context before enqueueing because RequestEvent needs it to send the logout
     * broadcast when the response arrives.
     */
    public static void request(Call pCall, Context pContext, RequestEvent pRequester) {
        pRequester.setContext(pContext);
        pCall.enqueue(pRequester);
    }

    public static class RequestEvent implements Callback {

        public interface onListener {
            void onResponse(Response pResponse);

            void onTotalError(int pCode, String pMessage);
        }

        private RoseMemberServiceGenerator.RequestEvent.onListener mListener;
        private Context mContext;

        public RequestEvent(RoseMemberServiceGenerator.RequestEvent.onListener pListener) {
            mListener = pListener;
        }

        /**
         * Parses the error body before checking the status, reading the string fields code and
         * message. Malformed JSON or a read failure leaves both null and is only printed. Example:
         * a 401 whose body is {"code":"401.2","message":"expired"} broadcasts the logout action,
         * then calls onTotalError(401, "expired").
         */
        @Override
        public void onResponse(Call pCall, Response pResponse) {
            if (mListener == null) {
                return;
            }
            responseLog(pCall, null);

            String errorMessage = null;
            String errorCode = null;
            try {
                if (pResponse.errorBody() != null) {
                    JSONObject jo = new JSONObject(pResponse.errorBody().string());
                    if (!jo.isNull("code")) {
                        errorCode = jo.getString("code");
                    }
                    if (!jo.isNull("message")) {
                        errorMessage = jo.getString("message");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only statuses 200 to 204 count as success; another 2xx such as 206 goes to
            // onTotalError.
            if (pResponse.code() >= 200 && pResponse.code() <= 204) {
                //성공
                mListener.onResponse(pResponse);
            } else {
                // Without a Context the broadcast is skipped, but onTotalError still fires.
                if (errorCode != null && mContext != null) {
                    switch (errorCode) {
                        case "401.2":
                            // server error code 401.2 triggers a logout broadcast
                            Intent intent = new Intent();
                            intent.setAction("com.renmeren.common.ACTION_ROSE_LOGOUT");
                            mContext.sendBroadcast(intent);
                            break;
                    }
                }
                mListener.onTotalError(pResponse.code(), errorMessage);
            }
        }

        /**
         * A transport failure has no HTTP status, so onTotalError gets code 0 and the fixed
         * message "failed".
         */
        @Override
        public void onFailure(Call pCall, Throwable pThrowable) {
            responseLog(pCall, pThrowable);
            if (mListener != null) {
                mListener.onTotalError(0, "failed");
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
}
