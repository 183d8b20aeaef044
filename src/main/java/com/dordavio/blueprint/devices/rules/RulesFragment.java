/*
 * Lists the current site's rules and lets the user toggle, inspect, delete, edit and add them. On
 * the first resume it reads the site, fetches that site's rules off the main thread into mRules,
 * and then calls setupRules. setupRules posts to the main looper and either binds a RulesAdapter
 * or shows a header in the container's error view. Edits and new rules go through AddRuleActivity,
 * and its JSON result is sent to updateRule or addRule according to the request code. A container
 * state of 0 triggers a forced refetch.
 */
package com.dordavio.blueprint.devices.rules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.databinding.FragmentRulesBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.web.RulesUtil;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widget.dialog.RulesInfoAlertDialog;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Acts as the adapter's row listener, as the click listener for the add button, and as the state
 * listener for the lazy container, so each of those callbacks lands in this class.
 */
public class RulesFragment extends BaseFragment implements RulesAdapter.OnRuleInteractionListener, View.OnClickListener, LazyLayout.StateUpdateListener {

    private static final String LOG_TAG = RulesFragment.class.getSimpleName();

    private static final String EVENT_TAG = "RulesEngine";

    public static final String EXTRA_CONTAINER = "IS_IN_CONTAINER";
    public static final String EXTRA_UUID = "UUID";

    private FragmentRulesBinding mBinding;

    private RecyclerView mRulesRecycler;
    private FloatingActionButton mAddRuleFab;

    /**
     * Both setupRules and updateRule depend on the difference between null and empty: null means
     * nothing could be loaded and shows the fetch error, while empty shows the "none set up yet"
     * text.
     */
    private List<Rule> mRules;
    private Site mSite;
    /**
     * Set only when onCreate finds a live activity; setupRules posts all of its view work through
     * this handler onto the main looper.
     */
    private Handler mHandler;
    /**
     * Set on the initial load and cleared in onStop, so each initial load reports its timed event
     * at most once.
     */
    private Long startTime;

    public RulesFragment() {
    }

