package iquest.aiyuangong.com.iquest.widget.FlowLayout.listener;

import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;

public interface OnTagClickListener {
    void onTagClicked(TagInfo tag);

    /** Called after the tag was removed from the layout (edit mode, delete mark tapped). */
    void onTagDeleted(TagInfo tag);
}
