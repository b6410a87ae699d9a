// Replacement server (stand-in) for the RD Station conversions API: keeps each lead it receives and
// prints it, so that a run shows what arrived.
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Leads {
    private static final String[] FIELDS = {"identificador", "email", "nome", "personal_phone", "city", "state", "ramo"};

    /** The leads received, each with the fields the app sends. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    /** GET api/1.3/conversions. */
    void conversion(Exchange exchange) throws IOException {
        String email = exchange.query("email");
        if (email == null || email.isEmpty() || exchange.query("token_rdstation") == null) {
            exchange.json(400, Map.of("errors", "email e token_rdstation são obrigatórios"));
            return;
        }
        Map<String, String> lead = new LinkedHashMap<>();
        for (String field : FIELDS) {
            if (exchange.query(field) != null) {
                lead.put(field, exchange.query(field));
            }
        }
        received.add(lead);
        System.out.println("[server] lead received: " + lead);
        exchange.json(200, Map.of("result", "success"));
    }
}
