/*
 * Runs the ecobee inclusion flow as a non-swipeable pager of setup pages built in onCreate, with
 * the pages moving it through the callback methods here instead of by swiping. Forward, back and
 * jump moves change the pager's current item without animation. Pages also store the flow's
 * outcome on the activity (whether authorization succeeded, how many ecobees were added, and the
 * JSON response) so later pages can read it back through the getters. The flow ends in complete,
 * which may set the activity result, optionally starts another activity, and finishes.
 */
package com.dordavio.blueprint.setup.device.ecobee;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.gson.JsonElement;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityDeviceSetupBinding;
import com.dordavio.blueprint.setup.SetupPagerAdapter;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.setup.pages.PageUtils;
import com.dordavio.blueprint.widgetsnew.widget.NonSwipeableViewPager;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.List;

public class EcobeeDeviceSetupActivity extends DeviceSetupActivity implements EcobeeSetupCallbacks {
    /**
     * Pager found by id in onCreate; only jumpTo uses this field, while the other moves go through
     * the view binding.
     */
    private NonSwipeableViewPager viewPager;
    /**
     * The same list handed to the adapter; jumpTo searches it to turn a page into a pager index.
     */
    private List<Page> pages;
    /**
     * Backs setSuccess and wasSuccess; it stays false until a page sets it.
     */
    private boolean authorized;
    /**
     * Stored exactly as a page reports it, with no range check; 0 until set.
     */
    private int ecobeeCount;
    private JsonElement response;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_setup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding().toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL); // Center align title text
        pages = PageUtils.createEcobeeInclusionPageList();

        SetupPagerAdapter adapter = new SetupPagerAdapter(getSupportFragmentManager());
        adapter.setPages(pages);

        viewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected String getTitleString() {
        return "ecobee Installation";
    }

    private ActivityDeviceSetupBinding binding() {
        return (ActivityDeviceSetupBinding) getViewBinding();
    }

    @Override
    public void onNext() {
        // Both forms of onNext step exactly one page forward, because the overload ignores its
        // data bundle.
        onNext(null);
    }

    @Override
    public void onNext(Bundle data) {
        // Passing false as smoothScroll switches pages at once, with no sliding animation;
        // onPrevious below works the same way one page back.
        binding().viewPager.setCurrentItem(binding().viewPager.getCurrentItem() + 1, false);
    }

    @Override
    public void onPrevious() {
        onPrevious(null);
    }

    @Override
    public void onPrevious(Bundle data) {
        binding().viewPager.setCurrentItem(binding().viewPager.getCurrentItem() - 1, false);
    }

    @Override
    public void jumpTo(Page page) {
        if (page != null) {
            // indexOf returns -1 for a page that is not in the list, and the check below clamps
            // that to 0, so jumping to an unknown page lands on the first page.
            int pageIndex = pages.indexOf(page);

            if (pageIndex > pages.size() - 1) {
                pageIndex = pages.size() - 1;
            } else if (pageIndex < 0) {
                pageIndex = 0;
            }

            viewPager.setCurrentItem(pageIndex, false);
            viewPager.setUpdateUiOnPageChange(true);
        }
    }

    @Override
    public void restart() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void complete() {
        // Finishes with RESULT_OK and no follow-up activity.
        complete(null, RESULT_OK);
    }

    @Override
    public void complete(Intent intent, int result) {
        // A result of -2 leaves the current result untouched
        if (result != -2) {
            setResult(result);
        }

        // Any follow-up activity is started before finish(), so the flow hands off to it as this
        // activity closes.
        if (intent != null) {
            startActivity(intent);
        }

        finish();
    }

    @Override
    public boolean isForWholeHome() {
        // Ecobee setup is never for the whole home, so this always reports false.
        return false;
    }

    @Override
    public boolean wasSuccess() {
        return authorized;
    }

    @Override
    public void setSuccess(boolean success) {
        this.authorized = success;
    }

    @Override
    public void setEcobeesAdded(int number) {
        ecobeeCount = number;
    }

    @Override
    public int getNumberEcobeesAdded() {
        return ecobeeCount;
    }

    @Override
    public void setResponse(JsonElement response) {
        this.response = response;
    }

    @Override
    public JsonElement getResponse() {
        return response;
    }
}
