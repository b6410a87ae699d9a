/*
 * Static helpers for product lists. They show a sort dialog that reports a Sort through an
 * OnProdutoSort callback and start a ZXing barcode scan restricted to EAN-13 with a custom capture
 * screen. They also tell whether a product's grade type means it has several options. The dialog
 * follows the same build, pre-check and show-full-width sequence as the order sort dialog.
 */
package br.com.altavo.hipervendas.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.ScannerBarCodeActivity;
import br.com.altavo.hipervendas.interfaces.OnProdutoSort;
import br.com.altavo.hipervendas.model.ProdutoModel;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Collection;

public class ProdutoHelper {

  /**
   * Sends the chosen sort: name ascending, online code ascending, or sale price descending ("Maior
   * valor") or ascending ("Menor valor"). getLastSort() must be non-null, because its column
   * selects the button checked on opening.
   */
  public static void sortDialog(final Context context, final OnProdutoSort onProdutoSort) {
    final Dialog dialog = new Dialog(context);
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          case R.id.radioButtonName:
            onProdutoSort.onSort(new Sort("nome", true));
            break;
          case R.id.radioButtonCodigo:
            onProdutoSort.onSort(new Sort("codigo_online", true));
            break;
          case R.id.radioButtonMaiorValor:
            onProdutoSort.onSort(new Sort("preco_venda", false));
            break;
          case R.id.radioButtonMenorValor:
            onProdutoSort.onSort(new Sort("preco_venda", true));
            break;
        }

        // Closes the dialog after any click, whether or not the id matched a case.
        dialog.dismiss();
      }
    };

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_produto_sort_search);
    dialog.setTitle(R.string.dialog_title_busca);

    RadioButton radioButtonName = dialog.findViewById(R.id.radioButtonName);
    RadioButton radioButtonCodigo = dialog.findViewById(R.id.radioButtonCodigo);
    RadioButton radioButtonMaiorValor = dialog.findViewById(R.id.radioButtonMaiorValor);
    RadioButton radioButtonMenorValor = dialog.findViewById(R.id.radioButtonMenorValor);

    radioButtonName.setOnClickListener(onClickListener);
    radioButtonCodigo.setOnClickListener(onClickListener);
    radioButtonMaiorValor.setOnClickListener(onClickListener);
    radioButtonMenorValor.setOnClickListener(onClickListener);

    // Columns other than nome, codigo_online or preco_venda leave every button unchecked.
    switch (onProdutoSort.getLastSort().getColumn()) {
      case "nome":
        radioButtonName.setChecked(true);
        break;
      case "codigo_online":
        radioButtonCodigo.setChecked(true);
        break;
      case "preco_venda":
        if (onProdutoSort.getLastSort().isAsc()) {
          radioButtonMenorValor.setChecked(true);
        } else {
          radioButtonMaiorValor.setChecked(true);
        }
        break;
    }

    // The width is widened to MATCH_PARENT on a copy of the window attributes, which is set back
    // after show().
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;

    dialog.show();
    dialog.getWindow().setAttributes(lp);
  }

  /**
   * A new list holding only "EAN_13" is built on each call, so callers can change it without
   * affecting others.
   */
  public static Collection<String> barcodeFormats() {
    Collection<String> barcodeFormats = new ArrayList<>();
    barcodeFormats.add("EAN_13");
    return barcodeFormats;
  }

  /**
   * Opens ScannerBarCodeActivity through ZXing's IntentIntegrator with no beep and orientation
   * unlocked. The result comes back to the given activity's onActivityResult, where
   * IntentIntegrator.parseActivityResult can read it.
   */
  public static void scanBarcode(Activity activity) {
    IntentIntegrator integrator = new IntentIntegrator(activity);
    integrator.setCaptureActivity(ScannerBarCodeActivity.class);
    integrator.setDesiredBarcodeFormats(barcodeFormats());
    integrator.setBeepEnabled(false);
    integrator.setOrientationLocked(false);
    integrator.initiateScan();
  }

  /**
   * True for simple and for composite grade types. Any other tipo_grade counts as a single-option
   * product.
   */
  public static boolean isMultiplasOpcoes(final ProdutoModel produtoModel) {
    return (produtoModel.getTipo_grade() == ProdutoModel.TIPO_GRADE_SIMPLES || produtoModel.getTipo_grade() == ProdutoModel.TIPO_GRADE_COMPOSTA);
  }


}
