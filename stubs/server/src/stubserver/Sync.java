// Replacement server (stand-in) for the V2 sync download: a zip of XML data sets built on each request,
// the catalogue from the files in data/sync (the same for every account, one file per data set, named
// as its zip entry, a column per field), the users of the account from users.tsv with their permissions
// from permissoes.tsv, and the account's clients from the store.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Sync {
    private final File dataDir;
    private final Auth auth;
    private final Clients clients;

    Sync(File dataDir, Auth auth, Clients clients) {
        this.dataDir = dataDir;
        this.auth = auth;
        this.clients = clients;
    }

    /** GET sincronizacao-pdv/12/2.2/: the zip for the signed-in user's account. */
    void sync(Exchange exchange) throws IOException {
        Auth.User user = auth.v2User(exchange);
        if (user == null) {
            return;
        }
        Map<String, List<Map<String, String>>> dataSets = new TreeMap<>();
        File[] files = new File(dataDir, "sync").listFiles((dir, name) -> name.endsWith(".tsv"));
        for (File file : files) {
            List<Map<String, String>> rows = Tsv.rows(file);
            for (Map<String, String> row : rows) {
                if (row.containsKey("imagem_produto_id")) {
                    String images = "http://" + exchange.header("Host") + "/imagens/" + row.get("imagem_produto_id");
                    row.put("imagem_url_pequena", images + "/120.png");
                    row.put("imagem_url_grande", images + "/600.png");
                }
            }
            dataSets.put(file.getName().replace(".tsv", ""), rows);
        }

        List<Map<String, String>> usuarios = new ArrayList<>();
        Map<String, String> idsUsuario = new LinkedHashMap<>();
        for (Map<String, String> row : Tsv.rows(new File(dataDir, "users.tsv"))) {
            if (row.get("dominio").equals(user.dominio)) {
                Map<String, String> usuario = new LinkedHashMap<>();
                usuario.put("Id", row.remove("idUsuario").toLowerCase());
                usuario.put("login", row.get("login"));
                usuario.put("nome", row.get("nome"));
                Arrays.asList("dominio", "login", "email", "senha", "nome").forEach(row::remove);
                usuario.putAll(row);
                usuarios.add(usuario);
                idsUsuario.put(usuario.get("login"), usuario.get("id_usuario"));
            }
        }
        dataSets.put("0019-usuario", usuarios);

        List<Map<String, String>> permissoes = new ArrayList<>();
        for (Map<String, String> row : Tsv.rows(new File(dataDir, "permissoes.tsv"))) {
            if (row.get("dominio").equals(user.dominio)) {
                Map<String, String> permissao = new LinkedHashMap<>();
                permissao.put("id_usuario", idsUsuario.get(row.get("login")));
                permissao.put("rotulo_permissao_acesso", row.get("rotulo_permissao_acesso"));
                permissoes.add(permissao);
            }
        }
        dataSets.put("0020-usuario_permissao_acesso", permissoes);

        dataSets.put("0026-cliente", new ArrayList<>(clients.clients(user.dominio).values()));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, List<Map<String, String>>> dataSet : dataSets.entrySet()) {
                out.putNextEntry(new ZipEntry(dataSet.getKey() + ".xml"));
                out.write(xml(dataSet.getKey().substring(dataSet.getKey().indexOf('-') + 1), dataSet.getValue()).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        exchange.send(200, "application/zip", zip.toByteArray());
    }

    /** A data set as the app reads it: the rows, each an element of fields, in a NewDataSet. */
    private static String xml(String rowName, List<Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?>\n<NewDataSet>\n");
        for (Map<String, String> row : rows) {
            xml.append("  <").append(rowName).append(">\n");
            for (Map.Entry<String, String> field : row.entrySet()) {
                xml.append("    <").append(field.getKey()).append('>').append(escape(field.getValue()))
                        .append("</").append(field.getKey()).append(">\n");
            }
            xml.append("  </").append(rowName).append(">\n");
        }
        return xml.append("</NewDataSet>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
