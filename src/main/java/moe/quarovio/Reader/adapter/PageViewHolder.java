/*
 * Holds one PageView and lays it out at full width, with content height and no margins. bind
 * records the item and briefly gives the frame a 400-pixel height with a 10-pixel bottom margin
 * while calling loadItem. It then restores the content-sized layout.
 */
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
        // Gives the holder content-sized layout params before its first bind.
        this.resetLayout();
    }

    /**
     * Full width, height from content, no margins.
     */
    private final void resetLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.setMarginEnd(0);
        params.setMarginStart(0);
        frame.setLayoutParams(params);
    }

    public final void bind(ImageItem page) {
        this.page = page;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                400);
        params.bottomMargin = 10;
        frame.setLayoutParams(params);
        frame.loadItem(this.page);
        // Without this call the row would keep the fixed 400-pixel height and 10-pixel bottom
        // margin set above after binding.
        resetLayout();
    }

    /**
     * The adapter's onViewRecycled calls this. The method has no body, so the bound item stays
     * referenced until the next bind.
     */
    public final void recycle() {
    }

}
