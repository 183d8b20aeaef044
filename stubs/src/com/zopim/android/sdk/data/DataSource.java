// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.data;

import com.zopim.android.sdk.data.observers.AgentsObserver;
import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.data.observers.ConnectionObserver;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DataSource {

    private final TreeMap<String, RowItem<?>> mLog = new TreeMap<>();
    private final List<ChatItemsObserver> mChatObservers = new ArrayList<>();
    private final List<ConnectionObserver> mConnectionObservers = new ArrayList<>();
    private final List<AgentsObserver> mAgentsObservers = new ArrayList<>();

    public void addChatLogObserver(ChatItemsObserver observer) {
        mChatObservers.add(observer);
    }

    public void deleteChatLogObserver(ChatItemsObserver observer) {
        mChatObservers.remove(observer);
    }

    public void addConnectionObserver(ConnectionObserver observer) {
        mConnectionObservers.add(observer);
    }

    public void deleteConnectionObserver(ConnectionObserver observer) {
        mConnectionObservers.remove(observer);
    }

    public void addAgentsObserver(AgentsObserver observer) {
        mAgentsObservers.add(observer);
    }

    public void deleteAgentsObserver(AgentsObserver observer) {
        mAgentsObservers.remove(observer);
    }

    /** Adds a row to the log and hands each chat observer a copy of the whole log. */
    public void add(RowItem<?> row) {
        mLog.put(row.getId(), row);
        for (ChatItemsObserver observer : new ArrayList<>(mChatObservers)) {
            observer.updateChatItems(new TreeMap<>(mLog));
        }
    }

    public TreeMap<String, RowItem<?>> getChatLog() {
        return new TreeMap<>(mLog);
    }
}
