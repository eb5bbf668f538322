/*
 * Text measurement helpers built on a TextView's paint. One finds where text must be cut to fit a
 * line limit and how tall the result is; the other inserts hard line breaks so each line fits the
 * view's content width.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtils {
    /**
     * Returns {cut index, height in px}. Null text gives {-1, -1}, and text that fits in maxLine
     * lines gives -1 with the full layout height. Otherwise the cut is one before the start of
     * zero-based line maxLine: with maxLine 2 and lines starting at 0, 10 and 20 it is 19, and the
     * height comes from laying out text[0, 19) again.
     */
    public static int[] measureLineLimit(TextView textView, String text, int maxWidth, int maxLine) {
        int[] result = new int[] {-1, -1};

        if (text == null)
            return result;

        TextPaint paint = textView.getPaint();

        //原始内容的StaticLayout
        StaticLayout oldStaticLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        if (oldStaticLayout.getLineCount() > maxLine) {

            int index = oldStaticLayout.getLineStart(maxLine) - 1;
            result[0] = index;

            String subString = text.substring(0, index);

            StaticLayout newStaticLayout = new StaticLayout(subString, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            int height = newStaticLayout.getHeight();
            result[1] = height;
        } else {
            result[0] = -1;
            int height = oldStaticLayout.getHeight();
            result[1] = height;
        }

        return result;
    }

    /**
     * Drops \r, splits on \n and keeps paragraphs that fit whole. Longer ones are filled char by
     * char; on overflow a \n is added and --x retries the same char on the new line. The \n added
     * after the last paragraph is removed unless text itself ended with one. maxWidth uses
     * getWidth(), so the view must already be laid out.
     */
    public static String wrapTextToWidth(TextView textView, String text) {
        final Paint paint = textView.getPaint();
        float maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (String paragraph : paragraphs) {
            float currentWidth = paint.measureText(paragraph);
            if (currentWidth <= maxWidth) {
                sb.append(paragraph);
            } else {
                currentWidth = 0f;
                for (int x = 0; x != paragraph.length(); x++) {
                    char ch = paragraph.charAt(x);
                    float charWidth = paint.measureText(String.valueOf(ch));
                    currentWidth += charWidth;
                    // a char wider than the line still goes on its own line
                    if (currentWidth <= maxWidth || currentWidth == charWidth) {
                        sb.append(ch);
                    } else {
                        sb.append("\n");
                        --x;
                        currentWidth = 0f;
                    }
                }
            }
            sb.append("\n");
        }

        if (!text.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}
