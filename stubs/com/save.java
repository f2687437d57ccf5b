/*
 * Stand-in for outside code (com.save) that the Unity activity hands itself to before the engine
 * sets up. What the real class does is not shown by its one call, so this does nothing.
 */
package com;

import android.app.Activity;

public class save {
    public static void a(Activity activity) {
    }
}
