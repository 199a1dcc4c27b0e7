// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// Reads the parts of a multipart/form-data upload (the "json" part and the "file" part).
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {

    private final Map<String, byte[]> bodies = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> types = new LinkedHashMap<String, String>();

    static Multipart parse(byte[] raw, String contentType) {
        Multipart m = new Multipart();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return m;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the bytes
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        int pos = text.indexOf(marker);
        while (pos >= 0) {
            int start = pos + marker.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + marker, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = value(head, "name=\"");
            if (name != null) {
                byte[] body = new byte[next - (headEnd + 4)];
                System.arraycopy(raw, headEnd + 4, body, 0, body.length);
                m.bodies.put(name, body);
                m.types.put(name, header(head, "Content-Type:"));
            }
            pos = next + 2;
        }
        return m;
    }

    private static String value(String head, String key) {
        int i = head.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + key.length());
        return end < 0 ? null : head.substring(i + key.length(), end);
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.regionMatches(true, 0, name, 0, name.length())) {
                return line.substring(name.length()).trim();
            }
        }
        return null;
    }

    String text(String name) {
        byte[] b = bodies.get(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    byte[] bytes(String name) {
        return bodies.get(name);
    }

    String type(String name) {
        return types.get(name);
    }
}
