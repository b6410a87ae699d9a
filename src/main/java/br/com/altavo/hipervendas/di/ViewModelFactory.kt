/*
 * Provides one ViewModel factory for the whole process. It resolves each requested ViewModel class
 * from the application's Toothpick scope, so ViewModels receive injected dependencies.
 */
package br.com.altavo.hipervendas.di

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import toothpick.Toothpick

class ViewModelFactory private constructor(private val application: Application) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return Toothpick.openScope(application).getInstance(modelClass)
    }

    companion object {

        @Volatile private var INSTANCE: ViewModelFactory? = null

        fun getInstance(application: Application) : ViewModelFactory {
            // The volatile read skips the lock once the factory is set, and the second check
            // inside the lock stops two threads from creating separate factories. Later calls
            // return the first instance, whatever Application they pass.
            return INSTANCE ?: synchronized(ViewModelFactory::class.java) {
                INSTANCE ?: ViewModelFactory(application).also { INSTANCE = it }
            }
        }

    }

}
