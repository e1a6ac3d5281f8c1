/*
 * Creates Retrofit services against the REST base URL from TidalAPI and adapts asynchronous
 * results to a three-way listener. A static OkHttpClient.Builder with 20-second timeouts and a
 * static Retrofit.Builder are shared, but each createService call builds a new client and a new
 * Retrofit from them. Callers pass a service Call to request with a RequestEvent. Statuses 200 to
 * 204 reach onResponse, other statuses reach onTotalError with the HTTP reason phrase, and
 * transport failures reach onFailure with the original Throwable.
 */
package com.renmeren.rosequeue.network.tidal;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TidalServiceGenerator {

    private static boolean mNetworkRequesting = false;
    private static Interceptor mLogInterceptor = null;

    /**
     * Created on the first createService call. Because it is public, settings changed on it
     * elsewhere apply to every client built afterward.
     */
    public static OkHttpClient.Builder httpClient =  null;
    private static Retrofit.Builder jsonbuild = new Retrofit.Builder()
            .baseUrl(TidalAPI.API_REST_URL)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public Context mContext;

    public TidalServiceGenerator(Context pContext) {
        mContext = pContext;
    }

    public static <S> S createService(Class<S> serviceClass) {

        if(httpClient == null) {
            httpClient = new OkHttpClient.Builder();

            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);

        }
        // Reusing jsonbuild means the client set here replaces the one from any earlier call. The
        // returned service keeps the Retrofit built at this point.
        Retrofit client = jsonbuild.client(httpClient.build()).build();
        return client.create(serviceClass);
    }

    public static class RequestEvent implements Callback {

        public interface onListener {
            void onResponse(Response pResponse);

            void onFailure(Call pCall, Throwable pThrowable);

            void onTotalError(int pCode, String pMessage);
        }

        private onListener mListener;
        private Context mContext;
        public RequestEvent(onListener pListener) {
            mListener = pListener;
        }

        @Override
        public void onResponse(Call pCall, Response pResponse) {
            if(mListener == null) {
                return;
            }
            responseLog(pCall, null);
            // 204 is inside the success range, so the listener can receive a response whose body
            // is null.
            if((pResponse.code() >= 200 && pResponse.code() <= 204)) {
                //성공
                mListener.onResponse(pResponse);
            }else{
                String errorMessage = null;
                try {
                    // The message is the reason text of the HTTP status line, not a field from the
                    // JSON body. Under HTTP/2, OkHttp leaves this text empty.
                    errorMessage = pResponse.message();


                    // The body is parsed only when its declared length is positive. A body of
                    // unknown length reports -1 and is not read.
                    if (pResponse != null && pResponse.errorBody() != null && pResponse.errorBody().contentLength() > 0) {

                        JSONObject jo = new JSONObject(pResponse.errorBody().string());
                        int subCode = jo.optInt("subStatus");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mListener.onTotalError(pResponse.code(), errorMessage);
                if(errorMessage != null && !errorMessage.isEmpty()) {
                }
            }
        }

        /**
         * The Throwable is passed through unchanged, so the caller can tell a timeout from other
         * failures.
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

    /**
     * Sets the Context first. The callbacks run later on Retrofit's default Android callback
     * executor, the main thread.
     */
    public static void request(Call pCall, Context pContext, RequestEvent pRequester) {
        pRequester.setContext(pContext);

        pCall.enqueue(pRequester);
    }
}
