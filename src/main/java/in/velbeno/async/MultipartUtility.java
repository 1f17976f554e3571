/*
 * Builds a whole multipart request body in memory, in call order. Each addFormField or addFilePart
 * call adds one part that opens with the boundary line. finish adds the closing delimiter and
 * posts the bytes through ServerRequest.send. Files are read whole into memory.
 */
package in.velbeno.async;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.velbeno.route.ServerRequest;

/**
 * A multipart/form-data POST built field by field; finish() sends it and returns the reply's lines.
 * Called from background threads.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * Built from the clock. The boundary text must not appear inside any field value or file
     * content, or the parts would split in the wrong place.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String requestURL;
    private final String charset;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartUtility(String requestURL, String charset) {
        this.requestURL = requestURL;
        this.charset = charset;
    }

    /**
     * A null value is sent as an empty part.
     */
    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + (value == null ? "" : value) + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // The type is guessed from the file name's extension. When it cannot be guessed, the part
        // is sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_FEED + LINE_FEED);
        // Failures while reading the file are thrown to the caller as IOException, and the request
        // is not sent.
        body.write(Files.readAllBytes(uploadFile.toPath()));
        write(LINE_FEED);
    }

    public List<String> finish() throws IOException {
        // The closing "--boundary--" line ends the body, so finish must be the last call on an
        // instance.
        write("--" + boundary + "--" + LINE_FEED);
        String reply = ServerRequest.send(requestURL, "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        // Splits on LF with an optional CR before it. split drops trailing empty lines, and an
        // empty reply gives a list holding one "". The lines are copied into an ArrayList because
        // Arrays.asList returns a fixed-size list.
        return new ArrayList<>(Arrays.asList(reply.split("\r?\n")));
    }

    private void write(String text) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, which is a kind of
        // IOException.
        body.write(text.getBytes(charset));
    }

    @Override
    public String toString() {
        return "MultipartUtility{" + requestURL + "}";
    }
}
