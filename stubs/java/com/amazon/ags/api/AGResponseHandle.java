// Stand-in for Amazon GameCircle: a request whose response is already there; the callback gets
// it at once.
package com.amazon.ags.api;

public class AGResponseHandle<T> {

    private final T response;

    public AGResponseHandle(T response) {
        this.response = response;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(response);
    }
}
