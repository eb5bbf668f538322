// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// shows the "images" extra (urls) from "position" in a PhotoViewPager; a tap closes it.
package com.weexbox.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weexbox.core.adapter.PhotoViewPager;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends WBBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        List<String> images = getIntent().getStringArrayListExtra("images");
        List<String> urls = images == null ? new ArrayList<>() : images;
        PhotoViewPager pager = new PhotoViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(v -> finish());
                BitmapUtil.displayImage(image, urls.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
