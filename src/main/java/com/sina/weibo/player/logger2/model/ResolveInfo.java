/*
 * A mutable holder with no logic, filled field by field while a video's address is resolved. It
 * carries the manifest load outcome and where the manifest came from, manifest values such as
 * protocol, suggested quality, HDR support and sampling rules, the strategy change, and the time
 * spent.
 */
package com.sina.weibo.player.logger2.model;

import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.play.VideoResolver;

/** What resolving a video's address found and cost, for its playback log. */
public class ResolveInfo {
    public VideoResolver.ResolveType type;
    public int manifestLoadErrorCode;
    public String manifestLoadErrorMsg;
    public boolean manifestLoadErrorSkipped;
    public long manifestNetFetchDuration;
    public String manifestProtocol;
    public String manifestCacheType;
    public LogConfig logSamplingConfig;
    public int suggestedQuality;
    public int hdrSupport;
    public String sceneStrategy;
    public String strategyChangeReason;
    public boolean strategyChanged;
    public long antileechDuration;
    public long initDuration;
}
