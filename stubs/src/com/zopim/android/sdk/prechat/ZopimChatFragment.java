// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.ChatApi;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.TreeMap;

/** The chat screen: the log of the session, a field and a send button. */
public class ZopimChatFragment extends Fragment {

    private ChatItemsObserver mObserver;

    public static ZopimChatFragment newInstance(ZopimChat.SessionConfig config) {
        return new ZopimChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView log = new TextView(inflater.getContext());
        scroll.addView(log);
        EditText input = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(input);
        root.addView(send);
        ChatApi chat = ZopimChatApi.start(requireActivity());
        send.setOnClickListener(v -> {
            if (chat != null && input.length() > 0) {
                chat.send(input.getText().toString());
                input.setText(null);
            }
        });
        mObserver = new ChatItemsObserver(inflater.getContext()) {
            @Override
            public void updateChatItems(TreeMap<String, RowItem<?>> chatItems) {
                StringBuilder text = new StringBuilder();
                for (RowItem<?> row : chatItems.values()) {
                    text.append(row.getDisplayName() == null ? "" : row.getDisplayName() + ": ").append(row.getMessage()).append('\n');
                }
                log.setText(text);
            }
        };
        mObserver.updateChatItems(ZopimChatApi.getDataSource().getChatLog());
        ZopimChatApi.getDataSource().addChatLogObserver(mObserver);
        // the host hears of the session, as the SDK's fragment tells a ChatListener activity
        if (requireActivity() instanceof ChatListener && chat != null) {
            ((ChatListener) requireActivity()).onChatLoaded((com.zopim.android.sdk.api.Chat) chat);
            if (savedInstanceState == null) ((ChatListener) requireActivity()).onChatInitialized();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        ZopimChatApi.getDataSource().deleteChatLogObserver(mObserver);
        super.onDestroyView();
    }
}
