// Stand-in for the inline-youtube-view library's player, which no registry here serves and which
// needs YouTube's player service: it shows which video it would play.
package com.flipkart.youtubeview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Video " + getIntent().getStringExtra("videoId") + " would play here");
        setContentView(text);
    }
}
