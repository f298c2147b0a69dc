/*
 * A stand-in for the app's own server, which can't be had here: a small HTTP server on 127.0.0.1
 * that keeps its users and videos in memory and answers exactly what the app calls.
 * Built for the tests and the start only.
 */
package com.valsaza.midolo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on the loopback address that keeps users, video records and uploaded bytes
 * in three maps guarded by the instance lock, so start must run before url or stop. One handler
 * takes every request. Download paths return the stored bytes, or for thumbnails a first frame cut
 * by the FFmpeg binary. The JSON routes register and log in users, list a user's videos by page
 * and store multipart uploads. Search and upload go through only when the token and consumer key
 * match the user and the nonce equals the SHA-1 hex of the secret token, a colon and the
 * timestamp.
 */
public class ServerStub {
    /** GlobalDefine.STATUS_WAITING: an upload waits for review. */
    private static final long STATUS_WAITING = 1;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    /** Starts on port (0 for a free one) and returns the base URL, ending in '/'. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** Stores a video for the user as an upload would, and returns it. */
    public synchronized Map<String, Object> addVideo(String userName, String title, String description, byte[] file) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("_id", UUID.randomUUID().toString().replace("-", ""));
        video.put("userName", userName);
        video.put("title", title);
        video.put("description", description);
        video.put("status", STATUS_WAITING);
        for (String count : new String[]{"fbTotalLike", "ytTotalLike", "fbTotalView", "ytTotalView"}) {
            video.put(count, 0);
        }
        videos.put((String) video.get("_id"), video);
        files.put((String) video.get("_id"), file);
        return video;
    }

    public synchronized List<Map<String, Object>> videosOf(String userName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> video : videos.values()) {
            if (userName.equals(video.get("userName"))) {
                list.add(video);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/video/download/") || path.startsWith("/thumb/download/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(path.lastIndexOf('/') + 1));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/video/")) {
                    send(exchange, 200, "video/mp4", file);
                } else {
                    send(exchange, 200, "image/jpeg", frameOf(file));
                }
                return;
            }
            Map<String, Object> reply;
            synchronized (this) {
                switch (path) {
                    case "/api/oauth/register":
                        reply = register(json(body));
                        break;
                    case "/api/oauth/get-token":
                        reply = login(json(body));
                        break;
                    case "/api/video/search":
                        reply = search(json(body));
                        break;
                    case "/api/video/upload":
                        reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                        break;
                    default:
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> register(Map<String, String> request) {
        String userName = request.get("userName");
        if (userName == null || userName.isEmpty() || users.containsKey(userName)) {
            return status(409, "This user name is already taken");
        }
        if (request.get("email") == null || request.get("email").isEmpty()) {
            return status(400, "An email is needed");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", UUID.randomUUID().toString());
        user.put("userName", userName);
        user.put("consumerKey", UUID.randomUUID().toString());
        user.put("token", UUID.randomUUID().toString());
        user.put("secretToken", UUID.randomUUID().toString());
        users.put(userName, user);
        user.put("password", request.get("password"));
        return withOauth(user);
    }

    private Map<String, Object> login(Map<String, String> request) {
        Map<String, Object> user = users.get(request.get("userName"));
        if (user == null || !user.get("password").equals(request.get("password"))) {
            return status(401, "Wrong user name or password");
        }
        return withOauth(user);
    }

    private Map<String, Object> search(Map<String, String> request) {
        if (!signed(request)) {
            return status(401, "Invalid token");
        }
        List<Map<String, Object>> mine = videosOf(request.get("userName"));
        int page = Integer.parseInt(request.get("page"));
        int size = Integer.parseInt(request.get("size"));
        int from = Math.min(mine.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> reply = status(200, "OK");
        reply.put("data", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size))));
        return reply;
    }

    private Map<String, Object> upload(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return status(400, "Expected multipart/form-data");
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                file = content;
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        if (!signed(fields)) {
            return status(401, "Invalid token");
        }
        if (file == null || file.length == 0) {
            return status(400, "No video file");
        }
        Map<String, Object> reply = status(200, "OK");
        reply.put("data", List.of(addVideo(fields.get("userName"), fields.get("title"), fields.get("description"), file)));
        return reply;
    }

    /** The token and consumer key are the user's, and the nonce is sha1(secret token ':' timestamp). */
    private boolean signed(Map<String, String> request) {
        Map<String, Object> user = users.get(request.get("userName"));
        return user != null && user.get("token").equals(request.get("token"))
                && user.get("consumerKey").equals(request.get("consumerKey"))
                && sha1(user.get("secretToken") + ":" + request.get("timestamp")).equals(request.get("nonce"));
    }

    private Map<String, Object> withOauth(Map<String, Object> user) {
        Map<String, Object> oauth = new LinkedHashMap<>(user);
        oauth.remove("password");
        Map<String, Object> reply = status(200, "OK");
        reply.put("oauth", oauth);
        return reply;
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, String> json(byte[] body) {
        Map<String, String> map = new HashMap<>();
        JsonObject object = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : object.keySet()) {
            map.put(key, object.get(key).isJsonNull() ? null : object.get(key).getAsString());
        }
        return map;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first frame of the video as a JPEG, made by the build's FFmpeg program. */
    private static byte[] frameOf(byte[] video) throws Exception {
        File in = File.createTempFile("video", ".mp4");
        File out = File.createTempFile("thumb", ".jpg");
        try {
            Files.write(in.toPath(), video);
            Process process = new ProcessBuilder(Loader.load(ffmpeg.class), "-y", "-loglevel", "error", "-i", in.getPath(),
                    "-frames:v", "1", out.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new IOException("FFmpeg could not read the video");
            }
            return Files.readAllBytes(out.toPath());
        } finally {
            in.delete();
            out.delete();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
