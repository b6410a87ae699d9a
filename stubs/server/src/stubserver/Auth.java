// Replacement server (stand-in) for the sign-in service: accounts and users from accounts.tsv and
// users.tsv, random tokens with a lifetime, and the token check that every V2 and V3 endpoint makes.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Auth {

    static final class User {
        final String dominio, login, email, senha, idUsuario, nome;

        User(String[] row) {
            dominio = row[0];
            login = row[1];
            email = row[2];
            senha = row[3];
            idUsuario = row[4];
            nome = row[5];
        }
    }

    private static final class Token {
        final User user;
        final long expiresAt;

        Token(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, String> contas = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> v2Tokens = new ConcurrentHashMap<>();
    private final Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private volatile long tokenLifetimeMillis;

    Auth(File dataDir, long tokenLifetimeSeconds) throws IOException {
        for (String[] row : Tsv.read(new File(dataDir, "accounts.tsv"))) {
            contas.put(row[0], row[1]);
        }
        for (String[] row : Tsv.read(new File(dataDir, "users.tsv"))) {
            users.add(new User(row));
        }
        setTokenLifetime(tokenLifetimeSeconds);
    }

    /** How long a new access token lasts; the refresh token lasts until it is used. */
    public void setTokenLifetime(long seconds) {
        tokenLifetimeMillis = seconds * 1000;
    }

    /** POST oauth/authentication: the password and refresh_token grants. */
    void authenticate(Exchange exchange) throws IOException {
        String grant = exchange.form("grant_type");
        User user = null;
        if ("password".equals(grant)) {
            String username = exchange.form("username");
            String dominio = exchange.form("dominio");
            for (User candidate : users) {
                boolean sameAccount = dominio == null || dominio.isEmpty() || candidate.dominio.equalsIgnoreCase(dominio);
                boolean sameUser = candidate.email.equalsIgnoreCase(username) || (sameAccount && candidate.login.equalsIgnoreCase(username));
                if (sameAccount && sameUser && candidate.senha.equals(exchange.form("password"))) {
                    user = candidate;
                }
            }
            if (user == null) {
                exchange.json(400, Map.of("error", "invalid_grant", "error_description", "Usuário ou senha inválidos."));
                return;
            }
        } else if ("refresh_token".equals(grant)) {
            user = refreshTokens.remove(String.valueOf(exchange.form("refresh_token")));
            if (user == null) {
                exchange.json(400, Map.of("error", "invalid_grant", "error_description", "Sessão expirada, entre novamente."));
                return;
            }
        } else {
            exchange.json(400, Map.of("error", "unsupported_grant_type", "error_description", "Tipo de acesso não suportado."));
            return;
        }
        exchange.json(200, newSession(user));
    }

    private Map<String, Object> newSession(User user) {
        Token token = new Token(user, System.currentTimeMillis() + tokenLifetimeMillis);
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        String v2 = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, token);
        v2Tokens.put(v2, token);
        refreshTokens.put(refresh, user);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("access_token", access);
        session.put("token_type", "bearer");
        session.put("expires_in", tokenLifetimeMillis / 1000);
        session.put("refresh_token", refresh);
        session.put("tokenV2", v2);
        session.put("idUsuario", user.idUsuario);
        session.put("userName", user.login);
        session.put("usuarioNome", user.nome);
        session.put("dominio", user.dominio);
        session.put("contaHiper", contas.get(user.dominio));
        return session;
    }

    /** GET v3.0/dominio: whether the account exists; asked before any sign-in, so no token is checked. */
    void validateDominio(Exchange exchange) throws IOException {
        String dominio = String.valueOf(exchange.query("dominio"));
        boolean valid = contas.containsKey(dominio.toLowerCase());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("EhValido", valid);
        answer.put("HashDominio", valid ? contas.get(dominio.toLowerCase()) : null);
        exchange.json(200, answer);
    }

    /** The user of a V3 call ("Authorization: Bearer <access token>"), or null after answering 401. */
    User v3User(Exchange exchange) throws IOException {
        String header = exchange.header("Authorization");
        return check(exchange, accessTokens, header != null && header.startsWith("Bearer ") ? header.substring(7) : null);
    }

    /** The user of a V2 call ("Authorization: <tokenV2>"), or null after answering 401. */
    User v2User(Exchange exchange) throws IOException {
        return check(exchange, v2Tokens, exchange.header("Authorization"));
    }

    private User check(Exchange exchange, Map<String, Token> tokens, String key) throws IOException {
        Token token = key == null ? null : tokens.get(key);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            exchange.json(401, Map.of("Message", "Authorization has been denied for this request."));
            return null;
        }
        return token.user;
    }
}
