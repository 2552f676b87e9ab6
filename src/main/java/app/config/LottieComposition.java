package app.config;

/** A loaded animation, kept by LottieCompositionCache. */
public final class LottieComposition {
}
