package app.config;

import android.graphics.Path;

/** What a shape fill is made of: its name, colour, opacity and fill rule. */
public class ShapeFillModel {
    public final String name;
    public final boolean hidden;
    public final AnimatableColorValue color;
    public final AnimatableIntegerValue opacity;
    public final Path.FillType fillType;

    public ShapeFillModel(String name, boolean hidden, AnimatableColorValue color,
                          AnimatableIntegerValue opacity, Path.FillType fillType) {
        this.name = name;
        this.hidden = hidden;
        this.color = color;
        this.opacity = opacity;
        this.fillType = fillType;
    }
}
