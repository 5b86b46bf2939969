// Stand-in for Google Play Games real-time multiplayer: a message's bytes.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getMessageData() {
        return data;
    }
}
