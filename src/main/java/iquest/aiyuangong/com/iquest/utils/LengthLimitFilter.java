/*
 * Input filter that caps a text field's weighted length, using the weights in the class comment,
 * with a default cap of 24.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits weighted length. A char with a code below narrowCharLimit counts 1, any other char counts
 * 2, whatever maxLength is.
 */
public class LengthLimitFilter implements InputFilter {

    private int maxLength = 24;
    private final int narrowCharLimit = 192;

    public LengthLimitFilter() {

    }

    public LengthLimitFilter(int length) {
        maxLength = length;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    /**
     * Weighs the kept part of dest first and rejects the whole input if that already exceeds
     * maxLength. Then source chars are added until one overflows, and source is cut just before
     * it. Example with maxLength 24: dest of 22 narrow chars and source "ab中" give 23, 24 and 26,
     * so "ab" is kept.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int currentLength = 0;
        int index = 0;
        while (currentLength <= maxLength && index < dest.length()) {
            char d = dest.charAt(index++);
            // index was already incremented, so this skips positions dstart to dend - 1.
            if (index > dstart && index <= dend) {
                continue;   // chars being replaced do not count
            }

            if (d < narrowCharLimit) {
                currentLength++;
            } else {
                currentLength += 2;   // wide chars count double
            }
        }
        if (currentLength > maxLength) {
            return "";
        }

        index = 0;

        while (currentLength <= maxLength && index < source.length()) {
            char c = source.charAt(index++);

            if (c < narrowCharLimit) {
                currentLength++;
            } else {
                currentLength += 2;
            }
        }
        if (currentLength > maxLength) {
            return source.subSequence(0, index - 1);
        }
        return source.subSequence(0, index);
    }

}
