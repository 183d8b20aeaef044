// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.api;

public class ZopimChat {

    /** The settings of a chat session: its tags. */
    public static class SessionConfig {
        String[] tags = new String[0];

        public SessionConfig tags(String... tags) {
            this.tags = tags;
            return this;
        }
    }
}
