/*
 * Sends blocking HTTP POSTs and returns the response body as a UTF-8 string. sendForm URL-encodes
 * name/value pairs, and sendTaskFormWithUploadingFile serializes a multipart entity into memory.
 * Both pass their bytes to send, which opens a connection to resolve(url), writes the body and
 * reads the reply through read.
 */
package in.velbeno.route;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP requests, called from background threads. When the system property
 * velbeno.server is set (e.g. http://127.0.0.1:8089), every URL's scheme and host are replaced
 * with it; path and query stay.
 */
public class ServerRequest {

    public static final String SERVER_PROPERTY = "velbeno.server";

    public static String sendForm(String url, List<NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // An ampersand goes only between pairs, so an empty list gives an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty string, so a pair named name with no value becomes
            // "name=".
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return send(url, "POST", "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    public static String sendTaskFormWithUploadingFile(String url, MultipartEntityBuilder entity) throws IOException {
        HttpEntity built = entity.build();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        built.writeTo(body);
        return send(url, "POST", built.getContentType().getValue(), body.toByteArray());
    }

    /** The URL the request really goes to: see the class comment. */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public static String send(String url, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method);
        if (body != null) {
            // Output is switched on only when there is a body, so a null body sends no
            // Content-Type header.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try {
            // For codes of 400 and above, getInputStream would throw, so the error stream is read
            // instead. Error replies therefore come back as text.
            return read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
        } finally {
            // Runs in finally, so the connection is released whether or not reading throws.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body; that case yields an empty
        // string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once, at the end, so a multibyte character split across
            // two 8192-byte reads still comes out whole.
            return out.toString("UTF-8");
        }
    }
}
