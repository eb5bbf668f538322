/*
 * A title bar that binds its child buttons, title and avatar views by id once inflation finishes,
 * then lets callers show each button with text, a click listener and an optional left icon or
 * colour. Every field is assigned in onFinishInflate, so the setters must be called after the
 * layout has been inflated. On each layout pass the title is padded equally on both sides when the
 * back button, next button and title together are wider than the bar. If setRefreshPadding(true)
 * was called, the avatar layout is padded the same way, with the buttons' margins included.
 */
package iquest.aiyuangong.com.common.widget.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;

public class ActionTitleBar extends RelativeLayout {

	public DrawableTextView backButton;

	public DrawableTextView secondBackButton;

	public DrawableTextView nextButton;

	public DrawableTextView secondNextButton;

	public TextView titleView;

	public LinearLayout userAvatarLayout;

	public ImageView userAvatar;

	public RelativeLayout smallUserAvatarLayout;

	public ImageView levelIcon;

	public ActionTitleBar(Context context) {
		super(context);
	}

	public ActionTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackButton(View.OnClickListener l, String text) {
		// Each setter also reveals a button that the layout may have hidden.
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(text);
		backButton.setOnClickListener(l);
	}

	public void setSecondBackButton(View.OnClickListener l, String text) {
		secondBackButton.setVisibility(View.VISIBLE);
		secondBackButton.setText(text);
		secondBackButton.setOnClickListener(l);
	}

	public void setSecondNextButton(View.OnClickListener l, String text) {
		secondNextButton.setVisibility(View.VISIBLE);
		secondNextButton.setText(text);
		secondNextButton.setOnClickListener(l);
	}

	/**
	 * The icon is given bounds at its minimum size because setCompoundDrawables draws nothing for
	 * a drawable without bounds; leftIcon must not be null here.
	 */
	public void setBackButtonWithIcon(View.OnClickListener l, String text,
			Drawable leftIcon) {
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(text);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		backButton.setCompoundDrawables(leftIcon, null, null, null);
		backButton.setOnClickListener(l);
	}

	public void setSecondBackButtonWithIcon(View.OnClickListener l, String text,
			Drawable leftIcon) {
		secondBackButton.setVisibility(View.VISIBLE);
		secondBackButton.setText(text);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		secondBackButton.setCompoundDrawables(leftIcon, null, null, null);
		secondBackButton.setOnClickListener(l);
	}

	public void setSecondNextButtonWithColor(View.OnClickListener l,
			String text, int textColor) {
		secondNextButton.setVisibility(View.VISIBLE);
		secondNextButton.setText(text);
		secondNextButton.setTextColor(textColor);
		secondNextButton.setOnClickListener(l);
	}

