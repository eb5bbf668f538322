/*
 * Runs a full-height bottom sheet where the user arranges task type tags and sets a weekly time
 * window. onViewCreated binds the views, restores the saved times and days from PreferenceHelper,
 * wires the listeners, then fills typesFlow with the selected tags plus a trailing edit button and
 * allTypesFlow with the local tags. Tapping a tag in one flow moves it to the other, swapping its
 * "+" or "#" prefix. onStop serializes the selected tags and emits a "change_task_type" event with
 * what changed. It then saves the tags, times and day set for the next opening.
 */
package iquest.aiyuangong.com.iquest.fragment;

import android.animation.ValueAnimator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.weexbox.core.event.Event;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.FlowLayout;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.listener.OnTagClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskTypeFragment extends BottomSheetDialogFragment {

    public static final String FIX_EDIT = "fix_edit"; //默认编辑按钮

    /**
     * typesFlow shows the selected tags followed by the edit button, and allTypesFlow shows the
     * tags that can still be added.
     */
    private FlowLayout typesFlow;
    private FlowLayout allTypesFlow;
    ImageView closeButton;
    LinearLayout timeSelectPanel;

    RelativeLayout startSelectLayout;
    RelativeLayout endSelectLayout;
    /**
     * Pickers write "HH : mm" text here and into the matching TextView, but onStop saves the
     * TextView text, so a switch reset that only touches the views still persists.
     */
    String startTime; //开始时间
    String endTime;   //结束时间
    TextView startSelectText;
    TextView endSelectText;

    TextView oneDayText;
    TextView twoDayText;
    TextView threeDayText;
    TextView foreDayText;
    TextView fiveDayText;
    TextView sixDayText;
    TextView sevenDayText;

    SwitchButton switchButton;

    final String sampleTags = "1:推荐111111;2:距离22;3:最新3333;4:sss411212121212;5:kkkk53;1:推荐233;2:距离3;3:最新41121;4:sss5333;5:kkkk6afas;1:推荐3faf;2:距离4;3:最新5dafd;4:sss6;5:kkkk7";

    final String defaultStartTime = "00 : 00";
    final String defaultEndTime = "24 : 00";
    final String allDaysText = "周一、周二、周三、周四、周五、周六、周日";
    /**
     * Days joined by "、" in Monday-to-Sunday order, for example "周一、周三". initView reloads it from
     * preferences, and buildDaysText rebuilds it from the day views' tags before onStop saves it.
     */
    String dayStr = allDaysText;     //周日的集合
    String selectedDays = "";
    LinearLayout emptyView;
    ImageView iconView;
    String draftTags = "";

    /**
     * Built once when the fragment is created, so both time pickers open at that moment's hour and
     * minute, not at the current time or the last picked value.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * -1 means no selected tag was tapped. onTagClicked sets it from the tag's childPosition, and
     * onStop sends it as "position" only when it is not -1.
     */
    private int selectedPosition = -1;
    TextView hintText;
    TextView countText;
    /**
     * Snapshot of the selected tags in the same "id:name:type;" form onStop builds, with any "#"
     * or "+" prefix dropped. onStop compares against it to decide whether to send "type".
     */
    private String initialTags = "";

    //已选的标签
    private List<TagInfo> selectedTags = new ArrayList<>();
    private List<TagInfo> allTags = new ArrayList<>();
    private List<String> selectedDayList = new ArrayList<>(); //选中的日期,如[周一,周二]

    /**
     * Every tag gets a "+" prefix, which onTagClicked below swaps for "#" by cutting the first
     * character, so the prefix must be added here before the tags are shown.
     */
    private void loadAllTags() {
        allTags = TaskTagModule.getLocalTaskTags();
        for (TagInfo tag : allTags) {
            tag.tagName = "+" + tag.tagName;
        }
        // Duplicates are removed from allTags in place, so the list kept in the field and the one
        // handed to the flow have the same contents.
        allTypesFlow.setTags(removeDuplicateTags(allTags));
        updateEmptyView();
    }

    public static TaskTypeFragment newInstance() {
        return new TaskTypeFragment();
    }

    /**
     * Must run before initView, bindListeners and the tag loaders, since each of them dereferences
     * these fields.
     */
    void findView(View view) {
        typesFlow = view.findViewById(R.id.typesTag);
        allTypesFlow = view.findViewById(R.id.allTypesTag);
        closeButton = view.findViewById(R.id.close_btn);

        timeSelectPanel = view.findViewById(R.id.time_select_panel);
        startSelectText = view.findViewById(R.id.start_select_tv);
        endSelectText = view.findViewById(R.id.end_select_tv);
        oneDayText = view.findViewById(R.id.one_day);
        twoDayText = view.findViewById(R.id.two_day);
        threeDayText = view.findViewById(R.id.three_day);
        foreDayText = view.findViewById(R.id.fore_day);
        fiveDayText = view.findViewById(R.id.five_day);
        sixDayText = view.findViewById(R.id.six_day);
        sevenDayText = view.findViewById(R.id.seven_day);
        switchButton = view.findViewById(R.id.switchButton);
        startSelectLayout = view.findViewById(R.id.start_select_ly);
        endSelectLayout = view.findViewById(R.id.end_select_ly);
        emptyView = view.findViewById(R.id.empty_view);
    }

    /**
     * Each saved value falls back to a default when absent: "00 : 00", "24 : 00" and, for days,
     * the current dayStr, which starts as all seven days.
     */
    void initView() {
        startTime = PreferenceHelper.instance(IQuestApplication.getContext()).getString("startTime", defaultStartTime);
        endTime = PreferenceHelper.instance(IQuestApplication.getContext()).getString("endTime", defaultEndTime);
        dayStr = PreferenceHelper.instance(IQuestApplication.getContext()).getString("dayStr", dayStr);
        startSelectText.setText(startTime);
        endSelectText.setText(endTime);
        // Every day view gets a Boolean tag before any is lit, because buildDaysText casts each
        // tag to Boolean and would fail on a view left untagged.
        oneDayText.setTag(false);
        twoDayText.setTag(false);
        threeDayText.setTag(false);
        foreDayText.setTag(false);
        fiveDayText.setTag(false);
        sixDayText.setTag(false);
        sevenDayText.setTag(false);
        // A saved empty string means no day was lit. Splitting it would give one empty entry that
        // matches no case, so it is skipped and all days stay unlit.
        if (dayStr.length() > 0) {
            setSelectedDays(dayStr.split("、"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_task_type_fragment, container, false);
        // The root is sized to the full screen height so that, together with the peek height set
        // in onStart, the sheet opens at full height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getScreenHeight(getActivity())));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the container the support library's bottom sheet dialog puts the
        // content in. Clearing its background lets the inflated layout's own background show.
        View view = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both the dialog and the activity window are set to ADJUST_NOTHING, so opening the
        // keyboard resizes neither of them.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        int screenHeight = DensityUtil.getScreenHeight(getActivity());
        // A peek height equal to the screen height makes the collapsed state already show the
        // whole sheet.
        BottomSheetBehavior.from(getDialog().getWindow().findViewById(R.id.design_bottom_sheet)).setPeekHeight(screenHeight);
    }

    @Override
    public void onStop() {
        Map<String, Object> data = new HashMap<>();
        String selectedTagsStr = "";
        // The loop stops at the first FIX_EDIT entry, so anything after the edit button is never
        // serialized.
        for (TagInfo item : selectedTags) {
            if (item.tagId.equals(FIX_EDIT)) {
                break;
            }
            if (item.tagName.startsWith("#") || item.tagName.startsWith("+")) {
                // The prefix is stripped on the TagInfo itself, not on a copy, so the tags sent
                // below and the ones still shown carry bare names from here on.
                item.tagName = item.tagName.substring(1);
            }
            // For example, id "3", name "#最新" and type 1 become "3:最新:1;".
            selectedTagsStr += item.tagId + ":" + item.tagName + ":" + item.tagType + ";";
        }
        if (!initialTags.equals(selectedTagsStr)) {
            // The trailing FIX_EDIT button is always the last entry, so subList(0, size - 1) sends
            // only real tags, copied so that later edits in this sheet don't break the task tabs'
            // list. The map gets "type" only when the serialized list differs from initialTags.
            data.put("type", new ArrayList<>(selectedTags.subList(0, selectedTags.size() - 1)));
        }
        // The map may end up empty when nothing changed and no tag was tapped, and the event is
        // still emitted.
        if (selectedPosition != -1) {
            data.put("position", selectedPosition);
        }
        Event.Companion.emit("change_task_type", data);
        PreferenceHelper.instance(IQuestApplication.getContext()).putString("TaskTags", selectedTagsStr);
        // Rebuilds dayStr from the day views' tags so the value saved below matches what is lit
        // now, not what was loaded.
        buildDaysText();
        PreferenceHelper.instance(IQuestApplication.getContext()).putString("startTime", startSelectText.getText().toString());
        PreferenceHelper.instance(IQuestApplication.getContext()).putString("endTime", endSelectText.getText().toString());
        PreferenceHelper.instance(IQuestApplication.getContext()).putString("dayStr", dayStr);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initView reads preferences into the views findView found, and both
        // loaders set tags on flows that bindListeners has already given listeners.
        findView(view);
        initView();
        bindListeners();
        loadSelectedTags();
        loadAllTags();
    }

    private void updateEmptyView() {
        // The check uses allTypesFlow's child count, not allTags, so it reflects the flow after
        // tags have been added or removed.
        if (allTypesFlow.getChildCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadSelectedTags() {
        // The edit button is appended after the loaded tags so it sits last. Later code finds it
        // at index size - 1.
        selectedTags = TaskTagModule.getTaskTags("select");
        TagInfo tag = new TagInfo();
        tag.tagId = FIX_EDIT;
        tag.tagType = 1;
        tag.tagName = "编辑";
        selectedTags.add(tag);
        // Deduplication keeps the first tag for each id, and the edit button's id FIX_EDIT only
        // drops out if a loaded tag already uses it.
        typesFlow.setTags(removeDuplicateTags(selectedTags));

        // Built from the loaded names without changing them, unlike onStop, which strips the
        // prefix in place.
        initialTags = "";
        for (TagInfo tagInfo : selectedTags) {
            if (tagInfo.tagId.equals(FIX_EDIT)) {
                break;
            }
            if (tagInfo.tagName.startsWith("#") || tagInfo.tagName.startsWith("+")) {
                initialTags += tagInfo.tagId + ":" + tagInfo.tagName.substring(1) + ":" + tagInfo.tagType + ";";
            } else {
                initialTags += tagInfo.tagId + ":" + tagInfo.tagName + ":" + tagInfo.tagType + ";";
            }
        }
    }

    /**
    * 事件监听
    * */
    void bindListeners() {
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 212dp is the expanded height of the time panel, used as the end value when opening
            // and the start value when closing.
            int timePanelHeight = DensityUtil.dp2px(getActivity(), 212.0F);
            if (!isChecked) {
                // Turning the switch off shrinks the panel from 212dp to 0 over 200 ms.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(timePanelHeight, 0);
                valueAnimator.addUpdateListener(new HeightAnimatorListener(this));
                valueAnimator.setDuration(200);
                valueAnimator.start();
            } else {
                // Turning it on lights all seven days again. setSelectedDays only turns days on,
                // and every day is in the list, so none is left unlit.
                String[] selectedDays = allDaysText.split("、");
                setSelectedDays(selectedDays);
                // Only the texts go back to the defaults. startTime and endTime keep the last
                // picked values, but onStop saves the texts.
                startSelectText.setText(defaultStartTime);
                endSelectText.setText(defaultEndTime);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, timePanelHeight);
                // Each animation frame writes the current value into the panel's height and asks
                // for a new layout, so the panel grows from 0 to 212dp.
                valueAnimator.addUpdateListener(animation -> {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = timeSelectPanel.getLayoutParams();
                    params.height = value;
                    timeSelectPanel.requestLayout();
                });
                valueAnimator.setDuration(200);
                valueAnimator.start();
            }
        });

        startSelectLayout.setOnClickListener(v -> {
            TimePickerDialog startTimeDialog = new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                // Hours and minutes below 10 get a leading zero, so 9:05 becomes "09 : 05",
                // matching the spaced format of the defaults.
                startTime = (hourOfDay > 9? hourOfDay : "0" + hourOfDay) + " : "
                        + (minute > 9 ? minute : "0" + minute);
                startSelectText.setText(startTime);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            startTimeDialog.show();
        });

        endSelectLayout.setOnClickListener(v -> {
            TimePickerDialog endTimeDialog = new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                endTime = (hourOfDay > 9? hourOfDay : "0" + hourOfDay) + " : "
                        + (minute > 9 ? minute : "0" + minute);
                endSelectText.setText(endTime);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            endTimeDialog.show();
        });

        closeButton.setOnClickListener(v -> dismiss());

        View.OnClickListener listener = v -> {
            TextView textView = (TextView) v;
            String selectedText = textView.getText().toString();
            // A click matches only if "周" plus the view's text equals a list entry such as "周一",
            // as written by setSelectedDays. The view's Boolean tag is flipped as well, because
            // buildDaysText reads the tags, not this list.
            if (selectedDayList.contains("周" + selectedText)) {
                selectedDayList.remove("周" + selectedText);
                v.setTag(false);
                v.setBackgroundResource(R.drawable.day_unselect);
                textView.setTextColor(getActivity().getResources().getColor(R.color.day_text_color));
            } else {
                selectedDayList.add("周" + selectedText);
                v.setTag(true);
                v.setBackgroundResource(R.drawable.day_selector);
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
            // When the last day is turned off, the switch is turned off too.
            if (selectedDayList.size() == 0) {
                switchButton.setChecked(false);
            }
        };

        oneDayText.setOnClickListener(listener);
        twoDayText.setOnClickListener(listener);
        threeDayText.setOnClickListener(listener);
        foreDayText.setOnClickListener(listener);
        fiveDayText.setOnClickListener(listener);
        sixDayText.setOnClickListener(listener);
        sevenDayText.setOnClickListener(listener);

        //已选标签的事件
        typesFlow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagDeleted(TagInfo tag) {
                // The tag leaves selectedTags and is inserted at the front of allTypesFlow,
                // keeping that flow's current edit state.
                selectedTags.remove(tag);
                // Moves the tag back to the front of the full list, swapping its "#" prefix for
                // "+". A tag whose prefix onStop already stripped keeps its whole name.
                tag.tagName = "+" + (tag.tagName.startsWith("#") ? tag.tagName.substring(1) : tag.tagName);
                allTypesFlow.addTag(tag, allTypesFlow.getIsEdit(), 0);
                updateEmptyView();
            }

            @Override
            public void onTagClicked(TagInfo tag) {
                // The edit button switches edit mode on or off. Then the button's position, last
                // in selectedTags, is refreshed so its label can follow the mode.
                if (FIX_EDIT.equals(tag.tagId) && !typesFlow.getIsEdit()) {
                    //进入编辑模式
                    enterEditMode();
                    typesFlow.setTagByPosition(selectedTags.size() - 1);
                } else if (FIX_EDIT.equals(tag.tagId) && typesFlow.getIsEdit()) {
                    //退出编辑模式
                    exitEditMode();
                    typesFlow.setTagByPosition(selectedTags.size() - 1);
                } else if (!typesFlow.getIsEdit()) {
                    //设置任务类型
                    selectedPosition = tag.childPosition;
                    dismiss();
                }
            }
        });

        //编辑按钮的事件监听
        typesFlow.setOnTagSetViewListener(position -> {
            // Only the last position, where the edit button sits, is relabelled: "完成" while
            // editing, "编辑" otherwise. Both the visible text and the TagInfo name are updated.
            if (selectedTags.size() == position + 1) {
                if (typesFlow.getIsEdit()) {
                    typesFlow.tagTextView.setText("完成");
                    TagInfo tag = selectedTags.get(selectedTags.size() - 1);
                    tag.tagName = "完成";
                    typesFlow.updateTag(tag, selectedTags.size() - 1);
                } else {
                    typesFlow.tagTextView.setText("编辑");
                    TagInfo tag = selectedTags.get(selectedTags.size() - 1);
                    tag.tagName = "编辑";
                    typesFlow.updateTag(tag, selectedTags.size() - 1);
                }
            }
        });

        //全部标签的事件
        allTypesFlow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagDeleted(TagInfo tag) {
            }

            @Override
            public void onTagClicked(TagInfo tag) {
                // The first character is cut whatever it is, which relies on loadAllTags and
                // onTagDeleted having added a "+". For example, "+最新" becomes "#最新".
                tag.tagName = "#" + tag.tagName.substring(1);
                // The insert index selectedTags.size() - 1 is the edit button's index, so the new
                // tag lands just before the button.
                typesFlow.addTag(tag, typesFlow.getIsEdit(), selectedTags.size() - 1);
                allTypesFlow.removeTag(tag, allTypesFlow.getIsEdit());
                updateEmptyView();
            }
        });
    }

    /**
     * 类型标签退出编辑模式
     */
    private void exitEditMode() {
        typesFlow.stopEdit();
        typesFlow.setIsEdit(false);
    }

    /**
     * 设置点亮的天数
     */
    public void setSelectedDays(String[] selectedDays) {
        // The list is rebuilt from the argument, but views for days not in the array keep their
        // current tag and look. Callers reset the tags first (initView) or pass all seven days
        // (the switch).
        selectedDayList.clear();
        for (int i = 0; i < selectedDays.length; i++) {
            selectedDayList.add(selectedDays[i]);
            // Entries must be the full names "周一" to "周日". Any other string is still added to
            // selectedDayList but lights no view.
            switch (selectedDays[i]) {
                case "周一":
                    oneDayText.setTag(true);
                    oneDayText.setBackgroundResource(R.drawable.day_selector);
                    oneDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周二":
                    twoDayText.setTag(true);
                    twoDayText.setBackgroundResource(R.drawable.day_selector);
                    twoDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周三":
                    threeDayText.setTag(true);
                    threeDayText.setBackgroundResource(R.drawable.day_selector);
                    threeDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周四":
                    foreDayText.setTag(true);
                    foreDayText.setBackgroundResource(R.drawable.day_selector);
                    foreDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周五":
                    fiveDayText.setTag(true);
                    fiveDayText.setBackgroundResource(R.drawable.day_selector);
                    fiveDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周六":
                    sixDayText.setTag(true);
                    sixDayText.setBackgroundResource(R.drawable.day_selector);
                    sixDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case "周日":
                    sevenDayText.setTag(true);
                    sevenDayText.setBackgroundResource(R.drawable.day_selector);
                    sevenDayText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
            }
        }
    }

    /**
     * 类型标签进入编辑模式
     */
    private void enterEditMode() {
        typesFlow.startEdit();
        typesFlow.setIsEdit(true);
    }

    /**
     * 构建点亮的天数
     */
    public void buildDaysText() {
        String currentText = "";
        // The days are checked in fixed order, so the result is in week order whatever the click
        // order. Only the first lit day has no leading "、".
        if ((Boolean)oneDayText.getTag()) {
            currentText = "周一";
        }
        if ((Boolean)twoDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周二";
            } else {
                currentText += "周二";
            }
        }
        if ((Boolean)threeDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周三";
            } else {
                currentText += "周三";
            }
        }
        if ((Boolean)foreDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周四";
            } else {
                currentText += "周四";
            }
        }
        if ((Boolean)fiveDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周五";
            } else {
                currentText += "周五";
            }
        }
        if ((Boolean)sixDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周六";
            } else {
                currentText += "周六";
            }
        }
        if ((Boolean)sevenDayText.getTag()) {
            if (currentText.length() > 0) {
                currentText += "、周日";
            } else {
                currentText += "周日";
            }
        }
        // An empty string means no day is lit. initView treats that as nothing to light on the
        // next load.
        dayStr = currentText;
    }

    /**
     * 时间选择面板的动画
     */
    private void animateTimePanel(boolean show) {
        if (show) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(200);
            timeSelectPanel.startAnimation(animation);
            timeSelectPanel.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            timeSelectPanel.startAnimation(animation);
            timeSelectPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 去除重复的Tag
     * */
    public List<TagInfo> removeDuplicateTags(List<TagInfo> tagInfos) {
        // The list is changed in place and the same list is returned. For each index i, later
        // entries with an equal non-null tagId are removed, so the first occurrence wins. Tags
        // with a null tagId are never removed.
        for (int i = 0; i < tagInfos.size(); i++) {
            for (int j = i + 1; j < tagInfos.size(); j++) {
                if (i != j
                        && tagInfos.get(i).tagId != null
                        && tagInfos.get(j).tagId != null && tagInfos.get(i).tagId.equals(tagInfos.get(j).tagId)) {
                    // The index is decremented after removing because removal shifts later entries
                    // left. For ids [1,2,1,3], at i=0 the match at j=2 is removed and j drops back
                    // so "3" is still checked, leaving [1,2,3].
                    tagInfos.remove(j--);
                }
            }
        }
        return tagInfos;
    }
}
