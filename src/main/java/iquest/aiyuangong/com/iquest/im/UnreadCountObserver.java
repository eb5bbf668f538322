/*
 * Forwards each unread message count change reported by the IM kit to UnreadCountManager.
 */
package iquest.aiyuangong.com.iquest.im;

import io.rong.imkit.manager.IUnReadMessageObserver;

import iquest.aiyuangong.com.iquest.im.module.UnreadCountManager;

public class UnreadCountObserver implements IUnReadMessageObserver {
    @Override
    public void onCountChanged(int count) {
        UnreadCountManager.onUnreadCountChanged(count);
    }
}
