/*
 * WorkManager worker whose only task is to pass image downloading over to Firebase JobDispatcher.
 * It schedules ImageDownloadJob under a fixed tag, to start within 0 to 60 seconds once any
 * network is available, and then reports success at once without waiting for the download itself.
 */
package br.com.altavo.hipervendas.di.provider

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import br.com.altavo.hipervendas.jobs.ImageDownloadJob

import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Trigger

class DownloadWorker(appContext: Context, workerParams: WorkerParameters):
    Worker(appContext, workerParams) {

    // the images still missing after the sync are downloaded in the background by ImageDownloadJob
    override fun doWork(): Result {
        // Builds its own dispatcher from the worker's application context instead of using the one
        // bound in AppModule.
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(applicationContext))
        // mustSchedule throws when scheduling fails, so such a failure leaves doWork as an
        // exception and never reaches the success result.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
            .setService(ImageDownloadJob::class.java)
            .setTag("image_download_job")
            .setTrigger(Trigger.executionWindow(0, 60))
            .setConstraints(Constraint.ON_ANY_NETWORK)
            .build())
        return Result.success()
    }

}
