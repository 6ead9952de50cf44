// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk;

import android.graphics.Color;

/**
 * The look of the SDK's screens. Colors are ARGB values or color resource ids, images drawable ids
 * (0 for none), and -1 leaves a width or radius at its default.
 */
public class ZoomCustomization {
    public boolean forceOpaqueBackground = false;
    public boolean forceOpaqueStroke = false;
    public FeedbackCustomization feedbackCustomization = new FeedbackCustomization();
    public FrameCustomization frameCustomization = new FrameCustomization();
    public GuidanceCustomization guidanceCustomization = new GuidanceCustomization();
    public IdScanCustomization idScanCustomization = new IdScanCustomization();
    public ImageCustomization imageCustomization = new ImageCustomization();
    public OvalCustomization ovalCustomization = new OvalCustomization();
    public OverlayCustomization overlayCustomization = new OverlayCustomization();
    public ResultScreenCustomization resultScreenCustomization = new ResultScreenCustomization();

    public static class FeedbackCustomization {
        public ZoomSize size = null;
        public int cornerRadius = -1;
        public int backgroundColors = Color.BLACK;
        public int textColor = Color.WHITE;
    }

    public static class FrameCustomization {
        public int backgroundColor = Color.WHITE;
        public int borderColor = Color.BLACK;
        public int borderWidth = -1;
        public float sizeRatio = 1f;
    }

    public static class GuidanceImages {
        public int idealZoomImage = 0;
        public int cameraPermissionsScreenImage = 0;
    }

    public static class GuidanceCustomization {
        public int backgroundColors = Color.WHITE;
        public int foregroundColor = Color.BLACK;
        public int buttonBorderWidth = -1;
        public int buttonCornerRadius = -1;
        public int cameraPermissionsScreenImage = 0;
        public GuidanceImages images = new GuidanceImages();
        public int readyScreenHeaderTextColor = Color.TRANSPARENT;
        public int readyScreenOvalFillColor = Color.TRANSPARENT;
        public int readyScreenSubtextTextColor = Color.TRANSPARENT;
        public int readyScreenTextBackgroundCornerRadius = -1;
        public int retryScreenHeaderTextColor = Color.TRANSPARENT;
        public int retryScreenIdealZoomImage = 0;
        public int retryScreenImageBorderColor = Color.BLACK;
        public int retryScreenImageBorderWidth = -1;
        public int retryScreenImageCornerRadius = -1;
        public int retryScreenOvalStrokeColor = Color.WHITE;
        public int[] retryScreenSlideshowImages = new int[0];
        public int retryScreenSubtextTextColor = Color.TRANSPARENT;
    }

    public static class IdScanCustomization {
        public int buttonBorderWidth = -1;
        public int buttonCornerRadius = -1;
        public int captureFrameStrokeColor = Color.WHITE;
        public int captureScreenBackgroundColor = Color.WHITE;
        public int captureScreenFocusMessageTextColor = Color.BLACK;
        public int captureScreenForegroundColor = Color.BLACK;
        public int captureScreenTextBackgroundBorderWidth = -1;
        public int captureScreenTextBackgroundCornerRadius = -1;
        public int inactiveTorchButtonImage = 0;
        public int reviewScreenForegroundColor = Color.BLACK;
        public int reviewScreenTextBackgroundBorderWidth = -1;
        public int reviewScreenTextBackgroundCornerRadius = -1;
        public int selectionScreenBackgroundColors = Color.WHITE;
        public int selectionScreenBrandingImage = 0;
        public int selectionScreenForegroundColor = Color.BLACK;
    }

    public static class ImageCustomization {
        public int customImage = 0;
    }

    public static class OvalCustomization {
        public int progressStrokeWidth = -1;
        public int strokeColor = Color.WHITE;
        public int strokeWidth = -1;
    }

    public static class OverlayCustomization {
        public int backgroundColor = Color.WHITE;
    }

    public static class ResultScreenCustomization {
        public int activityIndicatorColor = Color.BLACK;
        public int backgroundColors = Color.WHITE;
        public int foregroundColor = Color.BLACK;
        public int uploadProgressFillColor = Color.BLACK;
        public int uploadProgressTrackColor = Color.LTGRAY;
    }
}
