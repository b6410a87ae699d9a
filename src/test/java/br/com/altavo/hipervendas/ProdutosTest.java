/*
 * Checks the signed-in product list with its filter, sort and barcode search, and the product
 * detail and image zoom. listed() reduces everything visible to the names in PRODUTOS, in screen
 * order. Comparing it with a list therefore checks both which products are shown and in what
 * order.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.altavo.hipervendas.activities.CategoriaFilterActivity;
import br.com.altavo.hipervendas.activities.ProdutoDetailActivity;
import br.com.altavo.hipervendas.activities.ScannerBarCodeActivity;
import br.com.altavo.hipervendas.activities.ZoomImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProdutosTest extends AppTestBase {

    /**
     * Also the order the list is expected to start in.
     */
    private static final List<String> PRODUTOS = Arrays.asList("Café Torrado 500 g", "Camiseta Básica", "Queijo Minas", "Água Mineral 500 ml");

    /** The products the list shows, in its order. */
    private List<String> listed() {
        List<String> listed = new ArrayList<>(app.visibleTexts());
        // retainAll keeps the screen order of the visible texts and drops every text that is not
        // one of these names.
        listed.retainAll(PRODUTOS);
        return listed;
    }

    @Test
    public void theListShowsEachProductWithCodeStockPriceAndImage() {
        signIn();

        assertEquals(PRODUTOS, listed());
        assertNotNull(app.findText("Código 1001"));
        assertNotNull(app.findText("43 UN"));
        // Weighed stock shows three decimals and KG, unlike whole units, which show as UN.
        assertNotNull(app.findText("16,250 KG"));
        assertNotNull(app.findText("R$ 49.90"));
        // The name's grandparent is its row, so this avatar is Camiseta's and not another row's.
        ImageView image = (ImageView) ((android.view.ViewGroup) app.findText("Camiseta Básica").getParent().getParent()).findViewById(R.id.imageViewAvatar);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCategoryFilterShowsAsAChipThatRemovesIt() {
        signIn();

        app.click("Filtrar por categoria").current(CategoriaFilterActivity.class);
        app.click("Bebidas").click("Aplicar filtro");
        // The Bebidas filter leaves only the water.
        assertEquals(Arrays.asList("Água Mineral 500 ml"), listed());

        // Clicking the Bebidas chip removes the filter and brings back all four products in their
        // first order.
        app.click("Bebidas");
        assertEquals(PRODUTOS, listed());
    }

    @Test
    public void theSortDialogOrdersByPriceAndCode() {
        signIn();

        app.click("Ordenar").click("Maior valor");
        assertEquals(Arrays.asList("Camiseta Básica", "Queijo Minas", "Café Torrado 500 g", "Água Mineral 500 ml"), listed());
        app.click("Ordenar").click("Menor valor");
        assertEquals("Água Mineral 500 ml", listed().get(0));
        app.click("Ordenar").click("Código");
        assertEquals(Arrays.asList("Camiseta Básica", "Água Mineral 500 ml", "Café Torrado 500 g", "Queijo Minas"), listed());
    }

    @Test
    public void aScannedBarcodeFindsTheProductThroughItsSynonym() {
        signIn();

        app.click("Escanear");
        Activity scanner = app.current(ScannerBarCodeActivity.class);
        // what the scanner hands back when it reads a code
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000000052").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        scanner.finish();
        // Settling lets the scanner's result reach the product list before the list is read.
        app.settle();

        assertEquals(Arrays.asList("Água Mineral 500 ml"), listed());
    }

    @Test
    public void theDetailShowsStockPerStoreAndPricePerTableForTheChosenVariant() {
        signIn();

        app.click("Camiseta Básica").current(ProdutoDetailActivity.class);
        assertNotNull(app.findText("Aurora"));
        assertNotNull(app.findText("Vestuário"));
        assertNotNull(app.findText("R$ 44.91")); // Atacado: 10% off 49.90
        assertNotNull(app.findText("R$ 42.42")); // Promoção: the special rule, 15% off

        app.<Spinner>view("spinnerGrade").setSelection(2); // variant M
        app.settle();
        // For M, the stocks 15 and 6 appear, and 10, variant P's stock in Loja Centro, is gone.
        assertNotNull(app.findText("15"));
        assertNotNull(app.findText("6"));
        assertNull(app.findText("10"));
    }

    @Test
    public void theDetailOfAProductWithVariantsStaysOpenWhenTheDeviceTurns() {
        signIn();

        app.click("Camiseta Básica").current(ProdutoDetailActivity.class);
        app.<Spinner>view("spinnerGrade").setSelection(2); // variant M
        app.settle();
        // The device turns after a variant has been picked, which is the case this test covers.
        app.rotate();

        app.current(ProdutoDetailActivity.class);
        assertNotNull(app.findText("Camiseta Básica"));
    }

    @Test
    public void theZoomShowsTheSmallImageWhileTheLargeOneIsMissing() {
        signIn();
        // The sync writes the 600 px image here. Waiting for the file means it exists to be
        // deleted, leaving only the small image for the zoom.
        File large = new File(App.instance.getFilesDir(), "images/d042960c-7ae3-4fcb-b039-283534f477ea/600.jpg");
        app.waitUntil("the large image", d -> large.exists());
        large.delete();

        app.click("Camiseta Básica").clickId("imageViewProduto");

        app.current(ZoomImageActivity.class);
        // With the large file gone, the zoom shows the small image along with this notice.
        assertNotNull(app.findText("Imagem em baixa qualidade. Sincronizando imagem principal."));
    }
}
