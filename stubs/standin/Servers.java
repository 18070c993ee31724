// Stand-in for the three hosts that the app fetches and that can't be had here: the app's config
// server (apps.example), the extractor page that YouTube.getURL reads over HTTPS (www.videoder.net)
// and the one that Browser scrapes over HTTP (keepvid.com). stubs/hosts points those names at
// 127.0.0.1 (-Djdk.net.hosts.file); this serves them there on ports 80 and 443, with the
// self-signed certificate in stubs/standin.p12 (-Djavax.net.ssl.trustStore to trust it).
// The config text is read on each request from the file named by -Dstandin.config
// (default stubs/config.txt). Alone: java -cp target/classes standin.Servers (as root).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static HttpServer http;
    private static HttpsServer https;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on 127.0.0.1:80 and :443");
    }

    public static void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", Servers::answer);
        https.createContext("/", Servers::answer);
        http.start();
        https.start();
    }

    public static void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String url = query == null || !query.startsWith("url=") ? ""
                : URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8);
        int status = 200;
        String body;
        if (host.equals("apps.example") && path.startsWith("/Apps/Youtube/")) {
            body = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.config", "stubs/config.txt"))),
                    StandardCharsets.UTF_8);
        } else if (url.isEmpty() || !(host.equals("www.videoder.net") && path.equals("/extract")
                || host.equals("keepvid.com") && path.equals("/"))) {
            status = url.isEmpty() ? 400 : 404;
            body = "no such page";
        } else {
            Matcher v = Pattern.compile("[?&]v=([\\w-]+)").matcher(url);
            String id = v.find() ? v.group(1) : null;
            body = host.equals("keepvid.com") ? keepvidPage(id) : extractPage(id);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // One underlined link a format, each followed by its quality and extension.
    private static String extractPage(String id) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (id == null)
            return page.append("<p>No video found</p>\n</body></html>\n").toString();
        page.append("<meta name='share' content='title=")
                .append(URLEncoder.encode("Video " + id, StandardCharsets.UTF_8)).append("'>\n");
        String[][] formats = {{"1080P", "mp4"}, {"720P", "mp4"}, {"480P", "webm"}, {"360P", "mp4"},
                {"144P", "3gp"}};
        for (String[] f : formats) {
            page.append("<a style='text-decoration:underline' href='https://www.videoder.net/file/")
                    .append(id).append('/').append(f[0]).append('.').append(f[1]).append("'>")
                    .append(f[0]).append(' ').append(f[1]).append("</a><br>\n");
        }
        return page.append("</body></html>\n").toString();
    }

    // A list of formats between the markers of stubs/config.txt: name in <b>, link in an 'dl' anchor.
    private static String keepvidPage(String id) {
        StringBuilder page = new StringBuilder("<html><body>\n<ul id='formats'>\n");
        if (id != null) {
            String[][] formats = {{"720P mp4 (video)", "720.mp4"}, {"360P webm (video)", "360.webm"},
                    {"144P 3gp (video)", "144.3gp"}, {"128K m4a (audio)", "128.m4a"}};
            for (String[] f : formats) {
                page.append("<li><b>").append(f[0]).append("</b> <a class='dl' href='https://keepvid.com/file/")
                        .append(id).append('/').append(f[1]).append("'>Download</a></li>\n");
            }
        }
        return page.append("</ul>\n</body></html>\n").toString();
    }
}
