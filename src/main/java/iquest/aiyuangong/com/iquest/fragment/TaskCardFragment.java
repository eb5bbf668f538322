/*
 * Each card shows one task from a TaskDoingEntity: its name, the time left until recruitment ends,
 * its reward, and an action button. getInstance sets the entity before onCreateView, which reads
 * it without checks. The button is active only when the entity status is 3; it then either uploads
 * proof or runs TaskModule.handleTaskStatus. Cards listen for change_status_success, which the
 * proof upload emits, so every card showing that task id disables its button. Tapping the card
 * opens the task detail.
 */
package iquest.aiyuangong.com.iquest.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weexbox.core.event.Event;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.TaskDoingEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.module.TaskModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TaskCardFragment extends BaseFragment {
  TextView task_name_tv;
  TextView task_time_tv;
  TextView task_award_tv;
  Button task_doing_btn;
  TaskDoingEntity taskDoingEntity;
  public static ArrayList taskList = new ArrayList();

  public static TaskCardFragment getInstance(TaskDoingEntity entity) {
    TaskCardFragment fragment = new TaskCardFragment();
    fragment.setTaskDoingEntity(entity);
    return fragment;
  }

  private void setTaskDoingEntity(TaskDoingEntity taskDoingEntity) {
    this.taskDoingEntity = taskDoingEntity;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_task_card;
  }

  @Override
  protected String getFragmentSimpleName() {
    return "TaskCardFragment";
  }

  /**
   * 将时间戳转时间
   *
   * @param now     当前时间
   * @param endTime 最后时间
   */
  String getTimeStr(int now, int endTime) {
    String timeStr = "";
    // s is the seconds left, split into whole days and leftover whole hours. For example, 93600
    // gives day 1 and hour 2 (days plus hours text), 86400 gives days only, and 7200 gives 2
    // hours. Anything under 3600, including a negative s once the deadline has passed, gives the
    // under-one-hour text.
    int s = endTime - now;
    int day = s / 86400;
    int hour = s%86400/3600;
    if (day >= 1){
      timeStr = day + "天";
      if(hour > 0){
        timeStr = timeStr + hour+"小时后截止";
      } else {
        timeStr = timeStr + "后截止";
      }
    } else {
      if(hour >= 1) {
        timeStr = hour+"小时后截止";
      } else{
        timeStr = "已不足一小时";
      }
    }

    return timeStr;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    task_name_tv = view.findViewById(R.id.task_name_tv);
    task_time_tv = view.findViewById(R.id.task_time_tv);
    task_award_tv = view.findViewById(R.id.task_award_tv);
    task_doing_btn = view.findViewById(R.id.task_doing_btn);
    // recruit_end_at is a numeric string of epoch seconds, matching now in seconds; an empty one
    // leaves the time out.
    if (!TextUtils.isEmpty(taskDoingEntity.task.getRecruit_end_at())) {
      task_time_tv.setText(getTimeStr((int) (new Date().getTime() / 1000L), Integer.parseInt(taskDoingEntity.task.getRecruit_end_at())));
    }
    task_name_tv.setText(taskDoingEntity.task.getTask_name());
    task_award_tv.setText("赏金" + taskDoingEntity.task.getSingle_reward() + "元");
    // Registered on every view creation. Ids are compared as strings because the emitted id may be
    // a number, so the event map must carry an id entry.
    Event.Companion.register(this, "change_status_success", new Function1<Map<String, ? extends Object>, Unit>() {
      @Override
      public Unit invoke(Map<String, ? extends Object> stringMap) {
        if (TextUtils.equals(taskDoingEntity.task.getId() + "", stringMap.get("id").toString())){
          task_doing_btn.setTextColor(Color.WHITE);
          task_doing_btn.setBackgroundResource(R.drawable.un_task_doing_btn_bg);
          task_doing_btn.setEnabled(false);
        }
        return null;
      }
    });
    // Any status other than 3 shows a disabled button, with the proof label only when proof is
    // needed.
    if (taskDoingEntity.status == 3){
      if (taskDoingEntity.task.getIs_need_proof() == 1){  //需要上传文件
        task_doing_btn.setText("上传凭证");
        task_doing_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            TaskModule.TaskCallback taskCallback = new TaskModule.TaskCallback() {
              @Override
              public void onTaskSuccess(TaskEntity taskEntity, Object rtData, String status) {
                // The upload success emits the event rather than changing this button directly, so
                // every card with the same task id, this one included, disables its button.
                Map<String,Object> map = new HashMap<>();
                map.put("id",taskEntity.getId());
                Event.Companion.emit("change_status_success",map);
                ToastUtils.showShort(IQuestApplication.getAppContext(),"上传成功");
              }

              @Override
              public void onTaskFail(TaskEntity taskEntity, String status) {
              }
            };
            // File type 1 picks a video, 2 picks images, and any other type opens the uploadFile
            // weex page with the task under taskInfo.
            if (taskDoingEntity.task.getFile_type() == 1) {  //需要上传视频
              TaskModule.pickVideo(taskDoingEntity.task, getActivity(), taskCallback);
            } else if (taskDoingEntity.task.getFile_type() == 2){
              TaskModule.pickTaskImages(taskDoingEntity.task,getActivity(),taskCallback);
            }else {
              Map<String,Object> map = new HashMap<>();
              map.put("taskInfo",taskDoingEntity.task);
              RouteNavigator.openWeexPageWithoutNavBar("task/uploadFile.js",map);
            }
          }
        });
      } else {
        task_doing_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Without proof, handleTaskStatus runs with true as its last argument. Success
            // disables only this card's button, directly and without emitting the event.
            TaskModule.handleTaskStatus(taskDoingEntity.task, getActivity(), new TaskModule.TaskCallback() {
              @Override
              public void onTaskSuccess(TaskEntity taskEntity, Object rtData, String status) {
                task_doing_btn.setTextColor(Color.WHITE);
                task_doing_btn.setBackgroundResource(R.drawable.un_task_doing_btn_bg);
                task_doing_btn.setEnabled(false);
                ToastUtils.showShort(IQuestApplication.getAppContext(),"申请完成");
              }

              @Override
              public void onTaskFail(TaskEntity taskEntity, String status) {
              }
            }, true);
          }
        });
      }
    } else {
      if (taskDoingEntity.task.getIs_need_proof() == 1) {
        task_doing_btn.setText("上传凭证");
      }
      task_doing_btn.setTextColor(Color.WHITE);
      task_doing_btn.setEnabled(false);
      task_doing_btn.setBackgroundResource(R.drawable.un_task_doing_btn_bg);
    }
    // A tap on the card view opens the detail page for the task id, passed as a string.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RouteNavigator.openTaskDetail(taskDoingEntity.task.getId()+"");
      }
    });
    return view;
  }

}
