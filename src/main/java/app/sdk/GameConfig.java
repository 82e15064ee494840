/*
 * Compile-time constants describing this build: build and player type, package and channel names,
 * platform id, version label, a debug switch set off, and the H5 content base URL.
 */
package app.sdk;

public final class GameConfig {
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.iceberg.qszc.solnomex";
    public static final String PLAYER_TYPE = "player";
    public static final int PLATFORM_ID = 3;
    public static final String VERSION_NAME = "3.0.0.21030918-release3";
    public static final String CHANNEL_NAME = "solnomex_android";

    public static final boolean DEBUG = false;

    public static final String H5_BASE_URL = "https://h5.client.example/web-mobile-release3/";
}
