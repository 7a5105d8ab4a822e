/*
 * Shows a WebView that loads the search url of the SearchConfig.Item held in its PagerTag's obj,
 * with "{keyword}" replaced by the encoded keyword. search may run before the view exists: the
 * keyword waits in pendingKeyword and onCreateView replays it. setPagerTag must come before any
 * search call, since search reads pagerTag.obj.
 */
package com.galvivo.module.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galvivo.request.net.data.SearchConfig;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTagHolder;

/**
 * A web search tab: searches on the page its SearchConfig.Item names ("{keyword}" in its url).
 */
public class FragmentSearchWeb extends Fragment implements PagerTagHolder {
    private PagerTag pagerTag;
    private WebView webView;
    /**
     * Last keyword asked for, kept so that a search made before onCreateView is replayed there.
     */
    private String pendingKeyword;

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // A WebViewClient keeps links opened inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (pendingKeyword != null) {
            search(pendingKeyword);
        }
        return webView;
    }

    public void search(String keyword) {
        // Stored before the checks so that the keyword survives the early return below.
        pendingKeyword = keyword;
        String url = ((SearchConfig.Item) pagerTag.obj).getUrl();
        if (webView == null || url == null) {
            return;
        }
        // For url "s?q={keyword}" and keyword "a b" this loads "s?q=a%20b"; a null keyword gives
        // "s?q=".
        webView.loadUrl(url.replace("{keyword}", Uri.encode(keyword == null ? "" : keyword)));
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
