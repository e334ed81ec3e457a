/*
 * Drives ReaderActivity under Robolectric with a real PNG page in a temporary folder, then checks
 * the pager, the vertical list, the seek bar and the events recorded by the ReactContext. Each
 * test calls launch, which passes the images, index, horizontal and inverted extras and fetches
 * the views by id. The tests then act through synthetic touches whose timers the helpers run by
 * advancing the main looper's clock. Images load off the main thread, so idleUntil polls for a
 * result. Most assertions look at the newest event.
 */
package moe.quarovio.Reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import moe.quarovio.R;
import moe.quarovio.Reader.adapter.ImageListAdapter;
import moe.quarovio.Reader.adapter.PageViewHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Each reader feature, through ReaderActivity and the events the JavaScript side's stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    /**
     * Every event name asserted here is this prefix plus the event, such as ONPAGECHANGED.
     */
    private static final String EVENT = "KPPHOTO_GALLERY_EVENT_";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * These fields are reset by each launch call, so a test that launches twice checks the second
     * activity's views.
     */
    private PagerView reader;
    private ViewPager pager;
    private RecyclerView list;
    private SeekBar seekBar;

    @Before
    public void writePage() throws Exception {
        // Runs before each test and writes a 20 by 30 PNG at full quality; every "page.png" path
        // in launch points to it.
        try (FileOutputStream out = new FileOutputStream(folder.newFile("page.png"))) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens a chapter; null paths stay null, others become file:// URIs in the folder. */
    private void launch(int index, boolean horizontal, boolean inverted, String... paths) throws InterruptedException {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.setImagePath(path == null ? null : "file://" + new File(folder.getRoot(), path));
            images.add(item);
        }
        // These four extras are all the configuration the activity gets; index is a logical page,
        // and inverted mode mirrors it onto the pager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putParcelableArrayListExtra("images", images).putExtra("index", index)
                .putExtra("horizontal", horizontal).putExtra("inverted", inverted);
        // setup runs the activity through resume, so the views are laid out; the PagerView is the
        // content frame's first child because onCreate set it as the content view.
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        reader = (PagerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        pager = reader.findViewById(R.id.pager);
        list = reader.findViewById(R.id.rv);
        seekBar = reader.findViewById(R.id.seekbar);
        // The list can scroll once the rows' images are loaded and give them their heights.
        if (!horizontal) idleUntil(() -> list.canScrollVertically(1));
    }

    private void launch(int index, boolean horizontal, boolean inverted, int pages) throws InterruptedException {
        // For example, a pages value of 5 opens five identical copies of page.png.
        launch(index, horizontal, inverted, Collections.nCopies(pages, "page.png").toArray(new String[0]));
    }

    private List<Pair<String, Object>> events() {
        // The events list holds every emitted name and data pair in order, and each new activity
        // starts with an empty one.
        return ((ReactContext) reader.getContext()).events;
    }

    private Pair<String, Object> lastEvent() {
        return events().get(events().size() - 1);
    }

    private int lastPageChanged() {
        // Fails unless the newest event is a page change, then returns the index entry from the
        // map that the event carried.
        assertEquals(EVENT + "ONPAGECHANGED", lastEvent().first);
        return (Integer) ((Map<?, ?>) lastEvent().second).get("index");
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, and y is half the view's height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** A single tap at a fraction of the reader's width, confirmed once the double-tap time passes. */
    private void tap(float fraction) {
        touch(reader, MotionEvent.ACTION_DOWN, reader.getWidth() * fraction);
        touch(reader, MotionEvent.ACTION_UP, reader.getWidth() * fraction);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags across the reader from one fraction of its width to another, then lets go. */
    private void drag(float from, float to) {
        // Sends a DOWN at from, then four MOVEs at quarter steps; from 0.2 to 0.8 on a 1000 px
        // reader gives x = 200, 350, 500, 650, 800.
        for (int i = 0; i <= 4; i++) touch(reader, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, reader.getWidth() * (from + (to - from) * i / 4));
        touch(reader, MotionEvent.ACTION_UP, reader.getWidth() * to);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Glide loads on its own threads: runs the main looper until the condition holds, 5 s at most. */
    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s ceiling: the sleep gives background threads real time,
        // and idleFor runs whatever they posted. On timeout the loop just ends, so the assertion
        // after it reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void horizontalOpensOnIndexWithSeekBarThere() throws Exception {
        // With five pages the seek bar's max is 4, the last index; the list is made invisible, not
        // gone.
        launch(2, true, false, 5);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, seekBar.getMax());
        assertEquals(2, seekBar.getProgress());
    }

    @Test
    public void invertedMirrorsIndexAndReportsLogicalPage() throws Exception {
        // With 10 pages inverted, logical index 2 sits at pager position 10 - 1 - 2 = 7. The seek
        // bar follows the pager position, but the event reports the logical page 2.
        launch(2, true, true, 10);
        assertEquals(7, pager.getCurrentItem());
        assertEquals(7, seekBar.getProgress());
        assertEquals(2, lastPageChanged());
    }

    @Test
    public void verticalShowsPageRowsAndReportsFirstVisible() throws Exception {
        launch(0, false, false, 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter() instanceof ImageListAdapter);
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof PageViewHolder);
        // Scrolling one pixel past the first row's height makes row 1 the first visible row, and
        // the reported page follows it.
        list.scrollBy(0, list.getChildAt(0).getHeight() + 1);
        assertEquals(1, lastPageChanged());
    }

    @Test
    public void jumpToPageMovesPagerOrListAndIgnoresNegative() throws Exception {
        launch(0, true, false, 5);
        reader.jumpToPage(3, false);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, lastPageChanged());
        assertEquals(3, seekBar.getProgress());
        // A negative page must leave the pager where it was.
        reader.jumpToPage(-1, false);
        assertEquals(3, pager.getCurrentItem());

        launch(0, false, false, 5);
        reader.jumpToPage(2, false);
        // The short idle gives the list a layout pass, so it lands on row 2 before it is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(2, lastPageChanged());
    }

    @Test
    public void tapZonesTurnPagesTapAndLongPress() throws Exception {
        launch(0, true, false, 3);
        // The outer tenths of the width turn pages (right goes forward, left goes back), and the
        // middle gives a plain tap event.
        tap(0.9f);
        assertEquals(1, pager.getCurrentItem());
        tap(0.1f);
        assertEquals(0, pager.getCurrentItem());
        tap(0.5f);
        assertEquals(EVENT + "ONTAP", lastEvent().first);
        // A DOWN held past the long-press timeout with no UP gives a long press.
        touch(reader, MotionEvent.ACTION_DOWN, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EVENT + "ONLONGPRESS", lastEvent().first);
    }

    @Test
    public void turningPastEitherEndChangesChapter() throws Exception {
        launch(0, true, false, 2);
        // With two pages, going back from page 0 emits a previous-chapter event. Going forward
        // moves to page 1, and a second forward tap from the last page emits the next-chapter
        // event.
        tap(0.1f);
        assertEquals(EVENT + "ONPREVCHAPTER", lastEvent().first);
        tap(0.9f);
        tap(0.9f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(EVENT + "ONNEXTCHAPTER", lastEvent().first);

        launch(0, true, true, 2);
        // Inverted mode swaps the zones: the right side goes back toward the previous chapter and
        // the left side goes forward.
        tap(0.9f);
        assertEquals(EVENT + "ONPREVCHAPTER", lastEvent().first);
        tap(0.1f);
        tap(0.1f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(EVENT + "ONNEXTCHAPTER", lastEvent().first);

        launch(0, true, false, 3);
        // A non-inverted launch on page 0 emits nothing, so the event after the drag comes from
        // the drag itself; dragging right on page 0 goes to the previous chapter.
        assertTrue(events().isEmpty());
        drag(0.2f, 0.8f);
        assertEquals(EVENT + "ONPREVCHAPTER", lastEvent().first);

        // A single vertical page is both first and last, so each side's tap changes chapter at
        // once.
        launch(0, false, false, 1);
        tap(0.1f);
        assertEquals(EVENT + "ONPREVCHAPTER", lastEvent().first);
        tap(0.9f);
        assertEquals(EVENT + "ONNEXTCHAPTER", lastEvent().first);
    }

    @Test
    public void releasingSeekBarMovesPager() throws Exception {
        launch(0, true, false, 5);
        // Touching the seek bar's last pixel sets its progress to max, and on release the pager
        // jumps there and reports page 4.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() - 1);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, lastPageChanged());

        launch(0, false, false, 5);
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() - 1);
        // In vertical mode the release scrolls the list, so the check waits until it can scroll no
        // further.
        idleUntil(() -> !list.canScrollVertically(1));
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void pageShowsImageFailureOrNothing() throws Exception {
        // Opening on index 1 lays out the pages on both sides as well, and sorting the children by
        // left edge gives them in order: the existing file, the missing file, then the null path.
        launch(1, true, false, "page.png", "missing.png", null);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        View loaded = pages.get(0), failed = pages.get(1), blank = pages.get(2);
        // Both states are reached only after the background loads finish.
        idleUntil(() -> loaded.findViewById(R.id.loader).getVisibility() != View.VISIBLE
                && failed.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loaded.findViewById(R.id.loader).getVisibility());
        assertEquals(View.VISIBLE, loaded.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, loaded.findViewById(R.id.info).getVisibility());
        TextView info = failed.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Failed to load image", info.getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.ivGif).getVisibility());
        // A page with a null path shows neither the spinner nor a message.
        assertEquals(View.GONE, blank.findViewById(R.id.loader).getVisibility());
        assertEquals(View.GONE, blank.findViewById(R.id.info).getVisibility());
    }

    @Test
    public void detachingListAdapterResetsAds() throws Exception {
        launch(0, false, false, 2);
        // Removing the adapter detaches it from the RecyclerView, which resets Ads; the Ads log is
        // the only record of that call.
        list.setAdapter(null);
        assertEquals("reset", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
