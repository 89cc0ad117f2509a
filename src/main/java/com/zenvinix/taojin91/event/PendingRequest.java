/*
 * Records one request an activity registered with ActivityRequestStack: owner, code, url, params
 * and status. key is url plus the params text, the same form HttpRequestTask and RequestManager
 * use for matching.
 */
package com.zenvinix.taojin91.event;

import com.zenvinix.taojin91.base.BaseActivity;

import java.util.Map;

public final class PendingRequest {
    public BaseActivity activity;
    public int code;
    public String url;
    public Map<?, ?> params;
    public int status;//0:running, 1:cancel
    public String key;

    PendingRequest(BaseActivity activity, int code, String url, Map<?, ?> params) {
        this.activity = activity;
        this.code = code;
        this.url = url;
        this.params = params;
        this.status = 0;
        this.key = url + params.toString();
    }

    public final String toString() {
        return "[Code=" + code + "] [Url=" + key + "] [status=" + status + "]";
    }
}
