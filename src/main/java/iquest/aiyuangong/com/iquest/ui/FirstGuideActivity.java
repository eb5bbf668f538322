/*
 * Shows a full-screen pager of guide images with a circular page indicator, one page per drawable
 * id in imgUrls. onCreate hides the nav bar and sets the layout. It then has to call findView
 * before initView, because initView uses the viewPager that findView looks up.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.widget.pagerindicator.CirculatoryPageIndicator;

public class FirstGuideActivity extends BaseActivity {
    ViewPager viewPager;
    /**
     * Drawable resource ids shown in order. The pager's page count is this array's length, so an
     * empty array gives no pages.
     */
    int[] imgUrls = new int[]{};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_app_guid_layout);
        findView();
        initView();

    }

    private void findView() {
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * The adapter reads imgUrls when the pager asks for pages, and the indicator is bound to the
     * pager after the adapter is set.
     */
    private void initView() {
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        CirculatoryPageIndicator pageIndicator = (CirculatoryPageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Builds each page on demand as an ImageView showing imgUrls[position] and adds it to the
     * container. isViewFromObject works because instantiateItem returns that same view as the
     * page's key.
     */
    class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return imgUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            int img = imgUrls[position];
            ImageView picImageView = new ImageView(IQuestApplication.getResumedActivity());
            picImageView.setImageResource(img);

            container.addView(picImageView);
            return picImageView;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }
}
