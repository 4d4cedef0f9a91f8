// Stand-in for ijkplayer's IjkMediaPlayer: a player that shows no picture; it opens the source (an http address must answer, a
// file must be there), then plays on the clock; callbacks on the main looper.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class IjkMediaPlayer implements IMediaPlayer {

    static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    /** Length in ms, 0 when the source does not tell it (a live stream). */
    private long duration;
    /** Position in ms when playing last started, paused or seeked. */
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /** There are no native libraries to load here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** There is no native code to profile here. */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Empty here, whereas ijkplayer's version ends native profiling.
     */
    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) {
        if (released) {
            throw new IllegalStateException("player released");
        }
        this.path = path;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
        handler.removeCallbacks(completion);
    }

    /**
     * Opens the source on a thread of its own, then reads its length; onPrepared follows on the main looper, or onError if it
     * can't be opened or read.
     */
    @Override
    public void prepareAsync() {
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = canOpen(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prepared(source, opened);
                    }
                });
            }
        }).start();
    }

    private static boolean canOpen(String source) {
        if (source == null) {
            return false;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setRequestProperty("Range", "bytes=0-");
                connection.setConnectTimeout(15000);
                int code = connection.getResponseCode();
                connection.disconnect();
                // Opening is judged here by an HTTP status below 400; ijkplayer makes no such
                // check and opens the stream in its native code.
                return code < 400;
            } catch (IOException e) {
                return false;
            }
        }
        return new File(source).isFile();
    }

    private void prepared(String source, boolean opened) {
        if (released || source == null || !source.equals(path)) {
            return;
        }
        Long length = opened ? readDuration(source) : null;
        if (length == null) {
            if (onErrorListener != null) {
                // Every failure gives MEDIA_ERROR_UNKNOWN with extra 0 here, whereas ijkplayer
                // passes on the codes its native player reports.
                onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        duration = length;
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(IjkMediaPlayer.this);
        }
        // Nothing is fetched for a picture, so all there is counts as buffered.
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
        }
    }

    private static Long readDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    @Override
    public void start() {
        if (!prepared || playing || released) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Moves to msec (kept within the known length); onSeekComplete follows on the main looper. */
    @Override
    public void seekTo(long msec) {
        if (!prepared || released) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        // Position here is counted on the uptime clock: 5000 ms when play started plus 3000 ms
        // since gives 8000, capped at the length; ijkplayer reads it from its decoder.
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        playing = false;
        // Only state, pending callbacks and listeners are dropped; ijkplayer's release also frees
        // its native player.
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            // Completion here is a timer for the time left, e.g. 60000 minus 15000 waits 45000 ms;
            // with length 0 it never fires, so a live source plays on without end.
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Kept; this player never stalls to buffer, so it has no info to give. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
