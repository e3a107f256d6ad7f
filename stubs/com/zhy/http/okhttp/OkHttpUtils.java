/* Replacement for the okhttputils library (not on Maven Central), handing the work to okhttp3. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private final FormBody.Builder form = new FormBody.Builder();
        private String url;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public PostFormBuilder build() {
            return this;
        }

        public void execute(StringCallback callback) {
            // Here both callbacks run on okhttp's dispatcher thread, while okhttputils delivers
            // them on the Android main thread.
            CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, e, 0);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        callback.onResponse(response.body().string(), 0);
                    } catch (IOException e) {
                        callback.onError(call, e, 0);
                    }
                }
            });
        }
    }
}
