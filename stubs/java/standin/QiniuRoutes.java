package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Qiniu's upload hosts (upload.qiniu.com, up.qiniu.com, plain http): a form upload
 * (multipart fields token, key, file) is checked against its upload token and its bytes are kept in
 * store "qiniu_files" (key: Base64 of the bytes). Upload tokens are made here in Qiniu's format
 * (access key:signature:URL-safe Base64 of the JSON policy {scope "bucket:key", deadline}).
 * Qiniu's SDK asks the device's DNS server itself (happy-dns), so the device's DNS setting (net.dns1)
 * names this machine, where a small DNS answerer resolves each name through the hosts setting.
 */
class QiniuRoutes {
    static final String BUCKET = "ksy";
    private static final String ACCESS_KEY = "standin";
    private static final byte[] SECRET = "standin-secret".getBytes(StandardCharsets.UTF_8);
    private static final String DNS = "standin.dns";

    static void register(final StandInServer server) {
        try {
            server.store.put("qiniu_files", new JSONObject());
            answerDns();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/", request -> {
            Map<String, byte[]> form = multipart(request.body);
            String key = new String(form.get("key"), StandardCharsets.UTF_8);
            if (!(BUCKET + ":" + key).equals(scope(new String(form.get("token"), StandardCharsets.UTF_8)))) {
                return new JSONObject().put("error", "bad token");
            }
            byte[] file = form.get("file");
            server.store.getJSONObject("qiniu_files").put(key, Base64.getEncoder().encodeToString(file));
            String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
            return new JSONObject().put("key", key).put("hash", hash);
        });
    }

    /** An upload token for one key of the bucket, valid for an hour. */
    static String token(String key) throws Exception {
        JSONObject policy = new JSONObject().put("scope", BUCKET + ":" + key)
                .put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The scope of a token this stand-in signed and that has not expired, else null. */
    private static String scope(String token) throws Exception {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[1].equals(sign(parts[2]))) {
            return null;
        }
        JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        return policy.getLong("deadline") < System.currentTimeMillis() / 1000 ? null : policy.getString("scope");
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        Map<String, byte[]> fields = new HashMap<>();
        for (String part : text.split("\r\n" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            fields.put(field, part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    /** Answers A queries on UDP port 53 of the stand-in's address through the hosts setting. */
    private static void answerDns() throws Exception {
        Object running = System.getProperties().get(DNS);
        if (running instanceof Object[]) {
            ((DatagramSocket) ((Object[]) running)[0]).close();
            ((Thread) ((Object[]) running)[1]).join(5000);
        }
        String address = new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file"))),
                StandardCharsets.UTF_8).split("\\s+")[0];
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, 53));
        android.os.SystemProperties.set("net.dns1", address);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    socket.receive(query);
                    byte[] answer = dnsAnswer(query.getData());
                    socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                } catch (Exception e) {
                    // closed for the next server, or a query this answerer does not read
                }
            }
        }, "stand-in dns");
        thread.setDaemon(true);
        thread.start();
        System.getProperties().put(DNS, new Object[] {socket, thread});
    }

    private static byte[] dnsAnswer(byte[] query) throws Exception {
        StringBuilder name = new StringBuilder();
        int at = 12;
        while (query[at] != 0) {
            name.append(name.length() == 0 ? "" : ".").append(new String(query, at + 1, query[at], StandardCharsets.US_ASCII));
            at += query[at] + 1;
        }
        int questionEnd = at + 5;
        byte[] ip = null;
        try {
            ip = InetAddress.getByName(name.toString()).getAddress();
        } catch (Exception e) {
            // not in the hosts setting: no such name
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(query, 0, 2);
        out.write(new byte[] {(byte) 0x81, (byte) (ip == null ? 0x83 : 0x80), 0, 1, 0, (byte) (ip == null || ip.length != 4 ? 0 : 1), 0, 0, 0, 0});
        out.write(query, 12, questionEnd - 12);
        if (ip != null && ip.length == 4) {
            out.write(new byte[] {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4});
            out.write(ip);
        }
        return out.toByteArray();
    }
}
