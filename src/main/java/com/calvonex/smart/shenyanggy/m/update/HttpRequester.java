package com.calvonex.smart.shenyanggy.m.update;

import com.calvonex.smart.shenyanggy.m.app.HdApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server whether a newer app version exists.
 */
public class HttpRequester {

    private final String url;

    private HttpRequester(String url) {
        this.url = url;
    }

    /**
     * A requester for the given update address; it holds no state, so each call makes a new one.
     */
    public static HttpRequester getInstance(String url) {
        return new HttpRequester(url);
    }

    /**
     * GETs url?versionName=<this app's version> on the io scheduler and delivers the parsed answer
     * on the main thread.
     */
    public Observable<CheckResponse> checkUpdate() {
        return Observable.fromCallable(() -> CheckResponse.fromJson(
                get(url + "?versionName=" + URLEncoder.encode(getVersionName(), "UTF-8"))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String getVersionName() throws Exception {
        HdApplication app = HdApplication.getInstance();
        String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        return name == null ? "" : name;
    }

    private static String get(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + address);
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }
}
