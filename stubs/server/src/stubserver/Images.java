// Replacement server (stand-in) for the product images: the small PNG files in data/imagens, each at
// /imagens/<imagem_produto_id>/<size>.png, the URLs the sync gives the products.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Images {
    private final File dataDir;

    Images(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The path of every image served. */
    List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (File folder : new File(dataDir, "imagens").listFiles(File::isDirectory)) {
            for (File image : folder.listFiles()) {
                paths.add("/imagens/" + folder.getName() + "/" + image.getName());
            }
        }
        return paths;
    }

    /** GET imagens/<imagem_produto_id>/<size>.png. */
    void image(Exchange exchange) throws IOException {
        exchange.send(200, "image/png", Files.readAllBytes(new File(dataDir, exchange.path().substring(1)).toPath()));
    }
}
