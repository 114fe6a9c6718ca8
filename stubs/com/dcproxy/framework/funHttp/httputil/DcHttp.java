package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the framework's HTTP client: posts the parameters form-encoded on a background
 * thread; an answer {"state":1,"data":{...}} goes to onSuccess(data), any other to onFail.
 */
public class DcHttp {
    private final String url;
    private Map<String, String> params;

    private DcHttp(String url) {
        this.url = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void post(final BaseJsonResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = new JSONObject(send());
                } catch (Exception e) {
                    response.onFail(null);
                    response.onComplete();
                    return;
                }
                if (answer.optInt("state") == 1) {
                    response.onSuccess(answer.optJSONObject("data"));
                } else {
                    response.onFail(answer);
                }
                response.onComplete();
            }
        }).start();
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
