/*
 * Deletes the app cache directory recursively, but only once the returned Completable is
 * subscribed.
 */
package br.com.altavo.hipervendas.helpers

import android.content.Context
import io.reactivex.Completable
import java.io.File

class CacheHelper {
  fun clearCache(context: Context): Completable {
    return Completable
        .create {
          val rootDir: File = context.cacheDir
          deleteFolderContent(rootDir)
          it.onComplete()
        }
  }


  private fun deleteFolderContent(dir: File): Boolean {
    if (dir.isDirectory) {
      val children = dir.list()
      // Tries every child before reporting a failure
      val results = children.indices.map { deleteFolderContent(File(dir, children[it])) }
      if (results.any { !it }) {
        return false
      }
    }
    // Children go before their parent because delete fails on a non-empty directory; the cache
    // directory itself is also attempted, and clearCache ignores the result and completes anyway.
    return dir.delete()
  }

}
