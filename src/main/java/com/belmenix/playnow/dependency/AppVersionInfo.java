/*
 * Builds a user-agent string from a fixed client name and version, and at class load fills a fresh
 * Koin module through FrameInvokeLambda case 2.
 */
package com.belmenix.playnow.dependency;

public abstract class AppVersionInfo {

    /**
     * Concatenation evaluates to "StreamAppAndroid/3.3.2".
     */
    public static final String userAgent =
            "StreamAppAndroid".concat("/".concat("3.3.2"));

    public static boolean enabled;

    public static final org.koin.core.module.Module sharedCache;

    static {
        FrameInvokeLambda declaration = new FrameInvokeLambda(2);
        org.koin.core.module.Module module = new org.koin.core.module.Module(false);
        declaration.invoke(module);
        sharedCache = module;
    }
}
