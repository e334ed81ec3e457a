package moe.quarovio.Reader.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import moe.quarovio.Reader.ImageItem;
import moe.quarovio.Reader.PageView;

public final class PageViewHolder extends RecyclerView.ViewHolder {

    private ImageItem page;
    private final PageView frame;

    public PageViewHolder(PageView frame) {
        super(frame);
        this.frame = frame;
        // A new holder starts with the wrap-content layout before any bind.
        this.resetLayout();
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height from content, no margins.
     */
    private final void resetLayout() {
        PageView view = frame;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                -1,
                -2);
        params.bottomMargin = 0;
        params.setMarginEnd(0);
        params.setMarginStart(0);
        view.setLayoutParams(params);
    }

    /**
     * resetLayout runs last, so the params left on the view are the wrap-content ones, not the 400
     * height.
     */
    public final void bind(ImageItem page) {
        this.page = page;
        PageView view = frame;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                -1,
                400);
        params.bottomMargin = 10;
        view.setLayoutParams(params);
        frame.loadItem(this.page);
        resetLayout();
    }

    public final void recycle() {
    }

}
