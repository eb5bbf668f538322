/*
 * Balance summary holding the is_bind_ali flag, an unread count, and month and all totals as
 * doubles.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class BalanceCountEntity extends HttpBaseEntity {
    public boolean is_bind_ali;
    public int unread;
    public double month;
    public double all;
}
