/*
 * Saves a downloaded sync archive to the app's private files directory and extracts it there.
 * getInstance keeps one shared instance and refreshes the static files directory from the given
 * context on every call, so it must be called before any path is used. The expected order is
 * writeResponseBodyToDisk to store the body as sync.zip, then unzipSyncFile to extract it into the
 * same folder and delete the archive.
 */
package br.com.altavo.hipervendas.controllers;

import android.content.Context;

import br.com.altavo.hipervendas.helpers.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class SyncController {
    private static final String FILE_NAME = "sync.zip";
    private static SyncController instance;
    /**
     * Static and reassigned by each getInstance call; it stays null until the first call, and the
     * last context given decides the folder.
     */
    private static File appFilesDir;

    //Garantir que somente uma instancia desta classe existe
    private SyncController () {}

    public static SyncController getInstance(Context context) {
        if (instance == null) {
            instance = new SyncController();
        }
        appFilesDir = context.getFilesDir();
        return instance;
    }
    
    private  String getFilePath(){
        return getFolderPath() + FILE_NAME;
    }

    public  String getFolderPath(){
        // The path ends with a separator so file names can be appended directly.
        return appFilesDir + File.separator;
    }


    public  boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            // Writing replaces any earlier sync.zip at this path.
            File syncFile = new File(getFilePath());

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength can be -1 when the length is unknown; it is used only in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(syncFile);

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Timber.i( "file download: " + fileSizeDownloaded + " de " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public boolean unzipSyncFile(){
        try {
            ZipHelper.unzip(getFilePath(), getFolderPath());
            //apagando o arquivo zip
            File zipFile = new File(getFilePath());
            // The zip is deleted only after a successful extraction, and the result of delete is
            // ignored; if unzip throws, the archive stays and false is returned.
            zipFile.delete();
            return true;

        } catch (IOException e) {
            Timber.d(e);
        }
        return  false;
    }

}
