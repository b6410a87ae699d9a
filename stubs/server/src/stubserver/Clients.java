// Replacement server (stand-in): the clients of each account, seeded from clientes.tsv (the account,
// then the fields of the sync's cliente rows) and changed by what the app sends; the sync sends them.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Clients {
    private final Map<String, Map<String, Map<String, String>>> byAccount = new ConcurrentHashMap<>();

    Clients(File dataDir) throws IOException {
        for (Map<String, String> client : Tsv.rows(new File(dataDir, "clientes.tsv"))) {
            clients(client.remove("dominio")).put(client.get("id"), client);
        }
    }

    /** The clients of an account by their id (UUID), each with the cliente fields by name; changes show in the next sync. */
    public Map<String, Map<String, String>> clients(String dominio) {
        return byAccount.computeIfAbsent(dominio.toLowerCase(), d -> new ConcurrentHashMap<>());
    }
}
