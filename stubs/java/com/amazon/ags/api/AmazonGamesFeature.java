// Stand-in for Amazon GameCircle: the services a client is made with.
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Leaderboards
}
