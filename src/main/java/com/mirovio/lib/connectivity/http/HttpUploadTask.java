/*
 * Sends a file to a URL as the body of a multipart POST, on whatever thread calls run(). The
 * constructor stores url, file and config, then calls the init() hook. run() wraps the file bytes
 * in a multipart head and tail, applies the config's timeouts and headers, streams the upload and
 * checks the status. On a 2xx reply the body goes to processResponse and the result comes from
 * generateResult; on failure a TaskException is recorded and null is returned.
 */
package com.mirovio.lib.connectivity.http;

import com.mirovio.lib.task.AbstractAsyncTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads one file as a multipart/form-data POST (form field "file"). A non-2xx status or an I/O
 * failure is recorded as a TaskException; otherwise the body goes to {@link #processResponse} and
 * the result comes from generateResult().
 */
public abstract class HttpUploadTask<Result> extends AbstractAsyncTask<Result> {

    public String url;
    protected HttpTaskConfig config;
    private final File file;

    public HttpUploadTask(String url, File file, HttpTaskConfig config) {
        this.url = url;
        this.file = file;
        this.config = config;
        // init() runs before a subclass constructor body, so subclass fields read there still hold
        // their default values.
        init();
    }

    /** Called at the end of the constructor, e.g. to add headers and listeners. */
    public void init() {
    }

    /** Reads the 2xx response body; the stream is closed afterwards. */
    protected void processResponse(InputStream is) throws IOException {
    }

    @Override
    public Result run() {
        // The tail below repeats this boundary with a trailing "--" to close the body.
        String boundary = "----HttpUploadTask" + System.currentTimeMillis();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectionTimeout);
            conn.setReadTimeout(config.socketTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> h : config.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Set after the config headers so that a Content-Type among them is replaced by the
            // multipart one with this boundary.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The exact body size lets the connection stream without buffering the whole file; for
            // example, a 100-byte head, a 5000-byte file and a 40-byte tail give 5140.
            conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(head);
                in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                // Copies 8 KB at a time and stops when read returns -1 at end of file.
                for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
                out.write(tail);
            } finally {
                // Both closes run even when a write throws, and the IOException then reaches the
                // catch below.
                StreamUtil.closeStream(in);
                out.close();
            }
            int status = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 204 / 100 = 2 passes, while 302 / 100 = 3
            // fails.
            if (status / 100 != 2) {
                setErrorDetails(new TaskException(status, conn.getResponseMessage()));
                return null;
            }
            in = conn.getInputStream();
            processResponse(in);
        } catch (IOException e) {
            // -1 marks a failure without an HTTP status, such as a refused connection or a
            // timeout.
            setErrorDetails(new TaskException(-1, e.getMessage(), e));
            return null;
        } finally {
            StreamUtil.closeStream(in);
            if (conn != null) conn.disconnect();
        }
        // processResponse may record an error itself; in that case generateResult is skipped and
        // the result is null.
        return getErrorDetails() == null ? generateResult() : null;
    }
}
