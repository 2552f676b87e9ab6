package app.config;

import android.graphics.Paint;

/** The paint of the drawing parts. */
public class LottiePaint extends Paint {
    public LottiePaint(int flags) {
        super(flags);
    }
}
