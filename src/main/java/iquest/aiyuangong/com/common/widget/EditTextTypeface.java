/*
 * Edit text that picks its font from the etypeface attribute or from setTypeface(String), using
 * the typeface and switch held in TextViewTypeface's static fields. Those statics must be set
 * before inflation for XML attributes to use the custom font.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import iquest.aiyuangong.com.common.R;

public class EditTextTypeface extends AppCompatEditText {
    public EditTextTypeface(Context context) {
        super(context);
        init(context, null);
    }

    public EditTextTypeface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public EditTextTypeface(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextTypeface);
            String mTypefaceName = a.getString(R.styleable.EditTextTypeface_etypeface);
            setTypeface(mTypefaceName);
            a.recycle();
        }
    }

    /**
     * Only bold, regular and light are recognized; other names and empty or null strings change
     * nothing. Bold also turns on fake bold, while no branch turns it off. The custom typeface is
     * applied only when useCustomFont is set. Any exception is swallowed.
     */
    public void setTypeface(String typeface) {
        if (!TextUtils.isEmpty(typeface)) {
            try {
                if (typeface.equals("bold")) {
                    if (TextViewTypeface.useCustomFont) {
                        setTypeface(TextViewTypeface.customTypeface);
                    }
                    getPaint().setFakeBoldText(true);
                } else if (typeface.equals("regular")) {
                    if (TextViewTypeface.useCustomFont) {
                        setTypeface(TextViewTypeface.customTypeface);
                    }
                } else if (typeface.equals("light") && TextViewTypeface.useCustomFont) {
                    setTypeface(TextViewTypeface.customTypeface);
                }
            } catch (Exception e) {
            }
        }
    }
}
