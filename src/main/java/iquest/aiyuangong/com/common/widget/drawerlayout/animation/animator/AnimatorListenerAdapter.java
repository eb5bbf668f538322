package iquest.aiyuangong.com.common.widget.drawerlayout.animation.animator;

/**
 * <p>
 * This adapter class provides empty implementations of the methods from {@link Animator2.AnimatorListener}.
 * Any custom listener that cares only about a subset of the methods of this listener can
 * simply subclass this adapter class instead of implementing the interface directly.
 * </p>
 */

public abstract class AnimatorListenerAdapter implements Animator2.AnimatorListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animator2 animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animator2 animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationCancel(Animator2 animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationRepeat(Animator2 animation) {
    }
}
