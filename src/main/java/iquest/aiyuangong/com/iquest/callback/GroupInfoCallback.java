/*
 * Callback contract that hands a loaded group entity back to the caller.
 */
package iquest.aiyuangong.com.iquest.callback;

import iquest.aiyuangong.com.iquest.data.entity.ImGroupEntity;

/**
 * Des 提供群聊相关基础数据回调
 */
public interface GroupInfoCallback {
    void onGroupLoaded(ImGroupEntity group);
}
