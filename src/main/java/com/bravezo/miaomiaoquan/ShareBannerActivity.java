/*
 * Reuses HelpActivity's web page and title bar, then turns the title bar's right image into a
 * share button. Tapping it opens the one-key share panel, filled from the same intent. The url
 * extra serves as the title link, the link and the site link. The title, content and imgUrl extras
 * supply the text and the image.
 */
package com.bravezo.miaomiaoquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * A banner's web page ("url", "title") with a share button for it ("imgUrl", "content").
 */
public class ShareBannerActivity extends HelpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first: the parent sets the layout and hides navbar_image_right, and the
        // lines below show it again.
        super.onCreate(savedInstanceState);
        ImageView shareBtn = (ImageView) findViewById(R.id.navbar_image_right);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setImageResource(R.drawable.icon_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void showShare() {
        Intent it = getIntent();
        String url = it.getStringExtra("url");
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(it.getStringExtra("title"));
        oks.setTitleUrl(url);
        oks.setText(it.getStringExtra("content"));
        oks.setUrl(url);
        oks.setImageUrl(it.getStringExtra("imgUrl"));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(this);
    }
}
