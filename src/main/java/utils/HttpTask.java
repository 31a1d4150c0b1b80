/*
 * Runs each uncached request on a new thread and posts the answer to a ResponseHandler, which
 * delivers it on its own looper. get answers from the cache without a thread.
 */
package utils;

import android.net.Uri;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request off the main thread and hands the answer to its ResponseHandler, "" when the
 * request fails. Answers of GET requests are kept in AppConfig.cache by URL.
 */
public class HttpTask {
    private final ResponseHandler handler;

    public HttpTask(ResponseHandler handler) {
        this.handler = handler;
    }

    public void get(String url) {
        String cached = AppConfig.cache.get(url);
        if (cached != null)
            handler.obtainMessage(0, cached).sendToTarget();
        else
            send(url, null);
    }

    public void post(String url, Uri.Builder data) {
        send(url, data.build().getEncodedQuery());
    }

    private void send(String url, String body) {
        new Thread(() -> {
            String answer = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A body turns the request into a POST.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Only complete GET answers are cached; a failure leaves "" uncached, so the next
                // get tries again.
                if (body == null)
                    AppConfig.cache.put(url, answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always sent, so the handler gets exactly one answer per request.
            handler.obtainMessage(0, answer).sendToTarget();
        }).start();
    }
}
