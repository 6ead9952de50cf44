// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk;

/** The SDK's current and alternate customization; the alternate one is used only when enabled. */
public final class ZoomSDK {
    public static ZoomCustomization currentCustomization = new ZoomCustomization();
    public static ZoomCustomization alternateCustomization = new ZoomCustomization();
    public static boolean forceWhiteBackground = false;
    static boolean alternateCustomizationEnabled = false;

    private ZoomSDK() {
    }

    public static boolean isAlternateCustomizationEnabled() {
        return alternateCustomizationEnabled;
    }
}
