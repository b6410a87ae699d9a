/*
 * Two modes, each pairing a title resource and action label with the callback that closes the
 * activity, given it and a UUID.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

import android.app.Activity
import android.content.Intent
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.activities.ClienteDetailActivity
import java.util.UUID

enum class ClienteAddAction(
        val titleStringRes: Int,
        val firebaseAction: String,
        val finishAction: ((activity:Activity, uuid: UUID) -> Unit)
) {
    /**
     * Opens the detail screen for the new UUID, flagged as just added, then finishes this one.
     */
    CREATING(R.string.title_activity_add_cliente,
            "add", {activity, uuid ->
        val intent = Intent(activity, ClienteDetailActivity::class.java).apply {
            putExtra("param_cliente_id", uuid)
            putExtra("param_added_id", true)
        }
        activity.startActivity(intent)
        activity.finish()
    }),
    /**
     * Returns RESULT_OK with an edited flag to the caller rather than opening a screen.
     */
    EDITING(R.string.title_activity_edit_cliente,
            "edit", {activity, uuid ->
        val intent = Intent().apply {
            putExtra("result_edited", true)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    })
}
