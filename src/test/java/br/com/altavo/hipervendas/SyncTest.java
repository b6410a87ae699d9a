/*
 * Checks the first sync at sign-in and later ones against the stub server: the rows stored per
 * table, how one client record is parsed, the user's limits and the image files. Counting the sync
 * request in server.requests shows when a sync repeats. One test serves a copied data folder
 * lacking one image to exercise the retry and the zoom screen's fallback. Several waits poll the
 * app, one of them moving the main looper's clock on each poll.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.activities.SyncActivity;
import br.com.altavo.hipervendas.activities.ZoomImageActivity;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao;
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.ClienteModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.Test;

import toothpick.Toothpick;

public class SyncTest extends AppTestBase {

    /**
     * The request line as server.requests records it; counting it gives the number of syncs.
     */
    private static final String SYNC = "GET /sincronizacao-pdv/12/2.2/";

    @Test
    public void signingInDownloadsTheCatalogueAndOpensHome() throws Exception {
        signIn();

        DatabaseHelper db = DatabaseHelper.getInstace(App.instance);
        // These counts match the rows of the stub server's data set.
        assertEquals(4, db.getProdutoDao().countOf());
        assertEquals(7, db.getProdutoGradeDao().countOf());
        assertEquals(7, db.getProdutoSinonimoDao().countOf());
        assertEquals(12, db.getEstoqueDao().countOf());
        assertEquals(2, db.getFilialDao().countOf());
        assertEquals(2, db.getTabelaPrecoDao().countOf());
        assertEquals(2, db.getTabelaPrecoReDao().countOf());
        assertEquals(1, db.getMultiplicadorDao().countOf());
        assertEquals(3, db.getCategoriaDao().countOf());
        assertEquals(5, db.getFinalizadorDao().countOf());
        assertEquals(2, db.getUsuarioDao().countOf());
        assertEquals(4, db.getClienteDao().countOf());
        assertEquals(15, db.getCidadeDao().countOf());
        assertNotNull(app.findText("Camiseta Básica"));

        // the parse rules: a UUID key, a date with its offset, enums by id, a city by its id
        ClienteModel maria = db.getClienteDao().queryForId(UUID.fromString("7efec10f-67d3-4e99-b8c1-910b9b4f2f51"));
        // The offset is applied: 14:15:30.250 at -03:00 is 17:15:30.250 UTC, which is
        // 1717348530250 ms after the epoch.
        assertEquals(1717348530250L, maria.getData_hora_cadastro().getTime()); // 2024-06-02T14:15:30.250-03:00
        assertEquals(ClienteTipoPessoa.FISICA, maria.getTipo_cliente());
        assertEquals(ClienteSituacaoReplicacao.EFETUADA, maria.getSituacao_replicacao());
        assertEquals("Campinas", maria.getCidade().getNome());
        // ana's limits from her usuario row
        SharedPreferencesController prefs = Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class);
        assertEquals(10f, prefs.getPercentualMaximoDesconto(), 0f);
        assertEquals(5f, prefs.getPercentualMaximoAcrescimo(), 0f);
        // the images of the chosen (small) size, fetched from the server
        assertTrue(new File(App.instance.getFilesDir(), "images/d042960c-7ae3-4fcb-b039-283534f477ea/120.jpg").length() > 0);
    }

    @Test
    public void aSyncDoneTodayIsNotRepeated() {
        signIn();

        new AppDriver().launch().waitFor(HomeActivity.class);

        // A single request: the relaunch on the same day opened Home without syncing again.
        assertEquals(1, Collections.frequency(server.requests, SYNC));
    }

    @Test
    public void theSettingsForceASyncAndAFailedOneCanBeRetried() throws Exception {
        signIn();
        // With the server stopped, the forced sync fails and shows the error dialog.
        server.stop();

        app.click("Configurações").click("Sincronizar agora");
        app.waitForText("Houve um problema");
        assertNotNull(app.findText("Continuar sem sincronizar"));

        server.restart();
        // leaving the app and coming back starts no second sync behind the dialog
        app.leaveAndReturn();
        app.click("Tentar novamente").waitFor(HomeActivity.class);
        // The attempt made while the server was stopped never reached it, so two is the sign-in
        // sync plus the retry.
        assertEquals(2, Collections.frequency(server.requests, SYNC));
    }

    @Test
    public void anImageTheServerLacksIsAskedForAgainAndTheZoomShowsTheSmallOne() throws Exception {
        // a copy of the server's data without the large image of Queijo Minas, which it then answers with 404
        Path data = Files.createTempDirectory("data");
        // Resolved against the directory the tests run in.
        Path given = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(given)) {
            // skip(1) drops the root itself; the walk lists each directory before its contents, so
            // copying a directory first creates the empty folder its files go into.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, data.resolve(given.relativize(file).toString()));
            }
        }
        Files.delete(data.resolve("imagens/1cdb4a19-6c9b-4306-86ea-39a07b0aa875/600.png"));
        serve(data.toFile());
        String large = "GET /imagens/1cdb4a19-6c9b-4306-86ea-39a07b0aa875/600.png";

        signIn();
        app.waitUntil("the large image asked for again after the back-off", d -> {
            // Each poll moves the main looper's clock 30 seconds, so a delayed retry comes due
            // without real waiting; more than one request means the image was asked for again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return Collections.frequency(server.requests, large) > 1;
        });

        app.click("Queijo Minas").clickId("imageViewProduto");
        app.current(ZoomImageActivity.class);
        // With no large file, the zoom screen falls back to the small image and shows this notice.
        assertNotNull(app.findText("Imagem em baixa qualidade. Sincronizando imagem principal."));
    }

    @Test
    public void theImagesStillMissingAreDownloadedInTheBackground() {
        signIn();

        File large = new File(App.instance.getFilesDir(), "images/d042960c-7ae3-4fcb-b039-283534f477ea/600.jpg");
        // Polls until the large size, 600.jpg, has been written, with no action from the user.
        app.waitUntil("the large image", d -> large.length() > 0);
    }
}
