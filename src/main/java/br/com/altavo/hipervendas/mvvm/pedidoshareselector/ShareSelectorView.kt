/*
 * Dialog that lets the user pick how to share one order, identified by an id passed in its
 * arguments. It builds one row per ShareSelectorType and forwards a tap to
 * ShareSelectorViewModel.share. It then reacts to the view model's LiveData. Status changes switch
 * the flipper's view. File events become a send or view intent through a FileProvider URI. Text
 * events become a plain-text send intent, and errors show a toast. Every outgoing intent goes
 * through a chooser, and the dialog then dismisses itself.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshareselector

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.getActivityOrThrow
import br.com.altavo.hipervendas.obtainViewModel

import java.io.File

class ShareSelectorView : DialogFragment() {

  /**
   * When true, produced files are opened in a viewer instead of sent; within this class only
   * onOpenLongClick sets it, and it is never cleared.
   */
  private var open: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A theme of zero keeps the default dialog theme for the no-title style.
    setStyle(
      STYLE_NO_TITLE,
      0
    )
  }

  override fun onResume() {
    super.onResume()
    // Done in onResume because the dialog's window exists by then; MATCH_PARENT width makes the
    // dialog span the screen while its height follows the content.
    val attributes: WindowManager.LayoutParams? = dialog!!.window?.attributes
    attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
    attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    dialog!!.window!!.attributes = attributes
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
        val view: View =
            inflater.inflate(R.layout.dialog_share_selector, container, false)

        val viewModel: ShareSelectorViewModel =
            obtainViewModel(ShareSelectorViewModel::class.java)

        // Arguments are required; showFragment always supplies them, so a dialog created any other
        // way fails here.
        val args: Bundle = arguments ?: throw IllegalArgumentException()
        val pedidoId: Int = args.getInt(EXTRAS_PEDIDO_ID)

        ShareSelectorType.values().forEach { type ->
            val item: View = layoutInflater.inflate(
                R.layout.row_share_selector_item,
                view.findViewById<LinearLayout>(R.id.dialog_share_selector_list),
                false
            )

            item.findViewById<ImageView>(R.id.row_share_selector_image)
                .setImageResource(type.drawableRes)

            item.findViewById<TextView>(R.id.row_share_selector_text)
                .setText(type.stringRes)

            item.findViewById<TextView>(R.id.row_share_selector_text_secondary)
                .setText(type.subStringRes)

            // Each row captures its own type, so a tap tells the view model which format to
            // produce.
            item.setOnClickListener {
                viewModel.share(type, getActivityOrThrow())
            }

            view.findViewById<LinearLayout>(R.id.dialog_share_selector_list)
                .addView(item)
        }

        viewModel.start(pedidoId)

        // The status position selects the flipper child; a null status falls back to the first
        // child.
        viewModel.status.observe(this) {
            view.findViewById<ViewFlipper>(R.id.dialog_share_selector_flipper)
                .displayedChild = it?.position ?: 0
        }

        viewModel.shareImageEvent.observe(this) { file -> file?.let { onFileEvent(it, "image/png") } }
        viewModel.sharePdfEvent.observe(this) { file -> file?.let { onFileEvent(it, "application/pdf") } }
        // No file is involved here, so the open flag does not apply and text is always sent.
        viewModel.shareTextEvent.observe(this) { text: String? ->
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            share(intent)
        }

        viewModel.errorEvent.observe(this) { text: String? ->
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
        return view

    }

    /**
     * The signature fits a long-click listener; returning true consumes the long click.
     */
    private fun onOpenLongClick(view: View): Boolean {
        open = true
        return true
    }

    private fun onFileEvent(file: File, mime: String) {
        if (open) {
            openFile(file, mime)
        } else {
            shareFile(file, mime)
        }
    }

    private fun openFile(file: File, mime: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(createProviderUri(file), mime)
            // The read grant lets the receiving app read the cache file through the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        share(intent)
    }

    private fun shareFile(file: File, type: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            setType(type)
            putExtra(Intent.EXTRA_STREAM, createProviderUri(file))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        share(intent)
    }

    private fun createProviderUri(file: File): Uri {
        // getUriForFile needs the authority of a FileProvider declared for the app whose paths
        // include the cache directory PedidoSharer writes to; otherwise it throws.
        return FileProvider.getUriForFile(
                getActivityOrThrow(),
                "br.com.altavo.hipervendas.fileprovider",
                file
        )
    }

    private fun share(intent: Intent) {
        // Dismissing right after launching the chooser closes the dialog whatever the user picks
        // there.
        getActivityOrThrow().startActivity(Intent.createChooser(intent, "Compartilhar pedido de venda..."))
        dismiss()
    }

    companion object {
        const val EXTRAS_PEDIDO_ID: String = "extras_pedido_id"

        @JvmStatic
        fun showFragment(pedidoId: Int, fragmentManager: FragmentManager) {
            val dialog = ShareSelectorView()

            val args = Bundle().apply {
                putInt(EXTRAS_PEDIDO_ID, pedidoId)
            }
            dialog.arguments = args
            dialog.show(fragmentManager, "ShareSelectorView")
        }
    }
}
