/*
 * A callback pair that delivers a raw HTTP result either as a body string or as an ApiException.
 */
package com.veldetro.game.net;

public interface RequestResponseListener {
    void onResponseSuccess(String responseBody);

    void onResponseFail(ApiException e);
}
