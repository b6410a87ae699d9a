/*
 * Screen shown to a demo user with three ways out: opening the demo form for a result, leaving
 * demo mode, or simply closing. Leaving wipes local data, resets the demo flag and email in
 * preferences, and returns RESULT_OK to the caller. A successful form closes this screen too.
 */
package br.com.altavo.hipervendas.mvvm.demoinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.helpers.DatabaseHelper
import br.com.altavo.hipervendas.mvvm.demoform.DemoFormView

class DemoInfoView : AppCompatActivity() {

    /**
     * Tags the DemoFormView launch so onActivityResult can pick out its result.
     */
    private val requestCode = 7783

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_info)

        findViewById<AppCompatButton>(R.id.buttonMoreDemoInfo).setOnClickListener {
            startActivityForResult(Intent(this, DemoFormView::class.java), requestCode)
        }

        findViewById<AppCompatButton>(R.id.buttonLeaveDemoInfo).setOnClickListener {
            // The database is cleared and the demo preferences reset before RESULT_OK is returned.
            DatabaseHelper.getInstace(application).clearAll()
            val controller = SharedPreferencesController(application)
            controller.setDemoUserAsync(false)
            controller.setDemoUserEmailAsync("")
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        findViewById<ImageView>(R.id.buttonCloseDemoInfo).setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the form closes this screen. A cancelled form returns the user
        // here.
        if (this.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }
}
