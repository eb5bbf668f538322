/*
 * Holds a tag string, a file path, a count and a data string as public fields with no accessors.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class TagInfoEntity extends HttpBaseEntity {
    public String tag;
    public String file_path;
    public int count;
    public String data;
}
