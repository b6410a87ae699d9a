/*
 * Turns a stored order into shareable output: a PDF file, a PNG image file or plain text. Each
 * public property returns a fresh Single. When subscribed, it first loads the order and its
 * branch's city on an IO thread through shareData and builds a PedidoShareData, then hands that to
 * the matching renderer. PDF and PNG files are written into the activity's cache directory and
 * named after the order title. The resulting File or String reaches the caller through the outer
 * emitter, and a failure at any stage reaches it as an error.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater

import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.helpers.ImageController
import br.com.altavo.hipervendas.model.CidadeModel
import br.com.altavo.hipervendas.model.PedidoModel

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

class PedidoSharer(
    private val pedidoId: Int,
    private val pedidoDao: PedidoDao,
    private val cidadeDao: CidadeDao,
    private val context: Activity,
    private val pedidoShareText: PedidoShareText,
    private val pedidoShareImage: PedidoShareImage,
    private val pedidoSharePdf: PedidoSharePdf,
    private val imageController: ImageController
) {
    /**
     * Created once from the activity and passed to the PDF and image renderers so they can inflate
     * their layouts.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Computed getter: every access creates a new Single, so each subscription reads the order and
     * city again from the DAOs instead of reusing an earlier result.
     */
    private val shareData: Single<PedidoShareData>
        get() {
            return Single.create { e: SingleEmitter<PedidoShareData> ->
                try {
                    val pedido: PedidoModel = pedidoDao.queryForId(pedidoId)
                    // The city comes from the order's branch; the safe call passes null as the id
                    // when the order has no branch.
                    val cidade: CidadeModel = cidadeDao.queryForId(pedido.filial?.id_cidade)
                    val data: PedidoShareData =
                        PedidoShareDataBuilder().build(pedido, context, cidade, imageController)
                    e.onSuccess(data)
                } catch (error: Exception) {
                    Timber.e(error, "error getting pedido / cidade")
                    // tryOnError rather than onError, so an error that arrives after the
                    // subscriber has disposed is dropped instead of being raised as undeliverable.
                    e.tryOnError(error)
                }
            }
        }

    /**
     * Two nested Singles: the outer emitter e completes only when the inner PDF-writing Single
     * reports back, so a subscriber sees a single File or a single error whichever stage failed.
     */
    val pdfFile: Single<File>
        get() {
            return Single.create { e: SingleEmitter<File> ->
                shareData
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { pedidoShareData ->
                            Single
                                .create { emitter: SingleEmitter<File> ->
                                    val targetFile =
                                        File(context.cacheDir, pedidoShareData.pedidoTitle + ".pdf")
                                    try {
                                        // createPdf writes into targetFile and runs on the IO
                                        // scheduler because of the subscribeOn below.
                                        pedidoSharePdf.createPdf(
                                            pedidoShareData,
                                            targetFile,
                                            layoutInflater
                                        )
                                        emitter.onSuccess(targetFile)
                                    } catch (error: Exception) {
                                        emitter.tryOnError(error)
                                        Timber.e(error, "error creating PDF view")
                                    }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({ file: File -> e.onSuccess(file) }
                                ) { error: Throwable -> e.tryOnError(error) }
                        }
                        ) { error: Throwable ->
                            e.tryOnError(
                                error
                            )
                        }
            }
        }

    /**
     * Same two-stage chain as pdfFile, but the bitmap is rendered in the outer success callback,
     * which runs on the main thread because of observeOn; only the PNG encoding and file write
     * move to the IO thread.
     */
    val imageFile: Single<File>
        get() {
            return Single.create { e: SingleEmitter<File> ->
                shareData
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { shareData ->
                            val content: Bitmap =
                                pedidoShareImage.getBitmap(shareData, layoutInflater)
                            Single
                                .create { emitter: SingleEmitter<File> ->
                                    val targetFile =
                                        File(context.cacheDir, shareData.pedidoTitle + ".png")
                                    // use closes the stream even if compress throws; such a throw
                                    // escapes the create lambda, and Single.create reports it to
                                    // the emitter as an error.
                                    FileOutputStream(targetFile).use { fileOutputStream ->
                                        content.compress(
                                            Bitmap.CompressFormat.PNG,
                                            98,
                                            fileOutputStream
                                        )
                                    }
                                    emitter.onSuccess(targetFile)
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    { file: File -> e.onSuccess(file) }
                                ) { error -> e.tryOnError(error) }
                        }
                        ) { error -> e.tryOnError(error) }
            }
        }

    /**
     * No file is involved: the text is built from the same share data and delivered on the main
     * thread.
     */
    val text: Single<String>
        get() {
            return Single.create { e: SingleEmitter<String> ->
                shareData
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { shareData -> e.onSuccess(pedidoShareText.createText(shareData)) }
                    ) { error -> e.tryOnError(error) }
            }
        }
}
