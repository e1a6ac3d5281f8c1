/*
 * Base reply carrying a result string and a message, exposed read-only through getters.
 */
package com.renmeren.rosequeue.data.rose;

public class ReturnRoseNetworkStats {

    String result;
    String msg;

    public ReturnRoseNetworkStats() {

    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
