/*
 * Extension helpers that obtain ViewModels through the shared ViewModelFactory, scoped either to
 * an activity, to a fragment, or to the activity hosting a fragment.
 */
package br.com.altavo.hipervendas

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import br.com.altavo.hipervendas.di.ViewModelFactory

fun <T : ViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>): T =
        ViewModelProviders.of(this, ViewModelFactory.getInstance(application)).get(viewModelClass)

fun Fragment.getActivityOrThrow(): FragmentActivity {
    // Throws when the fragment is not attached, so the fragment helpers below may only be called
    // while it has a host activity.
    return activity ?: throw IllegalStateException()
}

fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T =
        ViewModelProviders.of(this, ViewModelFactory.getInstance(this.getActivityOrThrow().application)).get(viewModelClass)

/**
 * Uses the host activity as owner, so every fragment of that activity gets the same instance for a
 * given class.
 */
fun <T : ViewModel> Fragment.obtainActivityViewModel(viewModelClass: Class<T>): T =
        this.getActivityOrThrow().let { activity ->
            ViewModelProviders.of(activity, ViewModelFactory.getInstance(activity.application)).get(viewModelClass)
        }
