/*
 * Application entry point that, on process start, publishes itself through the companion, sets up
 * Crashlytics and a Timber tree, and configures Toothpick to use generated registries instead of
 * reflection. It then opens the root scope with AppModule, enables vector compat, opens the
 * database and clears the cache on an IO thread.
 */
package br.com.altavo.hipervendas

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import br.com.altavo.hipervendas.di.AppModule
import br.com.altavo.hipervendas.helpers.CacheHelper
import br.com.altavo.hipervendas.helpers.DatabaseHelper

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import toothpick.Toothpick
import toothpick.configuration.Configuration
import toothpick.registries.FactoryRegistryLocator
import toothpick.registries.MemberInjectorRegistryLocator

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        instance = this

        Fabric.with(this, Crashlytics())
        Timber.plant(ProductionTree())

        // The configuration and both registries must be set before openScopes, so the root scope
        // and every later injection use them.
        Toothpick.setConfiguration(Configuration.forProduction().disableReflection())
        MemberInjectorRegistryLocator.setRootRegistry(MemberInjectorRegistry())
        FactoryRegistryLocator.setRootRegistry(FactoryRegistry())
        Toothpick.openScopes(this).installModules(AppModule(this))

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        DatabaseHelper.getInstace(this).readableDatabase
        CacheHelper().clearCache(this)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    companion object {
        /**
         * Assigned first thing in onCreate; reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }
}
