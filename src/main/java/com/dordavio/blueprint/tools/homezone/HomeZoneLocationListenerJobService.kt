package com.dordavio.blueprint.tools.homezone

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.LocationRequest
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.util.Try

import kotlin.jvm.JvmStatic

import pl.charmas.android.reactivelocation.ReactiveLocationProvider

import rx.Subscription

/**
 * Job that re-registers the home zone geofence once a network is available.
 *
 * While listening, the home zone is also re-registered on every location update.
 * The re-registration itself is done by `HomeZoneRegisterIntentService`.
 */
class HomeZoneLocationListenerJobService : JobService() {
    /** Logging tag */
    val logTag = "HZLocationListener"

    override fun onStartJob(params: JobParameters?): Boolean {
        // The job only runs once a network is available
        Log.i(logTag, "Re-registering home zone")
        HomeZoneRegisterIntentService.enqueueWork(AppState.context)

        // Returning false marks the job finished once the work has been enqueued, so it does
        // not stay active until the system stops it.
        return false
    }

    /**
     * Returning true asks JobScheduler to reschedule the job after the system stops it.
     */
    override fun onStopJob(params: JobParameters?) = true

    companion object {
        const val logTag = "HZLocationListener"
        const val JOBSERVICE_JOB_ID = 499

        /**
         * Subscription to the location updates started by [startListening].
         */
        var locSub: Subscription? = null

        /**
         * Schedules (or reschedules) this job and, if location permissions are granted,
         * subscribes to location updates.
         */
        @JvmStatic
        fun startListening(context: Context?) {
            // Schedule a job that will re-register the home zone whenever a network is available
            val javaScheduler = context
                    ?.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler

            // If already registered, then cancel, and replace with an up-to-date one
            if (isRegistered(javaScheduler, context)) {
                // Removes the pending job with this ID so the JobInfo built below is the only one
                // scheduled.
                javaScheduler?.cancel(JOBSERVICE_JOB_ID)
            }

            // Precondition: context must be non-null here, or the !! throws, even though the lines
            // above tolerate null.
            val jobInfo = JobInfo.Builder(
                    JOBSERVICE_JOB_ID,
                    ComponentName(context!!, HomeZoneLocationListenerJobService::class.java.name)
            ).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()

            // scheduler is null when there is no context or no job scheduler service
            javaScheduler?.let {
                // Any exception thrown by schedule is caught by Try instead of escaping; the
                // result code is only logged.
                Try {
                    val resultCode = it.schedule(jobInfo)
                    if (resultCode == JobScheduler.RESULT_SUCCESS) {
                        Log.d(logTag, "location listener job scheduled")
                    } else {
                        Log.e(logTag, "location listener failed to schedule job")
                    }
                    resultCode
                }
            }

            // If we have permission, then re-register the home zone on every location update
            if (checkPermission(context)) {
                // Each update, nominally every 10 s but as often as every 2 s, enqueues one home
                // zone re-registration.
                locSub?.unsubscribe()
                locSub = ReactiveLocationProvider(context)
                        .getUpdatedLocation(buildLocationRequest())
                        .subscribe({
                            Log.i(logTag, "Re-registering home zone")
                            HomeZoneRegisterIntentService.enqueueWork(AppState.context)
                        }, { it.printStackTrace() })
            }
        }

        /**
         * Check if the job has already been scheduled by looking through a `jobscheduler` instance
         * (can be null) for a job with our ID.
         */
        private fun isRegistered(
                javaScheduler: JobScheduler?,
                context: Context?
        ): Boolean {
            // A null context, null scheduler or null pending-jobs list all count as not
            // registered.
            return context != null && javaScheduler != null &&
                    javaScheduler.allPendingJobs?.any { it.id == JOBSERVICE_JOB_ID } == true
        }

        private fun buildLocationRequest(): LocationRequest =
                LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    // Intervals are in milliseconds: 10000 ms is 10 s, 2000 ms is 2 s.
                    interval = 10000L // 10 seconds
                    fastestInterval = 2000L // 2 seconds
                }

        /**
         * Check both fine and coarse location permissions
         */
        fun checkPermission(context: Context?): Boolean {
            return Try {
                val fineGrainedAllowed = context?.let {
                    ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                }
                val backgroundAllowed = context?.let {
                    ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                }
                // Both values are null only when context is null; both permissions must be
                // granted, and any exception becomes false through getOrElse.
                return@Try if (fineGrainedAllowed != null && backgroundAllowed != null) {
                    fineGrainedAllowed && backgroundAllowed
                } else {
                    false
                }
            }.getOrElse(false)
        }
    }
}
