/*
 * Turns the update server's JSON text into a status string and optional version details. fromJson
 * is the only place the fields are set, and the getters hand them back. Callers compare
 * getStatus() with the status codes and must null-check getVersionInfo().
 */
package com.calvonex.smart.shenyanggy.m.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update server's answer: status "2001" (latest) or "2002" (new version, with versionInfo).
 */
public class CheckResponse {

    private String status;
    private VersionInfo versionInfo;

    /**
     * Parses {"status":..,"versionInfo":{"versionName":..,"versionLog":..,"versionUrl":..}}; the
     * version info stays null when the answer has none.
     */
    public static CheckResponse fromJson(String json) throws JSONException {
        // Malformed text throws JSONException to the caller.
        JSONObject object = new JSONObject(json);
        CheckResponse response = new CheckResponse();
        // optString gives an empty string for a missing status rather than null, so comparing it
        // never throws.
        response.status = object.optString("status");
        JSONObject info = object.optJSONObject("versionInfo");
        if (info != null) {
            response.versionInfo = new VersionInfo(info.optString("versionName"),
                    info.optString("versionLog"), info.optString("versionUrl"));
        }
        return response;
    }

    public String getStatus() {
        return status;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Immutable holder for the three version strings; each is empty when its key is absent.
     */
    public static class VersionInfo {
        private final String versionName;
        private final String versionLog;
        private final String versionUrl;

        public VersionInfo(String versionName, String versionLog, String versionUrl) {
            this.versionName = versionName;
            this.versionLog = versionLog;
            this.versionUrl = versionUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionLog() {
            return versionLog;
        }

        public String getVersionUrl() {
            return versionUrl;
        }
    }
}
