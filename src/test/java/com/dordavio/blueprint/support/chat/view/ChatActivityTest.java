package com.dordavio.blueprint.support.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.zendesksupport.chat.ChatManager;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.items.RowItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The live chat with a chat key: the pre-chat form refuses a missing name and a malformed e-mail,
 * a valid form starts the chat with the issue as its first message, and "End chat" ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void formChecksThenChatsAndEnds() {
        ChatManager.getInstance().init("chat-key");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        EditText name = activity.findViewById(R.id.pre_form_et_user_name_value);
        EditText email = activity.findViewById(R.id.pre_form_et_user_email_value);
        EditText issue = activity.findViewById(R.id.pre_form_et_user_issue_value);
        TextView error = activity.findViewById(R.id.preForm_tv_emptyMessageError);
        View start = activity.findViewById(R.id.supportCenter_btn_startChat);

        name.setText("");
        email.setText("pat.doe@example.com");
        issue.setText("My bridge is offline");
        start.performClick();
        assertEquals(activity.getString(R.string.prechat_error_empty_name), error.getText().toString());

        name.setText("Pat");
        email.setText("pat.example.com");
        start.performClick();
        assertEquals(activity.getString(R.string.prechat_error_wrong_format_email), error.getText().toString());

        email.setText("pat.doe@example.com");
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.preForm_cl_container).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment_container));
        boolean sent = false;
        for (RowItem<?> row : ZopimChatApi.getDataSource().getChatLog().values())
            sent |= "Pat".equals(row.getDisplayName()) && "My bridge is offline".equals(row.getMessage());
        assertTrue(sent);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.end_chat, 0);
        assertTrue(ChatManager.getInstance().getChat().hasEnded());
        assertTrue(activity.isFinishing());
    }
}
