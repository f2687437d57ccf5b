/*
 * Sends one HTTP request per call and returns the whole answer's body as bytes; a non-null body
 * turns the GET into a POST of raw octets. Any status outside 2xx becomes an IOException, and once
 * opened the connection is disconnected whether the call succeeds or fails.
 */
package kairo.android.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches data over HTTP. */
public final class HttpLoader {
    private HttpLoader() {
    }

    /**
     * GETs the address, or POSTs body to it when body is not null, and returns the answer's body.
     * useCaches lets a cached answer serve.
     */
    public static byte[] download(String url, byte[] body, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setUseCaches(useCaches);
            if (body != null) {
                // setDoOutput makes HttpURLConnection send a POST, and it must come before
                // getOutputStream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the status class: 204 / 100 = 2 passes, while 304 / 100
            // = 3 throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return data.toByteArray();
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on failures
            // too.
            connection.disconnect();
        }
    }
}
