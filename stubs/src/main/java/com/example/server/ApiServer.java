package com.example.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
 * Stands in for the iQuest app's backend (the *.example hosts in the code), which can't be had: one
 * in-memory HTTP server (JDK com.sun.net.httpserver) on a free 127.0.0.1 port. It routes by path:
 * - /api/... : the app's endpoints (Backend). Reply {"code":0,"msg":"","data":...}; an error is
 *   {"code":<non-zero>,"msg":...,"data":null}, sent with HTTP 200 except code 401 (no or unknown
 *   token) and 402 (token replaced by a newer login), sent as HTTP 401 / 402.
 *   Params: query string, form body or JSON body. Access token: "Authorization: Bearer <t>" (or a
 *   bare token there), header access_token or token, param access_token, or cookie iquest_token.
 * - POST / (Qiniu form upload: token, key, file[, crc32]) and /mkblk, /bput, /mkfile (Qiniu
 *   resumable upload) -> {"key","hash"}; GET /files/<key> serves stored files and seed media.
 * - GET /hotdeploy/update-config.json {version, md5, file} and /hotdeploy/bundle.zip (weexbox
 *   UpdateManager's JS bundle, one index.js).
 * The SMS code last sent to a mobile is read with lastCode(mobile), as a user reads the SMS.
 */
public final class ApiServer {
    private static final String BUNDLE_VERSION = "1";
    private final HttpServer http;
    private final Backend backend;
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private final byte[] bundle;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("index.js"));
            z.write(("// iQuest JS bundle " + BUNDLE_VERSION + "\nmodule.exports = {version: '" + BUNDLE_VERSION + "'};\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        bundle = zip.toByteArray();
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String origin() {
        return backend.origin;
    }

    public void stop() {
        http.stop(0);
    }

    public String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    public static void main(String[] args) {
        System.out.println(start().origin());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), body);
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] f = backend.file(path.substring(7));
                String type = URLConnection.guessContentTypeFromName(path);
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type == null ? "application/octet-stream" : type, f);
            } else if (method.equals("GET") && path.equals("/hotdeploy/update-config.json")) {
                json(ex, 200, Backend.obj("version", BUNDLE_VERSION, "md5", digest("MD5", bundle), "file", "bundle.zip"));
            } else if (method.equals("GET") && path.equals("/hotdeploy/bundle.zip")) {
                send(ex, 200, "application/zip", bundle);
            } else if (method.equals("POST") && (path.equals("/") || path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/"))) {
                upload(ex, path, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            json(ex, 500, Backend.obj("code", 500, "msg", String.valueOf(e), "data", null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, byte[] body) throws IOException {
        JSONObject p = new JSONObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().contains("multipart/form-data")) {
            for (Map.Entry<String, Object> e : multipart(body, type).entrySet()) if (e.getValue() instanceof String) p.put(e.getKey(), e.getValue());
        } else if (type.toLowerCase().contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) p.putAll(JSON.parseObject(text));
        } else {
            form(text, p);
        }
        try {
            json(ex, 200, Backend.obj("code", 0, "msg", "", "data", backend.call(name, p, token(ex.getRequestHeaders(), p))));
        } catch (Backend.ApiError e) {
            json(ex, e.code == 401 || e.code == 402 ? e.code : 200, Backend.obj("code", e.code, "msg", e.getMessage(), "data", null));
        }
    }

    private static String token(Headers h, JSONObject p) {
        String t = h.getFirst("Authorization");
        if (t == null) t = h.getFirst("access_token");
        if (t == null) t = h.getFirst("token");
        if (t == null) t = p.getString("access_token");
        String cookie = h.getFirst("Cookie");
        if (t == null && cookie != null) {
            for (String c : cookie.split(";")) if (c.trim().startsWith("iquest_token=")) t = c.trim().substring(13);
        }
        return t == null ? null : t.replaceFirst("^(?i)bearer\\s+", "").trim();
    }

    /** Qiniu uploads: a form upload to "/", or mkblk / bput / mkfile for files over the SDK's put threshold. */
    private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization"), token = auth == null ? null : auth.replaceFirst("^UpToken\\s+", ""), key = null;
            byte[] data;
            if (path.equals("/")) {
                Map<String, Object> f = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                token = (String) f.get("token");
                key = (String) f.get("key");
                data = f.get("file") instanceof String ? ((String) f.get("file")).getBytes(StandardCharsets.UTF_8) : (byte[]) f.get("file");
                check(data != null, 400, "file not specified");
                check(f.get("crc32") == null || f.get("crc32").equals(String.valueOf(crc(data))), 406, "crc32 not match");
            } else {
                check(token != null && !token.isEmpty(), 401, "token not specified");
                if (!path.startsWith("/mkfile/")) {
                    // The size in /mkblk/<size> and the offset in /bput/<ctx>/<offset> are ignored
                    // and each body is appended as it comes, whereas Qiniu takes them as the
                    // block's size and the chunk's offset.
                    String ctx = path.startsWith("/mkblk/") ? UUID.randomUUID().toString() : path.split("/")[2];
                    ByteArrayOutputStream block = path.startsWith("/mkblk/") ? new ByteArrayOutputStream() : blocks.get(ctx);
                    check(block != null, 400, "invalid ctx");
                    blocks.put(ctx, block);
                    block.write(body);
                    // The checksum is left empty, whereas Qiniu returns the block's SHA-1 there.
                    qiniu(ex, 200, Backend.obj("ctx", ctx, "checksum", "", "crc32", crc(body), "offset", block.size(), "host", backend.origin,
                            "expired_at", Backend.now() + 86400));
                    return;
                }
                String[] seg = path.split("/");
                for (int i = 3; i + 1 < seg.length; i += 2) {
                    if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx.trim());
                    check(block != null, 400, "invalid ctx");
                    block.writeTo(all);
                }
                data = all.toByteArray();
                check(data.length == Long.parseLong(seg[2]), 400, "file size mismatch");
            }
            // Only presence is required, whereas Qiniu also verifies the token's signature, scope
            // and deadline.
            check(token != null && !token.isEmpty(), 401, "token not specified");
            // The hash, and the default key when none is given, is the hex SHA-1 of the data, not
            // the etag format Qiniu returns.
            String hash = digest("SHA-1", data);
            key = key == null || key.isEmpty() ? hash : key;
            backend.putFile(key, data);
            qiniu(ex, 200, Backend.obj("key", key, "hash", hash));
        } catch (Backend.ApiError e) {
            qiniu(ex, e.code, Backend.obj("error", e.getMessage()));
        }
    }

    private static void check(boolean ok, int status, String error) {
        if (!ok) throw Backend.err(status, error);
    }

    private static void qiniu(HttpExchange ex, int status, JSONObject reply) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        json(ex, status, reply);
    }

    private static Map<String, Object> multipart(byte[] body, String type) {
        Map<String, Object> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return parts;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length, end = indexOf(body, gap, head);
            int next = end < 0 ? -1 : indexOf(body, delim, end + 4);
            if (next < 0) break;
            String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, end + 4, next - 2);
            Matcher m = name.matcher(headers);
            if (m.find()) parts.put(m.group(1), headers.toLowerCase().contains("filename=") ? data : new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void form(String s, JSONObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, int status, JSONObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
