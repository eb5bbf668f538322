/*
 * Shows text limited to maxLines, and a tap toggles between a collapsed form ending in "..." plus
 * an expand link and the full form ending in a collapse link. setText stores the full string,
 * shows it, and defers the rewrite to a one-shot pre-draw listener, so the TextView's Layout and
 * width are known by then. The collapsed form is built from the layout's first maxLines lines,
 * shortened until the tail fits. Both forms are rewrapped with hard line breaks by
 * getTruncatedText, and the link word gets its own size and colour spans. The tap handler flips
 * expanded, rebuilds through setText and notifies the listener.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;

public class ExpandTextView extends LinearLayout {

    private TextView contentText;
    private TextView hiddenText;
    String expandText = "展开";
    String collapseText = "收起";
    String fullText = "";

    private OnExpandStatusListener statusListener;

    private int maxLines;
    private float textSize;
    private int textColor;
    private float linkTextSize;
    private int linkColor;
    public static final int DEFAULT_MAX_LINES = 3;
    private boolean expanded = false;

    public ExpandTextView(Context context) {
        super(context);
        readAttributes(null);
        initView();
    }

    /**
     * Only changes the line limit and the flag; the displayed text is rebuilt only when setText
     * runs next.
     */
    public void setExpand(boolean expand){
        this.expanded = expand;
        if(expand){
            contentText.setMaxLines(Integer.MAX_VALUE);
        }else{
            contentText.setMaxLines(maxLines);
        }
    }

    public void setExpandStatusListener(OnExpandStatusListener listener){
        this.statusListener = listener;
    }

    public void setText(CharSequence text){
        // Keeps fullText equal to the shown text, so layout offsets taken later index into
        // fullText correctly.
        if(TextUtils.isEmpty(fullText) || !text.equals(fullText)){
            fullText = text.toString();
        }

        contentText.setText(text);
        contentText.invalidate();
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the rewrite runs once per setText and does not repeat when
                // setText below changes the text again.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                Layout layout = contentText.getLayout();
                // Text that fits within maxLines, or a maxLines of 0, is left as plain text with
                // no link.
                if(maxLines > 0 && layout.getLineCount() > maxLines){
                    if(expanded){
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        String str = getTruncatedText(contentText, fullText) + "    " + collapseText;
                        SpannableString spannableString = new SpannableString(str);
                        // The false flag means linkTextSize is in pixels; the span covers only the
                        // trailing link word.
                        spannableString.setSpan(new AbsoluteSizeSpan((int)linkTextSize,false),
                                str.length()-collapseText.length(),
                                str.length(),
                                0);
                        spannableString.setSpan(new ForegroundColorSpan(linkColor),
                                str.length()-collapseText.length(),
                                str.length(),
                                0);
                        contentText.setText(spannableString);
                    }else{
                        contentText.setMaxLines(maxLines);
                        StringBuffer sb = new StringBuffer();
                        Paint paint = contentText.getPaint();
                        String tailStr = "..." + "   " + expandText;
                        float tailWidth = paint.measureText(tailStr);
                        String lastLine = "";
                        // Collects the characters of the first maxLines lines where the layout
                        // broke them, and keeps the last of these lines for measuring.
                        for(int i=0; i<maxLines; ++i){
                            int start = layout.getLineStart(i);
                            int end = layout.getLineEnd(i);
                            String lineStr = fullText.substring(start, end);
                            sb.append(lineStr);
                            if(i == (maxLines-1)){
                                lastLine = fullText.substring(layout.getLineStart(i), layout.getLineEnd(i));
                            }
                        }

                        // number of trailing characters to drop so the tail fits; 1 if no suffix is wide enough
                        int spaceCount = 1;
                        // Finds the shortest suffix of the last line, at least 4 characters, that
                        // is as wide as the tail. Example: a 10-char line, 10 px per char, tail 60
                        // px: suffixes of 4 and 5 chars measure 40 and 50, 6 chars measure 60, so
                        // spaceCount is 6.
                        for(int i=4; i<=lastLine.length(); i++){
                            if(paint.measureText(lastLine.substring(lastLine.length() - i)) >= tailWidth){
                                spaceCount = i;
                                break;
                            }
                            if(i + 1 >= lastLine.length()){
                                break;
                            }
                        }

                        // Drops spaceCount characters from the end of the visible text so "...",
                        // the spaces and the expand link take their place on the last line.
                        String str = sb.substring(0, sb.length() - spaceCount) + tailStr;
                        str = getTruncatedText(contentText, str);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new AbsoluteSizeSpan((int)linkTextSize,false),
                                str.length()-expandText.length(),
                                str.length(),
                                0);
                        spannableString.setSpan(new ForegroundColorSpan(linkColor),
                                str.length()-expandText.length(),
                                str.length(),
                                0);
                        contentText.setText(spannableString);
                    }
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    private void initView(){
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentText = (TextView)findViewById(R.id.contentText);

        // These fields are filled by readAttributes, so constructors must call it before initView.
        // The one-argument constructor reads the defaults, and maxLines 0 skips the line limit.
        contentText.setTextColor(textColor);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if(maxLines > 0){
            contentText.setMaxLines(maxLines);
        }
        // Rebuilds the display from fullText in the new state and reports the state after the
        // toggle.
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isExpanded()){
                    setExpand(true);
                    setText(fullText);
                }else{
                    setExpand(false);
                    setText(fullText);
                }
                if(statusListener != null){
                    statusListener.onExpandStatusChanged(isExpanded());
                }
            }
        });
    }

    public void setExpandCollapseText(String expandText, String collapseText){
        this.expandText = expandText;
        this.collapseText = collapseText;
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandTextView, 0, 0);
        try{
            // Styleable indices 0 to 4 are text colour, text size, link colour, link size and max
            // lines; sizes default to 12 px and colours to opaque white.
            maxLines = a.getInt(4, DEFAULT_MAX_LINES);
            textSize = a.getDimension(1, 12f);
            textColor = a.getColor(0, 0xFFFFFFFF);
            linkTextSize = a.getDimension(3, 12f);
            linkColor = a.getColor(2, 0xFFFFFFFF);
        }finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    public boolean isExpanded(){
        return this.expanded;
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    /**
     * Returns content with a hard break wherever a line is wider than the view's inner width, so
     * the text keeps the same wrapping once spans are added.
     */
    private String getTruncatedText(TextView targetTextView, String content) {
        Paint textPaint = targetTextView.getPaint();
        //available width for the text inside the view
        float maxWidth = targetTextView.getWidth()
                - targetTextView.getPaddingLeft()
                - targetTextView.getPaddingRight();

        //split our content (where there are line breaks)
        String[] contentLines = content.replaceAll("\r", "").split("\n");

        StringBuilder builder = new StringBuilder();

        //check the width of each line
        for (String line : contentLines) {
            float lineWidth = textPaint.measureText(line);
            //if the line is too long, reconstruct it
            if (lineWidth > maxWidth) {
                float sum = 0f;
                //split the line in characters to find the max number of chars that fit the maxWidth
                for (int i = 0; i != line.length(); i++) {
                    char ch = line.charAt(i);
                    float chWidth = textPaint.measureText(String.valueOf(ch));
                    sum += chWidth;
                    // The sum == chWidth case keeps a character on an empty line even if it alone
                    // is too wide, so the loop always advances. Example: max 100 px and 30 px
                    // chars: 30, 60 and 90 fit, 120 does not, so a break is added.
                    if (sum <= maxWidth || sum == chWidth) {
                        builder.append(ch);
                    } else {
                        builder.append("\n");
                        sum = 0;
                        //adjust counter to consider start of new line
                        i--;
                    }
                }
            } else {
                builder.append(line);
            }

            //add a line break at the end of each line
            builder.append("\n");
        }

        //drop the trailing line break unless the original text ended with one
        if (!content.endsWith("\n")) {
            // For empty content the split gives one empty line, so the builder holds just "\n" and
            // this leaves "".
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    public interface OnExpandStatusListener{
        public void onExpandStatusChanged(boolean expand);
    }
}
