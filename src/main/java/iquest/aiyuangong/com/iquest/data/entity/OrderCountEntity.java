/*
 * Groups eight public int counters with no accessors; callers read and write the fields directly,
 * and each starts at 0.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class OrderCountEntity extends HttpBaseEntity {
    public int approval;
    public int refund;
    public int evaluation;
    public int unpaid;
    public int all;
    public int provider_order_count;
    public int requester_order_count;
    public int pending;
}
