/*
 * Turns a share choice for one pedido into a file or a text that the screen hands on, and shows a
 * loading state while it is made. start sets the pedido id and shows the options. Each share call
 * builds a new PedidoSharer around the given activity and picks its PDF, image or text Single by
 * type. deliver is the one path for all three: it shows LOADING, subscribes, and on either outcome
 * goes back to OPTIONS before firing the matching one-shot event or errorEvent.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshareselector

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.helpers.ImageController
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareImage
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoSharePdf
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareText
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoSharer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject

class ShareSelectorViewModel @Inject constructor(
    private val pedidoDao: PedidoDao,
    private val cidadeDao: CidadeDao,
    private val imageController: ImageController,
    private val pedidoShareText: PedidoShareText,
    private val pedidoShareImage: PedidoShareImage,
    private val pedidoSharePdf: PedidoSharePdf
) : ViewModel() {

    /** The selector's flipper child: the options, or the file being made. */
    enum class Status(val position: Int) {
        OPTIONS(0),
        LOADING(1)
    }

    private val disposables = CompositeDisposable()
    /**
     * Zero until start runs, so a share called earlier builds the sharer for id 0.
     */
    private var pedidoId = 0

    val status = MutableLiveData<Status>()
    val shareImageEvent = SingleLiveEvent<File>()
    val sharePdfEvent = SingleLiveEvent<File>()
    val shareTextEvent = SingleLiveEvent<String>()
    val errorEvent = SingleLiveEvent<String>()

    fun start(pedidoId: Int) {
        this.pedidoId = pedidoId
        status.value = Status.OPTIONS
    }

    fun share(type: ShareSelectorType, activity: FragmentActivity) {
        val sharer = PedidoSharer(pedidoId, pedidoDao, cidadeDao, activity, pedidoShareText, pedidoShareImage, pedidoSharePdf, imageController)
        when (type) {
            ShareSelectorType.PDF -> deliver(sharer.pdfFile, sharePdfEvent)
            ShareSelectorType.IMAGE -> deliver(sharer.imageFile, shareImageEvent)
            ShareSelectorType.TEXT -> deliver(sharer.text, shareTextEvent)
        }
    }

    /**
     * The callbacks set LiveData values directly, which LiveData allows only on the main thread,
     * so each Single given here must signal there. Status returns to OPTIONS before the event
     * fires, so the flipper is back on the options when an observer reacts.
     */
    private fun <T> deliver(result: Single<T>, event: SingleLiveEvent<T>) {
        status.value = Status.LOADING
        disposables.add(result.subscribe({
            status.value = Status.OPTIONS
            event.value = it
        }, {
            status.value = Status.OPTIONS
            errorEvent.value = "Não foi possível compartilhar o pedido."
        }))
    }

    override fun onCleared() {
        // Disposes the subscriptions still running, so none of them sets a value after the view
        // model is gone.
        disposables.clear()
    }
}
