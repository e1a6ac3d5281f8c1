/*
 * Holds endpoint constants for the streaming service and fetches a track's stream URL
 * synchronously, reporting the result through onCallNetworkListener. requestTrackPlay builds its
 * call from TidalServiceGenerator, using the stored request headers and sound quality, then blocks
 * on execute.
 */
package com.renmeren.rosequeue.network.tidal;

import android.content.Context;

import com.renmeren.rosequeue.data.TrackStreamResponse;
import com.renmeren.rosequeue.provider.RoseTidalSharedProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class TidalAPI {

    public static final String AUTH_URL_BASE = "https://login.tidal.com/";
    public static final String TIDAL_IMAGE_URL = "https://resources.tidal.com/images/";
    public static final String API_REST_URL = "https://api.tidal.com/v1/";
    public static final String API_REST_AUTH_URL = "https://auth.tidal.com/v1/";
    public static final String CLIENT_ID = "YOUR_TIDAL_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_TIDAL_CLIENT_SECRET";

    /**
     * Blocks until the response arrives, so it must run off the main thread, where Android rejects
     * network calls. Any HTTP response, including 4xx and 5xx, goes to onSuccess. Only I/O
     * failures, ConnectException among them, reach onFail.
     */
    public void requestTrackPlay(Context pContext, int pSongId, final onCallNetworkListener pListener) {
        Call<TrackStreamResponse> trackCall = TidalServiceGenerator.createService(Client.class).requestTrackPlay(RoseTidalSharedProvider.getHeader(pContext), pSongId, RoseTidalSharedProvider.getSoundQuality(pContext));
        try {
            Response response = trackCall.execute();
            pListener.onSuccess(response);
        }catch (ConnectException e){
            pListener.onFail();
        } catch (IOException e) {
            pListener.onFail();
        }
    }

    public interface onCallNetworkListener {
        void onSuccess(Response response);
        void onFail();
    }

    /**
     * The id fills the {trackId} path segment, soundQuality becomes a query parameter, and every
     * map entry is sent as a header.
     */
    public interface Client{
        @GET("tracks/{trackId}/streamurl")
        Call<TrackStreamResponse> requestTrackPlay(
                @HeaderMap Map<String, String> pParams,
                @Path("trackId") int id,
                @Query("soundQuality") String soundQuality);

    }


}
