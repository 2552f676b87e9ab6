package app.config;

import android.view.View;

import java.util.List;

/**
 * A named part of a drawing that may take its neighbours. Its nested ContentParams are the texts
 * and view handling of the pro upgrade offer.
 */
public interface Content {
    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);

    class ContentParams {
        public final CharSequence title;
        public final CharSequence summary;
        public final CharSequence message;
        public final ViewHandler viewHandler;

        public ContentParams(CharSequence title, CharSequence summary, CharSequence message, ViewHandler viewHandler) {
            this.title = title;
            this.summary = summary;
            this.message = message;
            this.viewHandler = viewHandler;
        }
    }

    interface ViewHandler {
        void attach(View view);
    }
}
