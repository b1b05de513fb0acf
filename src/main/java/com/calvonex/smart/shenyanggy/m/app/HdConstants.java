package com.calvonex.smart.shenyanggy.m.app;

/**
 * Server addresses. SERVER_URL is the download/update server; it points at this machine, where
 * the stub server of stubs/server listens.
 */
public class HdConstants {
    public static final String SERVER_URL = "http://localhost:18080/";

    public static final String APP_UPDATE_URL = SERVER_URL + "update";
}
