package com.calvonex.smart.shenyanggy.m.update;

/**
 * Outcome of the update check.
 */
public interface CheckCallback {

    void hasNewVersion(CheckResponse checkResponse);

    void isAlreadyLatestVersion();
}
