// Stand-in for the web services that the app reads and that can't be had here: the offers and
// points services (/Services/GetOffers.ashx, /Services/JsonHandler.ashx), the points' photos
// (/photos/) and Google's Directions service (/maps/api/directions/xml). It answers from the
// request and the data beside this file. It knows no roads: a route runs straight from the
// origin to the destination.
// Start it from the project's folder: java stubs/services/StandInServices.java [port, 80]
// stubs/hosts points the app's host names at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServices {
    static final Path DATA = Paths.get("stubs", "services", "data");
    static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");
    static final double EARTH_RADIUS = 6371000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Stand-in services on 127.0.0.1:" + port + ", data in " + DATA.toAbsolutePath());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Services/GetOffers.ashx",
                exchange -> send(exchange, 200, "application/json", Files.readAllBytes(DATA.resolve("offers.json"))));
        server.createContext("/Services/JsonHandler.ashx", StandInServices::points);
        server.createContext("/photos/", StandInServices::photo);
        server.createContext("/maps/api/directions/xml", StandInServices::directions);
        server.start();
        return server;
    }

    // The points that every query parameter present lets through
    static void points(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        StringJoiner found = new StringJoiner(",\n", "[", "]");
        try {
            Matcher object = OBJECT.matcher(Files.readString(DATA.resolve("points.json")));
            while (object.find()) {
                if (matches(fields(object.group()), query)) {
                    found.add(object.group());
                }
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", bytes("{\"Message\":\"Lat, Lng and Radius are numbers\"}"));
            return;
        }
        send(exchange, 200, "application/json", bytes(found.toString()));
    }

    static boolean matches(Map<String, String> point, Map<String, String> query) {
        if (query.containsKey("Lat") && query.containsKey("Lng") && query.containsKey("Radius")) {
            double radius = Double.parseDouble(query.get("Radius"));
            if (!point.containsKey("Lat") || !point.containsKey("Lng") || distance(
                    Double.parseDouble(query.get("Lat")), Double.parseDouble(query.get("Lng")),
                    Double.parseDouble(point.get("Lat")), Double.parseDouble(point.get("Lng"))) > radius) {
                return false;
            }
        }
        if (query.containsKey("Service") && !query.get("Service").equals(point.get("CategoryCode"))) {
            return false;
        }
        if ("1".equals(query.get("DgaOntime")) && !"true".equals(point.get("DgaOntime"))) {
            return false;
        }
        String text = query.getOrDefault("Text", "").toLowerCase(Locale.ROOT);
        return (point.get("Title") + "\n" + point.get("ShortDesc") + "\n" + point.get("Content"))
                .toLowerCase(Locale.ROOT).contains(text);
    }

    // The fields of one flat JSON object, strings without their quotes
    static Map<String, String> fields(String object) {
        Map<String, String> fields = new HashMap<>();
        Matcher field = FIELD.matcher(object);
        while (field.find()) {
            String value = field.group(2);
            fields.put(field.group(1), value.startsWith("\"")
                    ? value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1") : value);
        }
        return fields;
    }

    static void photo(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("photos").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", bytes("No such photo"));
        }
    }

    // A route in the Directions service's XML form, one step a started kilometre, on the
    // straight line from origin to destination
    static void directions(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // Only lat,lng pairs are read here; the Directions service also takes addresses and place
        // IDs, which get INVALID_REQUEST here.
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        if (from == null || to == null) {
            send(exchange, 200, "text/xml", bytes("<DirectionsResponse><status>INVALID_REQUEST</status>"
                    + "<error_message>origin and destination are lat,lng</error_message></DirectionsResponse>"));
            return;
        }
        String mode = query.getOrDefault("mode", "driving").toUpperCase(Locale.ROOT);
        double total = distance(from[0], from[1], to[0], to[1]);
        int steps = Math.max(1, (int) Math.ceil(total / 1000));
        // Unlike the Directions service's answer, the steps here carry no duration or
        // instructions, and the leg no duration or addresses.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<DirectionsResponse><status>OK</status><route><summary>Straight line</summary><leg>");
        for (int i = 0; i < steps; i++) {
            double[] start = along(from, to, (double) i / steps);
            double[] end = along(from, to, (double) (i + 1) / steps);
            xml.append("<step><travel_mode>").append(mode).append("</travel_mode>")
                    .append(location("start_location", start)).append(location("end_location", end))
                    .append("<polyline><points>").append(encode(start, end)).append("</points></polyline>")
                    .append("<distance><value>").append(Math.round(total / steps)).append("</value></distance></step>");
        }
        xml.append("<distance><value>").append(Math.round(total)).append("</value></distance>")
                .append(location("start_location", from)).append(location("end_location", to))
                .append("</leg></route></DirectionsResponse>");
        send(exchange, 200, "text/xml", bytes(xml.toString()));
    }

    static double[] latLng(String value) {
        try {
            String[] parts = value.split(",");
            return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double[] along(double[] from, double[] to, double part) {
        return new double[] { from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part };
    }

    static String location(String tag, double[] point) {
        return "<" + tag + "><lat>" + point[0] + "</lat><lng>" + point[1] + "</lng></" + tag + ">";
    }

    // Google's encoded polyline: each coordinate as its difference from the one before, in 1e-5
    // degrees, zig-zag coded and written five bits a character from '?' upwards
    static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[] { lat - lastLat, lng - lastLng }) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    // Great-circle distance in metres
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
