/*
 * Sends the card BIN query to the pay server on OkHttp's threads and hands the resulting
 * HttpStatus to an OnDataListener on the main thread. One lazily built instance holds the shared
 * client, Gson and main-looper Handler. doAllQuickBin posts the model as JSON. Network errors,
 * non-2xx codes, and empty or unparsable bodies all end in onFailure, which delivers a status with
 * only msg set.
 */
package com.talvatia.pay.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the pay server, whose address is the system property "talvatia.pay.server". Each
 * request posts its model as JSON, and the reply body is the HttpStatus itself.
 */
public class DataManager {

    private static DataManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so deliver runs callbacks on the main thread whichever OkHttp
     * thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Asks which card the model's cardNo is.
     */
    public void doAllQuickBin(boolean showLoading, InstallPayRaramModel model, final OnDataListener<AllQuickBinRes> listener) {
        // The base URL is read on every call and "allQuickBin" is appended as is, so the property
        // must end in "/", as the default does.
        Request request = new Request.Builder()
                .url(System.getProperty("talvatia.pay.server", "http://localhost:8098/") + "allQuickBin")
                .post(RequestBody.create(gson.toJson(model), MediaType.get("application/json; charset=utf-8")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpStatus<AllQuickBinRes> status = new HttpStatus<>();
                status.msg = e.getMessage();
                deliver(status, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A code such as 500 becomes an IOException whose message starts with
                        // "500", and the catch below passes that on as msg.
                        throw new IOException(response.code() + " " + response.message());
                    }
                    HttpStatus<AllQuickBinRes> status = gson.fromJson(response.body().string(),
                            new TypeToken<HttpStatus<AllQuickBinRes>>() {}.getType());
                    // Gson gives null for an empty body, so this turns that case into a failure
                    // instead of delivering a null status.
                    if (status == null) {
                        throw new IOException("empty reply");
                    }
                    deliver(status, listener);
                } catch (Exception e) {
                    onFailure(call, new IOException(e.getMessage(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final HttpStatus<T> status, final OnDataListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.callBack(status);
            }
        });
    }
}
