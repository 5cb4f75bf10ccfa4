/*
 * Shows the error screen that MainActivity opens on page load errors, picking the Japanese or
 * English layout from the default locale's country.
 */
package com.pritalor.puzzle2dog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Locale;

public class TusinErrActivity extends Activity {
        // Ignores the back key press
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
            }
            // Back key-up events and every other key still go through the default dispatch.
            return super.dispatchKeyEvent(event);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            String countryCode = Locale.getDefault().getCountry();

            if ("JP".equals(countryCode)) {
                setContentView(R.layout.activity_tusin_err);
            } else {
                setContentView(R.layout.activity_tusin_err_eng);
            }
        }

}
