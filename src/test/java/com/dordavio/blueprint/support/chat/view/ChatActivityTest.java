/*
 * Opens the chat screen as a link would: HomeActivity is built with a view intent for the chat
 * URI, and the intent it starts is used to build ChatActivity. The pre-chat form is filled three
 * times, with the shared error text checked after each click. Once the form passes, the main
 * looper is idled so that the chat fragment replaces the form. Messages are confirmed by reading
 * the chat SDK's log through logged, and the toolbar's end-chat item ends the chat and finishes
 * the screen.
 */
package com.dordavio.blueprint.support.chat.view;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.zendesksupport.chat.ChatManager;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.items.RowItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live chat, reached by the app's link pwly-blueprint://chat on the signed-in home screen, with
 * the chat key that the app sets at its start: the pre-chat form refuses a missing name and a
 * malformed e-mail, a valid form starts the chat with the issue as its first message, a message typed
 * and sent then reaches the chat log, and "End chat" ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Built at the test's start; tearDown stops its server.
     */
    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void formChecksThenChatsAndEnds() throws Exception {
        api = new SignedInStandIn(db -> { }, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pwly-blueprint://chat"))).setup().get();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        EditText name = activity.findViewById(R.id.pre_form_et_user_name_value);
        EditText email = activity.findViewById(R.id.pre_form_et_user_email_value);
        EditText issue = activity.findViewById(R.id.pre_form_et_user_issue_value);
        TextView error = activity.findViewById(R.id.preForm_tv_emptyMessageError);
        View start = activity.findViewById(R.id.supportCenter_btn_startChat);

        // A valid e-mail and issue with an empty name should give the name error in the shared
        // error view.
        name.setText("");
        email.setText("pat.doe@example.com");
        issue.setText("My bridge is offline");
        start.performClick();
        assertEquals(activity.getString(R.string.prechat_error_empty_name), error.getText().toString());

        name.setText("Pat");
        // With the name now set, an e-mail with no at sign should give the format error in the
        // same view.
        email.setText("pat.example.com");
        start.performClick();
        assertEquals(activity.getString(R.string.prechat_error_wrong_format_email), error.getText().toString());

        email.setText("pat.doe@example.com");
        start.performClick();
        // Starting the chat posts work to the main looper; idling runs it so that the form is
        // hidden and the fragment attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.preForm_cl_container).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment_container));
        // The issue text becomes the chat's first message, logged under the name given in the
        // form.
        assertTrue(logged("My bridge is offline"));

        // the chat screen's field and "Send"
        View chat = activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment_container).requireView();
        // Uses DeviceListTest's helpers to reach the chat fragment's text field and its send
        // control.
        first(chat, EditText.class).setText("It blinks red");
        find(chat, "Send").performClick();
        assertTrue(logged("It blinks red"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fires the end-chat item as a click would, without opening the menu.
        toolbar.getMenu().performIdentifierAction(R.id.end_chat, 0);
        assertTrue(ChatManager.getInstance().getChat().hasEnded());
        assertTrue(activity.isFinishing());
    }

    /**
     * True when any log row has the form's display name and exactly this message; the |= keeps
     * scanning after a match, and an empty log gives false.
     */
    private static boolean logged(String message) {
        boolean sent = false;
        for (RowItem<?> row : ZopimChatApi.getDataSource().getChatLog().values())
            sent |= "Pat".equals(row.getDisplayName()) && message.equals(row.getMessage());
        return sent;
    }
}
