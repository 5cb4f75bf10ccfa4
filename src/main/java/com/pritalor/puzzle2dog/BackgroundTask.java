/*
 * Routes an AsyncTask's worker and completion steps through two overridable hooks: subclasses
 * return a string from runInBackground off the main thread and receive it in onResult.
 */
package com.pritalor.puzzle2dog;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }

    protected String runInBackground(Void... params) {
        return null;
    }

    protected void onResult(String result) {
        super.onPostExecute(result);
    }
}
