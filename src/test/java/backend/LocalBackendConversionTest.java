/*
 * Drives the local backend through a full upload with a PDF built in memory. Part-conf registers
 * the file by its MD5 and returns an id and an upload URL. Each half of the bytes is posted with a
 * signed query, the finish call merges them, and the status endpoint is polled until it reports 3.
 * Every request goes through call or get, and every digest through md5. A new backend is started
 * on port 0 before each test and stopped after it.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A 2-page PDF goes through part-conf, two signed slices, merge and status polling, and comes back as two page pictures. */
public class LocalBackendConversionTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void uploadedPdfIsRenderedToOnePicturePerPage() throws Exception {
        byte[] pdf = twoPagePdf();
        String base = backend.baseUrl();

        // fileSig is the lowercase hex MD5 of the whole PDF. The reply's data holds the id that
        // every later call repeats and the URL the slices are posted to.
        JsonObject conf = call(base + LocalBackend.PART_CONF + "?did=dev1&fileName=slides.pdf&fileSig=" + md5(pdf), null);
        assertEquals(200, conf.get("status").getAsInt());
        long id = conf.getAsJsonObject("data").get("id").getAsLong();
        String uploadUrl = conf.getAsJsonObject("data").get("uploadUrl").getAsString();

        // Integer division puts an odd byte into the second slice: 1001 bytes split as 500 and
        // 501.
        int half = pdf.length / 2;
        byte[][] slices = {Arrays.copyOfRange(pdf, 0, half), Arrays.copyOfRange(pdf, half, pdf.length)};
        for (int i = 0; i < slices.length; i++) {
            // TreeMap iterates by key, so both strings below list did, id, partFileSig, partNo,
            // svsver, ts in that order.
            Map<String, String> p = new TreeMap<>();
            p.put("id", String.valueOf(id));
            p.put("did", "dev1");
            p.put("ts", String.valueOf(System.currentTimeMillis()));
            p.put("partNo", String.valueOf(i + 1));
            p.put("partFileSig", md5(slices[i]));
            p.put("svsver", "1.0.0");
            StringBuilder sorted = new StringBuilder();
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sorted.append(sorted.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                query.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // The signature is the MD5 of the &-joined sorted pairs with the sign key appended
            // right after the last value, with no separator. The query string instead ends each
            // pair with &, so signature can be appended last.
            String signature = md5((sorted + "YOUR_SIGN_KEY").getBytes(StandardCharsets.UTF_8));
            JsonObject sent = call(uploadUrl + "?" + query + "signature=" + signature, slices[i]);
            assertEquals(200, sent.get("status").getAsInt());
        }

        JsonObject merged = call(base + LocalBackend.PART_FINISH + "?id=" + id + "&did=dev1&suffix=pdf&partCount=2", null);
        assertEquals(200, merged.get("status").getAsInt());

        JsonObject data = null;
        // Polls up to 200 times, 100 ms apart, which is about 20 seconds, and leaves early at
        // status 3 or more. The next assertion then demands exactly 3.
        for (int i = 0; i < 200; i++) {
            data = call(base + LocalBackend.OFFICE_STATUS + "?id=" + id + "&did=dev1", null).getAsJsonObject("data");
            if (data.get("status").getAsInt() >= 3) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(3, data.get("status").getAsInt());
        JsonArray images = data.getAsJsonArray("images");
        assertEquals(2, images.size());
        for (int i = 0; i < images.size(); i++) {
            BufferedImage page = ImageIO.read(new ByteArrayInputStream(get(images.get(i).getAsString())));
            assertNotNull(page);
            // A4 (595 pt) at 96 dpi; the page carries a black bar drawn into the PDF
            assertEquals(793, page.getWidth());
            // The bar covers PDF y 782 to 812 of 842 points, which is 30 to 60 points below the
            // top, or 40 to 80 pixels at 96 dpi. Pixel (396, 60) is inside it, and the mask drops
            // alpha, so opaque black gives 0.
            assertTrue((page.getRGB(page.getWidth() / 2, 60) & 0xFFFFFF) == 0);
        }
    }

    /**
     * Two A4 pages, each with a 400 by 30 point rectangle filled in the default black, 50 points
     * from the left edge and 30 points below the top.
     */
    private static byte[] twoPagePdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.addRect(50, PDRectangle.A4.getHeight() - 60, 400, 30);
                    cs.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Sends a GET without a body and a POST with one. getInputStream throws on an HTTP status of
     * 400 or more, so a failed request ends the test with an IOException rather than returning
     * JSON.
     */
    private static JsonObject call(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Unlike call, checks the status code itself and returns the raw bytes, which the page images
     * need.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Each digest byte is masked to 0..255 and written as two lowercase hex digits, so -1 becomes
     * ff and the result is 32 characters.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
