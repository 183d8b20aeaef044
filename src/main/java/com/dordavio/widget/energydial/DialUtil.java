/*
 * Picks the fraction of the screen height the dial should take, based on the display's named
 * aspect ratio. For some ratios it also checks further screen traits from DisplayUtils. Unknown or
 * unlisted ratios fall back to 0.68 and are logged at level 3.
 */
package com.dordavio.widget.energydial;

import android.app.Activity;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.logging.LogCategories;

public class DialUtil {

    private static final String LOG_TAG = "DialUtil";
    private static final double DEFAULT_RELATIVE_HEIGHT = 0.68;

    /**
     * Within each case the checks run top to bottom and the first true one wins. For example, a
     * 16:9 phone that is not large and not notched but is high density gets 0.59, even if it also
     * has soft keys.
     */
    public static double getDialRelativeHeight(Activity activity) {

        // Used when the aspect ratio is not supported.
        double relativeHeight = DEFAULT_RELATIVE_HEIGHT;

        String valueAspectRatio = DisplayUtils.getAspectRatioName(activity);
        DisplayUtils.AspectRatio aspectRatio = DisplayUtils.AspectRatio.byRatio(valueAspectRatio);

        if(aspectRatio != null) {
            switch (aspectRatio) {
                case _16_9:
                    // Large 16:9 screens split only on soft keys: 0.58 with them, 0.62 without.
                    if(DisplayUtils.isLargeScreen(activity)){
                        if(DisplayUtils.hasSoftKeys(activity.getWindowManager())){
                            relativeHeight = 0.58;
                        } else {
                            relativeHeight = 0.62;
                        }
                    } else if(DisplayUtils.isNotched(activity)){
                        relativeHeight = 0.55;
                    } else if(DisplayUtils.isHighDensity(activity)){
                        relativeHeight = 0.59;
                    } else if(DisplayUtils.isWideScreen(activity)) {
                        relativeHeight = 0.56;
                    } else if(DisplayUtils.hasSoftKeys(activity.getWindowManager())) {
                        relativeHeight = 0.56;
                    } else {
                        // default
                        relativeHeight = 0.62;
                    }
                    break;
                case _37_18:
                case _18_9:
                case _2_1:
                    relativeHeight = 0.6;
                    break;
                case _16_10:
                case _8_5:
                    // 16:10 and 8:5 share one branch: 0.62 on desktop-sized screens, otherwise
                    // 0.54.
                    if(DisplayUtils.isDesktopSized(activity)) {
                        relativeHeight = 0.62;
                    } else {
                        relativeHeight = 0.54;
                    }

                    break;
                case _5_3:
                    // For 5:3, desktop size is checked before density, so a desktop-sized
                    // high-density screen still gets 0.53.
                    if(DisplayUtils.isDesktopSized(activity)){
                        relativeHeight = 0.53;
                    } else {
                        if(DisplayUtils.isHighDensity(activity)){
                            relativeHeight = 0.58;
                        } else {
                            relativeHeight = 0.55;
                        }
                    }
                    break;
                case _4_3:
                    relativeHeight = 0.58;
                    break;
                // Enum values with no case here keep the 0.68 default, and the message includes
                // the raw ratio name.
                default:
                    new LogCategories.Builder()
                            .category(LogCategories.Category.DIAL)
                            .tag(LOG_TAG)
                            .level(3)
                            .log("getDialRelativeHeight() : unsupported aspect ratio: " + valueAspectRatio);
                    break;
            }
        } else {
            // byRatio found no enum value for the name, so the default is kept and the same
            // message is logged.
            new LogCategories.Builder()
                    .category(LogCategories.Category.DIAL)
                    .tag(LOG_TAG)
                    .level(3)
                    .log("getDialRelativeHeight() : unsupported aspect ratio: " + valueAspectRatio);
        }

        return relativeHeight;
    }
}
