/*
 * Stand-in for the agreement server (https://ares.example/api/v1/agreement/get), which can't be
 * had here. Run: java AgreementServer.java <keystore.p12> <password> <agreements.properties>
 * HTTPS on 127.0.0.1:443. It checks the form's sign (lower-case hex MD5 of the other fields as
 * key=value joined by "&", in key order) and answers the agreement that the data file holds for
 * game_id; a bad sign or an unknown game gets ret 0.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AgreementServer {

    private static final String[] TEXTS = {"main_title", "main_content", "agree_button", "disagree_button",
            "confirm_content", "review_button", "exit_button"};

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        Properties agreements = new Properties();
        agreements.load(new FileReader(args[2], UTF_8));

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/v1/agreement/get", exchange -> {
            Map<String, String> form = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            String sign = form.remove("sign");
            String game = form.get("game_id") + ".";
            String body;
            if (!sign(md5, form).equals(sign) || agreements.getProperty(game + "show") == null) {
                body = "{\"ret\":0}";
            } else {
                StringBuilder json = new StringBuilder("{\"ret\":1,\"data\":{\"show\":").append(agreements.getProperty(game + "show"));
                for (String text : TEXTS) {
                    String value = agreements.getProperty(game + text, "").replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
                    json.append(",\"").append(text).append("\":\"").append(value).append('"');
                }
                body = json.append("}}").toString();
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("listening on https://127.0.0.1:443");
    }

    private static String sign(MessageDigest md5, Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return String.format("%032x", new BigInteger(1, md5.digest(text.toString().getBytes(UTF_8))));
    }
}
