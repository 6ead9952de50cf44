// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk;

public final class ZoomSize {
    public final int width;
    public final int height;

    public ZoomSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
