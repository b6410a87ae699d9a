// Replacement server (stand-in) for the V2 order upload: checks each order against the account's store
// (the client among the account's clients, the store and the products with their variants of the
// catalogue in data/sync, the payments summing to the order's total), gives an accepted order a code
// and keeps it by idMobile, so that the same order sent again gets the same code and no second order.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Orders {
    private final Auth auth;
    private final Clients clients;
    private final Set<String> filiais = new HashSet<>();
    /** "id_produto/id_produto_grade" of every variant in the catalogue (grade 1 is the product without one). */
    private final Set<String> grades = new HashSet<>();

    /** The orders accepted, by idMobile, each as it arrived plus the code it got ("codigoPedidoVenda"). */
    public final Map<String, Map<String, Object>> accepted = new ConcurrentHashMap<>();

    Orders(File dataDir, Auth auth, Clients clients) throws IOException {
        this.auth = auth;
        this.clients = clients;
        for (Map<String, String> row : Tsv.rows(new File(dataDir, "sync/0016-filial.tsv"))) {
            filiais.add(row.get("id_filial"));
        }
        for (Map<String, String> row : Tsv.rows(new File(dataDir, "sync/0022-produto_grade.tsv"))) {
            grades.add(row.get("id_produto") + "/" + row.get("id_produto_grade"));
        }
    }

    /** POST pedido-venda: the code of the order, or 422 with the reason. */
    @SuppressWarnings("unchecked")
    synchronized void send(Exchange exchange) throws IOException {
        Auth.User user = auth.v2User(exchange);
        if (user == null) {
            return;
        }
        Map<String, Object> order = (Map<String, Object>) exchange.jsonBody();
        Map<String, Object> known = accepted.get(String.valueOf(order.get("idMobile")));
        if (known != null) {
            exchange.json(200, Map.of("codigoPedidoVenda", known.get("codigoPedidoVenda")));
            return;
        }
        String error = check(user, order);
        if (error != null) {
            exchange.json(422, Map.of("erros", List.of(Map.of("mensagem", error))));
            return;
        }
        order.put("codigoPedidoVenda", String.valueOf(1000 + accepted.size() + 1));
        accepted.put(String.valueOf(order.get("idMobile")), order);
        System.out.println("[server] order accepted: " + order);
        exchange.json(200, Map.of("codigoPedidoVenda", order.get("codigoPedidoVenda")));
    }

    /** Why the order can't be taken, or null. */
    @SuppressWarnings("unchecked")
    private String check(Auth.User user, Map<String, Object> order) {
        if (!filiais.contains(id(order.get("IdFilial")))) {
            return "Loja não encontrada.";
        }
        String cliente = id(order.get("IdCliente"));
        if (clients.clients(user.dominio).values().stream().noneMatch(c -> cliente.equals(c.get("id_cliente")))) {
            return "Cliente não encontrado.";
        }
        List<Map<String, Object>> itens = (List<Map<String, Object>>) order.getOrDefault("ListaItemPedidoVenda", List.of());
        if (itens.isEmpty()) {
            return "O pedido não tem itens.";
        }
        double total = number(order.get("ValorDoFrete"));
        for (Map<String, Object> item : itens) {
            if (!grades.contains(id(item.get("IdProduto")) + "/" + id(item.get("IdProdutoGrade")))) {
                return "Produto " + item.get("NomeProduto") + " não encontrado.";
            }
            double valor = (number(item.get("ValorUnitario")) - number(item.get("ValorDescontoUnitario"))) * number(item.get("Quantidade"));
            total += Math.round(valor * 100) / 100.0;
        }
        double pago = 0;
        for (Map<String, Object> pagamento : (List<Map<String, Object>>) order.getOrDefault("ListaMeioPagamentoPedidoVenda", List.of())) {
            pago += number(pagamento.get("Valor"));
        }
        if (Math.abs(pago - total) >= 0.01) {
            return String.format(new Locale("pt", "BR"), "Os pagamentos (R$ %.2f) não somam o total do pedido (R$ %.2f).", pago, total);
        }
        return null;
    }

    /** A JSON number as the id it is ("1", not "1.0"); "null" when missing. */
    private static String id(Object value) {
        return value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value);
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
