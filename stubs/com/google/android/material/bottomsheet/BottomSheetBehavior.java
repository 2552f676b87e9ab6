// Stands in for outside code: the material library's bottom sheet behaviour (not served); only the field the app reads.
package com.google.android.material.bottomsheet;

import app.config.SlideCallback;

public class BottomSheetBehavior {
    /** Told of each slide offset while the sheet animates; null when nobody listens. */
    public SlideCallback callback;
}
