/*
 * Registers the native player's internal FFmpeg options with MediaOptions under one category, at
 * most once, and returns that category's value holder.
 */
package com.sina.weibo.player.ijk;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGOpt;

public class IjkNativeOptions {
    private static final String CATEGORY_NATIVE = "IjkNative";

    public static StrategyValueHolder ensureRegistered() {
        if (!MediaOptions.hasRegistered(CATEGORY_NATIVE)) {
            List<FFMPEGOpt> ffmpegOpts = IjkMediaPlayer.getAllPlayerInternalOptsInfoList();
            // A null or empty option list registers nothing, yet a holder is still requested for
            // the category.
            if (ffmpegOpts != null && !ffmpegOpts.isEmpty()) {
                List<StrategyInfo> infoList = new ArrayList<>(ffmpegOpts.size());
                for (FFMPEGOpt opt : ffmpegOpts) {
                    StrategyInfo info = opt == null ? null : translate(opt);
                    if (info != null) {
                        infoList.add(info);
                    }
                }
                MediaOptions.register(CATEGORY_NATIVE, infoList);
            }
        }

        return MediaOptions.holderOf(CATEGORY_NATIVE);
    }

    private static StrategyInfo translate(@NonNull FFMPEGOpt option) {
        Class<?> dataType;
        // mType values 1 to 4 map to Integer, Long, Double and Float; any other value makes the
        // option a String.
        switch (option.mType) {
            case 1: dataType = Integer.class; break;
            case 2: dataType = Long.class; break;
            case 3: dataType = Double.class; break;
            case 4: dataType = Float.class; break;
            default: dataType = String.class; break;
        }

        // compat is true only when mFlag is 0. The option's name becomes the key, and null is
        // passed for the two arguments that follow the data type.
        boolean compat = option.mFlag == 0;

        return new StrategyInfo(option.mName, dataType, null, null, compat, CATEGORY_NATIVE);
    }
}
