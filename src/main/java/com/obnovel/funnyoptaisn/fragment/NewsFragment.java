/*
 * Builds a WebView in code as the fragment's whole view and loads NEWS_URL into it. Every
 * navigation the page attempts is sent to NewDetialActivity instead of loading in place. The url
 * travels as the "url" extra.
 */
package com.obnovel.funnyoptaisn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovel.funnyoptaisn.NewDetialActivity;
import com.obnovel.funnyoptaisn.common.ConstantValue;

/**
 * The "资讯" tab: the news page in a WebView. A tapped link opens NewDetialActivity on that link,
 * started from the activity so that its RESULT_CODE reaches MainActivity.onActivityResult.
 */
public class NewsFragment extends Fragment {
    public static final int REQUEST_CODE_NEWS = 114;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getActivity must be non-null here, so the fragment has to be attached when its view is
        // created.
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), NewDetialActivity.class);
                intent.putExtra("url", url);
                // The request is started from the activity rather than the fragment, so the result
                // reaches the activity's onActivityResult with REQUEST_CODE_NEWS unchanged.
                getActivity().startActivityForResult(intent, REQUEST_CODE_NEWS);
                // Returning true keeps the WebView on the news page; only the new activity opens
                // the link.
                return true;
            }
        });
        webView.loadUrl(ConstantValue.NEWS_URL);
        return webView;
    }
}
