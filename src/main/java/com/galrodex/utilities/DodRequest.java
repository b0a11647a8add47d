/*
 * Sends a form-encoded POST and hands back the parsed JSON reply. request queues the work on
 * DodSdkEngine's API handler, so DodSdkEngine.start() must have run first or getDodApiHandler is
 * null. post builds the body and does the blocking HTTP exchange on that thread. The parsed result
 * or any exception is then posted to the main looper, so the callback gets one of onSuccess or
 * onFail and never runs on the API thread.
 */
package com.galrodex.utilities;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.galrodex.utils.DodSdkEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * Form POSTs on DodSdkEngine's API thread; the callback runs on the main thread.
 */
public class DodRequest {
    public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback) {
        // Bound to the main looper rather than the caller's thread, so request can be called from
        // any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        DodSdkEngine.getDodApiHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply that is not a JSON object throws here and reaches onFail just like a
                    // network error.
                    final JSONObject result = new JSONObject(post(url, params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        });
    }

    private static String post(String url, List<Pair<String, String>> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs keep their list order. For example, [("a","1"),("b","x y")] becomes "a=1&b=x+y"
        // because URLEncoder writes a space as "+". An empty list sends an empty body.
        for (Pair<String, String> p : params) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(p.first, "UTF-8")).append('=').append(URLEncoder.encode(p.second, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Ten-second limits end a dead connection in onFail. Without them the single API
            // thread would block, and every later request queued behind it would wait as well.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails without the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode());
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                // Decoded only after every chunk is collected, so a multi-byte UTF-8 character
                // split across two 4096-byte reads stays intact.
                return bos.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the failing status and a failed write.
            conn.disconnect();
        }
    }
}
