/*
 * Shows either the privacy policy or the help page in a WebView under a title bar, chosen by the
 * type extra of the launching intent. Links open inside the same WebView. Both the system back key
 * and the title bar's back icon step back through its history before closing the screen.
 */
package com.king.world.runto.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.world.runto.R;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.utils.StatusBarCompat;

public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;
    private WebView webView;

    private LinearLayout llyt_title;

    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webView);
        // Loading each clicked link in this view and returning true keeps navigation inside this
        // WebView instead of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        iv_back.setOnClickListener(this);

        init();
    }

    @Override
    public void init() {
        // The status bar and the title bar get the same profile_bg color.
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);

        webView.getSettings().setJavaScriptEnabled(true);
        // Without extras nothing is loaded and the title keeps its layout text. Type 1 loads the
        // privacy URL from the stored URL config, and any other type loads the help URL from
        // resources.
        if (getIntent().getExtras() != null) {
            if (getIntent().getIntExtra("type", 0) == 1) {
                tv_title.setText(getString(R.string.private_policy));
                webView.loadUrl(SharedPreferencesUtils.getUrlConfig().getSecretProtocol());
            } else {
                tv_title.setText(getString(R.string.help));
                webView.loadUrl(getString(R.string.help_url));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, the same as the back icon in onClick.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_webview);
    }
}
