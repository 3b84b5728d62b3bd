/*
 * Shows a single web page in a WebView with JavaScript enabled. Its client loads each followed
 * link in the same WebView and returns true, so the WebView itself handles every navigation.
 */
package mp3player.music.audioplayer.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class PrivacyFragment extends android.support.v4.app.Fragment {

   /**
    * Handles every link followed after the first page; loading the link here and returning true
    * keeps it inside this view.
    */
   public class PrivacyWebViewClient extends WebViewClient {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String  url) {
         view.loadUrl(url);
         return true;
      }
   }

   private void setupWebView(View rootView) {
      PlayerUtils.recordRateAttempt(true);
      WebView helpWebview = (WebView)rootView.findViewById(R.id.help_webview);
      helpWebview.getSettings().setJavaScriptEnabled(true);
      helpWebview.loadUrl("http://www.google.com");
      helpWebview.setWebViewClient(new PrivacyWebViewClient());
   }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_privacy, container, false);
      setupWebView(rootView);
      return rootView;
    }
}
