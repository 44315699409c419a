/*
 * Serializable playback item for a drama player, built only through static factories because the
 * constructor is private. Each shown factory marks the item as URL-sourced and fills a different
 * subset of fields. Static helpers then set tag and play-scene values in place on single items or
 * lists. getName and getId read from the attached IntroduceBean rather than from the item's own
 * fields.
 */
package com.torbedor.drama.plugin.player.scenekit.data.model;

import com.torbedor.tv.bean.IntroduceBean;
import com.torbedor.tv.bean.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoItem implements Serializable {
    /**
     * Source type codes kept in sourceType; every factory shown here assigns only SOURCE_TYPE_URL.
     */
    public static final int SOURCE_TYPE_VID = 0;
    public static final int SOURCE_TYPE_URL = 1;
    public static final int SOURCE_TYPE_MODEL = 2;
    public static final int SOURCE_TYPE_PP = 3;

    public static final String EXTRA_VIDEO_ITEM = "extra_video_item";
    /*作品ID*/
    private String vid;
    /*剧集ID*/
    private int orderId;
    /*第三方ID*/
    private String thirdId;
    /*标题*/
    private String title;
    /*标签(大)*/
    private String tag;
    /*标签(小)*/
    private String subTag;
    /*视频模型ID*/
    private String videoModel;
    /*视频URL*/
    private String url;

    /**
     * Only the six-argument factory sets this, so items from the other factories return null here.
     */
    private String urlCacheKey;

    /*封面*/
    private String cover;
    /*时长*/
    private long duration;

    // 播放凭证
    private String playAuthToken;

    private String subtitleAuthToken;

    /*播放场景*/
    private int playScene;
    /*数据源类型*/
    private int sourceType;

    /**
     * Backs getName and getId; only the factories that take an IntroduceBean set it, and it may
     * still be null if the caller passes null.
     */
    private IntroduceBean introduceBean;
    private ArrayList<Tag> tags;

    /**
     * Private so that every item goes through a factory and gets its sourceType set.
     */
    private VideoItem() {
    }

    /**
     * Copies title into tag as well, while orderId stays 0 and introduceBean stays null, so
     * getName and getId return null for these items.
     */
    public static VideoItem createUrlItem(String vid, String url, String urlCacheKey, long duration, String cover,
                                          String title) {
        VideoItem videoItem = new VideoItem();
        videoItem.sourceType = SOURCE_TYPE_URL;
        videoItem.vid = vid;
        videoItem.url = url;
        videoItem.urlCacheKey = urlCacheKey;
        videoItem.duration = duration;
        videoItem.cover = cover;
        videoItem.title = title;
        videoItem.tag = title;
        return videoItem;
    }

    /**
     * Leaves title, cover and urlCacheKey null; display text comes from introduceBean through
     * getName.
     */
    public static VideoItem createUrlItem(String id, int orderId, String url, long duration, IntroduceBean introduceBean) {
        VideoItem videoItem = new VideoItem();

        videoItem.sourceType = SOURCE_TYPE_URL;
        videoItem.vid = id;
        videoItem.orderId = orderId;
        videoItem.url = url;
        videoItem.duration = duration;
        videoItem.introduceBean = introduceBean;

        return videoItem;
    }

    /**
     * Unlike the six-argument factory, this leaves tag unset, so it stays null until a tag helper
     * is called.
     */
    public static VideoItem createUrlItem(String id, String title, String thirdId,
                                          int orderId, String url, String cover, long duration,
                                          IntroduceBean introduceBean) {
        VideoItem videoItem = new VideoItem();

        videoItem.sourceType = SOURCE_TYPE_URL;
        videoItem.vid = id;
        videoItem.title = title;
        videoItem.thirdId = thirdId;
        videoItem.orderId = orderId;
        videoItem.url = url;
        videoItem.cover = cover;
        videoItem.duration = duration;
        videoItem.introduceBean = introduceBean;

        return videoItem;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getOrderId() {
        return orderId;
    }

    public IntroduceBean getIntroduceBean() {
        return introduceBean;
    }

    public String getPlayAuthToken() {
        return playAuthToken;
    }

    public String getVideoModel() {
        return videoModel;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlCacheKey() {
        return urlCacheKey;
    }

    public int getSourceType() {
        return sourceType;
    }


    /**
     * A null item is skipped silently, which lets the list overload pass over null entries.
     */
    public static void tag(VideoItem item, String tag, String subTag) {
        if (item == null) {
            return;
        }
        item.tag = tag;
        item.subTag = subTag;
    }

    /**
     * The list itself must not be null, since the for-each loop throws NullPointerException on a
     * null list; null elements are fine.
     */
    public static void tag(List<VideoItem> items, String tag, String subTag) {
        for (VideoItem item : items) {
            tag(item, tag, subTag);
        }
    }

    /**
     * Same rule as the tag list helper: a null list throws, null elements are skipped by the
     * single-item overload.
     */
    public static void playScene(List<VideoItem> items, int scene) {
        for (VideoItem item : items) {
            playScene(item, scene);
        }
    }

    public static void playScene(VideoItem item, int scene) {
        if (item == null) {
            return;
        }
        item.playScene = scene;
    }

    /**
     * Returns null when no IntroduceBean is attached, for example for an item built by the
     * six-argument factory.
     */
    public String getName() {
        if (introduceBean != null) {
            return introduceBean.getName();
        }
        return null;
    }

    public String getId() {
        if (introduceBean != null) {
            return introduceBean.getId();
        }
        return null;
    }
}
