/*
 * Builds a mail-composer intent addressed to customer support and launches it from IntentService's
 * worker thread. The recipient, subject and optional BCC come from NetworkFeatureConfigWrapper,
 * and the body is a fixed prompt. When the app's lookup data is valid, it writes a help-center
 * attachment to disk and attaches its URI. If no mail app is installed, it only prints the stack
 * trace.
 */
package com.dordavio.blueprint.tools.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.tools.help.HelpCenterAttachment;

public class EmailService extends IntentService {
    private static final String TAG = EmailService.class.getSimpleName();

    public EmailService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String recipient = NetworkFeatureConfigWrapper.getCustomerSupportEmailRecipient();
        String subject = NetworkFeatureConfigWrapper.getCustomerSupportEmailSubject();
        String bcc = NetworkFeatureConfigWrapper.getCustomerSupportEmailBcc();

        // ACTION_SENDTO with a bare "mailto:" URI makes only email apps resolve the intent; the
        // recipient is passed in EXTRA_EMAIL rather than in the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ recipient });
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (bcc != null) {
            emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{ bcc });
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please provide detail below regarding your question or issue.\n\n");
        // NEW_TASK is required because a service context has no task of its own to start an
        // activity in.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Attach the help center data if the lookup data is valid and the attachment has a uri.
        if (AppState.getLookupData().isValid()) {
            HelpCenterAttachment attachment = SiteExtensions.generateHelpCenterAttachment(DordavioApp.getSite());
            // saveToDisk runs before getUri so that the URI points at the written file; a null URI
            // sends the mail without an attachment.
            attachment.saveToDisk();
            Uri uri = attachment.getUri(this);

            if (uri != null) {
                // Putting the URI in ClipData as well as EXTRA_STREAM lets
                // FLAG_GRANT_READ_URI_PERMISSION apply to it, because the grant covers URIs held
                // in the intent's ClipData.
                emailIntent.setClipData(ClipData.newRawUri("", uri));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }

        try {
            this.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
