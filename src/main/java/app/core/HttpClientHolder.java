package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every call runs on AppGlobals.executor and hands its callback null on any failure (IO, HTTP
 * error, bad JSON). A null body makes a GET, any other a POST.
 */
public class HttpClientHolder {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(toStoreServer(chain.request()))).build();

    /**
     * With the system property store.server or else the env var STORE_SERVER set to a base URL
     * (e.g. http://127.0.0.1:18080), every request goes to its scheme, host and port.
     */
    private static Request toStoreServer(Request request) {
        String server = System.getProperty("store.server", System.getenv("STORE_SERVER"));
        if (server == null || server.isEmpty()) {
            return request;
        }
        HttpUrl base = HttpUrl.get(server);
        return request.newBuilder().url(request.url().newBuilder()
                .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
    }

    private static Response call(String url, Headers headers, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).method(body == null ? "GET" : "POST", body);
        if (headers != null) {
            builder.headers(headers);
        }
        return client.newCall(builder.build()).execute();
    }

    public static void postBody(String url, RequestBody body, JsonCallback callback) {
        AppGlobals.executor.execute(() -> {
            JSONObject json = null;
            try (Response response = call(url, null, body)) {
                if (response.isSuccessful()) {
                    json = new JSONObject(response.body().string());
                }
            } catch (Exception ignored) {
            }
            callback.run(json);
        });
    }

    public static void post(String url, RequestBody body, JsonCallback callback) {
        postBody(url, body, callback);
    }

    public static void postJson(String url, JSONObject json, JsonCallback callback) {
        postBody(url, RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8")), callback);
    }

    /**
     * Reports (read, total) while streaming, (read, read) once the file is complete, (-1, 0) on
     * failure; total is 0 when the size is unknown.
     */
    public static void download(String url, File dest, ProgressCallback callback) {
        AppGlobals.executor.execute(() -> {
            long read = 0;
            try (Response response = call(url, null, null)) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = Math.max(response.body().contentLength(), 0);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (read != total) {
                            callback.onProgress(read, total);
                        }
                    }
                }
            } catch (Exception e) {
                read = -1;
            }
            callback.onProgress(read, read == -1 ? 0 : read);
        });
    }

    /**
     * Fetches text: onResponse gets the body of a successful reply, onFailure gets null otherwise.
     */
    public static void execute(String url, Headers headers, RequestBody body, ResponseReader onResponse, ResponseReader onFailure) {
        AppGlobals.executor.execute(() -> {
            String text = null;
            try (Response response = call(url, headers, body)) {
                if (response.isSuccessful()) {
                    text = response.body().string();
                }
            } catch (Exception ignored) {
            }
            if (text != null) {
                onResponse.onResult(text);
            } else {
                onFailure.onResult(null);
            }
        });
    }
}
