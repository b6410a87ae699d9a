// Replacement server (stand-in): answers on this machine the app's four HTTP APIs, which can't be had
// here (HiperAuthApi sign-in, HiperV3Api, HiperV2Api and the RD Station conversions), from its own
// store, seeded from the plain data files in stubs/server/data and changed by what the app sends.
// Start it with the README's command; tests start it in-process on a free port.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** One endpoint: answers an exchange. */
    interface Endpoint {
        void handle(Exchange exchange) throws IOException;
    }

    private HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    public final Auth auth;
    public final Leads leads = new Leads();
    public final Clients clients;
    public final Orders orders;
    /** Every request received, as "METHOD path", so that a run shows what arrived. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, every request is dropped unanswered, as when the network is down. */
    public volatile boolean offline;

    private StubServer(int port, File dataDir, long tokenLifetimeSeconds) throws IOException {
        auth = new Auth(dataDir, tokenLifetimeSeconds);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);

        endpoints.put("POST /oauth/authentication", auth::authenticate);
        endpoints.put("GET /v3.0/dominio", auth::validateDominio);

        Lookups lookups = new Lookups(dataDir, auth);
        endpoints.put("GET /v3.0/Cep", lookups::cep);
        endpoints.put("GET /v3.0/Cnpj", lookups::cnpj);

        endpoints.put("GET /api/1.3/conversions", leads::conversion);

        clients = new Clients(dataDir);
        Entidades entidades = new Entidades(auth, clients);
        endpoints.put("POST /v3.0/entidade", entidades::save);
        endpoints.put("PUT /v3.0/entidade", entidades::save);
        endpoints.put("GET /sincronizacao-pdv/12/2.2/", new Sync(dataDir, auth, clients)::sync);
        orders = new Orders(dataDir, auth, clients);
        endpoints.put("POST /pedido-venda", orders::send);
        Images images = new Images(dataDir);
        for (String path : images.paths()) {
            endpoints.put("GET " + path, images::image);
        }
    }

    public static StubServer start(int port, File dataDir, long tokenLifetimeSeconds) throws IOException {
        StubServer server = new StubServer(port, dataDir, tokenLifetimeSeconds);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Listens again on the same port after stop(), with the same store. */
    public void restart() throws IOException {
        http = HttpServer.create(http.getAddress(), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    private void dispatch(HttpExchange httpExchange) throws IOException {
        if (offline) {
            httpExchange.close();
            return;
        }
        Exchange exchange = new Exchange(httpExchange);
        requests.add(exchange.method() + " " + exchange.path());
        System.out.println("[server] " + exchange.method() + " " + httpExchange.getRequestURI());
        try {
            Endpoint endpoint = endpoints.get(exchange.method() + " " + exchange.path());
            if (endpoint == null) {
                exchange.json(404, Map.of("Message", "Not found: " + exchange.path()));
            } else {
                endpoint.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.json(500, Map.of("Message", String.valueOf(e)));
        }
    }

    /** --port N (8765), --data DIR (stubs/server/data), --token-lifetime SECONDS (3600). */
    public static void main(String[] args) throws IOException {
        int port = 8765;
        File data = new File("stubs/server/data");
        long lifetime = 3600;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--data": data = new File(args[i + 1]); break;
                case "--token-lifetime": lifetime = Long.parseLong(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StubServer server = start(port, data, lifetime);
        System.out.println("Replacement server at " + server.url() + " (start the app with -Dhipervendas.server=" + server.url() + ")");
    }
}
