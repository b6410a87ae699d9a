// Stand-in for the Kotlin Android Extensions synthetic views of activity_refresh_token (the compiler
// plugin cannot run under kotlin-maven-plugin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_refresh_token

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import br.com.altavo.hipervendas.R
import com.google.android.material.textfield.TextInputLayout

/**
 * Each read calls findViewById again, unlike the plugin's synthetic properties, which cache each
 * view per activity.
 */
val Activity.activity_refresh_root: LinearLayout get() = findViewById(R.id.activity_refresh_root)
val Activity.activity_refresh_change_user: Button get() = findViewById(R.id.activity_refresh_change_user)
val Activity.activity_refresh_login: EditText get() = findViewById(R.id.activity_refresh_login)
val Activity.activity_refresh_dominio_text_input: TextInputLayout get() = findViewById(R.id.activity_refresh_dominio_text_input)
val Activity.activity_refresh_dominio: EditText get() = findViewById(R.id.activity_refresh_dominio)
val Activity.activity_refresh_dominio_close: ImageView get() = findViewById(R.id.activity_refresh_dominio_close)
val Activity.activity_refresh_continue_button: Button get() = findViewById(R.id.activity_refresh_continue_button)
val Activity.activity_refresh_password: EditText get() = findViewById(R.id.activity_refresh_password)
val Activity.activity_refresh_progress: ProgressBar get() = findViewById(R.id.activity_refresh_progress)
val Activity.activity_refresh_text_input: TextInputLayout get() = findViewById(R.id.activity_refresh_text_input)
