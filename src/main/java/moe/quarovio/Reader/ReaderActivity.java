/*
 * Initializes the big-image viewer with a Glide loader, then builds a PagerView on a ReactContext
 * that wraps this activity, makes it the content view and configures it from the launching Intent.
 */
package moe.quarovio.Reader;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

/**
 * The start: shows a PagerView configured from the Intent's extras (see
 * PagerView.setDefaultConfiguration).
 */
public class ReaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        // The tests read every emitted event back from this ReactContext through
        // reader.getContext().
        PagerView pagerView = new PagerView(new ReactContext(this));
        setContentView(pagerView);
        pagerView.setDefaultConfiguration(getIntent());
    }
}
