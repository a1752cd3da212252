/*
 * Parses a room's playing state from a JSON string. The constructor reads the room state and then,
 * depending on that state, a party id, a talk id or the current media. parseMediaB picks a
 * concrete Media subclass from the media source string and fills it with fastjson. getMediaId
 * later casts back using that same source string to read the matching id field. A JSON error is
 * printed and leaves the remaining fields null, and isAvailble reports whether at least the state
 * was read.
 */
package com.velredor.android.api.bean.hostroom;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.api.bean.LocalAux;
import com.velredor.android.api.bean.LocalFm;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.news.News;
import com.velredor.android.api.bean.telling.Section;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingInfo {

    public PlayingInfo(String playingInfo) {
        try {
            JSONObject jo = new JSONObject(playingInfo);
            // If roomStat is absent, getString throws before assigning, so roomState stays null
            // and isAvailble returns false.
            roomState = jo.getString("roomStat");
            switch (roomState) {
                case "inNormal":
                    // 普通模式
                    media = parseMedia(jo);
                    break;
                // The closed, AirPlay and DLNA states carry no extra fields here, so media,
                // partyId and talkId stay null.
                case "inClosed":
                    break;
                case "inAirplay":
                    break;
                case "inDlna":
                    break;
                case "inParty":
                    // 派对模式
                    partyId = jo.getString("partyId");
                    media = parseMedia(jo);
                    break;
                case "inTalk":
                    // 通话模式
                    talkId = jo.getString("talkId");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once roomStat was read, even if a later field failed to parse.
     */
    public boolean isAvailble() {
        return !TextUtils.isEmpty(roomState);
    }

    /** 播放模式 */
    public String roomState;
    /** 派对id */
    public String partyId;
    /** 通话id */
    public String talkId;
    /** 当前播放的Media */
    public Media media;

    @Nullable
    private Media parseMedia(JSONObject jo) throws JSONException {
        // getJSONObject throws when the media key is missing or not an object, so this path never
        // hands null to parseMediaB.
        return parseMediaB(jo.getJSONObject("media"));
    }

    public static Media parseMediaB(JSONObject mediaObject) throws JSONException {
        if (mediaObject == null) {
            return null;
        }
        // The whole object is serialized back to text so fastjson can map it onto whichever bean
        // the source selects.
        String media_str = mediaObject.toString();
        String mediaSrc = mediaObject.getString("mediaSrc");
        switch (mediaSrc) {
            case "cloudMusic":
            case "localMusic":
                return JSON.parseObject(media_str, Music.class);
            case "cloudStoryTelling":
                return JSON.parseObject(media_str, Section.class);
            case "localFm":
                return JSON.parseObject(media_str, LocalFm.class);
            case "localAux":
                return JSON.parseObject(media_str, LocalAux.class);
            case "cloudNews":
                return JSON.parseObject(media_str, News.class);
        }
        // An unrecognised media source yields null instead of throwing.
        return null;
    }

    /**
     * 获取media在对应分类的id，比如music的songId等，没有的话返回null
     * @return mediaId
     */
    public String getMediaId() {
        if (media == null) {
            return null;
        }
        // The casts rely on parseMediaB having chosen the class from the same mediaSrc value; for
        // example, "localFm" produced a LocalFm, so its fmId is returned.
        switch (media.mediaSrc) {
            case "cloudMusic":
            case "localMusic":
                return ((Music) media).songId;
            case "cloudNews":
                return ((News) media).id;
            case "cloudStoryTelling":
                return ((Section) media).id;
            case "localFm":
                return ((LocalFm) media).fmId;
            case "localAux":
                return ((LocalAux) media).auxId;
        }
        return null;
    }
}
