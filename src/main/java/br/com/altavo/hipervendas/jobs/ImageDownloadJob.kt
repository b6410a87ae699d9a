/*
 * Keeps the local product images in step with the product image ids stored in the database.
 * onCreate injects the DAO and image controller from the application scope. onStartJob then, on an
 * io thread, lists the downloaded SMALL and LARGE files, downloads each image type a product
 * lacks, and deletes files that no product references. jobFinished is called on the main thread
 * and asks for a reschedule only when the work throws.
 */
package br.com.altavo.hipervendas.jobs

import android.util.Pair
import br.com.altavo.hipervendas.dao.ProdutoDao
import br.com.altavo.hipervendas.di.AppModule
import br.com.altavo.hipervendas.helpers.ImageController
import br.com.altavo.hipervendas.model.ProdutoModel
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber
import toothpick.Toothpick

@Suppress("DEPRECATION")
class ImageDownloadJob : JobService() {
  @Inject
  lateinit var imageController: ImageController
  
  @Inject
  lateinit var produtoDao: ProdutoDao
  
  private val disposables: CompositeDisposable = CompositeDisposable()
  
  override fun onCreate() {
    super.onCreate()
    val scope = Toothpick.openScopes(application)
    scope.installModules(AppModule(application))
    // Injection must happen here, before onStartJob reads the lateinit fields, or reading them
    // would throw UninitializedPropertyAccessException.
    Toothpick.inject(this, scope)
  }
  
  override fun onStartJob(job: JobParameters): Boolean {
    val completable = Completable.create { emitter->
      
      // obtendo todas as imagens
      val localImages  = (imageController.getDownloadedImageList(ImageController.ImageType.SMALL).map { DownloadedImage(ImageController.ImageType.SMALL, it) }+
          imageController.getDownloadedImageList(ImageController.ImageType.LARGE).map { DownloadedImage(ImageController.ImageType.LARGE, it) })
      
      // grouping with the key as the ImageId inside the FileImageUUID
      val localImageMap = localImages.groupBy { it.fileImageUUID.imageId }
      
      // obtendo os ids e links das imagens dos produtos
      val availableImages = produtoDao.queryForAllImagedIdsAndLinks()
      
      // Adds one (type, product) pair for each ImageType value the product has no local file for;
      // e.g. a product with only a SMALL file adds one LARGE pair.
      val missingImages = availableImages.fold(ArrayList<Pair<ImageController.ImageType, ProdutoModel>>()) { acc, next ->
        // checando se é possível encontrar todas as imagens da API
        val currentLocalImages = localImageMap[next.imagem_produto_id] ?: emptyList<DownloadedImage>()
        
        ImageController.ImageType.values().forEach { type ->
          // if there's no local image available
          // adding it to the missing images
          if(!currentLocalImages.any { it.imageType == type }) {
            acc.add(Pair(type, next))
          }
        }
        acc
      }
      
      // starting the download of the missing images
      // starting first with the smaller ones
      (missingImages.filter { it.first == ImageController.ImageType.SMALL } +
          missingImages.filter { it.first == ImageController.ImageType.LARGE }).forEach { missingImage->
        
        val imageUrl = missingImage.first.urlResolver(missingImage.second)
        
        // Products whose resolver gives no URL, or that have no image id, are skipped, so they are
        // found missing again and retried on the next run.
        if(imageUrl != null && missingImage.second.imagem_produto_id != null)
          imageController.downloadAndSaveImage(missingImage.second.imagem_produto_id!!, imageUrl, missingImage.first)
      }
      
      
      // checking if there are images which don't exist anymore
      // it needs to be deleted
      localImages.forEach { localImage->
        if(!availableImages.any { product-> product.imagem_produto_id == localImage.fileImageUUID.imageId }) {
          try {
            localImage.fileImageUUID.file.delete()
            Timber.d("deleted image ${localImage.fileImageUUID.file}")
            
          } catch(e: Exception) {
            Timber.d("error deleting image", e)
          }
        }
      }
      emitter.onComplete()
    }
    // The block runs on the io scheduler and its result is observed on the main thread; normal
    // completion finishes without a reschedule, while any thrown error asks for one.
    disposables.add(completable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
      jobFinished(job, false)
    }, {
      jobFinished(job, true)
    }))
    // Returning true tells the dispatcher the work continues asynchronously until jobFinished is
    // called.
    return true
  }
  
  override fun onDestroy() {
    super.onDestroy()
    disposables.dispose()
  }
  
  override fun onStopJob(job: JobParameters): Boolean = true
  
  private data class DownloadedImage(
      val imageType: ImageController.ImageType,
      val fileImageUUID: ImageController.FileImageUUID)
}
