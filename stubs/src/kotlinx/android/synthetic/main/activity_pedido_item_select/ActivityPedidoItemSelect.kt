// Stand-in for the Kotlin Android Extensions synthetic views of activity_pedido_item_select (the
// compiler plugin cannot run under kotlin-maven-plugin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_pedido_item_select

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import br.com.altavo.hipervendas.R

val Activity.activity_pedido_item_select_close: ImageView get() = findViewById(R.id.activity_pedido_item_select_close)
val Activity.activity_pedido_item_select_title: TextView get() = findViewById(R.id.activity_pedido_item_select_title)
val Activity.activity_pedido_item_select_edittext: EditText get() = findViewById(R.id.activity_pedido_item_select_edittext)
val Activity.activity_pedido_item_select_recycler: RecyclerView get() = findViewById(R.id.activity_pedido_item_select_recycler)
val Activity.activity_pedido_item_select_flipper: ViewFlipper get() = findViewById(R.id.activity_pedido_item_select_flipper)
