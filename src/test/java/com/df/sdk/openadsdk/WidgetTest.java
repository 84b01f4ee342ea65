package com.df.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.df.sdk.openadsdk.core.CoreFactory;
import com.df.sdk.openadsdk.core.model.MaterialMeta;
import com.df.sdk.openadsdk.core.widget.ShadowGradientDrawable;
import com.df.sdk.openadsdk.core.widget.TouchHandler;
import com.df.sdk.openadsdk.dislike.DislikeManager;
import com.df.sdk.openadsdk.dislike.TTDislikeListView;
import com.df.sdk.openadsdk.stats.DislikeInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad SDK's widget parts: dislike list and manager, touch handler, shadow drawable. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Activity activity;

    @Before
    public void setUp() {
        // sent() reads the dislike dispatcher from CoreFactory, which is used only after this
        // init.
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("5000001").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int sent() {
        // The count is cumulative across tests, so each test compares against a count taken
        // beforehand.
        return CoreFactory.getDislikeDispatcher().getSent().size();
    }

    @Test
    public void dislikeRowsReportPlainWordsAndCallTheListener() {
        TTDislikeListView list = new TTDislikeListView(activity);
        FilterWord plain = new FilterWord("1", "boring");
        FilterWord nested = new FilterWord("2", "more");
        nested.addOption(new FilterWord("3", "sub"));
        list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1,
                Arrays.<Object>asList(plain, nested, "not a word")));
        final List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
                // The list must swallow this exception, since rows 0 and 1 both record their click
                // and nothing is thrown.
                throw new IllegalStateException("swallowed");
            }
        });
        int before = sent();
        list.performItemClick(null, 0, 0);
        assertEquals(before + 1, sent());
        // A plain word is reported as a dislike with that word first.
        assertEquals(plain, CoreFactory.getDislikeDispatcher().getSent().get(before).words.get(0));
        list.performItemClick(null, 1, 1);
        assertEquals("a word with options is not reported", before + 1, sent());
        assertEquals(Arrays.asList(0, 1), clicks);
        try {
            // A row that is not a FilterWord throws IllegalArgumentException out of the click.
            list.performItemClick(null, 2, 2);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void submitDislikeReachesTheDispatcher() {
        MaterialMeta meta = new MaterialMeta();
        int before = sent();
        DislikeManager.getInstance().submitDislike(meta, Arrays.asList(new FilterWord("1", "x")));
        DislikeInfo info = CoreFactory.getDislikeDispatcher().getSent().get(before);
        assertTrue(info.meta == meta);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void touchTellsAClickFromADragAndEdgeTouchesDoNotScroll() {
        final List<String> calls = new ArrayList<>();
        TouchHandler handler = new TouchHandler(new TouchHandler.TouchCallback() {
            @Override
            public boolean isTouchBlocked() {
                return false;
            }

            @Override
            public void onPressChanged(View v, boolean pressed) {
                calls.add("press " + pressed);
            }

            @Override
            public void onScroll() {
                calls.add("scroll");
            }
        });
        // The test sets both scrollable and touch-enabled so the scroll path can be reached.
        handler.scrollable = true;
        handler.setTouchEnabled(true);
        View view = new View(activity);
        handler.bindView(view);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 100));
        // Three gestures are dispatched: a 3 px move, a 50 px move, and a 59 px move that starts
        // at x=1. The expected list holds a single scroll.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 153, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 153, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 100));
        // a gesture that starts within 1% of a screen side never scrolls
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 60, 100));
        assertEquals("[press true, scroll, press false, press false]", calls.toString());
    }

    private static Paint drawnPaint(ShadowGradientDrawable d) throws Exception {
        // The bounds match the bitmap so draw() fills the paint that is read back below.
        d.setBounds(0, 0, 200, 100);
        d.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // paint is private, so it is read by reflection after the draw.
        Field f = ShadowGradientDrawable.class.getDeclaredField("paint");
        f.setAccessible(true);
        return (Paint) f.get(d);
    }

    @Test
    public void shadowDrawableUsesTheColourResourcesOrAGradient() throws Exception {
        Paint solid = drawnPaint(new ShadowGradientDrawable.Builder().build());
        // The defaults are a white fill and a 0x33000000 shadow, which is black at 51/255 alpha,
        // about 20%.
        assertEquals(0xFFFFFFFF, solid.getColor());
        Field shadow = ShadowGradientDrawable.class.getDeclaredField("shadowColor");
        shadow.setAccessible(true);
        assertEquals(0x33000000, shadow.get(new ShadowGradientDrawable.Builder().build()));
        // Passing colours gives the paint a LinearGradient shader instead of a solid colour.
        Paint gradient = drawnPaint(new ShadowGradientDrawable.Builder().setColors(new int[]{0xFF0000FF, 0xFFFF0000}).build());
        assertTrue(gradient.getShader() instanceof LinearGradient);
        View view = new View(activity);
        ShadowGradientDrawable.applyBackground(view, new ShadowGradientDrawable.Builder());
        // applyBackground also puts the view on a software layer.
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
    }
}
