/*
 * Shows one reader page: a zoomable image loaded from a URI, a progress bar while it loads, and an
 * error text if the load fails. init inflates the layout and caches its child views, which
 * loadItem and the loader callback then show and hide.
 */
package moe.quarovio.Reader;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;

import moe.quarovio.R;

public class PageView extends RelativeLayout {

    private BigImageView bigImage;
    private TextView infoText;
    private ProgressBar loader;
    private ImageView gifView;

    public PageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates into this view itself, so the finds below look up children of this page.
        inflate(context, R.layout.view_pager_page, this);
        loader = findViewById(R.id.loader);
        bigImage = findViewById(R.id.imageView);
        infoText = findViewById(R.id.info);
        gifView = findViewById(R.id.ivGif);
    }

    /**
     * Leaves only the failure text visible, hiding the spinner, the image and the GIF view.
     */
    private void showError() {
        loader.setVisibility(GONE);
        infoText.setText("Failed to load image");
        infoText.setVisibility(VISIBLE);

        bigImage.setVisibility(GONE);
        gifView.setVisibility(GONE);
    }

    /**
     * Shows the spinner and the image view, starts loading the item's path as a URI, and registers
     * a callback that feeds progress to the bar and hides the bar on success.
     */
    public void loadItem(ImageItem item) {
        // A null item or path returns early, leaving the view as it was, with no spinner and no
        // error text.
        if (item == null || item.getImagePath() == null) {
            return;
        }
        loader.setVisibility(View.VISIBLE);
        bigImage.showImage(Uri.parse(item.getImagePath()));
        infoText.setVisibility(View.GONE);
        bigImage.setVisibility(View.VISIBLE);
        bigImage.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int type, File image) {
            }

            @Override
            public void onCacheMiss(int type, File image) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                // Progress values from the image loader go straight to the bar.
                loader.setProgress(progress);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(File image) {
                loader.setVisibility(GONE);
            }

            @Override
            public void onFail(Exception error) {
                // Turns on tap-to-retry for the image view, then swaps the spinner and image for
                // the failure text.
                bigImage.setTapToRetry(true);
                showError();
            }
        });
    }
}
