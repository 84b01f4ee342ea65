/*
 * Callback invoked once the user has confirmed leaving the game.
 */
package com.df.recharge;

public interface ExitCallback {
   void onExitConfirmed();
}
