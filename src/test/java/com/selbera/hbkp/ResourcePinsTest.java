package com.selbera.hbkp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    /**
     * Inflates the shipped layouts by their R ids. Renaming a view or changing its type in the
     * resources fails here.
     */
    @Test
    public void firstCommitIdsFindTheShippedViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View splash = inflater.inflate(com.umeng.sdk.R.layout.activity_splash, null);
        assertTrue(splash.findViewById(com.umeng.sdk.R.id.container) instanceof FrameLayout);
        View main = inflater.inflate(com.umeng.sdk.R.layout.activity_main_df, null);
        assertTrue(main.findViewById(com.umeng.sdk.R.id.sp_layout) instanceof FrameLayout);
        assertNotNull(inflater.inflate(df.pay.R.layout.activity_pay, null));
    }
}
