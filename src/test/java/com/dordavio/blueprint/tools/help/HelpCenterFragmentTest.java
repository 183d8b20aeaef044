/*
 * Each test signs pat.doe in against the in-process ApiServer, in one test after first switching
 * InAppChat on for the service network keyed 17 and the Basic channel. It then opens
 * SectionContainerActivity on the help centre section. helpCenter loads the service network before
 * building the activity and waits until the contact number view exists. Clicks are checked through
 * the intents they start: a dial, a start of EmailService, or ChatActivity. The EmailService
 * intent is run through the service to get the mail intent. tearDown clears FileProvider's static
 * cache, stops the server and stops Koin.
 */
package com.dordavio.blueprint.tools.help;

import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.support.chat.view.ChatActivity;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.tools.service.EmailService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The help centre, with the service network's support settings from the API stand-in: "Call"
 * dials its number, and without chat the chat button e-mails support through EmailService; with chat
 * it starts the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterFragmentTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        // the provider keeps the roots of the first app that shared a file, this test's files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** The help centre section, once its page shows. */
    private static SectionContainerActivity helpCenter() throws Exception {
        // SignedInStandIn loads the service network only when built for home, so helpCenter loads
        // it here before the page is built.
        await(PowerCore.apiClient().getServiceNetwork());
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionContainerActivity.class)
                        .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.HELP_CENTER.getInternalValue()))
                .setup().visible().get();
        // The contact number view exists only once the section's page is in place, which can be
        // after setup returns, so the test waits for it.
        idleUntil(() -> activity.findViewById(R.id.supportCenter_tv_contactNumber) != null);
        return activity;
    }

    @Test
    public void callsAndEmailsSupport() throws Exception {
        api = new SignedInStandIn(db -> { });
        Application app = RuntimeEnvironment.getApplication();
        SectionContainerActivity activity = helpCenter();

        activity.findViewById(R.id.supportCenter_tv_contactNumber).performClick();
        // The number in the tel: Uri comes from the service network's support settings on the
        // server.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:800-555-0100", dial.getDataString());

        TextView start = activity.findViewById(R.id.supportCenter_btn_startChat);
        // Without in-app chat, the chat button carries the live_chat_email label.
        assertEquals(activity.getString(R.string.live_chat_email), start.getText().toString());
        start.performClick();
        // The click starts a service, not an activity. handleIntent then runs that intent through
        // EmailService on the test thread, and the service in turn starts the mail activity.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EmailService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(EmailService.class, service).handleIntent();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the first EXTRA_EMAIL recipient is checked.
        assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** With the app's chat key and in-app chat on for the network and the plan, the button starts the chat and "Email us" e-mails. */
    @Test
    public void withChatTheButtonChatsAndTheOptionEmails() throws Exception {
        api = new SignedInStandIn(db -> {
            // InAppChat is switched on both for the network and for the Basic channel, as the
            // test's comment says both are needed.
            db.getAsJsonObject("serviceNetworks").getAsJsonObject("17").addProperty("InAppChat", true);
            db.getAsJsonObject("channels").getAsJsonObject("Basic").addProperty("InAppChat", true);
        });
        Application app = RuntimeEnvironment.getApplication();
        SectionContainerActivity activity = helpCenter();

        activity.findViewById(R.id.supportCenter_btn_startChat).performClick();
        // With chat on, the start button opens ChatActivity, and e-mail moves to the separate
        // emailOption view.
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.supportCenter_tv_emailOption).performClick();
        assertEquals(EmailService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
