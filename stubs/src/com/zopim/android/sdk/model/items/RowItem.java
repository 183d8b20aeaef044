// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.model.items;

/** One row of a chat log: who wrote what, and when (ms since the epoch). */
public class RowItem<T extends RowItem> {
    private final String id;
    private final Long timestamp;
    private final String displayName;
    private final String message;

    public RowItem(String id, Long timestamp, String displayName, String message) {
        this.id = id;
        this.timestamp = timestamp;
        this.displayName = displayName;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }
}
