package com.parse;

import org.json.JSONObject;

/** Test access to Parse's package-private set-up: undo Parse.initialize, and build a saved row. */
public final class ParseReset {

    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException e) {
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }

    /** A row as the server would answer it, with fields such as createdAt that a client can't set. */
    public static ParseObject savedRow(String className, JSONObject json) {
        return ParseObject.fromJSON(json, className, true);
    }
}
