package app.config;

import java.util.ArrayList;
import java.util.List;

/** A layer of a drawing; it owns the animations of its parts. */
public class BaseLayer {
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }
}
