// Stand-in for the NPAW analytics SDK's com.npaw.analytics.video.VideoOptions (not served): the
// content options of one video that a VideoAdapter reports (title, duration, live, language,
// CDN, metrics ...). Built directly or through a Builder subclass.
package com.npaw.analytics.video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoOptions {

    /** Base of the option builders; subclasses return their own options type from build(). */
    public static class Builder<T> {
        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }

    private String title;
    private Double contentDuration;
    private String contentChannel;
    private String contentEpisodeTitle;
    private String contentGenre;
    private String contentSeason;
    private Boolean contentIsLiveNoSeek;
    /** Whether the content is live; also read and written as the live property. */
    public Boolean isLive;
    private String contentId;
    private String contentType;
    private Boolean waitForMetadata = false;
    private ArrayList<String> pendingMetadata = new ArrayList<>();
    private String program;
    private Map<String, Object> contentMetrics;
    private String contentPlaybackType;
    private String contentDrm;
    private String contentLanguage;
    private String contentSubtitles;
    private String contentEncodingCodecProfile;
    private Map<String, String> contentEncodingCodecSettings;
    private String contentStreamingProtocol;
    private String contentCdn;

    public VideoOptions() {
        this(new Builder<Object>());
    }

    public VideoOptions(Builder<?> builder) {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public Double getContentDuration() { return contentDuration; }
    public void setContentDuration(Double contentDuration) { this.contentDuration = contentDuration; }

    public String getContentChannel() { return contentChannel; }
    public void setContentChannel(String contentChannel) { this.contentChannel = contentChannel; }

    public String getContentEpisodeTitle() { return contentEpisodeTitle; }
    public void setContentEpisodeTitle(String contentEpisodeTitle) { this.contentEpisodeTitle = contentEpisodeTitle; }

    public String getContentGenre() { return contentGenre; }
    public void setContentGenre(String contentGenre) { this.contentGenre = contentGenre; }

    public String getContentSeason() { return contentSeason; }
    public void setContentSeason(String contentSeason) { this.contentSeason = contentSeason; }

    public Boolean getContentIsLiveNoSeek() { return contentIsLiveNoSeek; }
    public void setContentIsLiveNoSeek(Boolean contentIsLiveNoSeek) { this.contentIsLiveNoSeek = contentIsLiveNoSeek; }

    public Boolean getLive() { return isLive; }
    public void setLive(Boolean live) { this.isLive = live; }

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }

    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }

    public Boolean getWaitForMetadata() { return waitForMetadata; }
    public void setWaitForMetadata(Boolean waitForMetadata) { this.waitForMetadata = waitForMetadata; }

    public ArrayList<String> getPendingMetadata() { return pendingMetadata; }
    public void setPendingMetadata(ArrayList<String> pendingMetadata) { this.pendingMetadata = pendingMetadata; }

    public String getProgram() { return program; }
    public void setProgram(String program) { this.program = program; }

    public Map<String, Object> getContentMetrics() { return contentMetrics; }
    public void setContentMetrics(Map<String, Object> contentMetrics) { this.contentMetrics = contentMetrics; }

    public String getContentPlaybackType() { return contentPlaybackType; }
    public void setContentPlaybackType(String contentPlaybackType) { this.contentPlaybackType = contentPlaybackType; }

    public String getContentDrm() { return contentDrm; }
    public void setContentDrm(String contentDrm) { this.contentDrm = contentDrm; }

    public String getContentLanguage() { return contentLanguage; }
    public void setContentLanguage(String contentLanguage) { this.contentLanguage = contentLanguage; }

    public String getContentSubtitles() { return contentSubtitles; }
    public void setContentSubtitles(String contentSubtitles) { this.contentSubtitles = contentSubtitles; }

    public String getContentEncodingCodecProfile() { return contentEncodingCodecProfile; }
    public void setContentEncodingCodecProfile(String profile) { this.contentEncodingCodecProfile = profile; }

    public Map<String, String> getContentEncodingCodecSettings() { return contentEncodingCodecSettings; }
    public void setContentEncodingCodecSettings(Map<String, String> settings) { this.contentEncodingCodecSettings = settings; }

    public String getContentStreamingProtocol() { return contentStreamingProtocol; }
    public void setContentStreamingProtocol(String protocol) { this.contentStreamingProtocol = protocol; }

    public String getContentCdn() { return contentCdn; }
    public void setContentCdn(String contentCdn) { this.contentCdn = contentCdn; }

    /** The options that are set, as request parameters. */
    public Map<String, Object> toParams() {
        Map<String, Object> p = new LinkedHashMap<>();
        put(p, "title", title);
        put(p, "mediaDuration", contentDuration);
        put(p, "channel", contentChannel);
        put(p, "episodeTitle", contentEpisodeTitle);
        put(p, "genre", contentGenre);
        put(p, "season", contentSeason);
        put(p, "isLiveNoSeek", contentIsLiveNoSeek);
        put(p, "live", isLive);
        put(p, "contentId", contentId);
        put(p, "contentType", contentType);
        put(p, "program", program);
        put(p, "metrics", contentMetrics);
        put(p, "playbackType", contentPlaybackType);
        put(p, "drm", contentDrm);
        put(p, "contentLanguage", contentLanguage);
        put(p, "subtitles", contentSubtitles);
        put(p, "codecProfile", contentEncodingCodecProfile);
        put(p, "codecSettings", contentEncodingCodecSettings);
        put(p, "streamingProtocol", contentStreamingProtocol);
        put(p, "cdn", contentCdn);
        return p;
    }

    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
