/*
 * Shows an about screen whose body is a WebView loading a fixed web address, with only a back
 * arrow active in the title bar. findViews binds the views, hides the right button and title, and
 * then calls init to start loading.
 */
package com.king.world.runto.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.runto.R;

/**
 * Description:关于页面
 */

public class AboutKingWearActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button btn_next;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_king_wear);
    }
    @Override
    protected void findViews() {
        webView=(WebView)findViewById(R.id.webview);
        iv_back=(ImageView)findViewById(R.id.iv_left);
        btn_next=(Button)findViewById(R.id.btn_right);
        tv_title=(TextView)findViewById(R.id.tv_title);

        // The shared title bar layout carries a right button and a title, but this screen needs
        // neither, so both are hidden.
        btn_next.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        init();
    }

    @Override
    public void init() {
        webView.loadUrl("http://www.vendor.example");
//设置Web视图，使网页在WebView内打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back arrow has a case; the hidden right button's clicks fall through the
            // switch and do nothing.
            case R.id.iv_left:    //返回
                finish();
                break;
        }
    }
}
