/*
 * Builds one order on screen, then shares it from its detail screen as text, image or PDF, and
 * checks what the app hands outwards. orderDetail signs in and enters the order. share presses
 * Compartilhar, picks the form and takes the intent wrapped in the chooser. The image and PDF
 * tests open the file that intent points to in the cache directory.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Sharing an order from its detail screen as text, image or PDF. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {

    /** An order for Mercado Bom Preço (Atacado): a shirt M with 5% off and the given number of coffees. */
    private void orderDetail(int cafes) {
        signIn();
        app.click("Pedidos").clickId("fabAddPedido");
        app.click("Selecionar cliente").waitForText("Mercado Bom Preço Ltda").click("Mercado Bom Preço Ltda");
        // The 5 typed here turns a gross 44.91 into 42.66; 2.25 off 44.91 is 5.01%, the figure the
        // text test expects.
        app.click("Camiseta Básica").clickId("spinnerGrade").click("M").type("editTextPercentualDesconto", "5").clickId("buttonLancar");
        app.click("Café Torrado 500 g");
        // Starts at 1 because the closing buttonLancar launches one more, so cafes is the total
        // number of coffee launches.
        for (int i = 1; i < cafes; i++) {
            app.clickId("buttonLancarOutro");
        }
        app.clickId("buttonLancar").click("Concluir");
    }

    /** The intent handed to the share chooser. */
    private Intent share(String form) {
        app.click("Compartilhar").click(form);
        app.waitUntil("the share", d -> !d.external.isEmpty());
        // Removing the intent leaves the list empty for the next share; a chooser intent carries
        // the one it offers in EXTRA_INTENT.
        return app.external.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File shared(Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the last path segment is kept, so the file is looked for right under the cache
        // directory.
        return new File(App.instance.getCacheDir(), uri.getLastPathSegment());
    }

    @Test
    public void theTextListsTheItemsWithVariantDiscountAndTotal() {
        orderDetail(1);

        Intent send = share("Texto");

        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Comercial Exemplo Ltda\nComercial Exemplo\n") && text.contains("\nOrçamento #HV1\n"));
        assertTrue(text, text.contains("Cliente: Mercado Bom Preço Ltda\n"));
        assertTrue(text, text.contains("Camiseta Básica - variação: M\n1 UN X R$ 42.66                         R$ 42.66\n(Bruto R$ 44.91 - desc. 5.01%)\n"));
        assertTrue(text, text.contains("Café Torrado 500 g\n1 UN X R$ 17.01                         R$ 17.01\n"));
        // 42.66 for the shirt plus 17.01 for the coffee.
        assertTrue(text, text.contains("Total: 59.67"));
    }

    @Test
    public void theImageIsAPng() {
        orderDetail(1);

        Intent send = share("Imagem");

        assertEquals("image/png", send.getType());
        Bitmap png = BitmapFactory.decodeFile(shared(send).getAbsolutePath());
        assertTrue(png.getWidth() > 0 && png.getHeight() > png.getWidth());
    }

    @Test
    public void thePdfHasAnA4PageForEachPageOfItems() throws Exception {
        orderDetail(10);

        Intent send = share("PDF");

        assertEquals("application/pdf", send.getType());
        // ISO-8859-1 turns each byte into one char, so the JPEG data does not break the search for
        // the ASCII markers below.
        String pdf = new String(Files.readAllBytes(shared(send).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // Ten coffee launches fill more than one page, so the page tree counts two; 595 by 842
        // points is A4.
        assertTrue(pdf.contains("/Count 2 "));
        assertTrue(pdf.contains("/MediaBox [0 0 595 842]"));
    }
}
