// Stand-in for the maker's UT analytics SDK (com.ut.mini.core.sign.UTBaseRequestAuthentication),
// which can't be had: it only holds the app key and secret that would sign the requests.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {

    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + ", secret " + (appSecret == null ? "unset" : "set");
    }
}
