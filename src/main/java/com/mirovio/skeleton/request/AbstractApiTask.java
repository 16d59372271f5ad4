package com.mirovio.skeleton.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.connectivity.http.HttpTaskConfig;
import com.mirovio.lib.task.AbstractAsyncTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JSON API call over HTTP. Arguments go in the query string, except for a POST without a JSON
 * body, which sends them form-encoded. The response body is parsed into getResultJson(), and
 * generateResult() runs only when no error was recorded. A non-2xx status becomes the error code.
 */
public abstract class AbstractApiTask<Result> extends AbstractAsyncTask<Result> {

    /** Shows the failure's message to the user in a toast. */
    public static class DefaultTaskFailedListener<T> implements TaskListener.TaskFailedListener<T> {
        @Override
        public void onTaskFailed(T result, TaskException e) {
            if (e != null && e.getMessage() != null)
                Toast.makeText(RuntimeContext.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Shared by reference by every task built without a config of its own. */
    public static HttpTaskConfig defaultHttpTaskConfig = new HttpTaskConfig();

    protected static final TaskListener.TaskFailedListener<Object> defaultTaskFailedListener =
            new DefaultTaskFailedListener<>();

    protected final HttpTaskConfig config;
    protected final String requestUrl;
    protected String method = "GET";
    /** When set, sent as the application/json body. */
    protected String requestJsonBody;

    private final List<String> mArguments = new ArrayList<>();
    private JsonObject mResultJson;
    private Long mTotal;

    public AbstractApiTask(String requestUrl) {
        this(requestUrl, defaultHttpTaskConfig);
    }

    public AbstractApiTask(String requestUrl, HttpTaskConfig config) {
        this.requestUrl = requestUrl;
        this.config = config;
        init();
    }

    /** Called at the end of construction, after config is set, to add headers and listeners. */
    public void init() {
    }

    /** Skips null; arrays and collections become repeated parameters. */
    public void addArgument(String key, Object value) {
        if (value == null) return;
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) addArgument(key, v);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) addArgument(key, Array.get(value, i));
        } else {
            mArguments.add(encode(key) + "=" + encode(value.toString()));
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Result run() {
        HttpURLConnection conn = null;
        try {
            String query = TextUtils.join("&", mArguments);
            boolean formBody = "POST".equals(method) && requestJsonBody == null;
            String url = requestUrl;
            if (!formBody && !query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;
            LLog.d("%s %s", method, url);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(config.connectionTimeout);
            conn.setReadTimeout(config.socketTimeout);
            for (Map.Entry<String, String> header : config.headers.entrySet())
                conn.setRequestProperty(header.getKey(), header.getValue());
            String body = requestJsonBody != null ? requestJsonBody : formBody ? query : null;
            if (body != null) {
                conn.setRequestProperty("Content-Type", requestJsonBody != null
                        ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try {
                    processResponse(in);
                } finally {
                    StreamUtil.closeStream(in);
                }
            }
            if (status / 100 != 2) {
                // The body's message, if any, is kept; the code is the HTTP status.
                TaskException e = getErrorDetails();
                setErrorDetails(new ApiException(status,
                        e != null && e.getMessage() != null ? e.getMessage() : conn.getResponseMessage()));
            }
        } catch (IOException e) {
            setErrorDetails(new ApiException(-1, e.getMessage(), e));
        } finally {
            if (conn != null) conn.disconnect();
        }
        return getErrorDetails() == null ? generateResult() : null;
    }

    /** Reads the body as UTF-8 JSON into getResultJson(); anything but a JSON object records error 700. */
    protected void processResponse(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        String text = bytes.toString("UTF-8");
        LLog.d("Response :: %s", text);
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                mResultJson = json.getAsJsonObject();
                return;
            }
        } catch (JsonParseException e) {
            LLog.w("JSON format error", e);
        }
        setErrorDetails(new ApiException(700, "Invalid response"));
    }

    protected JsonObject getResultJson() {
        return mResultJson;
    }

    protected void setTotal(long total) {
        mTotal = total;
    }

    /** The total row count the response reported, or null when the task set none. */
    public Long getTotal() {
        return mTotal;
    }
}
