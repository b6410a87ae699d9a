// Replacement server (stand-in): the clients of each account, seeded from clientes.tsv (the account,
// then the fields of the sync's cliente rows) and changed by what the app sends; the sync sends them.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Clients {
    private final Map<String, Map<String, Map<String, String>>> byAccount = new ConcurrentHashMap<>();

    Clients(File dataDir) throws IOException {
        File file = new File(dataDir, "clientes.tsv");
        String[] header = Tsv.header(file);
        for (String[] row : Tsv.read(file)) {
            Map<String, String> client = new LinkedHashMap<>();
            for (int i = 1; i < header.length; i++) {
                if (!row[i].isEmpty()) {
                    client.put(header[i], row[i]);
                }
            }
            clients(row[0]).put(client.get("id"), client);
        }
    }

    /** The clients of an account by their id (UUID), each with the cliente fields by name; changes show in the next sync. */
    public Map<String, Map<String, String>> clients(String dominio) {
        return byAccount.computeIfAbsent(dominio.toLowerCase(), d -> new ConcurrentHashMap<>());
    }
}
