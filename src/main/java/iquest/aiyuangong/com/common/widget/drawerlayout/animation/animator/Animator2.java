package iquest.aiyuangong.com.common.widget.drawerlayout.animation.animator;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Base animator whose listener list is created lazily and reset to null when it empties.
 * getListeners() therefore returns null when there are no listeners.
 */
public abstract class Animator2 implements Cloneable {

    /** The listeners for our begin/end/repeat messages. */
    ArrayList<AnimatorListener> listeners = null;

    /**
     * <p>An animation listener receives notifications from an animation.</p>
     */
    public static interface AnimatorListener {

        /**
         * <p>Notifies the start of the animation.</p>
         *
         * @param animation The started animation.
         */
        void onAnimationStart(Animator2 animation);

        /**
         * <p>Notifies the end of the animation.</p>
         *
         * @param animation The animation which reached its end.
         */
        void onAnimationEnd(Animator2 animation);

        /**
         * <p>Notifies the cancellation of the animation.</p>
         *
         * @param animation The animation which was canceled.
         */
        void onAnimationCancel(Animator2 animation);

        /**
         * <p>Notifies the repetition of the animation.</p>
         *
         * @param animation The animation which was repeated.
         */
        void onAnimationRepeat(Animator2 animation);
    }

    /**
     * Adds a listener to the set of listeners that are sent events through the life of an
     * animation, such as start, repeat, and end.
     *
     * @param listener the listener to be added to the current set of listeners for this animation.
     */
    public void addListener(AnimatorListener listener) {
        // Duplicates are kept, so a listener added twice is held twice.
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    /**
     * Removes a listener from the set listening to this animation.
     *
     * @param listener the listener to be removed from the current set of listeners for this
     *                 animation.
     */
    public void removeListener(AnimatorListener listener) {
        if (listeners == null) {
            return;
        }
        // ArrayList.remove drops only the first matching entry. Removing an absent listener
        // changes nothing.
        listeners.remove(listener);
        // Resetting to null keeps "no listeners" a single state that callers can test with a null
        // check.
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * Gets the set of {@link AnimatorListener} objects that are currently
     * listening for events on this <code>Animator2</code> object.
     *
     * @return ArrayList<AnimatorListener> The set of listeners.
     */
    public ArrayList<AnimatorListener> getListeners() {
        // Returns the live list, not a copy. Changes to it affect this animator, and it is null
        // when there are no listeners.
        return listeners;
    }

    /**
     * Called to start the animation. Does nothing by default.
     */
    public void onStart() {
    }

    /**
     * Called when the animation ends. Does nothing by default.
     */
    public void onEnd() {
    }

    /**
     * Whether or not this <code>Animator2</code> is started.
     *
     * @return Whether or not this <code>Animator2</code> is started.
     */
    public boolean isStarted() {
        // Here a started animator is one that is running. A delayed animator that has not begun
        // counts as not started unless a subclass overrides this.
        return isRunning();
    }

    /**
     * Cancels the animation. Does nothing by default.
     */
    public void cancel() {
    }

    /**
     * Removes all listeners from this object. This is equivalent to calling
     * <code>getListeners()</code> followed by calling <code>clear()</code> on the
     * returned list of listeners.
     */
    public void removeAllListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Sets the target object for this animator. Does nothing by default.
     *
     * @param target The object being animated
     */
    public void setTarget(Object target) {
    }

    /**
     * Sets the duration of the animator.
     * @param duration The length of time this animator should run.
     */
    public abstract Animator2 setDuration(long duration);

    /**
     * Sets the startDelay of the animator.
     * @param startDelay The length of time to wait after this animator is set to start
     */
    public abstract void setStartDelay(long startDelay);

    /**
     * Gets the length of time to delay the start of the animation.
     *
     * @return the number of milliseconds to wait after the animation is started to start running.
     * @see #setStartDelay(long)
     */
    public abstract long getStartDelay();

    /**
     * Sets the interpolator for this animator.
     * @param value The interpolator to be used by this animation
     */
    public abstract void setInterpolator(Interpolator value);

    /**
     * Gets the length of time the animation runs.
     *
     * @return the number of milliseconds for the animation to run.
     * @see #setDuration(long)
     */
    public abstract long getDuration();

    /**
     * States whether this animator is currently running or not.
     *
     * @return True if the animation is running, false otherwise
     */
    public abstract boolean isRunning();

    /**
     * Pauses the animation. Does nothing by default.
     */
    public void pause() {

    }

    /**
     * Resumes a paused animation. Does nothing by default.
     */
    public void resume() {

    }

    @Override
    public Animator2 clone() {
        try {
            // super.clone() copies fields shallowly, so the copy would share the listener list. A
            // new list gives the clone its own, while the listener objects themselves stay shared.
            Animator2 anim = (Animator2) super.clone();
            if (listeners != null) {
                ArrayList<AnimatorListener> oldListeners = listeners;
                anim.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, since the class implements Cloneable.
            throw new AssertionError();
        }
    }
}