    public static RulesFragment newInstance() {
        RulesFragment fragment = new RulesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the hosting activity is already tearing down, the fragment schedules its own removal,
        // but it still creates the handler so later calls have one to post to.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (getActivity() instanceof CustomerAwareActivity && ((CustomerAwareActivity) getActivity()).isBeingDestroyed()) {
                Timber.tag(LOG_TAG).d("Parent activity is being destroyed. Removing self...");
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_rules, container, false);
        mAddRuleFab = mBinding.addRuleFab;
        mAddRuleFab.setOnClickListener(this);
        mRulesRecycler = mBinding.rules;
        mBinding.swipeContainer.setColorSchemeColors(ContextCompat.getColor(AppState.context, R.color.primary),
                ContextCompat.getColor(AppState.context, R.color.accent),
                ContextCompat.getColor(AppState.context, R.color.button_color));
        // Because noRulesHeader is registered as the error view, setState(-1) in setupRules is
        // what brings the header text into view.
        mBinding.deviceContainer.setupLoadingViewHierarchy(mBinding.swipeContainer);
        mBinding.deviceContainer.setErrorView(mBinding.noRulesHeader);
        return mBinding.getRoot();
    }

    @Override
    public void tryResume(boolean isInitialLoad) {
        super.tryResume(isInitialLoad);
        // getSite must run before fetchRules, because fetchRules does nothing while mSite is null.
        if (isInitialLoad) {
            getSite();
            fetchRules(false);
            mBinding.deviceContainer.setStateChangeListener(this);

            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop can run without a prior initial load, and this null check skips tracking in that
        // case.
        if (startTime != null) {
            StatTracker.trackTimed(EVENT_TAG, startTime, System.currentTimeMillis());
        }
        startTime = null;
    }

    /**
     * Hides the add button first; setupRules shows it again only for a loaded list, empty or not,
     * so it stays hidden after a failed first fetch or when mSite is null. setupRules runs on both
     * completion and error. On error it works with whatever mRules already holds: null before any
     * success, otherwise the previous list. The subscriber's error handler then logs the message
     * to Crashlytics and the app log.
     */
    private void fetchRules(boolean doRefresh) {
        AnimUtil.scaleFabOut(getContext(), mAddRuleFab, 0, 100);
        if (mSite != null) {
            disposables.add(
                    Completable.fromSingle(RxJavaInterop.toV2Single(mSite.getRules(doRefresh)
                            .subscribeOn(BackgroundScheduler.instance())
                            .observeOn(AndroidSchedulers.mainThread())).flatMap(mRules -> {
                        // The lambda parameter shadows the field, so the explicit this is what
                        // stores the fetched list.
                        this.mRules = mRules;
                        return Single.just(mRules);
                    })).doOnError(e -> setupRules()).doOnComplete(() -> setupRules()).subscribe(() -> {}, e -> {
                        FirebaseCrashlytics.getInstance().log("Rules Fragment: " + e.getMessage());
                        Log.e("RulesFragment", e.getMessage());
                    }));
        }
    }

    private void getSite() {
        mSite = DordavioApp.getSite();
    }

    /**
     * The Rx chain only gets the work onto the handler; all view changes run in the posted
     * runnable and are skipped when canResume is false. Worked cases: a list of three rules builds
     * a fresh adapter and sets state 1; an empty list shows the "none" text, shows the button and
     * sets state -1; null shows the fetch error, leaves the button hidden and sets state -1.
     */
    private void setupRules() {

        rx.Single.just(1)
                .flatMap(i -> {
                    mHandler.post(() -> {
                        if (canResume()) {
                            if (mRules != null && mRules.size() > 0) {
                                // A new adapter is built on every call, so each rebuild reflects
                                // mRules exactly as it stands at that moment.
                                RulesAdapter adapter = new RulesAdapter(mRules, this);
                                adapter.setHasStableIds(true);
                                adapter.setTitleTextSize(18);
                                adapter.setItemBackgroundColor(ContextCompat.getColor(AppState.context, android.R.color.white));
                                mRulesRecycler.setLayoutManager(new LinearLayoutManager(AppState.context, LinearLayoutManager.VERTICAL, false));
                                mRulesRecycler.setAdapter(adapter);
                                AnimUtil.scaleFabIn(AppState.context, mAddRuleFab, 0, -1L);
                                mBinding.deviceContainer.setState(1);

                            } else {
                                if (mRules == null) {
                                    mBinding.noRulesHeader.setText(R.string.rule_error_fetching);
                                } else {
                                    mBinding.noRulesHeader.setText(R.string.rules_none_setup_yet);
                                    AnimUtil.scaleFabIn(AppState.context, mAddRuleFab, 0, -1L);
                                }
                                mBinding.deviceContainer.setState(-1);
                            }
                        }
                    });
                    return rx.Single.just(1);
                })
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }


    @Override
    public void onRuleToggled(Rule rule, boolean isChecked) {
        // Toggling is left entirely to RuleOperations; the list is not rebuilt here.
        RuleOperations.toggleRule(getContext(), rule, isChecked);
    }

    @Override
    public void onRuleClick(Rule rule) {
        // REQUEST_RULE_EDIT marks an edit and REQUEST_NEW_RULE (onClick) a new rule. Both must match the cases in
        // onActivityResult.
        launchAddRuleActivity(rule, RulesUtil.REQUEST_RULE_EDIT);
    }

    @Override
    public void onExpandRequested(Rule rule) {
        // Opens an info dialog for the rule, and confirming it deletes the rule and closes the
        // dialog.
        Timber.tag(LOG_TAG).d("rule=%s", rule.toJson());

        if (getActivity() != null) {
            final RulesInfoAlertDialog dialog = new RulesInfoAlertDialog(getActivity(), mSite, rule);
            dialog.setOnConfirmationListener(ruleObj -> {
                deleteRule(ruleObj);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * A true result rebuilds the list from mRules as it stands; this method itself does not take
     * the rule out of mRules. A false or null result leaves the screen unchanged, and errors only
     * print a stack trace.
     */
    private void deleteRule(Rule rule) {
        disposables.add(RxJavaInterop.toV2Single(RuleOperations.deleteRule(getContext(), rule)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread()))
                .toMaybe()
                .subscribe(aBoolean -> {
                    if (aBoolean != null && aBoolean) {
                        setupRules();
                    }
                }, throwable -> throwable.printStackTrace()));
    }

    private void updateTestRule() {
        // Reads the bundled single_rule resource through RuleOperations; a null result sends
        // nothing.
        JsonObject jsonObject = RuleOperations.getRawRule(AppState.context, R.raw.single_rule);
        if (jsonObject != null) {
            addRule(jsonObject, "rule");
        }
    }

    /**
     * The type argument is passed through to sendNewRule unchanged, and every shown caller passes
     * "rule". A non-null result rebuilds the list, but the returned rule is not added to mRules
     * here.
     */
    private void addRule(JsonObject ruleObject, String type) {
        Toast.makeText(getContext(), "Saving new rule", Toast.LENGTH_SHORT).show();

        disposables.add(RxJavaInterop.toV2Single(RuleOperations.sendNewRule(getContext(), ruleObject, type)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread()))
                .toMaybe()
                .toSingle()
                .subscribe(rule -> {
                    if (rule != null) {
                        setupRules();
                    }
                }, Throwable::printStackTrace));
    }

    private void updateRule(JsonObject ruleObject) {
        // The rule is parsed up front because its uuid is what locates the entry to replace once
        // the server reports success.
        Rule rule = RuleOperations.ruleFromJson(ruleObject);
        Toast.makeText(getContext(), "Saving rule edit", Toast.LENGTH_SHORT).show();

        disposables.add(RxJavaInterop.toV2Single(RuleOperations.updateRule(getContext(), ruleObject)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread()))
                .toMaybe()
                .subscribe(result -> {
                    if (result != null && result) {
                        // With no local list, rules are loaded through RuleOperations.getRules
                        // rather than the site, and the edited rule is then merged in. Either
                        // branch calls setupRules whether or not a match is found.
                        if (mRules == null) {
                            disposables.add(RxJavaInterop.toV2Single(RuleOperations.getRules()
                                    .subscribeOn(BackgroundScheduler.instance())
                                    .observeOn(AndroidSchedulers.mainThread()))
                                    .toMaybe()
                                    .subscribe(rules -> {
                                        mRules = rules;
                                        if (mRules != null) {
                                            // Finds the position of the first rule with the same
                                            // uuid. For a list A, B, C where the edit carries B's
                                            // uuid, index is 1 and position 1 is replaced; with no
                                            // match the index is -1 and the list is left as it
                                            // was.
                                            int index = StreamSupport.stream(mRules)
                                                    .filter(r -> r.getUuid().equals(rule.getUuid()))
                                                    .flatMapToInt(r -> IntStreams.of(mRules.indexOf(r)))
                                                    .findFirst()
                                                    .orElse(-1);
                                            if (index >= 0) {
                                                mRules.set(index, rule);
                                            }
                                        }
                                        setupRules();
                                    }, Throwable::printStackTrace));
                        } else {
                            int index = StreamSupport.stream(mRules)
                                    .filter(r -> r.getUuid().equals(rule.getUuid()))
                                    .flatMapToInt(r -> IntStreams.of(mRules.indexOf(r)))
                                    .findFirst()
                                    .orElse(-1);
                            if (index >= 0) {
                                mRules.set(index, rule);
                            }
                            setupRules();
                        }

                    }
                }, Throwable::printStackTrace));
    }

    private void launchAddRuleActivity(Rule rule, int code) {
        Intent addRuleIntent = new Intent(getContext(), AddRuleActivity.class);

        if(rule != null) {
            // For an edit only the uuid is passed under "rule"; a new rule passes nothing and
            // records a "newrule" stat event instead.
            addRuleIntent.putExtra("rule", rule.getUuid());
        } else {
            StatTracker.track(EVENT_TAG, "newrule");
        }

        // The request code comes back in onActivityResult, where it decides whether the returned
        // JSON is treated as an edit or a new rule.
        startActivityForResult(addRuleIntent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose extras carry a "rule" string goes on. Gson's getAsJsonObject
        // throws if that string does not parse to a JSON object, and any other request code is
        // ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String ruleData = extras.getString("rule");
                Timber.tag(LOG_TAG).d("onActivityResult:%s", ruleData);
                if (ruleData != null) {
                    JsonObject obj = new JsonParser().parse(ruleData).getAsJsonObject();

                    switch (requestCode) {
                        case RulesUtil.REQUEST_RULE_EDIT:
                            updateRule(obj);
                            break;
                        case RulesUtil.REQUEST_NEW_RULE:
                            addRule(obj, "rule");
                            break;

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add button registers this fragment as its listener, and it always opens the
        // editor in new-rule mode.
        if (view.getId() == R.id.add_rule_fab) {
            launchAddRuleActivity(null, RulesUtil.REQUEST_NEW_RULE);
        }
    }

    @Override
    public void onStateUpdated(int newState) {
        // State 0 refetches with doRefresh set to true, which is passed to the site's getRules;
        // any other state does nothing.
        if (newState == 0) {
            fetchRules(true);
        }
    }


}
