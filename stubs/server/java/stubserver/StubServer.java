/*
 * Stand-in for the servers the app reaches and that cannot be had here: the app's own backend
 * (the URL getters of ApiConstants, under /app) and the YouTube endpoints whose addresses that
 * backend's config hands out (Data API v3, charts browse, video args, watch page, media and
 * captions). A small working replacement on the JDK's HttpServer: every answer is computed from the
 * request and the catalogue data file (catalogue.json beside it, on the class path).
 *
 * Run on its own: java -cp <test classes>:<gson jar> stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Serves every request through one handler, which turns the Reply chosen by route into status,
 * content type and body, and answers 400 with the exception text when routing throws a runtime
 * exception (a malformed JSON body, a bad number, a missing catalogue field). Route picks the
 * answer by path. The config, itags and player paths under /app need a signed PostConfig body
 * whose time is within 600 seconds of the clock. The /youtube/v3 paths need the catalogue's API
 * key. The player configs give each stream URL a SHA-1 signature of video id and itag, plainly or
 * scrambled in s, and media recomputes that signature and compares. All answers read the
 * catalogue, which the constructor loads once, and the base address comes from the bound port, so
 * port 0 gets a free one.
 */
public class StubServer {

    /** The player code: undoes {@link #scramble}, which reverses the signature and swaps 0 and 3. */
    static final String PLAYER_CODE = "function decrypt(s){var a=s.split('');var t=a[0];a[0]=a[3];a[3]=t;"
            + "return a.reverse().join('');}";

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final String base;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/catalogue.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("stub server at " + stub.getBase());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBase() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain", "bad request: " + e);
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/app/update/")) {
            JsonObject update = data.getAsJsonObject("updates").getAsJsonObject(path.substring("/app/update/".length()));
            return update == null ? text("noupdate") : json(update);
        }
        switch (path) {
            case "/app/config":
                return signed(body) ? json(config(exchange)) : error(403, "bad signature or time");
            case "/app/country":
                return new Reply(200, "text/html", "<html><head><script>ytcfg.set(" + countryConfig() + ");</script></head><body></body></html>");
            case "/app/itags":
                return signed(body) ? json(data.get("itags")) : error(403, "bad signature or time");
            case "/app/player":
                return signed(body) ? new Reply(200, "text/javascript", PLAYER_CODE) : error(403, "bad signature or time");
            case "/app/suggest":
                return json(suggestions(query.get("q")));
            case "/app/artists":
                return json(artistSearch(query.get("q")));
            case "/youtubei/v1/browse":
                return chart(exchange, body);
        }
        if (path.startsWith("/youtube/v3/")) {
            if (!data.get("apiKey").getAsString().equals(query.get("key"))) {
                return error(403, "bad key");
            }
            switch (path.substring("/youtube/v3/".length())) {
                case "search":
                    return json(search(query));
                case "videos":
                    return json(videoDetails(query.get("id")));
                case "channels":
                    return json(channelStatistics(query.get("id")));
            }
        }
        if (path.startsWith("/yt/args/")) {
            JsonObject video = find("videos", path.substring("/yt/args/".length()));
            if (video == null) return error(404, "unknown video");
            JsonArray answer = new JsonArray();
            answer.add(object("data", object("swfcfg", playerConfig(video))));
            return json(answer);
        }
        if (path.equals("/yt/watch")) {
            JsonObject video = find("videos", query.get("v"));
            if (video == null) return error(404, "unknown video");
            return new Reply(200, "text/html", "<html><script>var ytplayer = ytplayer || {};ytplayer.config = "
                    + playerConfig(video) + ";</script></html>");
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()), query);
        }
        if (path.startsWith("/captions/") && find("videos", path.substring("/captions/".length())) != null) {
            return new Reply(200, "text/vtt", "WEBVTT\n\n00:00.000 --> 00:02.000\n[" + query.get("lang") + "]\n");
        }
        return error(404, "not found: " + path);
    }

    // ---- app backend ----

    /** A request body of PostConfig needs source, client_version, signature and a recent time. */
    private boolean signed(String body) {
        JsonObject post = JsonParser.parseString(body).getAsJsonObject();
        for (String field : new String[]{"source", "client_version", "time", "signature"}) {
            if (!post.has(field) || post.get(field).getAsString().isEmpty()) return false;
        }
        long age = System.currentTimeMillis() / 1000L - Long.parseLong(post.get("time").getAsString());
        return Math.abs(age) < 600;
    }

    private JsonObject config(HttpExchange exchange) {
        JsonObject random = data.getAsJsonObject("random");
        JsonObject ads = data.getAsJsonObject("ads");
        JsonObject config = new JsonObject();
        config.addProperty("api_key", data.get("apiKey").getAsString());
        config.addProperty("api_host", base);
        config.addProperty("web_url", base + "/yt/watch?v=");
        config.addProperty("args_url", base + "/yt/args/");
        config.addProperty("web_ua", data.get("webUa").getAsString());
        config.addProperty("charts_browse", "/youtubei/v1/browse");
        config.addProperty("player_key", data.get("playerKey").getAsString());
        config.addProperty("is_ghost", data.get("ghost").getAsBoolean());
        config.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        config.addProperty("random_start", random.get("start").getAsInt());
        config.addProperty("random_finish", random.get("finish").getAsInt());
        config.addProperty("random_selected", random.get("selected").getAsInt());
        JsonObject admob = new JsonObject();
        admob.addProperty("app_id", ads.get("appId").getAsString());
        admob.addProperty("banner_id", ads.get("bannerId").getAsString());
        admob.addProperty("interstitial_id", ads.get("interstitialId").getAsString());
        config.add("admob", admob);
        JsonObject facebook = new JsonObject();
        facebook.addProperty("banner_id", ads.get("fbBannerId").getAsString());
        config.add("facebook", facebook);
        return config;
    }

    private String countryConfig() {
        JsonObject client = data.getAsJsonObject("client");
        JsonObject config = new JsonObject();
        config.addProperty("INNERTUBE_API_KEY", data.get("apiKey").getAsString());
        config.addProperty("INNERTUBE_CLIENT_NAME", client.get("name").getAsString());
        config.addProperty("INNERTUBE_CLIENT_VERSION", client.get("version").getAsString());
        config.addProperty("INNERTUBE_CLIENT_THEME", client.get("theme").getAsString());
        config.addProperty("GL", client.get("gl").getAsString());
        JsonArray countries = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("countries")) {
            JsonObject country = new JsonObject();
            country.add("name", element.getAsJsonObject().get("name"));
            country.add("gl", element.getAsJsonObject().get("gl"));
            countries.add(country);
        }
        config.add("LAUNCHED_CHART_COUNTRIES", countries);
        return gson.toJson(config);
    }

    /** [q, [[text, 0], ...], {}]: the video titles and artist names that contain q. */
    private JsonArray suggestions(String q) {
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        JsonArray matches = new JsonArray();
        for (JsonObject item : all("videos", v -> v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(needle))) {
            JsonArray row = new JsonArray();
            row.add(item.get("title").getAsString());
            row.add(0);
            matches.add(row);
        }
        JsonArray answer = new JsonArray();
        answer.add(q);
        answer.add(matches);
        answer.add(new JsonObject());
        return answer;
    }

    private JsonArray artistSearch(String q) {
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        JsonArray answer = new JsonArray();
        for (JsonObject artist : all("artists", a -> a.get("name").getAsString().toLowerCase(Locale.ROOT).contains(needle))) {
            JsonObject item = new JsonObject();
            item.add("id", artist.get("id"));
            item.add("title", artist.get("name"));
            answer.add(item);
        }
        return answer;
    }

    // ---- YouTube Data API v3 ----

    private JsonObject search(Map<String, String> query) {
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String channelId = query.get("channelId");
        JsonObject related = find("videos", query.get("relatedToVideoId"));
        List<JsonObject> found;
        if ("channel".equals(query.get("type"))) {
            found = all("channels", c -> c.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q));
        } else {
            found = all("videos", v -> (channelId == null || channelId.equals(v.get("channel").getAsString()))
                    && (related == null || (v != related && (v.get("artist").equals(related.get("artist"))
                    || v.get("channel").equals(related.get("channel")))))
                    && (v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || channelTitle(v).toLowerCase(Locale.ROOT).contains(q)));
        }
        int max = Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        String token = query.get("pageToken");
        // Page tokens here are P followed by the offset of the next page's first item: with
        // maxResults 5, the first page hands out P5 and that token yields items 5 to 9. This
        // differs from the Data API, whose tokens are opaque strings. A token not in this form
        // makes parseInt throw, and handle answers 400.
        int start = token == null ? 0 : Integer.parseInt(token.substring(1));
        JsonArray items = new JsonArray();
        for (JsonObject entry : found.subList(Math.min(start, found.size()), Math.min(start + max, found.size()))) {
            JsonObject item = new JsonObject();
            JsonObject snippet = new JsonObject();
            // Channel results carry no id object here, so the channel id is found only in the
            // snippet. This differs from the Data API, where every search result has an id with
            // its kind and channelId.
            if ("channel".equals(query.get("type"))) {
                snippet.add("channelId", entry.get("id"));
                snippet.add("title", entry.get("title"));
                snippet.add("channelTitle", entry.get("title"));
            } else {
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.add("videoId", entry.get("id"));
                item.add("id", id);
                snippet.add("channelId", entry.get("channel"));
                snippet.add("title", entry.get("title"));
                snippet.addProperty("channelTitle", channelTitle(entry));
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        if (start + max < found.size()) {
            answer.addProperty("nextPageToken", "P" + (start + max));
        }
        answer.add("items", items);
        return answer;
    }

    private JsonObject videoDetails(String ids) {
        return itemsOf("videos", ids, "contentDetails", video -> {
            JsonObject details = new JsonObject();
            details.addProperty("duration", isoDuration(video.get("seconds").getAsInt()));
            // Every video is reported as hd, unlike the Data API, which gives hd or sd for each
            // video.
            details.addProperty("definition", "hd");
            return details;
        });
    }

    private JsonObject channelStatistics(String ids) {
        return itemsOf("channels", ids, "statistics", channel -> {
            JsonObject statistics = new JsonObject();
            statistics.addProperty("subscriberCount", channel.get("subscribers").getAsString());
            statistics.addProperty("videoCount", String.valueOf(all("videos", v -> v.get("channel").equals(channel.get("id"))).size()));
            return statistics;
        });
    }

    /** {items: [{id, part}]} for the known ids of the comma-joined list, in its order. */
    private JsonObject itemsOf(String list, String ids, String partName, Function<JsonObject, JsonObject> part) {
        JsonArray items = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject entry = find(list, id);
            if (entry == null) continue;
            JsonObject item = new JsonObject();
            item.add("id", entry.get("id"));
            item.add(partName, part.apply(entry));
            items.add(item);
        }
        return object("items", items);
    }

    /** PT#H#M#S with the zero parts left out, as the Data API writes durations. */
    static String isoDuration(int seconds) {
        StringBuilder text = new StringBuilder("PT");
        if (seconds >= 3600) text.append(seconds / 3600).append('H');
        if (seconds % 3600 >= 60) text.append(seconds % 3600 / 60).append('M');
        if (seconds % 60 > 0 || seconds == 0) text.append(seconds % 60).append('S');
        return text.toString();
    }

    // ---- charts ----

    /** POST of PostChart: a country chart (chart_params_id) or an artist's tracks (entity_params_id). */
    private Reply chart(HttpExchange exchange, String body) {
        JsonObject post = JsonParser.parseString(body).getAsJsonObject();
        JsonObject client = post.getAsJsonObject("context").getAsJsonObject("client");
        JsonObject expected = data.getAsJsonObject("client");
        if (!"https://charts.youtube.com/".equals(exchange.getRequestHeaders().getFirst("Referer"))
                || !expected.get("name").equals(client.get("clientName"))
                || !expected.get("version").equals(client.get("clientVersion"))) {
            return error(400, "unknown client");
        }
        Map<String, String> params = parseQuery(post.get("query").getAsString());
        JsonObject content = new JsonObject();
        if ("ARTIST".equals(params.get("perspective"))) {
            String artistId = params.get("entity_params_id");
            if (find("artists", artistId) == null) return error(404, "unknown artist");
            content.add("trackTypes", listOf("trackViews", "TRACKS", videoViews(all("videos", v -> v.get("artist").getAsString().equals(artistId)))));
        } else {
            String[] chartParams = params.getOrDefault("chart_params_id", "").split(":");
            JsonObject chart = data.getAsJsonObject("globalChart");
            if (chartParams.length > 3) {
                JsonObject country = find("countries", chartParams[3].toUpperCase(Locale.ROOT), "gl");
                if (country == null) return error(404, "unknown country");
                chart = country.getAsJsonObject("chart");
            }
            JsonArray artistViews = new JsonArray();
            for (JsonElement id : chart.getAsJsonArray("artists")) {
                JsonObject artist = find("artists", id.getAsString());
                JsonObject view = new JsonObject();
                view.add("id", artist.get("id"));
                view.add("name", artist.get("name"));
                view.addProperty("viewCount", String.valueOf(all("videos", v -> v.get("artist").equals(artist.get("id")))
                        .stream().mapToLong(v -> v.get("views").getAsLong()).sum()));
                JsonArray thumbnails = new JsonArray();
                thumbnails.add(object("url", new JsonPrimitive(base.substring("http:".length()) + "/thumb/" + artist.get("id").getAsString() + "=s88-c")));
                view.add("thumbnail", object("thumbnails", thumbnails));
                artistViews.add(view);
            }
            content.add("artists", listOf("artistViews", "ARTISTS", artistViews));
            content.add("trackTypes", listOf("trackViews", "TRACKS", videoViews(ids(chart, "tracks"))));
            JsonArray videos = listOf("videoViews", "TOP_VIEWS_CHART", videoViews(ids(chart, "top")));
            videos.addAll(listOf("videoViews", "TRENDING_CHART", videoViews(ids(chart, "trending"))));
            content.add("videos", videos);
        }
        JsonArray sections = new JsonArray();
        sections.add(object("musicAnalyticsSectionRenderer", object("content", content)));
        return json(object("contents", object("sectionListRenderer", object("contents", sections))));
    }

    private JsonArray listOf(String key, String listType, JsonArray views) {
        JsonObject list = new JsonObject();
        list.addProperty("listType", listType);
        list.add(key, views);
        JsonArray lists = new JsonArray();
        lists.add(list);
        return lists;
    }

    private List<JsonObject> ids(JsonObject chart, String key) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : chart.getAsJsonArray(key)) {
            videos.add(find("videos", id.getAsString()));
        }
        return videos;
    }

    private JsonArray videoViews(List<JsonObject> videos) {
        JsonArray views = new JsonArray();
        for (JsonObject video : videos) {
            JsonObject artist = find("artists", video.get("artist").getAsString());
            JsonObject view = new JsonObject();
            view.add("id", video.get("id"));
            view.add("title", video.get("title"));
            view.add("artistId", artist.get("id"));
            view.add("artistName", artist.get("name"));
            view.add("channelId", video.get("channel"));
            view.addProperty("channelName", channelTitle(video));
            view.add("viewCount", video.get("views"));
            view.add("videoDuration", video.get("seconds"));
            views.add(view);
        }
        return views;
    }

    // ---- player ----

    /** The swfcfg / ytplayer.config of a video: assets.js and args with its two stream lists. */
    private JsonObject playerConfig(JsonObject video) {
        String id = video.get("id").getAsString();
        List<String> muxed = new ArrayList<>();
        List<String> adaptive = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("streams")) {
            JsonObject stream = element.getAsJsonObject();
            String itag = stream.get("itag").getAsString();
            String url = base + "/media/" + id + "?itag=" + itag;
            String entry = "itag=" + itag + "&type=" + encode(stream.get("type").getAsString());
            if (stream.get("signed").getAsBoolean()) {
                entry += "&s=" + scramble(signature(id, itag)) + "&url=" + encode(url);
            } else {
                entry += "&url=" + encode(url + "&signature=" + signature(id, itag));
            }
            ("muxed".equals(stream.get("list").getAsString()) ? muxed : adaptive).add(entry);
        }
        JsonArray tracks = new JsonArray();
        for (JsonElement lang : video.getAsJsonArray("captions")) {
            JsonObject track = new JsonObject();
            track.addProperty("baseUrl", base + "/captions/" + id + "?lang=" + lang.getAsString());
            track.add("name", object("simpleText", data.getAsJsonObject("captionNames").get(lang.getAsString())));
            track.add("languageCode", lang);
            tracks.add(track);
        }
        JsonObject playerResponse = object("captions", object("playerCaptionsTracklistRenderer", object("captionTracks", tracks)));
        JsonObject args = new JsonObject();
        args.add("video_id", video.get("id"));
        args.add("title", video.get("title"));
        args.addProperty("author", channelTitle(video));
        args.addProperty("length_seconds", video.get("seconds").getAsString());
        args.addProperty("url_encoded_fmt_stream_map", String.join(",", muxed));
        args.addProperty("adaptive_fmts", String.join(",", adaptive));
        args.addProperty("player_response", gson.toJson(playerResponse));
        JsonObject assets = new JsonObject();
        assets.addProperty("js", "/yts/jsbin/player/base.js");
        JsonObject config = new JsonObject();
        config.add("assets", assets);
        config.add("args", args);
        return config;
    }

    /** Small bytes of the stream's type, only with the right signature. */
    private Reply media(String videoId, Map<String, String> query) {
        String itag = query.get("itag");
        JsonObject format = find("itags", itag, "itagId");
        if (find("videos", videoId) == null || format == null) return error(404, "unknown media");
        if (!signature(videoId, itag).equals(query.get("signature"))) return error(403, "bad signature");
        String ext = format.get("ext").getAsString();
        String kind = "AUDIO".equals(format.get("streamType").getAsString()) ? "audio" : "video";
        return new Reply(200, kind + "/" + ("m4a".equals(ext) ? "mp4" : ext), (videoId + " " + itag + " " + ext).getBytes(StandardCharsets.UTF_8));
    }

    static String signature(String videoId, String itag) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((videoId + ":" + itag).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String scramble(String signature) {
        char[] chars = new StringBuilder(signature).reverse().toString().toCharArray();
        char first = chars[0];
        chars[0] = chars[3];
        chars[3] = first;
        return new String(chars);
    }

    // ---- catalogue helpers ----

    private JsonObject find(String list, String id) {
        return find(list, id, "id");
    }

    private JsonObject find(String list, String value, String key) {
        List<JsonObject> found = all(list, item -> item.get(key).getAsString().equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> all(String list, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (test.test(element.getAsJsonObject())) found.add(element.getAsJsonObject());
        }
        return found;
    }

    private String channelTitle(JsonObject video) {
        return find("channels", video.get("channel").getAsString()).get("title").getAsString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private Reply json(JsonElement element) {
        return new Reply(200, "application/json", gson.toJson(element));
    }

    private static Reply text(String text) {
        return new Reply(200, "text/plain", text);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "text/plain", message);
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type + "; charset=utf-8";
            this.body = body;
        }
    }
}
