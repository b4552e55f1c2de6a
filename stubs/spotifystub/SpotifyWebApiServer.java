// Stand-in for the Spotify Web API (api.spotify.com/v1), which cannot be reached from runs and
// tests here: a small HTTP server on loopback over the catalog in catalog.json, answering the
// paths that listener/SpotifyApi asks for (search, me/top/tracks, me/top/artists, me/playlists,
// artists/{id}/top-tracks) in the Web API's JSON shapes. It wants an "Authorization: Bearer ..."
// header like the real service.
package spotifystub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spotify.protocol.types.Album;
import com.spotify.protocol.types.Artist;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.Track;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpotifyWebApiServer {

    private static final Pattern ARTIST_TOP_TRACKS = Pattern.compile("/artists/([^/]+)/top-tracks");

    private final JsonObject catalog;
    private final Map<String, JsonObject> artists = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> byType = new HashMap<>();
    private final HttpServer server;

    private SpotifyWebApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(
                SpotifyWebApiServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The catalog names artists and albums by id; the answers carry the whole objects.
        for (JsonObject a : objects("artists")) {
            artists.put(a.get("id").getAsString(), entry(a, "artist"));
        }
        for (JsonObject a : objects("albums")) {
            JsonObject album = entry(a, "album");
            album.add("artists", artistList(a));
            albums.put(a.get("id").getAsString(), album);
        }
        for (JsonObject t : objects("tracks")) {
            JsonObject track = entry(t, "track");
            track.add("album", albums.get(t.get("album").getAsString()));
            track.add("artists", artistList(t));
            track.add("duration_ms", t.get("duration_ms"));
            tracks.put(t.get("id").getAsString(), track);
        }
        for (JsonObject p : objects("playlists")) {
            playlists.put(p.get("id").getAsString(), entry(p, "playlist"));
        }
        byType.put("track", tracks);
        byType.put("artist", artists);
        byType.put("album", albums);
        byType.put("playlist", playlists);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static SpotifyWebApiServer start() {
        try {
            SpotifyWebApiServer s = new SpotifyWebApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseurl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The catalog's tracks as App Remote tracks, for SpotifyAppRemote.hostTracks(...). */
    public List<Track> appRemoteTracks() {
        List<Track> list = new ArrayList<>();
        for (JsonObject t : tracks.values()) {
            JsonObject artist = t.getAsJsonArray("artists").get(0).getAsJsonObject();
            JsonObject album = t.getAsJsonObject("album");
            list.add(new Track(t.get("name").getAsString(), t.get("uri").getAsString(), t.get("duration_ms").getAsLong(),
                    new Artist(artist.get("name").getAsString(), artist.get("uri").getAsString()),
                    new Album(album.get("name").getAsString(), album.get("uri").getAsString()),
                    new ImageUri("spotify:image:" + album.get("id").getAsString())));
        }
        return list;
    }

    /** The catalog's playlists (uri to their track uris), for SpotifyAppRemote.hostPlaylists(...). */
    public Map<String, List<String>> appRemotePlaylists() {
        Map<String, List<String>> map = new HashMap<>();
        for (JsonObject p : objects("playlists")) {
            List<String> uris = new ArrayList<>();
            for (JsonElement id : p.getAsJsonArray("tracks")) {
                uris.add(tracks.get(id.getAsString()).get("uri").getAsString());
            }
            map.put(playlists.get(p.get("id").getAsString()).get("uri").getAsString(), uris);
        }
        return map;
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject entry(JsonObject source, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", source.get("id").getAsString());
        o.addProperty("name", source.get("name").getAsString());
        o.addProperty("type", type);
        o.addProperty("uri", "spotify:" + type + ":" + source.get("id").getAsString());
        return o;
    }

    private JsonArray artistList(JsonObject source) {
        JsonArray list = new JsonArray();
        for (JsonElement id : source.getAsJsonArray("artists")) {
            list.add(artists.get(id.getAsString()));
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        JsonObject body;
        // Any non-empty Bearer token is accepted, whereas the Web API also answers 401 for a token
        // that is invalid or expired.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            status = 401;
            body = error(401, "No token provided");
        } else {
            body = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = error(404, "Service not found");
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        int limit = number(params.get("limit"), 20);
        int offset = number(params.get("offset"), 0);
        switch (path) {
            case "/search": {
                // The app sends the text as "query"; the Web API's own name is "q".
                String text = params.getOrDefault("query", params.getOrDefault("q", "")).toLowerCase(Locale.ROOT);
                JsonObject result = new JsonObject();
                for (String type : params.getOrDefault("type", "").split(",")) {
                    Map<String, JsonObject> items = byType.get(type.trim());
                    if (items == null) {
                        continue;
                    }
                    List<JsonObject> hits = new ArrayList<>();
                    for (JsonObject item : items.values()) {
                        // Hits are a case-insensitive substring match on the item's name only; the
                        // Web API's search also matches other fields, such as artist and album.
                        if (item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                            hits.add(item);
                        }
                    }
                    result.add(type.trim() + "s", page(hits, limit, offset));
                }
                return result;
            }
            case "/me/top/tracks":
                return page(top("top_tracks", tracks), limit, offset);
            case "/me/top/artists":
                return page(top("top_artists", artists), limit, offset);
            case "/me/playlists":
                return page(new ArrayList<>(playlists.values()), limit, offset);
            default:
                Matcher m = ARTIST_TOP_TRACKS.matcher(path);
                if (!m.matches() || !artists.containsKey(m.group(1))) {
                    return null;
                }
                // Every catalog track by the artist is returned, whereas the Web API gives at most
                // ten top tracks.
                JsonArray list = new JsonArray();
                for (JsonObject t : tracks.values()) {
                    if (t.getAsJsonArray("artists").contains(artists.get(m.group(1)))) {
                        list.add(t);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("tracks", list);
                return result;
        }
    }

    private List<JsonObject> top(String key, Map<String, JsonObject> from) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : catalog.getAsJsonArray(key)) {
            list.add(from.get(id.getAsString()));
        }
        return list;
    }

    /**
     * Web API paging objects also carry href, next and previous, and the Web API allows a limit of
     * at most 50; these pages have only items, total, limit and offset, and take any limit.
     */
    private static JsonObject page(List<JsonObject> all, int limit, int offset) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total", all.size());
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        return page;
    }

    private static JsonObject error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
