// Stands in for the DevTrack API server, which can't be had here. It serves the endpoints of
// Webservice.kt over HTTP on 127.0.0.1; groups, assets, periods, timeframes and a price series per
// asset come from api-data.json, correlations and divergence are computed from those prices.
package com.dorvinex.devtrack.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    static final String BASE = "/devtrack/api/v1/";
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSSX").create();

    static class Group { int id; String name; }
    static class Asset { int id; String symbol; @SerializedName("group_id") int groupId; String description; }
    /** A period (correlation window) or a timeframe (divergence window); points = price points it spans. */
    static class Window { int id; String name; String units; int points; }
    static class Data {
        Date start;
        @SerializedName("interval_minutes") int intervalMinutes;
        List<Group> groups; List<Asset> assets; List<Window> periods, timeframes;
        Map<String, double[]> prices;
    }
    static class Correlation {
        @SerializedName("asset_id") int assetId; @SerializedName("asset2_id") int asset2Id;
        @SerializedName("period_id") int periodId; List<Double> values;
    }
    static class ChartEntry { Date time; double value; ChartEntry(Date t, double v) { time = t; value = v; } }
    static class Purchase { String packageName, productId, purchaseToken; long expiryTimeMillis; }
    static class Alert {
        Integer id, type; Boolean enabled; String operator; Double value;
        @SerializedName("asset_id") Integer assetId; @SerializedName("asset2_id") Integer asset2Id;
        @SerializedName("period_id") Integer periodId;
    }
    static class Subscription {
        Integer id; Date time; Boolean enabled; @SerializedName("expiry_time") Date expiryTime; List<Alert> alerts;
        String token; @SerializedName("purchase_token") String purchaseToken;
    }
    static class HttpError extends RuntimeException { final int code; HttpError(int c, String m) { super(m); code = c; } }

    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<Integer, Subscription> subscriptions = new HashMap<>();
    private int nextSubscriptionId = 1;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("api-data.json");
        if (in == null) throw new IOException("api-data.json is not on the classpath next to ApiServer");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { data = GSON.fromJson(r, Data.class); }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(BASE, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ApiServer start(int port) {
        try { return new ApiServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + BASE; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            Object body = route(ex.getRequestMethod() + " " + path, query(ex.getRequestURI().getRawQuery()), ex);
            send(ex, 200, "application/json", GSON.toJson(body));
        } catch (HttpError e) {
            send(ex, e.code, "text/plain", e.getMessage());
        } catch (JsonParseException e) {
            send(ex, 400, "text/plain", "bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Object route(String request, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (request) {
            case "GET groups": return data.groups;
            case "GET assets": return data.assets;
            case "GET periods": return data.periods;
            case "GET timeframes": return data.timeframes;
            case "GET correlations": return q.isEmpty() ? correlationTable() : correlationSeries(q);
            case "GET divergence": return divergenceSeries(q);
            case "GET purchases": return purchase(q);
            case "POST subscriptions":
                try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                    return subscribe(GSON.fromJson(r, Subscription.class));
                }
            default: throw new HttpError(404, "no such endpoint: " + request);
        }
    }

    private List<Correlation> correlationTable() {
        List<Correlation> table = new ArrayList<>();
        for (Asset a : data.assets)
            for (Asset b : data.assets) {
                if (a.id >= b.id) continue;
                double[] ra = returns(prices(a.id)), rb = returns(prices(b.id));
                Correlation c = new Correlation();
                c.assetId = a.id; c.asset2Id = b.id; c.periodId = data.periods.get(0).id; c.values = new ArrayList<>();
                for (Window p : data.periods) c.values.add(round(pearson(ra, rb, ra.length - p.points + 1, ra.length)));
                table.add(c);
            }
        return table;
    }

    /** Correlation of returns over the period's window ending at each point, from the first full window on. */
    private List<ChartEntry> correlationSeries(Map<String, String> q) {
        double[] ra = returns(prices(intParam(q, "asset_id"))), rb = returns(prices(intParam(q, "asset2_id")));
        int n = window(data.periods, intParam(q, "period_id"), "period_id").points;
        List<ChartEntry> series = new ArrayList<>();
        for (int t = n - 1; t <= ra.length; t++) series.add(new ChartEntry(time(t), round(pearson(ra, rb, t - n + 1, t))));
        return series;
    }

    /** Percentage move of asset minus that of asset2 over the timeframe's window ending at each point. */
    private List<ChartEntry> divergenceSeries(Map<String, String> q) {
        double[] pa = prices(intParam(q, "asset_id")), pb = prices(intParam(q, "asset2_id"));
        int n = window(data.timeframes, intParam(q, "timeframe_id"), "timeframe_id").points;
        List<ChartEntry> series = new ArrayList<>();
        for (int t = n - 1; t < pa.length; t++)
            series.add(new ChartEntry(time(t), round(100 * (pa[t] / pa[t - n + 1] - pb[t] / pb[t - n + 1]))));
        return series;
    }

    /** Nothing is paid for here: subscriptions come back expired, one-off products are not found. */
    private Purchase purchase(Map<String, String> q) {
        if (q.containsKey("productId")) throw new HttpError(404, "purchase not found");
        if (!q.containsKey("subscriptionId")) throw new HttpError(400, "productId or subscriptionId required");
        Purchase p = new Purchase();
        p.packageName = q.get("packageName"); p.productId = q.get("subscriptionId"); p.purchaseToken = q.get("token");
        return p;
    }

    private synchronized Subscription subscribe(Subscription s) {
        if (s == null) throw new HttpError(400, "subscription body required");
        if (s.id == null) s.id = nextSubscriptionId;
        nextSubscriptionId = Math.max(nextSubscriptionId, s.id + 1);
        subscriptions.put(s.id, s);
        return s;
    }

    private double[] prices(int assetId) {
        for (Asset a : data.assets) if (a.id == assetId) return data.prices.get(a.symbol);
        throw new HttpError(404, "unknown asset_id " + assetId);
    }

    private static Window window(List<Window> windows, int id, String name) {
        for (Window w : windows) if (w.id == id) return w;
        throw new HttpError(404, "unknown " + name + " " + id);
    }

    private Date time(int point) { return new Date(data.start.getTime() + point * data.intervalMinutes * 60_000L); }

    /** r[i] is the return from point i to point i + 1. */
    private static double[] returns(double[] p) {
        double[] r = new double[p.length - 1];
        for (int i = 0; i < r.length; i++) r[i] = p[i + 1] / p[i] - 1;
        return r;
    }

    /** Pearson correlation of x and y over indices [from, to); 0 when either is constant there. */
    private static double pearson(double[] x, double[] y, int from, int to) {
        int n = to - from;
        double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
        for (int i = from; i < to; i++) {
            sx += x[i]; sy += y[i]; sxx += x[i] * x[i]; syy += y[i] * y[i]; sxy += x[i] * y[i];
        }
        double vx = n * sxx - sx * sx, vy = n * syy - sy * sy;
        return vx <= 0 || vy <= 0 ? 0 : Math.max(-1, Math.min(1, (n * sxy - sx * sy) / Math.sqrt(vx * vy)));
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static int intParam(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new HttpError(400, "missing query parameter " + name);
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new HttpError(400, "bad " + name + ": " + v); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                      eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
