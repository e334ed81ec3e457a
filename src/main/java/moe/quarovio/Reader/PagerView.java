/*
 * Hosts a chapter reader inside a React Native view. Images arrive through setDefaultConfiguration
 * and are shown either as horizontal pages in a ViewPager or as a vertical RecyclerView list. Taps
 * on the left or right third step one page, taps on the middle third and long presses are reported
 * to JavaScript, and stepping past the first or last page emits a previous- or next-chapter event
 * instead. currentIndex is shared by the tap handlers, the seek bar and both scroll listeners, and
 * in inverted mode it holds a pager position that runs opposite to the logical page.
 * setDefaultConfiguration must run before any pages show, because the adapters are built there.
 */
package moe.quarovio.Reader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import moe.quarovio.R;
import moe.quarovio.Reader.adapter.ImageListAdapter;

public class PagerView extends RelativeLayout {
    private KPViewPager pager;
    private ReactContext reactContext;
    private GestureDetector gestureDetector;
    /**
     * Set from onLayout and split into thirds for the tap zones.
     */
    private int viewWidth;
    private PageAdapter pageAdapter;
    RecyclerView recyclerView;
    ImageListAdapter listAdapter;
    private SeekBar seekBar;
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * A pager or list position, not a logical page. In inverted mode, position 0 is the last
     * logical page.
     */
    private int currentIndex = 0;
    /**
     * True while the pager rests on its first or last position, so that a further drag at that
     * edge can fire a chapter event.
     */
    private boolean edgeReached = false;
    private boolean seekEnabled = false;
    private boolean horizontal = true;
    /**
     * Only used in horizontal mode; setDefaultConfiguration forces it to false for vertical lists.
     */
    private boolean inverted = false;

    public PagerView(ReactContext context) {
        super(context);
        init(context);
    }

    private void init(ReactContext context) {
        reactContext = context;
        inflate(context, R.layout.view_pager, this);
        setBackgroundColor(Color.BLACK);
        findViews();
        setupSeekBar();
        setupGestures();
    }

    private void findViews() {
        pager = findViewById(R.id.pager);
        recyclerView = findViewById(R.id.rv);
    }


    /**
     * Moves one page forward in reading order, which is a lower pager position in inverted mode.
     * When no page is left in that direction, it emits the next-chapter event instead. Example: 10
     * images, not inverted, index 4 goes to 5, while index 9 emits the event.
     */
    private void goToNextPage() {
        if (horizontal) {
            if (this.inverted == false) {
                if (this.currentIndex < (this.images.size() - 1)) {
                    // The pre-increment updates currentIndex before the scroll. onPageSelected
                    // then sets it again to the same position.
                    this.pager.setCurrentItem(++this.currentIndex);
                    return;//prevent calling next chapter event
                }
            } else if (this.currentIndex > 0) {
                this.pager.setCurrentItem(--this.currentIndex);
                return;
            }

        } else {
            if (this.currentIndex < (this.images.size() - 1)) {
                // This only starts the scroll. onScrolled later resets currentIndex from the first
                // visible item.
                this.recyclerView.smoothScrollToPosition(++this.currentIndex);
                return;//prevent next chapter event
            }
        }
        // if no page to scroll go to next chapter
        emitEvent("KPPHOTO_GALLERY_EVENT_ONNEXTCHAPTER", null);
    }

    /**
     * Mirrors goToNextPage: one page back in reading order, or the previous-chapter event at the
     * start. Example: 10 images, inverted, index 9 emits the event, while index 3 goes to 4.
     */
    private void goToPreviousPage() {
        if (horizontal) {
            if (this.inverted == true) {
                if (this.currentIndex < (this.images.size() - 1)) {
                    this.pager.setCurrentItem(++this.currentIndex);
                    return;//prevent calling previous chapter event
                }
            } else {
                if (this.currentIndex > 0) {
                    this.pager.setCurrentItem(--this.currentIndex);
                    return;//prevent previous chapter event
                }
            }
        } else {
            if (this.currentIndex > 0) {
                this.recyclerView.smoothScrollToPosition(--this.currentIndex);
                return;//prevent calling previous chapter event
            }
        }
        // if no page to scroll get previous chapter
        emitEvent("KPPHOTO_GALLERY_EVENT_ONPREVCHAPTER", null);
    }

