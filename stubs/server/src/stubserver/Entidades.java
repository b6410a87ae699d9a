// Replacement server (stand-in) for the V3 client upload, POST and PUT v3.0/entidade: the app's client
// (by the names of its JSON) upserted by Id into the account's client store under the sync's field
// names, so that it comes back in the next sync, with an integer IdClienteHiperOnline assigned; 400
// with {"Message": ...} when another client of the account already holds the CPF or CNPJ.
package stubserver;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class Entidades {
    /** Each JSON name of the app's client and the sync's field name it is kept under. */
    private static final String[][] FIELDS = {
            {"Id", "id"}, {"FlagCliente", "cliente"}, {"FlagFornecedor", "fornecedor"}, {"FlagTransportadora", "transportadora"},
            {"UsuarioDeCadastroId", "UsuarioDeCadastroId"}, {"UsuarioDeAlteracaoId", "UsuarioDeAlteracaoId"},
            {"UsuarioVendedorId", "UsuarioVendedorPadraoId"}, {"IdTabelaPreco", "id_tabela_preco"}, {"tipo_cliente", "tipo_cliente"},
            {"Nome", "nome"}, {"NomeFantasia", "nome_fantasia"}, {"Cnpj", "cnpj"}, {"Cpf", "cpf"}, {"Ie", "inscricao_estadual"},
            {"Cep", "cep"}, {"CidadeId", "id_cidade"}, {"Bairro", "bairro"}, {"Logradouro", "logradouro"},
            {"NumeroEndereco", "endereco_numero"}, {"Complemento", "complemento"},
            {"FonePrimarioDdd", "fone_principal_ddd"}, {"FonePrimarioNumero", "fone_principal_numero"},
            {"FoneSecundarioDdd", "fone_secundario_ddd"}, {"FoneSecundarioNumero", "fone_secundario_numero"}, {"Email", "email"}};

    private final Auth auth;
    private final Clients clients;

    Entidades(Auth auth, Clients clients) {
        this.auth = auth;
        this.clients = clients;
    }

    /** POST and PUT v3.0/entidade. */
    synchronized void save(Exchange exchange) throws IOException {
        Auth.User user = auth.v3User(exchange);
        if (user == null) {
            return;
        }
        Map<?, ?> body = (Map<?, ?>) exchange.jsonBody();
        Map<String, Map<String, String>> store = clients.clients(user.dominio);
        String id = String.valueOf(body.get("Id"));
        Map<String, String> client = new LinkedHashMap<>(store.getOrDefault(id, Map.of()));
        for (String[] field : FIELDS) {
            Object value = body.get(field[0]);
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                value = ((Double) value).longValue();
            }
            if (value == null || value.toString().isEmpty()) {
                client.remove(field[1]);
            } else {
                client.put(field[1], value.toString());
            }
        }
        for (Map<String, String> other : store.values()) {
            for (String document : new String[] {"cpf", "cnpj"}) {
                if (!other.get("id").equals(id) && client.get(document) != null && client.get(document).equals(other.get(document))) {
                    exchange.json(400, Map.of("Message", "Já existe um cliente com este " + document.toUpperCase() + ": " + other.get("nome") + "."));
                    return;
                }
            }
        }
        if (!client.containsKey("id_cliente")) {
            int last = store.values().stream().mapToInt(c -> Integer.parseInt(c.getOrDefault("id_cliente", "0"))).max().orElse(0);
            client.put("id_cliente", String.valueOf(last + 1));
            client.put("data_hora_cadastro", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")));
        }
        client.put("situacao_replicacao", "9");
        client.put("situacao_servidor_remoto", "9");
        store.put(id, client);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Id", id);
        answer.put("IdClienteHiperOnline", Integer.parseInt(client.get("id_cliente")));
        exchange.json(200, answer);
    }
}
