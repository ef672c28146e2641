/* Part of the tv.danmaku.ijk stand-in: the streams each stand-in adaptor handle stands for. */
package tv.danmaku.ijk.media.player.streamadaptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handles count up from 1 per put; an unknown handle gives null.
 */
public final class StreamRegistry {
    private static final AtomicLong sNext = new AtomicLong(1);
    private static final Map<Long, StreamTrack[]> sStreams = new ConcurrentHashMap<>();

    private StreamRegistry() {
    }

    public static long put(StreamTrack[] tracks) {
        long handle = sNext.getAndIncrement();
        sStreams.put(handle, tracks);
        return handle;
    }

    public static StreamTrack[] get(long handle) {
        return sStreams.get(handle);
    }
}
