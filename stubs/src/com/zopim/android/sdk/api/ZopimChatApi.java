// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.api;

import androidx.fragment.app.FragmentActivity;

import com.zopim.android.sdk.data.DataSource;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.model.items.RowItem;

public class ZopimChatApi {

    private static final DataSource DATA_SOURCE = new DataSource();
    private static String sAccountKey;
    private static VisitorInfo sVisitorInfo;
    private static LocalChat sChat;

    public static void init(String accountKey) {
        sAccountKey = accountKey;
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        sVisitorInfo = visitorInfo;
    }

    public static DataSource getDataSource() {
        return DATA_SOURCE;
    }

    /** Starts a chat, or hands back the one still going; null before init. */
    public static ChatApi start(FragmentActivity activity) {
        return new SessionConfig().build(activity);
    }

    public static class SessionConfig extends ZopimChat.SessionConfig {
        @Override
        public SessionConfig tags(String... tags) {
            super.tags(tags);
            return this;
        }

        public ChatApi build(FragmentActivity activity) {
            if (sAccountKey == null) {
                return null;
            }
            if (sChat == null || sChat.hasEnded()) {
                sChat = new LocalChat();
            }
            return sChat;
        }
    }

    private static class LocalChat implements Chat {
        private boolean mEnded;
        private int mCount;

        @Override
        public boolean hasEnded() {
            return mEnded;
        }

        @Override
        public void send(String message) {
            if (mEnded) {
                return;
            }
            String name = sVisitorInfo == null ? null : sVisitorInfo.getName();
            DATA_SOURCE.add(new RowItem<>(String.valueOf(++mCount), System.currentTimeMillis(), name, message));
        }

        @Override
        public void endChat() {
            mEnded = true;
        }
    }
}
