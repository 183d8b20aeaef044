/*
 * Hosts the settings fragment under a styled toolbar and handles log-out. A log-out tap may first
 * ask for confirmation. asyncLogOut then chains the helper's logout with deleting the certificate,
 * billing cycles and usage data while the layout fades out. On success the task is replaced by
 * LaunchActivity and the shared Koin scope that supplied those use cases is closed.
 */
package com.dordavio.blueprint.settings

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.animation.AlphaAnimation

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.LaunchActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.rewrite.mvi.billing.domain.ClearBillingCyclesFromDatabaseUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.DeleteCertUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.clearAllData
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.widget.navigation.NavigationTab
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import hu.akarnokd.rxjava.interop.RxJavaInterop

import kotlinx.android.synthetic.main.activity_settings.*

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named

import rx.Completable
import rx.android.schedulers.AndroidSchedulers

class SettingsActivity : CustomerAwareActivity() {
    /**
     * getOrCreateScope returns the existing scope for an id, so all three fields point to one
     * scope, the same one closed after log-out.
     */
    private val deleteCertScope = getKoin().getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity"))
    private val usageRepositoryScope = getKoin().getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity"))
    private val deleteBillingCyclesScope = getKoin().getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity"))

    /**
     * Resolved lazily, so nothing is taken from the scope until a log-out runs.
     */
    private val deleteCertUseCase: DeleteCertUseCase by lazy { deleteCertScope.get<DeleteCertUseCase>() }
    val usageRepository: UsageRepository by lazy { usageRepositoryScope.get<UsageRepository>() }
    private val deleteBillingCyclesUseCase: ClearBillingCyclesFromDatabaseUseCase
        by lazy { deleteBillingCyclesScope.get<ClearBillingCyclesFromDatabaseUseCase>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        toolbar.title = "Settings"
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        toolbar.setNavigationOnClickListener { finish() }
        val fragment = SettingsFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        log_out.setOnClickListener { acknowledgeLogOutRequest() }
    }

    // Asks for confirmation first when home zone occupancy detection is active
    private fun acknowledgeLogOutRequest() {
        if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
            // The dialog appears only when both the feature toggle and the home zone are on; both
            // other paths log out at once.
            if (Passthrough.homeZoneEnabled()) {

                val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)

                builder.setTitle(getString(R.string.log_out_confirmation_title))

                builder.setMessage(getString(R.string.log_out_confirmation_message))

                builder.setPositiveButton(getString(R.string.log_out)) { _, _ ->
                    asyncLogOut { handleLogOutSuccess() }
                }
                builder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }

                val dialog = builder.create()

                dialog.show()

                // Called after show(), because AlertDialog creates its buttons only when it is
                // shown.
                dialog.buttonsToSpec()
            } else asyncLogOut { handleLogOutSuccess() }
        } else asyncLogOut { handleLogOutSuccess() }
    }

    private fun asyncLogOut(cb: () -> Unit) {
        SettingsHelper.logout(this)
                .flatMapCompletable {
                    // merge runs both deletions at the same time and fails as soon as either one
                    // fails.
                    Completable.merge(RxJavaInterop.toV1Completable(deleteCertUseCase.execute()),
                            RxJavaInterop.toV1Completable(deleteBillingCyclesUseCase.execute()))
                }
                .concatWith(RxJavaInterop.toV1Completable(usageRepository.clearAllData()))
                .doOnError(Throwable::printStackTrace)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Fades the whole layout from opaque to transparent over 1250 ms; fillAfter
                    // keeps it hidden after the fade ends.
                    val animation = AlphaAnimation(1f, 0f)

                    animation.duration = 1250

                    animation.fillAfter = true

                    root.startAnimation(animation)
                }
                .subscribe({
                    cb.invoke()
                }, {
                    // On any failure the fade is cleared, so the screen shows again and the user
                    // stays here.
                    root.clearAnimation()
                })
    }

    private fun handleLogOutSuccess() {
        NavigationTab.invalidate()

        // Closes this activity and those below it in the same task, so back cannot return to
        // signed-in screens.
        finishAffinity()

        startActivity(Intent(this, LaunchActivity::class.java))

        // Closing the scope drops the instances it held; the next getOrCreateScope with this id
        // builds a new one.
        getKoin().getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity")).close()
    }

    override val eventTag get() = "settings"
}
