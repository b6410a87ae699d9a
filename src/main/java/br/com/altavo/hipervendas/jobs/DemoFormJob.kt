/*
 * Runs as a Firebase JobDispatcher job that submits a demo-lead form through RDApi. onCreate opens
 * the application's Toothpick scope, installs AppModule and injects the fields, so they are ready
 * before onStartJob. onStartJob pairs the stored demo user email with five values read from the
 * job extras under the companion keys. It sends them only when all six are non-null.
 */
package br.com.altavo.hipervendas.jobs

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.di.AppModule
import br.com.altavo.hipervendas.retrofit.RDApi

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import toothpick.Toothpick

class DemoFormJob : JobService() {
    @Inject
    lateinit var rdApi: RDApi

    @Inject
    lateinit var sharedPrefs: SharedPreferencesController

    /**
     * Holds the in-flight request so onStopJob can cancel it.
     */
    private var disposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        val scope = Toothpick.openScopes(application)
        scope.installModules(AppModule(application))
        Toothpick.inject(this, scope)
    }

    override fun onStartJob(job: JobParameters): Boolean {
        val extras = job.extras!!
        val demoUserEmail = sharedPrefs.getDemoUserEmail()
        val demoBranch = extras.getString(EXTRAS_BRANCH)
        val demoName = extras.getString(EXTRAS_NAME)
        val demoPhone = extras.getString(EXTRAS_PHONE)
        val demoCity = extras.getString(EXTRAS_CITY)
        val demoState = extras.getString(EXTRAS_STATE)
        if (demoUserEmail != null && demoBranch != null && demoName != null &&
                demoPhone != null && demoState != null && demoCity != null) {
            disposable = rdApi.leadResearch(
                demoUserEmail,
                demoBranch,
                demoName,
                demoPhone,
                demoState,
                demoCity
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Success finishes the job without a reschedule, while an error asks the
                    // dispatcher to reschedule.
                    jobFinished(job, false)
                }, {
                    jobFinished(job, true)
                })
            // True keeps the job open until one of the callbacks calls jobFinished.
            return true
        }
        // False tells the dispatcher no work is pending, so incomplete data ends the job at once.
        return false
    }

    override fun onStopJob(job: JobParameters): Boolean {
        disposable?.dispose()
        // Returning true asks the dispatcher to retry the stopped job later.
        return true
    }

    companion object {
        val EXTRAS_BRANCH = "BRANCH"
        val EXTRAS_NAME = "NAME"
        val EXTRAS_PHONE = "PHONE"
        val EXTRAS_CITY = "CITY"
        val EXTRAS_STATE = "STATE"
    }
}
