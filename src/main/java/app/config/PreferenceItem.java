package app.config;

/** How a preference is bound into its parent view: its layout and whether it can be selected. */
public class PreferenceItem {
    public final ParentView parent;
    public final Factory factory;
    public final int layoutRes;
    public final boolean selectable;

    /** Mask bits 4 and 8 leave layoutRes and selectable at their defaults, 0 and false. */
    public PreferenceItem(ParentView parent, Factory factory, int layoutRes, boolean selectable, int mask) {
        this.parent = parent;
        this.factory = factory;
        this.layoutRes = (mask & 4) != 0 ? 0 : layoutRes;
        this.selectable = (mask & 8) == 0 && selectable;
    }

    /** Makes the views of a bound preference. */
    public interface Factory {
    }
}
