/*
 * Stand-in for the maker's httputil library: small Rx helpers.
 */
package com.calvonex.zwf.httputil.download.function;

import io.reactivex.disposables.Disposable;

public class Utils {

    /** Disposes d unless it is null or already disposed. */
    public static void dispose(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
