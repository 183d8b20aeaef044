// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.data.observers;

import android.content.Context;

import com.zopim.android.sdk.model.items.RowItem;

import java.util.TreeMap;

public abstract class ChatItemsObserver {

    public ChatItemsObserver(Context context) {
    }

    public abstract void updateChatItems(TreeMap<String, RowItem<?>> chatItems);
}
