package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

/** Hot-news picture of a home video; the app only passes it through, so no fields are read. */
public class TaskNewsEntity extends HttpBaseEntity {
}
