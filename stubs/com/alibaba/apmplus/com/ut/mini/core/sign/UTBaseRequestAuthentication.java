// Stand-in for the request signing of the agent's copy of the maker's analytics SDK, which cannot
// be had: it only holds the app key it is given; nothing is signed or sent.
package com.alibaba.apmplus.com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {
    private final String appKey;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "UTBaseRequestAuthentication[appKey=" + appKey + "]";
    }
}
