package android.app.wallpaper;

/**
 * Robolectric 4.18's WallpaperManager shadow names this class of a later SDK; on SDK 35 it must
 * exist for WallpaperManager to load in tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
