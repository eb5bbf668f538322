/*
 * Text view whose font is chosen by name, from the typeface attribute or from setTypeface(String),
 * and which remembers its max-lines value. The static customTypeface and useCustomFont are shared
 * by every instance and by EditTextTypeface. They are read only when a name is applied, so they
 * must be set before views are inflated. A change in width re-applies the current text.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import iquest.aiyuangong.com.common.R;

public class TextViewTypeface extends AppCompatTextView {
    public static Typeface customTypeface;
    public static boolean useCustomFont;
    /**
     * Cached so getMaxLines returns what XML or setMaxLines gave. Views built without attributes
     * keep 0 until setMaxLines is called.
     */
    private int maxLines;

    public TextViewTypeface(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TextViewTypeface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public TextViewTypeface(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewTypeface);
            String mTypefaceName = a.getString(R.styleable.TextViewTypeface_typeface);
            setTypeface(mTypefaceName);
            a.recycle();
            int[] maxLinesAttr = new int[]{android.R.attr.maxLines};
            // A second lookup reads the platform maxLines attribute with defStyle; when the
            // attribute is absent, the cached value defaults to 1.
            a = context.obtainStyledAttributes(attrs, maxLinesAttr, defStyle, 0);
            this.maxLines = a.getInteger(0, 1);
            a.recycle();
        }
    }

    /**
     * Bold, regular and light apply the custom typeface when useCustomFont is set, and regular
     * falls back to Typeface.DEFAULT otherwise. Bold turns fake bold on, while regular and light
     * turn it off. The three DIN names load bundled asset fonts on each call. Unknown names only
     * trigger a redraw. Any exception, for example from loading an asset, is swallowed before the
     * redraw.
     */
    public void setTypeface(String typeface) {
        if (!TextUtils.isEmpty(typeface)) {
            try {
                if (typeface.equals("bold")) {
                    if (useCustomFont) {
                        setTypeface(customTypeface);
                    }
                    getPaint().setFakeBoldText(true);
                } else if (typeface.equals("regular")) {
                    if (useCustomFont) {
                        setTypeface(customTypeface);
                    } else {
                        setTypeface(Typeface.DEFAULT);
                    }
                    getPaint().setFakeBoldText(false);
                } else if (typeface.equals("light")) {
                    if (useCustomFont) {
                        setTypeface(customTypeface);
                    }
                    getPaint().setFakeBoldText(false);
                } else if (typeface.equals("MediumItalicAlt")) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.otf"));
                } else if (typeface.equals("din-light")) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Light.otf"));
                } else if (typeface.equals("DINCondensedC")) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/PT_DIN_Condensed_Cyrillic.ttf"));
                }
                postInvalidate();
            } catch (Exception e) {
            }
        }
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-apply the text so it is laid out again for the new width
        if (w > 0 && oldw != w) {
            setText(getText());
        }
    }

    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
