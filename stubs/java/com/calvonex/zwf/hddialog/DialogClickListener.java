/*
 * Stand-in for the maker's hddialog library: the callback a dialog's owner fills in. p() is the
 * positive button, n() the negative one; both do nothing here, so callers may call super.
 */
package com.calvonex.zwf.hddialog;

public class DialogClickListener {

    public void p() {
    }

    public void n() {
    }
}
