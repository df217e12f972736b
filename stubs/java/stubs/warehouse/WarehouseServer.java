/*
 * Stand-in for the warehouse server that WMS Mobile exchanges data with (Settings.sync_service()).
 * It is not the real server: a small HTTP server on 127.0.0.1 serving the two services that
 * ComSyncronizer.RunnableExchanger.syncDatabase() calls, /wms/send_dev_data and /wms/get_dev_data.
 * Its change log is read, in order, from a data file (stubs/warehouse-data.json); change N has
 * sync_no N and each device gets what follows the sync_no it last acknowledged. What devices send
 * is kept and printed. There is no dev_service: registration and licences are not served here.
 *
 * Run: java stubs/java/stubs/warehouse/WarehouseServer.java <port, 0 = free> stubs/warehouse-data.json
 */
package stubs.warehouse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WarehouseServer {
    private final HttpServer server;
    /** The change log: element i has sync_no i + 1. */
    private final List<Map<String, Object>> changes = new ArrayList<>();
    /** The sync_no each device last acknowledged, by device. */
    private final Map<String, Long> acknowledged = new HashMap<>();
    /** Devices with an open send_dev_data session. */
    private final Set<String> sending = new HashSet<>();
    /** Every change received from the devices, in arrival order; the inbound sync_no is its index + 1. */
    private final List<Map<String, Object>> received = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public WarehouseServer(int port, Path dataFile) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        for (Object change : (List<Object>) data.get("changes"))
            changes.add((Map<String, Object>) change);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wms/send_dev_data", exchange -> serve(exchange, true));
        server.createContext("/wms/get_dev_data", exchange -> serve(exchange, false));
    }

    public void start() {
        server.start();
        log("listening on 127.0.0.1:" + getPort() + ", " + changes.size() + " changes in the log");
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the devices have sent so far, oldest first. */
    public synchronized List<Map<String, Object>> getReceived() {
        return new ArrayList<>(received);
    }

    private void serve(HttpExchange exchange, boolean send) throws IOException {
        Map<String, Object> reply;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = error("POST expected");
            } else {
                Object request = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (!(request instanceof Map))
                    reply = error("a JSON object expected");
                else {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> query = (Map<String, Object>) request;
                    reply = send ? sendDevData(query) : getDevData(query);
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            reply = error(e.getMessage());
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String device(Map<String, Object> query) {
        return query.get("dev_key") + "/" + query.get("device_serial");
    }

    /** start; then one request per change, each kept; finish answers the last inbound sync_no. */
    private synchronized Map<String, Object> sendDevData(Map<String, Object> query) {
        String device = device(query);
        Object cmd = query.get("cmd");
        if ("start".equals(cmd)) {
            sending.add(device);
            log("send_dev_data " + device + ": start");
            return ok().map;
        }
        if (!sending.contains(device))
            return error("send_dev_data: no start from device " + device);
        if ("finish".equals(cmd)) {
            sending.remove(device);
            log("send_dev_data " + device + ": finish, " + received.size() + " changes kept in all");
            return ok().put("sync_no", (long) received.size()).map;
        }
        received.add(query);
        log("send_dev_data " + device + ": kept change " + received.size() + " " + Json.write(query));
        return ok().map;
    }

    /** start; get_changes after the acknowledged sync_no; get_object; finish acknowledges. */
    private synchronized Map<String, Object> getDevData(Map<String, Object> query) {
        String device = device(query);
        long from = acknowledged.getOrDefault(device, 0L);
        Object cmd = query.get("cmd");
        if ("start".equals(cmd)) {
            log("get_dev_data " + device + ": start, acknowledged " + from);
            return ok().map;
        }
        if ("get_changes".equals(cmd)) {
            List<Object> data = new ArrayList<>();
            for (long no = from + 1; no <= changes.size(); no++) {
                Map<String, Object> change = changes.get((int) no - 1);
                Object params = change.get("params");
                data.add(new Reply().put("change", change.get("change")).put("object", change.get("object"))
                        .put("sync_no", no).put("params", params == null ? new LinkedHashMap<>() : params).map);
            }
            log("get_dev_data " + device + ": get_changes after " + from + ", " + data.size() + " sent");
            return ok().put("count", (long) data.size()).put("last_sync_no", (long) changes.size())
                    .put("data", data).map;
        }
        if ("get_object".equals(cmd)) {
            long no = syncNo(query);
            if (no < 1 || no > changes.size() || !"add_object".equals(changes.get((int) no - 1).get("change")))
                return error("get_object: no object with sync_no " + no);
            Map<String, Object> change = changes.get((int) no - 1);
            log("get_dev_data " + device + ": get_object " + no + " " + change.get("object"));
            return ok().put("object", change.get("object")).put("data", change.get("data")).map;
        }
        if ("finish".equals(cmd)) {
            long no = syncNo(query);
            acknowledged.put(device, no);
            log("get_dev_data " + device + ": finish, acknowledged " + no);
            return ok().map;
        }
        return error("get_dev_data: unknown cmd " + cmd);
    }

    private static long syncNo(Map<String, Object> query) {
        try {
            return Long.parseLong(String.valueOf(query.get("sync_no")));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("sync_no expected");
        }
    }

    private static Reply ok() {
        return new Reply().put("result", "ok");
    }

    private static Map<String, Object> error(String why) {
        return new Reply().put("result", "error").put("errors", why).map;
    }

    private static void log(String line) {
        System.out.println("[warehouse] " + line);
    }

    private static class Reply {
        final Map<String, Object> map = new LinkedHashMap<>();

        Reply put(String key, Object value) {
            map.put(key, value);
            return this;
        }
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as List, numbers as Long or Double. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skip();
            if (json.pos != text.length())
                throw new IllegalArgumentException("JSON: unexpected text at " + json.pos);
            return value;
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos++;
        }

        private char next() {
            skip();
            if (pos >= text.length())
                throw new IllegalArgumentException("JSON: unexpected end");
            return text.charAt(pos);
        }

        private void expect(char c) {
            if (next() != c)
                throw new IllegalArgumentException("JSON: '" + c + "' expected at " + pos);
            pos++;
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                if (next() == '}') {
                    pos++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (comma('}'));
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                if (next() == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                } while (comma(']'));
                return list;
            }
            if (c == '"')
                return string();
            for (String word : new String[]{"true", "false", "null"})
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
                pos++;
            String number = text.substring(start, pos);
            try {
                return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("JSON: bad value at " + start);
            }
        }

        private boolean comma(char close) {
            char c = next();
            pos++;
            if (c == ',')
                return true;
            if (c == close)
                return false;
            throw new IllegalArgumentException("JSON: ',' or '" + close + "' expected at " + (pos - 1));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length())
                    throw new IllegalArgumentException("JSON: unterminated string");
                char c = text.charAt(pos++);
                if (c == '"')
                    return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sep);
                    write(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    sb.append(sep);
                    write(sb, item);
                    sep = ",";
                }
                sb.append(']');
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\')
                        sb.append('\\').append(c);
                    else if (c < 0x20)
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(value);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: WarehouseServer <port, 0 = a free one> <data file>");
            System.exit(2);
        }
        new WarehouseServer(Integer.parseInt(args[0]), Paths.get(args[1])).start();
    }
}
