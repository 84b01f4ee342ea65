/* Stand-in for the host game's launcher (the game is not part of this project): opens HomeActivity after the splash. */
package com.selbera.hbkp;

import com.fennevan.app.StartActivity;

public class LaunchActivity extends StartActivity {

    @Override
    protected Class<?> getMainActivityClass() {
        return HomeActivity.class;
    }
}
