/*
 * Shows one rounded image page per ActionEntity inside a dialog's ViewPager. instantiateItem
 * inflates the page, starts an asynchronous image load for the entity's img_url, and returns the
 * view itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes the same object. A load that succeeds fills the page and reveals the shared imageView; a
 * tap opens the entity's url and closes the dialog.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.ActionEntity;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.widget.RoundImageView;

import java.util.List;

public class ActionPagerAdapter extends PagerAdapter {
    Context context;
    List<ActionEntity> entities;
    Dialog dialog;
    ImageView imageView;


    public ActionPagerAdapter(List<ActionEntity> entities, Context context, Dialog dialog, ImageView imageView) {
        this.entities = entities;
        this.context = context;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero pages, so instantiateItem is never asked for a
        // position.
        return entities==null || entities.size()==0 ? 0 : entities.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ActionEntity entity =entities.get(position);
        String img_url = entity.img_url;
        // The inflater comes from the currently resumed activity, not the stored context; the
        // stored context is used only for the image load below.
        final RoundImageView view = (RoundImageView) LayoutInflater.from(IQuestApplication.getResumedActivity()).inflate(R.layout.round_image_view, container, false);
        BitmapUtil.displayImage(context, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
                // The outer imageView becomes visible only after at least one page's image has
                // arrived.
                imageView.setVisibility(View.VISIBLE);
            }
        },
                img_url);
        // The page is attached here, before being returned, because the pager expects
        // instantiateItem to add the view itself.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityModule.StartActivityByAgreement(entity.url);
                // Dismissing after starting the jump means every tap both navigates and closes the
                // dialog.
                dialog.dismiss();
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
