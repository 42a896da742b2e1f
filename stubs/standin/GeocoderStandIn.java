/*
 * Stand-in for the reverse geocoding web service that AddSant asks for an address, which can't be
 * reached here: an HTTP server on 127.0.0.1 that answers GET /maps/api/geocode/json?latlng=LAT,LNG
 * with the service's JSON shape, {"results": [{"formatted_address": ...}], "status": ...}. The
 * address is that of the nearest place of a small list, within 50 km; farther away there is no
 * result (ZERO_RESULTS).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GeocoderStandIn {

    public static final String URL_SETTING = "absjsys.geocoder.url";
    private static final String PATH = "/maps/api/geocode/json";
    private static final double RADIUS_KM = 50;

    private static final Object[][] PLACES = {
            {28.0229, 73.3119, "Station Road, Bikaner, Rajasthan 334001, India"},
            {26.9124, 75.7873, "MI Road, Jaipur, Rajasthan 302001, India"},
            {24.5854, 73.7125, "Hiran Magri, Udaipur, Rajasthan 313002, India"},
            {23.3315, 75.0367, "Station Road, Ratlam, Madhya Pradesh 457001, India"},
            {22.7196, 75.8577, "Rajwada, Indore, Madhya Pradesh 452002, India"},
            {19.0760, 72.8777, "Kalbadevi Road, Mumbai, Maharashtra 400002, India"},
    };

    private static HttpServer server;

    /** Starts the server once per process and points AddSant at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(PATH, GeocoderStandIn::answer);
            server.start();
        }
        System.setProperty(URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String body;
        try {
            String[] latLng = latLng(exchange.getRequestURI().getRawQuery()).split(",");
            String address = nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            // Unlike the real geocoding service, which returns fields such as address_components,
            // geometry and place_id and may list several results, this answers with at most one
            // result, holding only formatted_address.
            body = address == null ? "{\"results\": [], \"status\": \"ZERO_RESULTS\"}"
                    : "{\"results\": [{\"formatted_address\": \"" + address + "\"}], \"status\": \"OK\"}";
        } catch (RuntimeException e) {
            body = "{\"results\": [], \"status\": \"INVALID_REQUEST\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String latLng(String query) throws IOException {
        for (String pair : query.split("&"))
            if (pair.startsWith("latlng="))
                return URLDecoder.decode(pair.substring(7), "UTF-8");
        throw new IllegalArgumentException("no latlng");
    }

    private static String nearest(double lat, double lng) {
        String best = null;
        // Coordinates farther than RADIUS_KM from every entry of PLACES get ZERO_RESULTS here,
        // where the real service would still find an address.
        double bestKm = RADIUS_KM;
        for (Object[] place : PLACES) {
            double km = distanceKm(lat, lng, (Double) place[0], (Double) place[1]);
            if (km <= bestKm) {
                bestKm = km;
                best = (String) place[2];
            }
        }
        return best;
    }

    /** Great-circle distance (haversine). */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
