/*
 * Declares an activity with no members of its own, keeping Activity's default behavior.
 */
package com.pritalor.puzzle2dog;

import android.app.Activity;

public class ScreenShotDo extends Activity {
}
