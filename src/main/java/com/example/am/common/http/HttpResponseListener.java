package com.example.am.common.http;

/**
 * Callbacks of the older request chain; requestTag is the number AMHttpUtil gives each request.
 */
public interface HttpResponseListener {
    void onStart(int requestTag);

    void onSuccess(BaseResponse response, int requestTag);

    /**
     * response is null when the request itself failed (network, parse).
     */
    void onFailed(BaseResponse response, int requestTag);

    void onFinish(int requestTag);
}
