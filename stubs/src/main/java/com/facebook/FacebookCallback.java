// Stand-in for the Facebook SDK FacebookCallback; sends nothing over the network.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
