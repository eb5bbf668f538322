/*
 * Shows a horizontal pager of banner images, one per BannerEntity in the list given at
 * construction. Each page is a RoundImageView inflated on demand, loaded from the entity's
 * img_url, and on tap handed to JumpActivityModule with the entity's url. Pages are removed from
 * the container when the pager drops them.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.BannerEntity;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.widget.RoundImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<BannerEntity> list;
    private Context context;

    public BannerPagerAdapter(List<BannerEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list both count as zero pages, so the pager shows nothing rather than
        // throwing.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Only called for positions below getCount, so list is non-null here.
        final BannerEntity entity = list.get(position);
        String url = entity.img_url;
        // The inflater comes from the currently resumed activity, not the constructor's context,
        // while image loading uses the stored context.
        RoundImageView imageView = (RoundImageView) LayoutInflater.from(IQuestApplication.getResumedActivity()).inflate(R.layout.banner_round_image_view, container, false);
        BitmapUtil.displayImage(context, imageView, url);
        container.addView(imageView);
        imageView.setOnClickListener(v -> JumpActivityModule.StartActivityByAgreement(entity.url));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, which is what isViewFromObject compares against.
        container.removeView((View) object);
    }
}
