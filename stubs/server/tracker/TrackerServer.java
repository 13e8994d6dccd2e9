/*
 * Stand-in for the tracking server (it cannot be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver, computing its answers from a plain data file of accounts and vehicles
 * (stubs/server/tracker-data.txt). It answers the app's three requests:
 *   POST /appmob/login  (form login, password): {"retorno":-1,"mensagem":...} or {"retorno":1,"id_user":...}
 *   POST /appmob/update (form user_id): a JSON array, one object per vehicle of that account
 *   GET  /img_car/NAME: a PNG placeholder, one solid circle whose colour follows NAME
 * Anything else is 404. Start it with: java stubs/server/tracker/TrackerServer.java PORT DATA_FILE
 */
package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import javax.imageio.ImageIO;

public final class TrackerServer {
    /** The keys of a vehicle line's fields, after "vehicle" and the account id; then the age in seconds and the address. */
    private static final String[] KEYS = {"device_id", "name", "car_modelo", "car_placa", "chip", "obs", "icone",
            "uniqueId", "latestPosition_id", "longitude", "latitude", "speed", "status", "nome_grupo", "grupo_id",
            "device_grupo_id"};
    private final List<String[]> accounts = new ArrayList<>();
    private final List<String[]> vehicles = new ArrayList<>();
    private final HttpServer http;

    public static void main(final String[] args) throws IOException {
        final TrackerServer server = new TrackerServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Tracking server stand-in listening on http://127.0.0.1:" + server.port());
    }

    /** Reads the data file and listens on the loopback address (port 0: a free port). */
    public TrackerServer(final int port, final Path data) throws IOException {
        for (final String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            final String[] fields = line.split("\\|", -1);
            if (fields[0].equals("account")) {
                accounts.add(fields);
            } else if (fields[0].equals("vehicle")) {
                vehicles.add(fields);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final boolean post = exchange.getRequestMethod().equals("POST");
        if (post && path.equals("/appmob/login")) {
            final Map<String, String> form = form(exchange);
            reply(exchange, "application/json", login(form.get("login"), form.get("password")));
        } else if (post && path.equals("/appmob/update")) {
            reply(exchange, "application/json", update(form(exchange).get("user_id")));
        } else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/img_car/")) {
            reply(exchange, "image/png", image(path.substring("/img_car/".length())));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private byte[] login(final String login, final String password) {
        for (final String[] account : accounts) {
            if (account[2].equals(login) && account[3].equals(password)) {
                return ("{\"retorno\":1,\"id_user\":" + json(account[1]) + "}\n").getBytes(StandardCharsets.UTF_8);
            }
        }
        return ("{\"retorno\":-1,\"mensagem\":" + json("Login ou senha inv\u00e1lidos") + "}\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The account's vehicles; each time is now less the age that the file gives, in seconds. */
    private byte[] update(final String userId) {
        final long now = Instant.now().getEpochSecond();
        final StringJoiner array = new StringJoiner(",", "[", "]\n");
        for (final String[] vehicle : vehicles) {
            if (!vehicle[1].equals(userId)) {
                continue;
            }
            final StringJoiner object = new StringJoiner(",", "{", "}");
            for (int i = 0; i < KEYS.length; i++) {
                object.add(json(KEYS[i]) + ":" + json(vehicle[i + 2]));
            }
            object.add("\"time\":" + (now - Long.parseLong(vehicle[KEYS.length + 2])));
            object.add("\"address\":" + json(vehicle[KEYS.length + 3]));
            array.add(object.toString());
        }
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The colour of an image name's placeholder. */
    public static int colourOf(final String name) {
        return Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.8f, 0.8f);
    }

    private static byte[] image(final String name) throws IOException {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(colourOf(name)));
        graphics.fillOval(0, 0, 64, 64);
        graphics.dispose();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(final HttpExchange exchange) throws IOException {
        final Map<String, String> form = new HashMap<>();
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (final String pair : body.split("&")) {
            final int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A JSON string; characters outside ASCII are escaped, so the reply reads the same in any charset. */
    private static String json(final String value) {
        final StringBuilder out = new StringBuilder("\"");
        for (final char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20 || ch > 0x7E) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static void reply(final HttpExchange exchange, final String type, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
