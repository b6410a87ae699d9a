// Replacement server (stand-in) for the V3 CEP and CNPJ look-ups: answers from the small tables
// cep.tsv and cnpj.tsv (their cities numbered as in the app's cidades.json), 404 when unknown.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Lookups {
    private final Auth auth;
    private final Map<String, Map<String, Object>> ceps = new HashMap<>();
    private final Map<String, Map<String, Object>> cnpjs = new HashMap<>();

    Lookups(File dataDir, Auth auth) throws IOException {
        this.auth = auth;
        load(new File(dataDir, "cep.tsv"), ceps);
        load(new File(dataDir, "cnpj.tsv"), cnpjs);
    }

    /** Rows by their first column; the columns named ...Id (CidadeId, cidadeId) are numbers. */
    private static void load(File file, Map<String, Map<String, Object>> table) throws IOException {
        String[] header = Tsv.header(file);
        for (String[] row : Tsv.read(file)) {
            Map<String, Object> answer = new LinkedHashMap<>();
            for (int i = 1; i < header.length; i++) {
                answer.put(header[i], header[i].endsWith("Id") ? (Object) Integer.valueOf(row[i]) : row[i]);
            }
            table.put(row[0], answer);
        }
    }

    void cep(Exchange exchange) throws IOException {
        answer(exchange, ceps, exchange.query("cep"), "CEP não encontrado.");
    }

    void cnpj(Exchange exchange) throws IOException {
        answer(exchange, cnpjs, exchange.query("cnpj"), "CNPJ não encontrado.");
    }

    private void answer(Exchange exchange, Map<String, Map<String, Object>> table, String key, String notFound) throws IOException {
        if (auth.v3User(exchange) == null) {
            return;
        }
        Map<String, Object> answer = table.get(key);
        if (answer == null) {
            exchange.json(404, Map.of("Message", notFound));
        } else {
            exchange.json(200, answer);
        }
    }
}
