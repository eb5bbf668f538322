/*
 * Holds one record of twelve fields, mixing ints, longs and strings, behind plain getters and
 * setters that store and return each value unchanged, with no checks or derived values.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class QuickenEntity extends HttpBaseEntity {

    /**
     * Kept as a long, as is updated_at, unlike the int created_at and updated_at of
     * TaskDetailEntity, so moving a value from here to there can lose digits.
     */
    private long created_at;
    private String currency;
    /**
     * has_nums and user_nums are separate counters; nothing in this class keeps one from exceeding
     * the other.
     */
    private int has_nums;
    private int id;
    private int pay_status;
    /**
     * single_reward and subsidy are strings, not numbers, so any arithmetic on them needs parsing
     * by the caller, which fails on text that is not numeric.
     */
    private String single_reward;
    private int status;
    private String subsidy;
    private long updated_at;
    /**
     * A string, while id and video_id are ints, so comparing it with the int ids of other classes
     * needs a conversion.
     */
    private String user_id;
    private int user_nums;
    private int video_id;

    public long getCreated_at() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    public int getHas_nums() {
        return has_nums;
    }

    public int getId() {
        return id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getSingle_reward() {
        return single_reward;
    }

    public int getStatus() {
        return status;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getUser_nums() {
        return user_nums;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHas_nums(int has_nums) {
        this.has_nums = has_nums;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setSingle_reward(String single_reward) {
        this.single_reward = single_reward;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_nums(int user_nums) {
        this.user_nums = user_nums;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }
}
