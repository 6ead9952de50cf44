/*
 * Supplies colors, drawables, image ids and pixel sizes for the SDK's screens, reading every value
 * from the static customization objects held by ZoomSDK. Most color and image getters use the
 * alternate customization when ZoomSDK reports it enabled, while the size getters and the opacity
 * flags always read the current customization. Each customization int may be a raw ARGB color or a
 * resource id: getValueType decides which, and resolveColor or the apply methods turn it into a
 * color or drawable for a view. Dimension settings treat -1 as "use the built-in default" and are
 * multiplied by a factor built from the screen width against 340dp and the aspect ratio against
 * 16:9. No state is kept here, so methods can be called in any order and each call reflects the
 * customization as it is at that moment.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvolia.zoom.sdk.libs.ActivityIndicator;
import com.jalvolia.zoom.sdk.libs.ProgressView;

/**
 * Holds only static helpers and has no fields, so a customization changed on ZoomSDK takes effect
 * on the next call without any reset here.
 */
final class ThemeStyler {
    // Sizes are scaled against a 340dp reference width and a 16:9 screen ratio.
    @NonNull
    static ZoomSize getDefaultSize() {
        // The height in dp comes from the configured feedback size, or 60 when no size object is
        // set; it is scaled below, while a configured width is returned as given.
        int size = ZoomSDK.currentCustomization.feedbackCustomization.size == null
                ? 60
                : ZoomSDK.currentCustomization.feedbackCustomization.size.height;
        // With no configured size the width is the screen width converted to dp minus 40 times the
        // scale factor (screen px over 340dp in px, times aspect ratio over 16:9); at a factor of
        // 1 on a 360dp-wide screen this gives 320.
        int width = ZoomSDK.currentCustomization.feedbackCustomization.size == null ? Math.round(
                (float)UnitConverter.pxToDp(Resources.getSystem().getDisplayMetrics().widthPixels) -
                        Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) * (DeviceScreen.getAspectRatio() /
                                1.7777778F) * 40.0F
        ) : ZoomSDK.currentCustomization.feedbackCustomization.size.width;
        // The height is multiplied by the same factor and rounded, so the default 60 stays 60 at
        // factor 1 and becomes 75 at factor 1.25.
        return new ZoomSize(
                width,
                Math.round(
                        size * (Resources.getSystem().getDisplayMetrics().widthPixels / UnitConverter.dpToPx(340) * (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * Tells how a customization int is to be read: COLOR is a raw ARGB value used as it is,
     * RESOURCE is a resource id that must be resolved through a Context first.
     */
    enum ColorSource {
        COLOR, RESOURCE
    }

    /**
     * Gives the alpha, 0 to 255, of the guidance screen background, forced to 255 when the current
     * customization asks for an opaque background.
     */
    static int getBackgroundAlpha(@NonNull Context context) {
        if (ZoomSDK.currentCustomization.forceOpaqueBackground) {
            return 255;
        }

        // forceWhiteBackground replaces the configured value with white, whose alpha is 255,
        // before the alpha is read.
        int tempBackgroundColors = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors;
        return getColorAlpha(context, tempBackgroundColors);
    }

    /**
     * Same rule as getBackgroundAlpha, applied to the ID-scan selection screen background instead
     * of the guidance background.
     */
    static int getSelectionBackgroundAlpha(@NonNull Context context) {
        if (ZoomSDK.currentCustomization.forceOpaqueBackground) {
            return 255;
        }

        int tempSelectionBackgroundColors = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBackgroundColors;
        return getColorAlpha(context, tempSelectionBackgroundColors);
    }

    /**
     * The header color comes from the alternate customization when enabled, else the current one.
     */
    @ColorInt
    static int getRetryHeaderColor(@NonNull Context context) {
        // A resolved value of Color.TRANSPARENT (0) counts as "not set" and falls back to the
        // guidance foreground color of the same customization, so a fully transparent header color
        // cannot be chosen this way.
        int headerTextColor = resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.retryScreenHeaderTextColor);
        return headerTextColor == Color.TRANSPARENT
                ? resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor)
                : headerTextColor;
    }

    /**
     * Same transparent-means-unset fallback as getRetryHeaderColor, applied to the retry subtext
     * color.
     */
    @ColorInt
    static int getRetrySubtextColor(@NonNull Context context) {
        int subtextColor = resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.retryScreenSubtextTextColor);
        return subtextColor == Color.TRANSPARENT
                ? resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor)
                : subtextColor;
    }

