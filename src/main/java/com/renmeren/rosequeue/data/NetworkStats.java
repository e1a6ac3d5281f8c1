/*
 * Holds a response code and a result status, plus a version that no constructor here assigns, as a
 * base for reply types such as the track stream reply.
 */
package com.renmeren.rosequeue.data;

import com.renmeren.rosequeue.data.tidal.TidalNetworkStats;

public class NetworkStats {
    private String code;
    private TidalNetworkStats.ResultStatus status;
    private String version;

    public NetworkStats(){

    }

    /**
     * pState becomes the status; version stays null on this path.
     */
    public NetworkStats(String code, TidalNetworkStats.ResultStatus pState){
        this.code = code;
        this.status = pState;
    }

    public String getCode() {
        return code;
    }

    public TidalNetworkStats.ResultStatus getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
