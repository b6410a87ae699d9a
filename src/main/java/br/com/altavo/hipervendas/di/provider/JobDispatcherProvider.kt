/*
 * Supplies a FirebaseJobDispatcher backed by the Google Play driver for the injected Application.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import javax.inject.Inject
import javax.inject.Provider

class JobDispatcherProvider @Inject constructor(private var app: Application)
    : Provider<FirebaseJobDispatcher> {
    /**
     * Every call creates a new driver and dispatcher, and no instance is cached here.
     */
    override fun get() = FirebaseJobDispatcher(GooglePlayDriver(app))
}
