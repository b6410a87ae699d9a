/*
 * Downloads product images over HTTP and keeps them under the app's files directory as
 * images/<uuid>/<type file name>. It also reports which of those images are already on disk. The
 * download, the disk scan and getImage all build the same path layout. Each UUID folder can
 * therefore hold one file per ImageType, and the scan reads the folder name back as the image id.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.App
import br.com.altavo.hipervendas.model.ProdutoModel
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

class ImageController @Inject constructor(private val okHttpClient: OkHttpClient) {

    private val imageFolder: File = File(App.instance.filesDir, "images")

    fun downloadAndSaveImage(imageId: UUID, url: String, type: ImageType) {
        val request: Request = Request.Builder()
            .url(url)
            .build()

        // execute() blocks the calling thread until the response headers arrive.
        val response = okHttpClient.newCall(request).execute()
        val responseBody = response.body()
        // The response is closed before throwing, so a failed or empty reply does not keep the
        // connection open.
        if (!response.isSuccessful || responseBody == null) {
            response.close()
            throw Exception("Error downloading image")
        }
        val inputStream = responseBody.byteStream()

        val image = getImage(imageId, type)

        // mkdirs on the full file path creates the UUID folder as a side effect. The following
        // delete removes the leaf directory it just made, or an older copy of the file, so
        // createNewFile starts from an empty file.
        image.mkdirs()
        image.delete()
        image.createNewFile()

        val out = FileOutputStream(image)
        // The whole body is read into memory and then written at once; use closes both the file
        // stream and the response body.
        out.use { stream -> responseBody.use { stream.write(inputStream.readBytes()) } }

        Timber.d("Image saved on $image")
    }

    /**
     * The scan runs only when the Single is subscribed to, and it emits the list as its single
     * value.
     */
    fun getDownloadedImageListSingle(type: ImageType): Single<List<FileImageUUID>> {
        return Single.create { emitter ->
            getDownloadedImageList(type)
                .let { emitter.onSuccess(it) }
        }
    }

    fun getDownloadedImageList(type: ImageType): List<FileImageUUID> {
        val result: MutableList<FileImageUUID> = mutableListOf()

        // listFiles returns null when the folder is not a directory, and toList on that would
        // throw; creating the folder first avoids this.
        imageFolder.mkdirs()

        // Cycle through folders.
        imageFolder.listFiles().toList().forEach { imageFolder ->
            // Compare image file with the parameters to see if the image exists.
            val imageFile = File(imageFolder, type.imageName)

            if(imageFile.exists()) {
                try{
                    // Folders whose names are not UUIDs, such as "tmp", make fromString throw, and
                    // the catch skips them.
                    val imageId = UUID.fromString(imageFolder.name)

                    result.add(FileImageUUID(
                        file = imageFile,
                        imageId = imageId))
                } catch (e: Exception) {
                    // Do Nothing.
                }
            }
        }

        return result
    }

    /**
     * For example, SMALL resolves to images/<imageId>/120.jpg.
     */
    fun getImage(imageId: UUID, type: ImageType) =
        File(File(imageFolder, "$imageId"), type.imageName)

    data class FileImageUUID(val file: File, val imageId: UUID)

    /**
     * urlResolver picks which product URL to download for each size, and it may yield null.
     */
    enum class ImageType(val imageName: String, val urlResolver: (ProdutoModel) -> String?) {
        SMALL("120.jpg", { it.imagem_url_pequena }),
        LARGE("600.jpg", { it.imagem_url_grande })
    }

}
