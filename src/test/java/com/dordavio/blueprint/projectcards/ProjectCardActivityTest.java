/*
 * Drives ProjectCardActivity through Robolectric over a signed-in SignedInStandIn whose server
 * holds the site's project cards. The screens are fragments, so top() finds the topmost visible
 * one and shown() looks views up inside it. Each step waits with SignedInStandIn.idleUntil before
 * asserting, because loading finishes on later looper turns. After a back press, detailFilled()
 * waits for the detail to be bound again. The failure tests stop the server before the request, so
 * the screens' error paths run.
 */
package com.dordavio.blueprint.projectcards;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.projectcards.detail.ProjectCardDetailFragment;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The tips and projects screens over the stand-in's project cards: main, the list of all, a
 * project's detail, its steps and a tool; marking it complete is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectCardActivityTest {

    /**
     * Created anew for each test; it exposes the server and the site's stored data.
     */
    private SignedInStandIn api;
    /**
     * Set by each test and read by top().
     */
    private ProjectCardActivity activity;

    @Before
    public void setUp() throws Exception {
        // The block given here is empty, so this test adds nothing of its own to the setup that
        // SignedInStandIn runs.
        api = new SignedInStandIn(db -> { });
    }

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** The screen on top of the navigation stack. */
    private Fragment top() {
        // The list is walked from the end, so the most recently added visible fragment wins.
        // Hidden fragments and fragments without a view are skipped, and null is returned if none
        // remains.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
            if (!fragments.get(i).isHidden() && fragments.get(i).getView() != null) return fragments.get(i);
        return null;
    }

    private <T extends View> T shown(int id) {
        return top().getView().findViewById(id);
    }

    /**
     * The detail on top with the project's data in it: back from a step or a tool, the detail
     * makes its view anew and binds its buttons only once it has fetched the projects again.
     */
    private boolean detailFilled() {
        // Matching the title tells a bound detail apart from one whose view has just been made
        // anew.
        return top() instanceof ProjectCardDetailFragment
                && "Seal the attic hatch".equals(((TextView) shown(R.id.project_title)).getText().toString());
    }

    /**
     * The project stays absent from the site's Projects until the server stores the completion, so
     * waiting for a non-null result waits for the upload.
     */
    private JsonObject savedProject(int cardId) {
        for (JsonElement p : api.site().getAsJsonArray("Projects"))
            if (p.getAsJsonObject().get("ProjectCardID").getAsInt() == cardId) return p.getAsJsonObject();
        return null;
    }

    @Test
    public void cardsOpenToStepsAndToolsAndAreMarkedComplete() {
        activity = Robolectric.buildActivity(ProjectCardActivity.class).setup().visible().get();
        TextView all = activity.findViewById(R.id.all_item_num);
        // the layout's own text stands until the projects are counted
        String counted = activity.getString(R.string.project_cards_main_num, 0, 3);
        idleUntil(() -> counted.contentEquals(all.getText()));
        assertEquals(counted, all.getText().toString());

        activity.findViewById(R.id.all_item).performClick();
        idleUntil(() -> top() instanceof DisplayProjectListFragment
                && ((RecyclerView) shown(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = shown(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount()); // the divider, the tip, two projects
        // A RecyclerView under Robolectric creates no rows until it is measured and laid out. The
        // tall explicit bounds make room for every row, so findViewHolderForAdapterPosition finds
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Position 2 is the first project, after the divider and the tip.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        idleUntil(this::detailFilled);
        assertEquals(3, ((ViewGroup) shown(R.id.steps_list)).getChildCount());
        assertEquals(3, ((ViewGroup) shown(R.id.materials_tools_list)).getChildCount()); // one material, then two tools

        shown(R.id.instructions_button).performClick();
        idleUntil(() -> top() instanceof StepsFragment
                && ((ViewGroup) shown(R.id.projectcards_step_container)).getChildCount() == 3);
        // Back returns to the detail, which makes its view again and then has to refetch before it
        // is filled.
        activity.onBackPressed();
        idleUntil(this::detailFilled);

        ((ViewGroup) shown(R.id.materials_tools_list)).getChildAt(1).findViewById(R.id.extra_info_btn).performClick();
        idleUntil(() -> top() instanceof ToolMaterialDetailFragment);
        assertEquals("Cuts the foam board and the weatherstrip to length.",
                ((TextView) shown(R.id.projectcards_toolmaterials_description)).getText().toString());
        activity.onBackPressed();
        idleUntil(this::detailFilled);

        shown(R.id.projectcards_steps_status_button).performClick();
        // Card 12 is the project opened above.
        idleUntil(() -> savedProject(12) != null);
        assertTrue(savedProject(12).get("IsComplete").getAsBoolean());
    }

    @Test
    public void aFailedMarkCompleteKeepsTheProjectOpen() {
        activity = Robolectric.buildActivity(ProjectCardActivity.class).setup().visible().get();
        TextView all = activity.findViewById(R.id.all_item_num);
        idleUntil(() -> activity.getString(R.string.project_cards_main_num, 0, 3).contentEquals(all.getText()));
        activity.findViewById(R.id.all_item).performClick();
        idleUntil(() -> top() instanceof DisplayProjectListFragment
                && ((RecyclerView) shown(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = shown(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(this::detailFilled);

        // the upload finds no server
        api.server.stop();
        // The server is down, so the completion request fails.
        shown(R.id.projectcards_steps_status_button).performClick();
        idleUntil(() -> "Unable to mark complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unable to mark complete", ShadowToast.getTextOfLatestToast());
        // The button still shows the label for marking complete, so the project was not marked.
        assertEquals(activity.getString(R.string.projectcards_complete),
                ((TextView) shown(R.id.projectcards_steps_status_button)).getText().toString());
    }

    @Test
    public void projectsThatCannotBeLoadedShowTheErrorText() {
        // the projects request finds no server
        api.server.stop();
        // The server is already stopped when the activity starts, so its first projects request
        // fails.
        activity = Robolectric.buildActivity(ProjectCardActivity.class).setup().visible().get();
        View error = activity.findViewById(R.id.error_text);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void aSeasonsCardOpensWithTheSeasonsImage() {
        activity = Robolectric.buildActivity(ProjectCardActivity.class).setup().visible().get();
        RecyclerView seasons = activity.findViewById(R.id.available_tips);
        // The wait lasts until all five season rows are bound.
        idleUntil(() -> seasons.getAdapter() != null && seasons.getAdapter().getItemCount() == 5);
        seasons.measure(0, 0);
        seasons.layout(0, 0, 1080, 4000);
        // Every row is checked, and the one titled Winter is clicked.
        for (int i = 0; i < 5; i++) {
            View row = seasons.findViewHolderForAdapterPosition(i).itemView;
            if ("Winter".contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.performClick();
        }
        idleUntil(() -> top() instanceof DisplayProjectListFragment
                && ((RecyclerView) shown(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = shown(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the divider, then winter's one project

        idleUntil(this::detailFilled);
        assertTrue(detailFilled());
        // This is the header image width that the detail set when opened from the Winter card.
        assertEquals(130, shown(R.id.projectcards_list_header_image).getLayoutParams().width);
    }
}
