/*
 * Carries one music item: an id, a name, two location strings, a play time in seconds and a
 * selection flag, all reached through getters and setters that store and return values without
 * checks.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class MusicEntity extends HttpBaseEntity {

    private int id;
    private String music_name;
    private String download_url;
    /**
     * Kept apart from download_url; nothing here links the two, so setting one leaves the other
     * unchanged.
     */
    private String local_url;
    /**
     * A long, so values beyond the int range fit.
     */
    private long playtime_seconds;
    /**
     * The only field given an explicit start value; it stays 0 until setIsSelect changes it.
     */
    private int isSelect = 0;

    public String getDownload_url() {
        return download_url;
    }

    public int getId() {
        return id;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getLocal_url() {
        return local_url;
    }

    public String getMusic_name() {
        return music_name;
    }

    public long getPlaytime_seconds() {
        return playtime_seconds;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public void setPlaytime_seconds(long playtime_seconds) {
        this.playtime_seconds = playtime_seconds;
    }
}