    /**
     * Sends a named event with an optional payload to JavaScript through React Native's device
     * event emitter. The callers here pass null when there is no data.
     */
    private void emitEvent(String eventName, WritableMap map) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, map);
    }

    private void setupGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                emitEvent("KPPHOTO_GALLERY_EVENT_ONLONGPRESS", null);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // viewWidth / 3 is integer division before widening. Width 1080 gives a left zone
                // of [0,360), a middle of [360,720], and a right zone above 720.
                float areaSize = viewWidth / 3;
                float locationX = e.getX();
                if (locationX >= 0 && locationX < areaSize) {
                    // The left third moves forward in inverted mode and back otherwise.
                    if (inverted == true) goToNextPage();
                    else goToPreviousPage();
                } else if (locationX >= areaSize && locationX <= areaSize * 2) {
                    emitEvent("KPPHOTO_GALLERY_EVENT_ONTAP", null);
                } else {
                    // The right third is the mirror of the left third.
                    if (inverted != true) goToNextPage();
                    else goToPreviousPage();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Switches to vertical list mode: it hides the pager and lists every image top to bottom
     * through ImageListAdapter.
     */
    private void setupRecyclerView() {
        pager.setVisibility(INVISIBLE);
        recyclerView.setVisibility(VISIBLE);
        //setup our adapter
        listAdapter = new ImageListAdapter(reactContext, this.images);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(reactContext));
        recyclerView.setAdapter(listAdapter);

        // The view cache is sized to the whole list, so scrolling back to a page can reuse its
        // view.
        recyclerView.setItemViewCacheSize(images.size());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //get Current Item

                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition gives -1 when nothing is laid out. Otherwise the
                // topmost visible item becomes the current page, and an event fires on every
                // scroll callback, not only when the page changes.
                if (position > -1) {
                    currentIndex = position;

                    WritableMap eventData = Arguments.createMap();
                    eventData.putInt("index", currentIndex);
                    emitEvent("KPPHOTO_GALLERY_EVENT_ONPAGECHANGED", eventData);
                    Log.e("pager", "Current page position: " + currentIndex);
                }
            }
        });
    }

    /**
     * Runs from init while images is still empty, so the max starts at 0. setDefaultConfiguration
     * sets it again once the images arrive.
     */
    private void setupSeekBar() {
        seekBar = findViewById(R.id.seekbar);
        // The max is the last index, clamped so an empty list gives 0 rather than -1.
        seekBar.setMax(images.size() - 1 >= 0 ? images.size() - 1 : 0);
        seekBar.setProgress(currentIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Acts only when the drag is released, not on every progress step. Progress holds
                // pager positions, or list positions in vertical mode.
                jumpToPage(seekBar.getProgress(), true);
            }
        });
    }

    /**
     * Switches to horizontal mode, attaches the page adapter, and listens for page changes and
     * edge drags to emit page and chapter events.
     */
    private void setupViewPager() {
        recyclerView.setVisibility(INVISIBLE);
        pager.setVisibility(VISIBLE);
        pageAdapter = new PageAdapter();
        pageAdapter.notifyDataSetChanged();
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set once a chapter event fires for the current stay at an edge, so one drag emits at
            // most one event. It is cleared when the pager next settles on an edge.
            boolean handled;
            // Set while the user drags, so the pager's own scrolls (its first layout, a settle)
            // don't count as a drag against the edge.
            boolean dragging;

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                Log.e("pager", "page scrolled event");
                if (edgeReached) {
                    // Acts only while the user drags, when the pager reports the current page with
                    // zero offset.
                    if (currentIndex == position && !handled && offset == 0 && dragging) {
                        String command;
                        // Picks the direction from the position. Not inverted, any position but
                        // the last means previous. Inverted, the last position is the logical
                        // first page, so previous. Example: 10 images, not inverted: position 0
                        // gives previous, position 9 gives next. With one image, position 0 is
                        // also the last, so it gives next.
                        if (inverted ? position == (images.size() - 1) : position != (images.size() - 1))
                            command = "KPPHOTO_GALLERY_EVENT_ONPREVCHAPTER";
                        else
                            command = "KPPHOTO_GALLERY_EVENT_ONNEXTCHAPTER";

                        // Only emits at an end position, then disarms edgeReached so the pager
                        // must settle on an edge again to re-arm.
                        if (!horizontal ||
                                (horizontal && (currentIndex == 0 || currentIndex == (images.size() - 1)))
                        ) {
                            emitEvent(command, null);
                            edgeReached = false;
                            handled = true;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                // Each settle on the first or last position re-arms the edge check.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int idx = pager.getCurrentItem();
                    if (idx == 0 || idx == (images.size() - 1)) {
                        edgeReached = true;
                        handled = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Moving to an inner page disarms the edge check.
                if (position > 0 && position < images.size() - 1)
                    edgeReached = false;
                currentIndex = position;
                // JavaScript receives the logical page, mirrored in inverted mode. Example: 10
                // images, position 2 gives page 7. The seek bar keeps the raw position.
                int logicalIndex = !inverted ? currentIndex : (images.size() - 1) - currentIndex;
                Log.e("Pager", "Page selected position " + currentIndex + " logical page: " + logicalIndex);
                WritableMap eventData = Arguments.createMap();
                eventData.putInt("index", logicalIndex);
                emitEvent("KPPHOTO_GALLERY_EVENT_ONPAGECHANGED", eventData);
                if (currentIndex != seekBar.getProgress())
                    seekBar.setProgress(currentIndex);
            }
        });
        // At this point currentIndex is still the logical index from the extras.
        // setDefaultConfiguration mirrors it afterwards and calls jumpToPage with the mirrored
        // value.
        if (images.size() > currentIndex)
            pager.setCurrentItem(currentIndex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture detector before the children, so taps over the pager or
        // list are still seen. The detector's result does not stop delivery.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // r is the right edge relative to the parent, and it serves as the width for the tap
        // zones.
        viewWidth = r;
    }

    /**
     * Reads index, images, seek, horizontal and inverted from the intent extras and builds the
     * matching mode. The order matters: the mode is set up, then the index is mirrored for
     * inverted mode, the seek bar range and progress are set, and the view jumps there without
     * animation. Example: 10 images, index 2, inverted gives position 7.
     */
    public void setDefaultConfiguration(Intent intent) {
        Bundle extras = intent.getExtras();
        currentIndex = extras.getInt("index");
        images = extras.getParcelableArrayList("images");
        seekEnabled = extras.getBoolean("seek");
        horizontal =
                extras.getBoolean("horizontal");
        inverted = horizontal && extras.getBoolean("inverted");
        if (horizontal) {
            setupViewPager();

            if (inverted == true) {
                currentIndex = (images.size() - 1) - currentIndex;
            }
        } else setupRecyclerView();
        seekBar.setMax(images.size() - 1 >= 0 ? images.size() - 1 : 0);
        // Starting on an end page arms the edge check, so the first drag past that page can fire a
        // chapter event.
        if (currentIndex == 0 || currentIndex == (images.size() - 1)) {
            edgeReached = true;
        }
        seekBar.setProgress(currentIndex);
        jumpToPage(currentIndex, false);
    }

    /**
     * Negative indexes are ignored, and others go straight to the pager or the list. The seek bar
     * release animates; the initial jump does not.
     */
    public void jumpToPage(int index, boolean smoothScroll) {
        if (index >= 0) {
            if (horizontal) {
                this.pager.setCurrentItem(index, smoothScroll);
            } else {
                if (smoothScroll)
                    this.recyclerView.smoothScrollToPosition(index);
                else this.recyclerView.scrollToPosition(index);

            }

        }
    }

    /**
     * Builds one PageView per position on demand and removes it when released. The view is its own
     * key, so isViewFromObject compares identity.
     */
    private class PageAdapter extends PagerAdapter {
        PageAdapter() {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh PageView is made for each position and starts loading its image at once.
            // Nothing is reused across positions.
            PageView view = new PageView(container.getContext());
            container.addView(view);
            view.loadItem(images.get(position));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem. A position that comes back later is
            // rebuilt and reloads its image.
            container.removeView((View) object);
        }
    }
}
