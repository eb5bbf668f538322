/*
 * String keys naming kinds of pages. JumpActivityModule compares a jump's type field against
 * PAGE_WEEX, PAGE_WEB and PAGE_FLUTTER, and that matching is exact and case-sensitive.
 */
package iquest.aiyuangong.com.iquest.page;

public class PageType {

    public static final String PAGE_COMMENT_LIST="comment_list";

    /**
     *web 页面
     */
    public static final String PAGE_WEB="web";

    /**
     * pdf 页面
     */
    public static final String PAGE_PDF="pdf";

    /**
     * weex 页面
     */
    public static final String PAGE_WEEX="weex";

    /**
     *问题详情页
     */
    public static final String PAGE_TASK_DETAIL="task_detail";

    /**
     * Matched in dispatchJump to open a flutter page with the jump's path and params map.
     */
    public static final String PAGE_FLUTTER="flutter";

    public static final String PAGE_VIDEO_RECORD="video_record";
    public static final String PAGE_TAG="tag_page";

    public static final String PAGE_LOGIN="login";

    public static final String PAGE_NATIVE_PERSON_DETAILS="native_person_details";

    public static final String PAGE_VIDEO_SIMPLE="video_simple";
    public static final String PAGE_SELECT_VIDEO ="select_video";
    public static final String PAGE_VIDEO ="video";
}
