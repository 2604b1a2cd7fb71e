/*
 * Stand-in for Fast Android Networking's ANRequest (see AndroidNetworking): builds a GET or POST,
 * sends it over HttpURLConnection on a background thread and hands the answer to the listener on
 * the main looper. A non-2xx status or an I/O error reaches onError(ANError).
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies the builder's URL, method, headers, body and content type, then runs each request on one
 * shared cached thread pool and posts the result or the error to the main looper.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String body;
    private final String contentType;

    private ANRequest(GetRequestBuilder<?> builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
        contentType = builder.contentType;
    }

    public void getAsString(final StringRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                final String response = execute();
                MAIN.post(() -> listener.onResponse(response));
            } catch (final ANError error) {
                MAIN.post(() -> listener.onError(error));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                final JSONArray response = new JSONArray(execute());
                MAIN.post(() -> listener.onResponse(response));
            } catch (final ANError error) {
                MAIN.post(() -> listener.onError(error));
            } catch (final JSONException e) {
                MAIN.post(() -> listener.onError(new ANError(e)));
            }
        });
    }

    private String execute() throws ANError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            boolean success = code >= 200 && code < 300;
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            if (!success) {
                // A status outside 200 to 299 reaches onError with the status and body only in the
                // message text, unlike the library, whose ANError also carries the error code and
                // error body as separate values.
                throw new ANError("HTTP " + code + ": " + text);
            }
            return text;
        } catch (IOException e) {
            throw new ANError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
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
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    public static class GetRequestBuilder<T extends GetRequestBuilder<T>> {
        final String url;
        final String method;
        final Map<String, String> headers = new LinkedHashMap<>();
        String body;
        String contentType;

        public GetRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public T addHeaders(String key, String value) {
            headers.put(key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return (T) this;
        }

        public T setUserAgent(String userAgent) {
            return addHeaders("User-Agent", userAgent);
        }

        /** Each request is sent fresh; there is no cache to skip. */
        public T doNotCacheResponse() {
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class PostRequestBuilder extends GetRequestBuilder<PostRequestBuilder> {

        public PostRequestBuilder(String url) {
            super(url, "POST");
            body = "";
        }

        public PostRequestBuilder addStringBody(String stringBody) {
            body = stringBody;
            return this;
        }

        public PostRequestBuilder setContentType(String type) {
            contentType = type;
            return this;
        }
    }
}
