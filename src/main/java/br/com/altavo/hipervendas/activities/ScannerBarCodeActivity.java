/*
 * Hosts a barcode-scanning screen built on the ZXing embedded CaptureManager, which decodes from
 * the DecoratedBarcodeView in the layout and is driven by this activity's lifecycle. onCreate ties
 * the view to the manager and starts decoding. onResume, onPause, onDestroy and
 * onSaveInstanceState each forward to the manager after calling super, so capture must exist,
 * which onCreate ensures, before any of them run. An info icon shows a tooltip describing the
 * scanner, and the up arrow behaves like back.
 */
package br.com.altavo.hipervendas.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import it.sephiroth.android.library.tooltip.Tooltip;

public class ScannerBarCodeActivity extends AppCompatActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_barcode);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is dereferenced directly, so the activity theme must supply an
        // action bar or onCreate fails here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // An empty status text hides the prompt the decorated view draws over the viewfinder.
        barcodeScannerView.setStatusText("");
        capture = new CaptureManager(this, barcodeScannerView);
        // Scan options come from the launching intent, and state from savedInstanceState on
        // recreation; decode() then starts a single decode, and the manager hands the scanned
        // result back to the caller.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        final ImageView imageViewInfoIconeScan = (ImageView) findViewById(R.id.imageViewInfoIconeScans);
        imageViewInfoIconeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip closes on a touch inside or outside it, or by itself after 3000 ms;
                // it reacts only after 800 ms and appears 300 ms after the tap.
                Tooltip.make(ScannerBarCodeActivity.this,
                        new Tooltip.Builder()
                                .withStyleId(R.style.ToolTipLayoutHVStyle)
                                .anchor(imageViewInfoIconeScan, Tooltip.Gravity.BOTTOM)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 3000)
                                .activateDelay(800)
                                .showDelay(300)
                                .text(ScannerBarCodeActivity.this.getString(R.string.scanner_barcode))
                                .maxWidth(9000)
                                .withArrow(true)
                                .withOverlay(true)
                                .build()
                ).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key press, and only keys it reports as
        // unhandled fall through to the normal activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour; returning true marks the event as handled.
        onBackPressed();
        return true;
    }

}
