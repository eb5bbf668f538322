package iquest.aiyuangong.com.iquest.widget.FlowLayout;

/** A tag shown in a FlowLayout. tagType 1 = fixed tag, 0 = user-chosen tag (removable in edit mode). */
public class TagInfo {
    public String tagId;
    public String tagName;
    public int tagType;
    /** Index of the tag's view in the FlowLayout that shows it; set by the layout. */
    public int childPosition;
}
