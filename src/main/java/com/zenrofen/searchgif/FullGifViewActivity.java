/*
 * Shows one GIF at full size. It reads the Media parcel that the starting screen put under "media"
 * and has Glide load that media's original GIF URL into the layout's image view.
 */
package com.zenrofen.searchgif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;

public class FullGifViewActivity extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_gif_view);

        imageView=findViewById(R.id.imageView);
        Media media=getIntent().getParcelableExtra("media");
        Glide.with(this).load(media.getImages().getOriginal().getGifUrl()).asGif().into(imageView);
    }
}
