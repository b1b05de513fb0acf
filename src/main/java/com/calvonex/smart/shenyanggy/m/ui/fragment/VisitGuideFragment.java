/*
 * Shows a language-specific visit guide from a local HTML file in a WebView.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;

public class VisitGuideFragment extends Fragment {

    private WebView webView;

    public static VisitGuideFragment newInstance() {
        return new VisitGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.content_guide_wv);
        // The file name is the current language in lower case plus "_1002.html", under the default
        // file directory. For example, a language of "EN" gives en_1002.html there.
        webView.loadUrl("file:///" + HdAppConfig.getDefaultFileDir() + HdAppConfig.getLanguage().toLowerCase() + "_1002.html");
        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the fragment does not keep the destroyed view's WebView.
        webView = null;
    }
}
