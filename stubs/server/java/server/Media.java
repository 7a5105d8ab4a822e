// Stands in for the image and video CDN: generated placeholder PNGs and small video files.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Media {

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int VIDEO_SIZE = 64 * 1024;

    private Media() {
    }

    static void serve(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/media/image/") && name.endsWith(".png")) {
            int w = Math.min(1024, Math.max(1, StubServer.intParam(p, "w", 180)));
            int h = Math.min(1024, Math.max(1, StubServer.intParam(p, "h", 240)));
            byte[] png = IMAGES.computeIfAbsent(name + "@" + w + "x" + h, k -> png(name, w, h));
            StubServer.send(ex, 200, "image/png", png);
        } else if (path.startsWith("/media/video/") && name.endsWith(".mp4")) {
            video(ex, name);
        } else {
            StubServer.json(ex, 404, StubServer.error(404, "no media " + path));
        }
    }

    /** A vertical two-colour gradient whose colours come from the name. */
    private static byte[] png(String name, int w, int h) {
        int hash = name.hashCode();
        Color top = Color.getHSBColor((hash & 0xff) / 255f, 0.55f, 0.85f);
        Color bottom = top.darker().darker();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            float t = h == 1 ? 0 : y / (float) (h - 1);
            int rgb = new Color((int) (top.getRed() + (bottom.getRed() - top.getRed()) * t),
                    (int) (top.getGreen() + (bottom.getGreen() - top.getGreen()) * t),
                    (int) (top.getBlue() + (bottom.getBlue() - top.getBlue()) * t)).getRGB();
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An MP4 "ftyp" box naming the file, padded with a "free" box; Range requests answer 206. */
    private static void video(HttpExchange ex, String name) throws IOException {
        // The body is always 64 KiB and holds only an ftyp box and a free box, with no moov or
        // mdat box. Unlike a real MP4 served by a CDN, it carries no playable media. Names differ
        // only in the up to 256 bytes written into the free box.
        byte[] body = new byte[VIDEO_SIZE];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, body, 0, head.length);
        int free = VIDEO_SIZE - head.length;
        body[24] = (byte) (free >>> 24);
        body[25] = (byte) (free >>> 16);
        body[26] = (byte) (free >>> 8);
        body[27] = (byte) free;
        System.arraycopy("free".getBytes(StandardCharsets.US_ASCII), 0, body, 28, 4);
        byte[] tag = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(tag, 0, body, 32, Math.min(tag.length, 256));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        // Only a single "bytes=from-[to]" range is matched. A suffix range such as "bytes=-500",
        // or a list of ranges, falls through to a 200 with the whole body, where a range-serving
        // HTTP server would answer 206 with the requested bytes.
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? VIDEO_SIZE - 1 : Math.min(VIDEO_SIZE - 1, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + VIDEO_SIZE);
                StubServer.send(ex, 416, "video/mp4", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + VIDEO_SIZE);
            StubServer.send(ex, 206, "video/mp4", Arrays.copyOfRange(body, from, to + 1));
        } else {
            StubServer.send(ex, 200, "video/mp4", body);
        }
    }
}
