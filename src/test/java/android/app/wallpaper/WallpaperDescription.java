package android.app.wallpaper;

/**
 * Host fix, test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android
 * 16 (SDK 36) class in methods it shadows only there, and the SDK 35 android-all lacks it, so
 * WallpaperManager could not even be loaded. The name alone is enough; nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
