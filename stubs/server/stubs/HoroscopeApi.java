// Stand-in for the horoscope web API that MainActivity.getHoroscope fetches, which cannot be reached
// here: an HTTPS server on 127.0.0.1:443 with a certificate for api.horoscopos.example (made by
// android-build.sh) that serves a JSON data file at /v1/. stubs/hosts and the trust store that
// surefire's argLine names point the app's address at it.
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HoroscopeApi {

    public static final String DATA = "stubs/horoscopos.json";

    private final HttpsServer server;

    private HoroscopeApi(HttpsServer server) {
        this.server = server;
    }

    /** Serves the given file's contents, read at each request, at https://api.horoscopos.example/v1/. */
    public static HoroscopeApi start(String dataFile) throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-api.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(dataFile));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new HoroscopeApi(server);
    }

    public void stop() {
        server.stop(0);
    }
}
