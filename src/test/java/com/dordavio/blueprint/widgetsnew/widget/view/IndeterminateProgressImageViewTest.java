package com.dordavio.blueprint.widgetsnew.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dordavio.blueprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wizard step's status icon, with the colour and images its layout gives: hidden bar and
 * image until it starts, then the bar alone; success and error stop the bar and show their
 * image; a start hides the result again. Without a progress image or colour it can't be built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndeterminateProgressImageViewTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void statusIconRunsThenShowsItsResultImage() {
        IndeterminateProgressImageView status = LayoutInflater.from(context)
                .inflate(R.layout.fragment_wizard_step, null).findViewById(R.id.status_icon);
        View bar = status.findViewById(R.id.view_progress_bar);
        ImageView image = status.findViewById(R.id.image);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.INVISIBLE, image.getVisibility());

        status.start();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, image.getVisibility());

        status.setSuccess();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.ui_status_success, shadowOf(image.getDrawable()).getCreatedFromResId());
        status.setError();
        assertEquals(R.drawable.ui_status_error, shadowOf(image.getDrawable()).getCreatedFromResId());

        status.start();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, image.getVisibility());

        assertThrows(RuntimeException.class, () -> new IndeterminateProgressImageView(context));
    }
}