    /**
     * Resolves the retry image border color from whichever customization is active, turning a
     * resource id into its ARGB value.
     */
    static int getRetryImageBorderColor(@NonNull Context context) {
        return resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.retryScreenImageBorderColor);
    }

    static int getRetryImageBorderWidth() {
        // -1 selects the default width of 1 before scaling.
        int width = ZoomSDK.currentCustomization.guidanceCustomization.retryScreenImageBorderWidth == -1
                ? 1
                : ZoomSDK.currentCustomization.guidanceCustomization.retryScreenImageBorderWidth;
        // Any non-zero width is floored at 1 pixel so it cannot round away: width 1 at factor 0.4
        // rounds to 0 and is raised to 1, while a configured 0 stays 0.
        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        ((float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                        )
                )
        );
    }

    /**
     * Below API 21 (Lollipop) the radius is always 0 and no configured value is read.
     */
    static int getRetryImageCornerRadius() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }

        // -1 selects 10; the radius is then scaled and rounded with no minimum, so 10 at factor
        // 1.2 gives 12.
        float radius = ZoomSDK.currentCustomization.guidanceCustomization.retryScreenImageCornerRadius == -1
                ? 10
                : ZoomSDK.currentCustomization.guidanceCustomization.retryScreenImageCornerRadius;
        return Math.round(
                (radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    @ColorInt
    static int getReadyHeaderColor(@NonNull Context context) {
        int readyColor = resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.readyScreenHeaderTextColor);
        return readyColor == Color.TRANSPARENT
                ? resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor)
                : readyColor;
    }

    @ColorInt
    static int getReadySubtextColor(@NonNull Context context) {
        int subtextColor = resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.readyScreenSubtextTextColor);
        return subtextColor == Color.TRANSPARENT
                ? resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor)
                : subtextColor;
    }

    static int getReadyOvalFillColor(@NonNull Context context) {
        return resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.readyScreenOvalFillColor);
    }

    /**
     * -1 selects 6; the result is the radius times the screen scale factor, rounded to whole
     * pixels, e.g. 6 at factor 0.5 gives 3.
     */
    static int getReadyTextBackgroundCornerRadius() {
        float radius = ZoomSDK.currentCustomization.guidanceCustomization.readyScreenTextBackgroundCornerRadius == -1
                ? 6
                : ZoomSDK.currentCustomization.guidanceCustomization.readyScreenTextBackgroundCornerRadius;

        return Math.round(
                (radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * Builds a drawable for the guidance background, or white, with alpha set to 255 on each path
     * below, for places where content behind it must not show through.
     */
    @NonNull
    static Drawable getOpaqueBackgroundDrawable(@NonNull Context context) {
        final int tempBackgroundColor = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors;
        // The two-way switch sends resource ids into the case below; raw colors drop to the code
        // after the switch.
        switch (getValueType(context, tempBackgroundColor)) {
            case RESOURCE:
                // getDrawable is called once to test for null and again to use the result;
                // mutate() gives the returned drawable its own state so the alpha changes below do
                // not reach other users of the same resource.
                if (ContextCompat.getDrawable(context, tempBackgroundColor) != null) {
                    Drawable drawable = ContextCompat.getDrawable(context, tempBackgroundColor).mutate();
                    // Gradients have each of their colors made opaque by toOpaqueGradient; shape
                    // drawables get their paint alpha set and color drawables their own alpha.
                    if (drawable instanceof GradientDrawable) {
                        return toOpaqueGradient(context, (GradientDrawable)drawable);
                    } else if (drawable instanceof ShapeDrawable) {
                        ((ShapeDrawable)drawable).getPaint().setAlpha(255);
                        return drawable;
                    } else if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable)drawable).setAlpha(255);
                        return drawable;
                    }
                    // A resource drawable of any other type is made opaque as it is.
                    drawable.setAlpha(255);
                    return drawable;
                } else {
                    // When the resource yields no drawable it is read as a color resource and
                    // wrapped in a new gradient whose alpha is replaced by 255.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    int rgb = ContextCompat.getColor(context, tempBackgroundColor);
                    gradientDrawable.setColor(
                            Color.argb(
                                    255,
                                    Color.red(rgb),
                                    Color.green(rgb),
                                    Color.blue(rgb)
                            )
                    );
                    return gradientDrawable;
                }
            default:
                break;
        }
        // A raw color keeps its RGB and gets alpha 255, so 0x80FF0000 becomes 0xFFFF0000.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(
                Color.argb(
                        255,
                        Color.red(tempBackgroundColor),
                        Color.green(tempBackgroundColor),
                        Color.blue(tempBackgroundColor)
                )
        );
        return gradientDrawable;
    }

    /**
     * Builds the feedback bar background from the active customization's feedback background value
     * and then gives it a scaled corner radius.
     */
    @Nullable
    static GradientDrawable getBackgroundDrawable(@NonNull Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int tempBackgroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).feedbackCustomization.backgroundColors;
        // A raw color is set on the fresh gradient with its own alpha kept; no opacity is forced
        // in this method.
        switch (getValueType(context, tempBackgroundColor)) {
            case COLOR:
                gradientDrawable.setColor(tempBackgroundColor);
                break;
            case RESOURCE:
                // Only a GradientDrawable resource is used as the drawable itself, mutated so the
                // corner radius set below stays local to it; any other resource is read as a color
                // into the fresh gradient.
                if (ContextCompat.getDrawable(context, tempBackgroundColor) instanceof GradientDrawable) {
                        gradientDrawable = ((GradientDrawable)ContextCompat.getDrawable(
                                context,
                                tempBackgroundColor
                        ).mutate());
                } else {
                    gradientDrawable.setColor(ContextCompat.getColor(context, tempBackgroundColor));
                }
                break;
        }

        // The radius comes from the current customization even when the alternate one supplies the
        // color; -1 selects 3.
        float radius = ZoomSDK.currentCustomization.feedbackCustomization.cornerRadius == -1 ? 3 : ZoomSDK.currentCustomization.feedbackCustomization.cornerRadius;
        // The radius is scaled and rounded, multiplied by the frame sizeRatio, truncated to whole
        // dp and only then converted to pixels; 3 at factor 1 and sizeRatio 1 gives dpToPx(3), and
        // sizeRatio 0.5 gives dpToPx(1) because 1.5 truncates to 1.
        gradientDrawable.setCornerRadius(
            UnitConverter.dpToPx(
                    (int)(
                            Math.round(
                                    (radius * (Resources.getSystem().getDisplayMetrics().widthPixels / UnitConverter.dpToPx(340) * (DeviceScreen.getAspectRatio() / 1.7777778F)))
                            ) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio
                    )
            )
        );
        return gradientDrawable;
    }

    /**
     * Resolves the frame border color from the active customization.
     */
    static int getBorderColor(@NonNull Context context) {
        return resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).frameCustomization.borderColor);
    }

    /**
     * -1 selects 2 for the frame border.
     */
    static int getBorderWidth() {
        int width = ZoomSDK.currentCustomization.frameCustomization.borderWidth == -1
                ? 2
                : ZoomSDK.currentCustomization.frameCustomization.borderWidth;
        // Non-zero widths keep at least 1 pixel after scaling, so 2 at factor 0.2 rounds to 0 and
        // is raised to 1.
        return Math.max(width == 0 ? 0 : 1, Math.round((width * (Resources.getSystem().getDisplayMetrics().widthPixels / UnitConverter.dpToPx(340) * (DeviceScreen.getAspectRatio() / 1.7777778F)))));
    }

    /**
     * White when forceWhiteBackground is set, otherwise the current capture screen background,
     * resolved to ARGB with its own alpha kept.
     */
    static int getCaptureBackgroundColor(Context context) {
        return resolveColor(context, ZoomSDK.forceWhiteBackground ? Color.WHITE : ZoomSDK.currentCustomization.idScanCustomization.captureScreenBackgroundColor);
    }

    /**
     * -1 selects 6 for the review screen text background, then the radius is scaled and rounded
     * like the other radii.
     */
    static int getReviewTextBackgroundCornerRadius() {
        float radius = ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundCornerRadius == -1
                ? 6
                : ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundCornerRadius;
        return Math.round(
                (radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * The alternate image wins only when enabled and non-zero; 0 counts as unset and falls back to
     * the current customization's image, which may itself be 0.
     */
    static int getSelectionBrandingImage() {
        if (ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.idScanCustomization.selectionScreenBrandingImage != 0) {
            return ZoomSDK.alternateCustomization.idScanCustomization.selectionScreenBrandingImage;
        }
        return ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage;
    }

    /**
     * Capture screen text background radius: -1 selects 6, then scaled by the screen factor and
     * rounded.
     */
    static int getCaptureTextBackgroundCornerRadius() {
        float radius = ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundCornerRadius == -1
                ? 6
                : ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundCornerRadius;
        return Math.round(
                (radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * -1 selects 0 here, so the review text background has no border unless one is configured;
     * non-zero widths are scaled with a 1 pixel floor.
     */
    static int getReviewTextBackgroundBorderWidth() {
        int width = ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderWidth == -1
                ? 0
                : ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderWidth;
        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        ((float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                        )
                )
        );
    }

    /**
     * Result screen background, or white, applied fully opaque through applyBackground.
     */
    static void applyDefaultBackground(@NonNull View view) {
        applyBackground(view, ZoomSDK.forceWhiteBackground ? Color.WHITE : ZoomSDK.currentCustomization.resultScreenCustomization.backgroundColors);
    }

    /**
     * Resolves the focus message color from the active customization, looking up resources through
     * the text view's own Context.
     */
    static void applyCaptureFocusMessageColor(@NonNull TextView textView) {
        int tempCaptureScreenFocusMessageTextColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).idScanCustomization.captureScreenFocusMessageTextColor;

        switch (getValueType(textView.getContext(), tempCaptureScreenFocusMessageTextColor)) {
            case COLOR:
                textView.setTextColor(tempCaptureScreenFocusMessageTextColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), tempCaptureScreenFocusMessageTextColor)
                );
                break;
        }
    }

    /**
     * Same alternate-if-non-zero rule as getSelectionBrandingImage, for the inactive torch button
     * image.
     */
    static int getInactiveTorchButtonImage() {
        if (ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.idScanCustomization.inactiveTorchButtonImage != 0) {
            return ZoomSDK.alternateCustomization.idScanCustomization.inactiveTorchButtonImage;
        }
        return ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage;
    }

    /**
     * -1 selects 6; after scaling a non-zero width never drops below 1 pixel, and 0 stays 0.
     */
    static int getProgressStrokeWidth() {
        int width = ZoomSDK.currentCustomization.ovalCustomization.progressStrokeWidth == -1
                ? 6
                : ZoomSDK.currentCustomization.ovalCustomization.progressStrokeWidth;
        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        ((float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                        )
                )
        );
    }

    /**
     * Applies the active selection screen foreground color, resolving a resource id through the
     * text view's Context.
     */
    static void applySelectionForegroundColor(@NonNull TextView textView) {
        int selectionScreenForegroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).idScanCustomization.selectionScreenForegroundColor;

        switch (getValueType(textView.getContext(), selectionScreenForegroundColor)) {
            case COLOR:
                textView.setTextColor(selectionScreenForegroundColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), selectionScreenForegroundColor)
                );
                break;
        }
    }

    /**
     * Applies the active result screen foreground color to the text view.
     */
    static void applyAltForegroundTextColor(@NonNull TextView textView) {
        int foregroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).resultScreenCustomization.foregroundColor;

        switch (getValueType(textView.getContext(), foregroundColor)) {
            case COLOR:
                textView.setTextColor(foregroundColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), foregroundColor)
                );
                break;
        }
    }

    static int getStrokeWidth() {
        // Oval stroke width: -1 selects 6, and a configured 0 stays 0 after the floor below.
        int width = ZoomSDK.currentCustomization.ovalCustomization.strokeWidth == -1 ? 6 : ZoomSDK.currentCustomization.ovalCustomization.strokeWidth;
        return Math.max(width == 0 ? 0 : 1, Math.round((width * (Resources.getSystem().getDisplayMetrics().widthPixels / UnitConverter.dpToPx(340) * (DeviceScreen.getAspectRatio() / 1.7777778F)))));
    }

    /**
     * Turns a customization int into ARGB: resource ids are looked up with ContextCompat.getColor,
     * anything else is returned unchanged as a raw color, alpha included.
     */
    static int resolveColor(@NonNull Context context, int colorId) {
        switch (getValueType(context, colorId)) {
            case RESOURCE:
                return ContextCompat.getColor(context, colorId);
            default:
                return colorId;
        }
    }

    /**
     * ID-scan button corner radius: -1 selects 8, then scaled and rounded with no minimum.
     */
    static int getSecondaryButtonCornerRadius() {
        float radius = ZoomSDK.currentCustomization.idScanCustomization.buttonCornerRadius == -1 ? 8 : ZoomSDK.currentCustomization.idScanCustomization.buttonCornerRadius;
        return Math.round(
                radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
        );
    }


    /**
     * -1 selects 0 for the ID-scan button border; non-zero widths are scaled with a 1 pixel floor.
     */
    static int getSecondaryButtonBorderWidth() {
        int width = ZoomSDK.currentCustomization.idScanCustomization.buttonBorderWidth == -1 ? 0 : ZoomSDK.currentCustomization.idScanCustomization.buttonBorderWidth;
        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        (float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * Same rule as getSecondaryButtonBorderWidth, read from the guidance customization's button
     * settings.
     */
    static int getButtonBorderWidth() {
        int width = ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderWidth == -1 ? 0 : ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderWidth;

        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        ((float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                        )
                )
        );
    }

    /**
     * Scales the color's existing alpha rather than replacing it and keeps RGB: an opaque color at
     * 0.5 gets round(127.5) = 128, and a color already at alpha 128 gets 64.
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, float alpha) {
        return Color.argb(
                Math.round(Color.alpha(color) * alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    /**
     * Selection screen background, or white, applied fully opaque through applyBackground.
     */
    static void applySelectionBackground(@NonNull View view) {
        applyBackground(view, ZoomSDK.forceWhiteBackground ? Color.WHITE : ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBackgroundColors);
    }

    /**
     * Sets a view background from a raw color or a resource and removes its transparency where it
     * can.
     */
    private static void applyBackground(@NonNull View view, int drawableId) {
        switch (getValueType(view.getContext(), drawableId)) {
            // Raw colors keep their RGB and always get alpha 255 here, unlike
            // applyBackgroundResource, which keeps the given alpha.
            case COLOR:
                view.setBackgroundColor(
                        Color.argb(255, Color.red(drawableId), Color.green(drawableId), Color.blue(drawableId))
                );
                break;
            case RESOURCE:
                // mutate() keeps the alpha changes below from reaching other drawables loaded from
                // the same resource.
                if (ContextCompat.getDrawable(view.getContext(), drawableId) != null) {
                    Drawable drawable = ContextCompat.getDrawable(
                            view.getContext(),
                            drawableId
                    ).mutate();

                    // Gradients, shapes and color drawables are made opaque; a drawable of any
                    // other type is set as loaded with its alpha untouched, whereas
                    // getOpaqueBackgroundDrawable calls setAlpha on such drawables.
                    if (drawable instanceof GradientDrawable) {
                        drawable = toOpaqueGradient(view.getContext(), (GradientDrawable)drawable);
                    } else if (drawable instanceof ShapeDrawable) {
                        ((ShapeDrawable)drawable).getPaint().setAlpha(255);
                    } else if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable)drawable).setAlpha(255);
                    }

                    view.setBackground(drawable);
                } else {
                    // A resource with no drawable is read as a color and applied with alpha 255.
                    int color = ContextCompat.getColor(view.getContext(), drawableId);
                    view.setBackgroundColor(
                            Color.argb(
                                    255,
                                    Color.red(color),
                                    Color.green(color),
                                    Color.blue(color)
                            )
                    );
                }
                break;
        }
    }

    /**
     * The color is classified and resolved with the progress view's Context but set on the
     * activity indicator.
     */
    static void applyActivityIndicatorColor(@NonNull ActivityIndicator activityIndicator, @NonNull ProgressView progressView) {
        int activityIndicatorColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).resultScreenCustomization.activityIndicatorColor;

        switch (getValueType(progressView.getContext(), activityIndicatorColor)) {
            case COLOR:
                activityIndicator.setColor(activityIndicatorColor);
                break;
            case RESOURCE:
                activityIndicator.setColor(
                        ContextCompat.getColor(progressView.getContext(), activityIndicatorColor)
                );
                break;
        }
    }

    /**
     * SRC_IN draws the resolved foreground color only where the drawable already has pixels, so an
     * icon keeps its shape and alpha but takes the foreground color; the filter is set on the
     * drawable passed in.
     */
    static void applyForegroundTint(@NonNull Context context, @NonNull Drawable drawable) {
        drawable.setColorFilter(
                resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor),
                PorterDuff.Mode.SRC_IN
        );
    }

    /**
     * Applies the active feedback text color to the text view.
     */
    static void applyColor(@NonNull TextView textView) {
        int tempTextColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).feedbackCustomization.textColor;

        switch (getValueType(textView.getContext(), tempTextColor)) {
            case COLOR:
                textView.setTextColor(tempTextColor);
                break;
            case RESOURCE:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), tempTextColor));
                break;
        }
    }

    /**
     * Lookup order: the current customization's images.idealZoomImage, then its
     * retryScreenIdealZoomImage, then a host app drawable named zoom_ideal, then the built-in
     * drawable.
     */
    static int getIdealZoomImage(Context context) {
        if (ZoomSDK.currentCustomization.guidanceCustomization.images.idealZoomImage != 0) {
            // The alternate customization's image is consulted only once the current customization
            // has a non-zero value in the same field; otherwise the alternate's value is ignored.
            if (ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.guidanceCustomization.images.idealZoomImage != 0) {
                return ZoomSDK.alternateCustomization.guidanceCustomization.images.idealZoomImage;
            }
            return ZoomSDK.currentCustomization.guidanceCustomization.images.idealZoomImage;
        } else if (ZoomSDK.currentCustomization.guidanceCustomization.retryScreenIdealZoomImage != 0) {
            if (
                    ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.guidanceCustomization.retryScreenIdealZoomImage != 0
            ) {
                return ZoomSDK.alternateCustomization.guidanceCustomization.retryScreenIdealZoomImage;
            }
            return ZoomSDK.currentCustomization.guidanceCustomization.retryScreenIdealZoomImage;
        } else {
            int customImage = R.drawable.zoom_internal_ideal;
            // getIdentifier returns 0 when the host app has no drawable of that name, and the
            // built-in image is used then.
            int identifier = context.getResources().getIdentifier("zoom_ideal", "drawable", context.getPackageName());
            return identifier != 0 ? identifier : customImage;
        }
    }

    /**
     * Resolves the capture frame stroke color of the active customization.
     */
    static int getCaptureFrameStrokeColor(Context context) {
        return resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).idScanCustomization.captureFrameStrokeColor);
    }

    /**
     * Capture text background border: -1 selects 0; non-zero widths scale with a 1 pixel floor.
     */
    static int getCaptureTextBackgroundBorderWidth() {
        int width = ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderWidth == -1
                ? 0
                : ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderWidth;
        return Math.max(
                width == 0 ? 0 : 1,
                Math.round(
                        ((float)
                                width *
                                (Resources.getSystem().getDisplayMetrics().widthPixels /
                                        UnitConverter.dpToPx(340) *
                                        (DeviceScreen.getAspectRatio() / 1.7777778F))
                        )
                )
        );
    }

    // A value that resolves as a resource is treated as a resource id, anything else as a raw color.
    @NonNull
    private static ColorSource getValueType(@NonNull Context context, int colorResourceId) {
        // getValue with resolveRefs true throws Resources.NotFoundException for an int that names
        // no resource, and catching that failure is what marks a value as a raw color; 0 is never
        // a resource id and so always classifies as COLOR.
        final TypedValue valueHolder = new TypedValue();
        try {
            context.getResources().getValue(colorResourceId, valueHolder, true);
            return ColorSource.RESOURCE;
        } catch (Exception exception) {
            return ColorSource.COLOR;
        }
    }

    /**
     * On API 24 and later each gradient color is resolved if it names a resource and given alpha
     * 255, keeping the gradient; getColors does not exist below API 24, so there the gradient
     * becomes one solid color taken from getOpaqueBackgroundColor, the frame background, not from
     * the drawable.
     */
    @NonNull
    private static GradientDrawable toOpaqueGradient(@NonNull Context context, @NonNull GradientDrawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] colors = drawable.getColors();
            if (colors != null) {
                for (int i = 0; i < colors.length; i++) {
                    switch (getValueType(context, colors[i])) {
                        // The resource branch resolves the entry and falls through, so the COLOR
                        // branch applies alpha 255 again to the now-raw value with no further
                        // change; rgb declared here stays in scope for the next case.
                        case RESOURCE:
                            int rgb = ContextCompat.getColor(context, colors[i]);
                            colors[i] = Color.argb(
                                    255,
                                    Color.red(rgb),
                                    Color.green(rgb),
                                    Color.blue(rgb)
                            );
                            // falls through
                        case COLOR:
                            rgb = colors[i];
                            colors[i] = Color.argb(
                                    255,
                                    Color.red(rgb),
                                    Color.green(rgb),
                                    Color.blue(rgb)
                            );
                            break;
                    }
                }
            }
            // setColors receives the array returned by getColors, now holding opaque entries.
            drawable.setColors(colors);
        } else {
            // getOpaqueBackgroundColor keeps the frame color's alpha when forceOpaqueBackground is
            // off, so alpha is set to 255 again here.
            int rgb = getOpaqueBackgroundColor(context);
            drawable.setColor(
                    Color.argb(
                            255,
                            Color.red(rgb),
                            Color.green(rgb),
                            Color.blue(rgb)
                    )
            );
        }
        return drawable;
    }

    /**
     * Applies the active capture screen foreground color to the text view.
     */
    static void applyCaptureForegroundColor(@NonNull TextView textView) {
        int captureScreenForegroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).idScanCustomization.captureScreenForegroundColor;

        switch (getValueType(textView.getContext(), captureScreenForegroundColor)) {
            case COLOR:
                textView.setTextColor(captureScreenForegroundColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), captureScreenForegroundColor)
                );
                break;
        }
    }

    /**
     * Applies the active guidance foreground color, the same color used as fallback for the ready
     * and retry texts.
     */
    static void applyForegroundTextColor(@NonNull TextView textView) {
        int tempForegroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.foregroundColor;

        switch (getValueType(textView.getContext(), tempForegroundColor)) {
            case COLOR:
                textView.setTextColor(tempForegroundColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), tempForegroundColor)
                );
                break;
        }
    }

    /**
     * The color comes from the active customization, but the opaque flag is always read from the
     * current one.
     */
    static int getStrokeColor(@NonNull Context context) {
        int strokeColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).ovalCustomization.strokeColor;

        if (ZoomSDK.currentCustomization.forceOpaqueStroke) {
            int rgb = resolveColor(context, strokeColor);
            // With forceOpaqueStroke the resolved RGB is kept and alpha set to 255, so 0x40FFFFFF
            // becomes 0xFFFFFFFF.
            return Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        }
        return resolveColor(context, strokeColor);
    }

    /**
     * Frame background, or white, resolved to ARGB.
     */
    static int getOpaqueBackgroundColor(@NonNull Context context) {
        int backgroundColor = ZoomSDK.forceWhiteBackground ? Color.WHITE : ZoomSDK.currentCustomization.frameCustomization.backgroundColor;
        // Alpha is forced to 255 only when forceOpaqueBackground is set; otherwise the color's own
        // alpha is returned, translucent or not.
        if (ZoomSDK.currentCustomization.forceOpaqueBackground) {
            int rgb = resolveColor(context, backgroundColor);
            return Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        }
        return resolveColor(context, backgroundColor);
    }

    /**
     * Alternate custom image if enabled and non-zero, else the current one.
     */
    static int getCustomImage() {
        if (ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.imageCustomization.customImage != 0) {
            return ZoomSDK.alternateCustomization.imageCustomization.customImage;
        }
        return ZoomSDK.currentCustomization.imageCustomization.customImage;
    }

    /**
     * Guidance button corner radius: -1 selects 8, then scaled and rounded, so 8 at factor 1.5
     * gives 12.
     */
    static int getButtonCornerRadius() {
        float radius = ZoomSDK.currentCustomization.guidanceCustomization.buttonCornerRadius == -1
                ? 8
                : ZoomSDK.currentCustomization.guidanceCustomization.buttonCornerRadius;

        return Math.round(
                (radius *
                        (Resources.getSystem().getDisplayMetrics().widthPixels /
                                UnitConverter.dpToPx(340) *
                                (DeviceScreen.getAspectRatio() / 1.7777778F))
                )
        );
    }

    /**
     * The button's Context decides whether the int is a resource, while the passed Context
     * resolves it.
     */
    static void applyButtonStroke(@NonNull Context context, @NonNull Button button, Drawable background, int colorResourceId, int width, double radius) {
        switch (getValueType(button.getContext(), colorResourceId)) {
            case COLOR:
                // Stroke and corner radius are set only on a GradientDrawable background; any
                // other drawable, or null, is left unchanged.
                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable)background;
                    gradientDrawable.setStroke(width, colorResourceId);
                    gradientDrawable.setCornerRadius((float)radius);
                }
                break;
            case RESOURCE:
                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable)background;
                    gradientDrawable.setStroke(
                            width,
                            ContextCompat.getColor(context, colorResourceId)
                    );
                    gradientDrawable.setCornerRadius((float)radius);
                }
                break;
        }
    }

    /**
     * A raw color is set with setBackgroundColor, which gives the button a plain color background
     * with no corners; a resource id is loaded as a drawable and set without mutation.
     */
    static void applyButtonBackground(@NonNull Button button, int tempBackgroundColor) {
        switch (getValueType(button.getContext(), tempBackgroundColor)) {
            case COLOR:
                button.setBackgroundColor(tempBackgroundColor);
                break;
            case RESOURCE:
                button.setBackground(ContextCompat.getDrawable(button.getContext(), tempBackgroundColor));
                break;
        }
    }

    /**
     * The alternate slideshow is used only when enabled and non-empty; the returned array is the
     * customization's own field, so changes a caller makes to it reach the customization.
     */
    static int[] getRetrySlideshowImages() {
        if (ZoomSDK.isAlternateCustomizationEnabled() && ZoomSDK.alternateCustomization.guidanceCustomization.retryScreenSlideshowImages.length != 0) {
            return ZoomSDK.alternateCustomization.guidanceCustomization.retryScreenSlideshowImages;
        }
        return ZoomSDK.currentCustomization.guidanceCustomization.retryScreenSlideshowImages;
    }

    /**
     * Applies the active review screen foreground color to the text view.
     */
    static void applyReviewForegroundColor(@NonNull TextView textView) {
        int reviewScreenForegroundColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).idScanCustomization.reviewScreenForegroundColor;

        switch (getValueType(textView.getContext(), reviewScreenForegroundColor)) {
            case COLOR:
                textView.setTextColor(reviewScreenForegroundColor);
                break;
            case RESOURCE:
                textView.setTextColor(
                        ContextCompat.getColor(textView.getContext(), reviewScreenForegroundColor)
                );
                break;
        }
    }

    /**
     * Resolves the retry screen oval stroke color from the active customization.
     */
    static int getRetryOvalStrokeColor(@NonNull Context context) {
        return resolveColor(context, (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).guidanceCustomization.retryScreenOvalStrokeColor);
    }

    /**
     * Returns the alpha, 0 to 255, that a customization value shows on screen: a raw color gives
     * its alpha byte, a resource the alpha of the drawable or color it loads.
     */
    static int getColorAlpha(@NonNull Context context, int value) {
        switch (getValueType(context, value)) {
            case COLOR:
                return Color.alpha(value);
            case RESOURCE:
                Drawable drawable = ContextCompat.getDrawable(context, value);
                int rgb;
                if (drawable != null) {
                    // Shape drawables report their paint alpha, color drawables their own alpha,
                    // and any other non-gradient drawable counts as fully opaque.
                    if (drawable instanceof ShapeDrawable) {
                        return ((ShapeDrawable)drawable).getPaint().getAlpha();
                    }
                    if (!(drawable instanceof GradientDrawable)) {
                        return drawable instanceof ColorDrawable
                                ? ((ColorDrawable)drawable).getAlpha()
                                : 255;
                    }
                    // On API 24 and later a gradient's alpha is the integer average of its colors'
                    // alphas, each resolved first if it is a resource id; alphas 255 and 0 give
                    // 127, and a gradient with no color array reports 255.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int imageAlpha = 255;
                        int[] colors = ((GradientDrawable)drawable).getColors();
                        if (colors != null) {
                            int alphaSum = 0;
                            for (int i = 0; i < colors.length; i++) {
                                switch (getValueType(context, colors[i])) {
                                    case RESOURCE:
                                        alphaSum += Color.alpha(ContextCompat.getColor(context, colors[i]));
                                        break;
                                    case COLOR:
                                        alphaSum += Color.alpha(colors[i]);
                                        break;
                                }
                            }
                            imageAlpha = alphaSum / colors.length;
                        }
                        return imageAlpha;
                    }
                    // Below API 24 the gradient's colors cannot be read, so the alpha of
                    // getOpaqueBackgroundColor, the frame background, is returned instead.
                    rgb = getOpaqueBackgroundColor(context);
                } else {
                    // No drawable for the id: it is read as a color resource and its alpha
                    // returned.
                    rgb = ContextCompat.getColor(context, value);
                }
                return Color.alpha(rgb);
            default:
                return 255;
        }
    }

    /**
     * Reads the current customization only: images.cameraPermissionsScreenImage, then
     * cameraPermissionsScreenImage, then a host app drawable named zoom_camera, then the built-in
     * image, with 0 meaning unset at each step.
     */
    static int getCameraPermissionsImage(Context context) {
        int tempImageDrawable = ZoomSDK.currentCustomization.guidanceCustomization.images.cameraPermissionsScreenImage;
        if (tempImageDrawable == 0) {
            tempImageDrawable = ZoomSDK.currentCustomization.guidanceCustomization.cameraPermissionsScreenImage;
            if (tempImageDrawable == 0) {
                tempImageDrawable = R.drawable.zoom_internal_camera;
                int identifier = context.getResources().getIdentifier("zoom_camera", "drawable", context.getPackageName());
                if (identifier != 0) {
                    tempImageDrawable = identifier;
                }
            }
        }
        return tempImageDrawable;
    }

    /**
     * Frame background, or white, applied with its alpha kept.
     */
    static void applyBackgroundResource(@NonNull View view) {
        int tempBackgroundColor = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.frameCustomization.backgroundColor;

        switch (getValueType(view.getContext(), tempBackgroundColor)) {
            case COLOR:
                view.setBackgroundColor(tempBackgroundColor);
                break;
            case RESOURCE:
                // setBackgroundResource loads the resource as the view's drawable, so drawable
                // resources such as gradients are supported here.
                view.setBackgroundResource(tempBackgroundColor);
                break;
        }
    }

    /**
     * Renders text as HTML, using the compact mode on API 24 and later.
     */
    static void setHtmlText(TextView textView, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(
                    Html.fromHtml(
                            text,
                            Html.FROM_HTML_MODE_COMPACT
                    )
            );
        } else {
            // Below API 24 newlines are turned into <br /> tags first, because HTML parsing treats
            // a newline as plain whitespace and the line break would be lost.
            textView.setText(Html.fromHtml(text.replace("\n", "<br />")));
        }
    }

    /**
     * Both drawables are cast to GradientDrawable, so callers must pass gradients or a
     * ClassCastException follows; the primary gets the resolved fill color and the secondary the
     * same color at half its alpha through withAlpha.
     */
    static void applyProgressFillColors(@NonNull ProgressBar progressBar, @NonNull Drawable progressBarPrimary, @NonNull Drawable progressBarSecondary) {
        int tempUploadProgressFillColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).resultScreenCustomization.uploadProgressFillColor;

        switch (getValueType(progressBar.getContext(), tempUploadProgressFillColor)) {
            case COLOR:
                ((GradientDrawable)progressBarPrimary).setColor(tempUploadProgressFillColor);
                ((GradientDrawable)progressBarSecondary)
                        .setColor(
                                withAlpha(
                                        tempUploadProgressFillColor,
                                        0.5f
                                )
                        );
                break;
            case RESOURCE:
                ((GradientDrawable)progressBarPrimary)
                        .setColor(
                                ContextCompat.getColor(progressBar.getContext(), tempUploadProgressFillColor)
                        );
                ((GradientDrawable)progressBarSecondary)
                        .setColor(
                                withAlpha(
                                        ContextCompat.getColor(
                                                progressBar.getContext(),
                                                tempUploadProgressFillColor
                                        ),
                                        0.5f
                                )
                        );
                break;
        }
    }

    /**
     * Sets a resolved fill color on a GradientDrawable; other drawable types and null are ignored.
     */
    static void applyDrawableColor(@NonNull Context context, Drawable drawable, int colorResourceId) {
        switch (getValueType(context, colorResourceId)) {
            case COLOR:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable)drawable).setColor(colorResourceId);
                }
                break;
            case RESOURCE:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable)drawable).setColor(
                            ContextCompat.getColor(context, colorResourceId)
                    );
                }
                break;
        }
    }

    /**
     * Fills shape, gradient or color drawables with the color; other drawable types are left
     * unchanged.
     */
    static void applyButtonColor(@NonNull Context context, @NonNull Button button, Drawable background, int colorResourceId) {
        switch (getValueType(button.getContext(), colorResourceId)) {
            case COLOR:
                if (background instanceof ShapeDrawable) {
                    (((ShapeDrawable)background).getPaint()).setColor(colorResourceId);
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background).setColor(colorResourceId);
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable)background).setColor(colorResourceId);
                }
                break;
            // resolveColor classifies the id again with the passed Context before loading it, so
            // the two Contexts must agree on the resource.
            case RESOURCE:
                if (background instanceof ShapeDrawable) {
                    (((ShapeDrawable)background).getPaint())
                            .setColor(resolveColor(context, colorResourceId));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background).setColor(resolveColor(context, colorResourceId));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable)background).setColor(resolveColor(context, colorResourceId));
                }
                break;
        }
    }

    /**
     * Guidance background, or white, applied with its own alpha; a resource is set with
     * setBackgroundResource so drawable resources load as drawables.
     */
    static void applyBackgroundResourceOrTransparent(@NonNull View view) {
        int tempBackgroundColor = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors;

        switch (getValueType(view.getContext(), tempBackgroundColor)) {
            case COLOR:
                view.setBackgroundColor(tempBackgroundColor);
                break;
            case RESOURCE:
                view.setBackgroundResource(tempBackgroundColor);
                break;
            default:
                view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The track color comes from the active customization's upload progress track color.
     */
    static void applyProgressTrackColor(@NonNull ProgressBar progressBar, @NonNull Drawable progressBarTrack) {
        int tempProgressTrackColor = (ZoomSDK.isAlternateCustomizationEnabled() ? ZoomSDK.alternateCustomization : ZoomSDK.currentCustomization).resultScreenCustomization.uploadProgressTrackColor;

        switch (getValueType(progressBar.getContext(), tempProgressTrackColor)) {
            // The track drawable is cast to GradientDrawable without a check, so any other
            // drawable type throws ClassCastException.
            case COLOR:
                ((GradientDrawable)progressBarTrack).setColor(tempProgressTrackColor);
                break;
            case RESOURCE:
                ((GradientDrawable)progressBarTrack)
                        .setColor(
                                ContextCompat.getColor(progressBar.getContext(), tempProgressTrackColor)
                        );
                break;
        }
    }

    /**
     * TextView counterpart of applyButtonStroke: stroke width, color and corner radius are applied
     * only to a GradientDrawable background.
     */
    static void applyStroke(@NonNull Context context, @NonNull TextView textView, Drawable background, int colorResourceId, int width, double radius) {
        switch (getValueType(textView.getContext(), colorResourceId)) {
            case COLOR:
                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable)background;
                    gradientDrawable.setStroke(width, colorResourceId);
                    gradientDrawable.setCornerRadius((float)radius);
                }
                break;
            case RESOURCE:
                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable)background;
                    gradientDrawable.setStroke(
                            width,
                            ContextCompat.getColor(context, colorResourceId)
                    );
                    gradientDrawable.setCornerRadius((float)radius);
                }
                break;
        }
    }

    /**
     * Fills shape, gradient or color drawables with the color; the text view's Context classifies
     * the int and the passed Context resolves it.
     */
    static void applyTextDrawableColor(@NonNull Context context, @NonNull TextView textView, Drawable background, int colorResourceId) {
        switch (getValueType(textView.getContext(), colorResourceId)) {
            case COLOR:
                if (background instanceof ShapeDrawable) {
                    (((ShapeDrawable)background).getPaint()).setColor(colorResourceId);
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background).setColor(colorResourceId);
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable)background).setColor(colorResourceId);
                }
                break;
            case RESOURCE:
                if (background instanceof ShapeDrawable) {
                    (((ShapeDrawable)background).getPaint())
                            .setColor(ContextCompat.getColor(context, colorResourceId));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background)

                            .setColor(ContextCompat.getColor(context, colorResourceId));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable)background)
                            .setColor(ContextCompat.getColor(context, colorResourceId));
                }
                break;
        }
    }

    /**
     * Overlay background, or white, applied with its alpha kept.
     */
    static void applyReadyBackground(@NonNull View view) {
        int tempBackgroundColor = ZoomSDK.forceWhiteBackground
                ? Color.WHITE
                : ZoomSDK.currentCustomization.overlayCustomization.backgroundColor;

        switch (getValueType(view.getContext(), tempBackgroundColor)) {
            case COLOR:
                view.setBackgroundColor(tempBackgroundColor);
                break;
            case RESOURCE:
                // Unlike applyBackgroundResource, a resource id here is read with getColor as a
                // color rather than loaded as a drawable.
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), tempBackgroundColor));
                break;
            default:
                view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
