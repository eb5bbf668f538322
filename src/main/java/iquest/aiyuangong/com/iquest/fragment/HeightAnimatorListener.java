/*
 * Sets the owning TaskTypeFragment's timeSelectPanel height to each animated integer value and
 * requests layout; the animator must produce Integer values.
 */
package iquest.aiyuangong.com.iquest.fragment;

import android.animation.ValueAnimator;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final TaskTypeFragment owner;
    HeightAnimatorListener(TaskTypeFragment owner){this.owner = owner;}
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int curValue = (int) animation.getAnimatedValue();
        owner.timeSelectPanel.getLayoutParams().height = curValue;
        owner.timeSelectPanel.requestLayout();
    }
}
