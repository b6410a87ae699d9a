package br.com.altavo.hipervendas

import android.util.Log
import timber.log.Timber

/** Logs warnings and errors only. */
class ProductionTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int) = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "HiperVendas", message)
    }
}
