/*
 * Builds one page URL per media item and opens the pager at the item whose app id was passed.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.adapter.ImagePagerAdapter;
import gaba.game.mimenix.com.vn.gaba.object.GabaMediaObject;

import java.util.ArrayList;

/**
 * Full screen pager over a game's screenshots, opened at the tapped one.
 */
public class GabaSlidingImageView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaba_sliding_image_view);
        ArrayList<GabaMediaObject> media = (ArrayList<GabaMediaObject>) getIntent().getSerializableExtra("intent arrayList media");
        String appId = getIntent().getStringExtra("intent index app id");
        String[] urls = new String[media.size()];
        int start = 0;
        // start ends at the last item whose appID equals the given id, and stays 0 when no item
        // matches or no id was passed.
        for (int i = 0; i < media.size(); i++) {
            urls[i] = media.get(i).appThumb;
            if (appId != null && appId.equals(media.get(i).appID)) {
                start = i;
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.gaba_sliding_image_pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
        // Called after the adapter is set so that the start page exists.
        pager.setCurrentItem(start);
    }
}
