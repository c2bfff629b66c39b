/*
 * Shows one image, loaded with Picasso from the "url" extra. When the URL's third
 * underscore-separated piece contains the size marker 164, it is replaced with 307.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrotia.app.sports.R;
import com.squareup.picasso.Picasso;

public class ImageViewActivity extends Activity {
    private ImageView image;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras; a missing or blank "url" leaves the view
        // empty.
        url = getIntent().getExtras().getString("url");

        setContentView(R.layout.activity_imageview);

        image = (ImageView) findViewById(R.id.comment_imageview);
        if (url != null && url.trim().length() > 0) {
            // The -1 limit keeps trailing empty pieces, so joining rebuilds the URL exactly. For
            // example, "a_b_c164.jpg" splits into a, b and c164.jpg, and "a_b_c307.jpg" is loaded.
            String[] fragments = url.split("_", -1);
            // 将小图尺寸标识164替换为大图尺寸307
            if (fragments.length > 2 && fragments[2].contains("164")) {
                fragments[2] = fragments[2].replace("164", "307");
                Picasso.with(this).load(TextUtils.join("_", fragments)).into(image);
            } else {
                Picasso.with(this).load(url).into(image);
            }

        }
    }
}
