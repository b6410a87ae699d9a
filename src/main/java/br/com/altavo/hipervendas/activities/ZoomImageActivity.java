/*
 * Shows one stored image full screen with pinch zoom, identified by a UUID passed in the intent
 * extras. The file is looked up through an ImageController taken from the Toothpick scope of
 * App.instance. The LARGE variant is preferred; when it is absent the SMALL one is used and a
 * Snackbar tells the user the quality is low. Without an id the activity closes at once.
 */
package br.com.altavo.hipervendas.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.helpers.ImageController;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.UUID;

import timber.log.Timber;

import toothpick.Toothpick;

public class ZoomImageActivity extends AppCompatActivity {

    /**
     * Extra key; its value must be a serialized UUID, since it is cast straight to UUID.
     */
    public static final String PARAM_IMAGE = "param_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        Bundle bundle = getIntent().getExtras();
        UUID imageId = null;
        if (bundle != null) {
            imageId = (UUID) bundle.getSerializable(PARAM_IMAGE);
        }
        File file;
        if (imageId == null) {
            // finish() does not leave onCreate, so the else branch is what stops the view setup
            // from running without an id.
            finish();
        } else {
            final PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
            ImageController imageController = Toothpick.openScope(App.instance).getInstance(ImageController.class);
            file = imageController.getImage(imageId, ImageController.ImageType.LARGE);
            // When the large file is missing the small one is tried; the Snackbar appears whether
            // or not the small file exists.
            if (!file.exists()) {
                file = imageController.getImage(imageId, ImageController.ImageType.SMALL);
                Snackbar.make(photoView, "Imagem em baixa qualidade. Sincronizando imagem " +
                        "principal.", Snackbar.LENGTH_LONG).show();
            }
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                photoView.setImageBitmap(myBitmap);
            } else {
                // If neither file exists the PhotoView stays empty and only a debug log records
                // it; the close button is still wired below.
                Timber.d("file " + file + " does not exist");
            }
            ImageView imageViewClose = (ImageView) findViewById(R.id.imageViewClose);
            imageViewClose.setOnClickListener(view -> finish());
        }
    }
}
