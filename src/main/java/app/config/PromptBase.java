package app.config;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/** A prompt card; its actions resolve what they need from the app's container. */
public abstract class PromptBase implements KoinComponent {
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
