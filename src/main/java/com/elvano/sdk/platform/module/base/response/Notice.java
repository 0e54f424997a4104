/*
 * Holds one announcement as the server sends it. Every field is read-only and kept as raw text, so
 * callers must still parse thumb as a JSON array and create_time as a date string.
 */
package com.elvano.sdk.platform.module.base.response;

/**
 * 一条公告
 */
public class Notice {

    private int id;
    /**
     * BaseItem.TAGS_*
     */
    private int type;
    private String title;
    /**
     * 文字; 语音公告为时长
     */
    private String summary;
    /**
     * 图片地址的 JSON 数组文本
     */
    private String thumb;
    /**
     * 链接、视频或语音地址
     */
    private String url;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }
}
