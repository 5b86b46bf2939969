// Stand-in for Amazon GameCircle: told when the client is ready.
package com.amazon.ags.api;

public interface AmazonGamesCallback {

    void onServiceReady(AmazonGamesClient client);
}