	public void setNextButtonWithColor(View.OnClickListener l, String text,
			int textColor) {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(text);
		nextButton.setTextColor(textColor);
		nextButton.setOnClickListener(l);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleText(int titleResId) {
		titleView.setText(titleResId);
	}

	public void setTitleWithIcon(final String text, Drawable leftIcon) {
		titleView.setText(text);
		// The icon is sized to a square half the bar's height, for example 48 by 48 on a 96-pixel
		// bar. Before the first layout getHeight() is 0, so the icon gets zero size.
		leftIcon.setBounds(0, 0, getHeight() / 2, getHeight() / 2);
		titleView.setCompoundDrawables(leftIcon, null, null, null);
	}

	/**
	 * This works like setTitleWithIcon, and it also makes the title clickable.
	 */
	public void setTitleButton(final View.OnClickListener l, final String text,
			final Drawable leftIcon) {
		titleView.setText(text);
		leftIcon.setBounds(0, 0, getHeight() / 2, getHeight() / 2);
		titleView.setCompoundDrawables(leftIcon, null, null, null);
		titleView.setOnClickListener(l);
	}

	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setNextButton(View.OnClickListener l, String text,
			Drawable leftIcon) {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(text);
		// A null icon is accepted here, and passing it to setCompoundDrawables clears any left
		// drawable the button had before.
		if (leftIcon != null) {
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
		}
		nextButton.setCompoundDrawables(leftIcon, null, null, null);
		nextButton.setOnClickListener(l);
	}

	/**
	 * leftIcon must not be null here, since its bounds are set without a check.
	 */
	public void setSecondNextButton(View.OnClickListener l, String text,
			Drawable leftIcon) {
		secondNextButton.setVisibility(View.VISIBLE);
		secondNextButton.setText(text);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		secondNextButton.setCompoundDrawables(leftIcon, null, null, null);
		secondNextButton.setOnClickListener(l);
	}

	/**
	 * No click listener is set, and the button's background is replaced with bgDrawable.
	 */
	public void setSecondNextButtonIcon(String text, Drawable leftIcon,
			Drawable bgDrawable) {
		secondNextButton.setVisibility(View.VISIBLE);
		secondNextButton.setText(text);
		if (leftIcon != null) {
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
		}
		secondNextButton.setCompoundDrawables(leftIcon, null, null, null);
		secondNextButton.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * The inflated children must carry these ids with these view types, or the casts fail. Any
	 * field whose id is absent stays null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backButton = (DrawableTextView) findViewById(R.id.btnBack);
		secondBackButton = (DrawableTextView) findViewById(R.id.btnBack2);
		secondNextButton = (DrawableTextView) findViewById(R.id.btnNext2);
		nextButton = (DrawableTextView) findViewById(R.id.btnNext);
		titleView = (TextView) findViewById(R.id.title);
		userAvatarLayout = (LinearLayout) findViewById(R.id.action_bar_user_avatar_layout);
		userAvatar = (ImageView) findViewById(R.id.action_bar_user_avatar);
		levelIcon = (ImageView) findViewById(R.id.action_bar_level);
		smallUserAvatarLayout = (RelativeLayout) findViewById(R.id.action_bar_user_avatar_layout_small);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When space is short, pad the title symmetrically by the wider side so it stays centred
		if (this.backButton.getWidth() + this.nextButton.getWidth()
				+ this.titleView.getWidth() > r - l) {
			// Worked example: the bar is 720 wide, back is 150, next is 200 and the title is 400,
			// so 750 > 720. With no second buttons, padding becomes max(150, 200) = 200 on each
			// side. Note that the overflow test sums only back and next, while the padding below
			// can also add the second buttons.
			int padding = 0;
			if (this.backButton.getVisibility() == View.VISIBLE) {
				// The second back button only counts while the first one is visible.
				if (this.secondBackButton.getVisibility() == View.VISIBLE) {
					padding = Math.max(
							0,
							this.backButton.getWidth()
									+ this.secondBackButton.getWidth());
				} else {
					padding = Math.max(0, this.backButton.getWidth());
				}
			}
			if (this.nextButton.getVisibility() == View.VISIBLE) {
				if (this.secondNextButton.getVisibility() == View.VISIBLE) {
					padding = Math.max(
							padding,
							this.nextButton.getWidth()
									+ this.secondNextButton.getWidth());
				} else {
					padding = Math.max(padding, this.nextButton.getWidth());
				}
			}
			// The bar's own padding is added so the title clears both the buttons and the bar's
			// inset.
			this.titleView.setPadding(getPaddingLeft() + padding,
					getPaddingTop(), padding + getPaddingRight(),
					getPaddingBottom());
		}
		// The avatar padding is recomputed on layout only when this has been turned on through
		// setRefreshPadding.
		if (refreshPadding) {
			updateAvatarPadding();
		}
	}

	/**
	 * This mirrors the title padding in onLayout, but it adds each visible button's left and right
	 * margins and it always applies. Example: back 150 with margins 8+8 gives 166, and next 120
	 * plus second next 100 with margins 16+16 gives 252, so both sides get 252.
	 */
	public void updateAvatarPadding() {
		int padding = 0;
		if (this.backButton.getVisibility() == View.VISIBLE) {
			// The cast holds because RelativeLayout children carry RelativeLayout.LayoutParams,
			// which extend MarginLayoutParams.
			MarginLayoutParams lp = (MarginLayoutParams) this.backButton
					.getLayoutParams();
			int margin = lp.leftMargin + lp.rightMargin;
			if (this.secondBackButton.getVisibility() == View.VISIBLE) {
				MarginLayoutParams lp2 = (MarginLayoutParams) this.secondBackButton
						.getLayoutParams();
				int margin2 = lp2.leftMargin + lp2.rightMargin;
				padding = Math.max(0, this.backButton.getWidth()
						+ this.secondBackButton.getWidth() + margin + margin2);
			} else {
				padding = Math.max(0, this.backButton.getWidth() + margin);
			}
		}

		if (this.nextButton.getVisibility() == View.VISIBLE) {
			MarginLayoutParams lp = (MarginLayoutParams) this.nextButton
					.getLayoutParams();
			int margin = lp.leftMargin + lp.rightMargin;
			if (this.secondNextButton.getVisibility() == View.VISIBLE) {
				MarginLayoutParams lp2 = (MarginLayoutParams) this.secondNextButton
						.getLayoutParams();
				int margin2 = lp2.leftMargin + lp2.rightMargin;
				padding = Math.max(padding, this.nextButton.getWidth()
						+ this.secondNextButton.getWidth() + margin + margin2);
			} else {
				padding = Math.max(padding, this.nextButton.getWidth() + margin);
			}
		}
		this.userAvatarLayout.setPadding(getPaddingLeft() + padding,
				getPaddingTop(), padding + getPaddingRight(),
				getPaddingBottom());
	}

	/**
	 * This is false by default, so onLayout leaves the avatar padding untouched until a caller
	 * enables it.
	 */
	private boolean refreshPadding = false;

	public void setRefreshPadding(boolean refresh) {
		refreshPadding = refresh;
	}

	/**
	 * The small layout is shown only when both avatar views were found in the inflated layout.
	 */
	public void showSmallAvatarLayout(String url, int level) {
		if (userAvatar != null && smallUserAvatarLayout != null) {
			smallUserAvatarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The drawable goes into the avatar image, and the small layout is revealed. Nothing happens
	 * if either view is absent.
	 */
	public void setTitleDrawable(Drawable d) {
		if (userAvatar != null && smallUserAvatarLayout != null) {
			smallUserAvatarLayout.setVisibility(View.VISIBLE);
			userAvatar.setImageDrawable(d);
		}
	}

	/**
	 * These right-button helpers each change one property and, except for the visibility setters,
	 * leave the button's visibility as it is.
	 */
	public void setRightButtonText(String string) {
		nextButton.setText(string);
	}

	public void setRightButton2Visibility(int visibility) {
		secondNextButton.setVisibility(visibility);
	}

	/**
	 * nextButton is checked for null, so this call does nothing before inflation.
	 */
	public void setRightBtnVisible(int visibility) {
		if (nextButton != null) {
			nextButton.setVisibility(visibility);
		}
	}

	public void setRightButtonText2(String string) {
		secondNextButton.setText(string);
	}

	public void setRightButton2Listener(View.OnClickListener l) {
		secondNextButton.setOnClickListener(l);
	}
}
