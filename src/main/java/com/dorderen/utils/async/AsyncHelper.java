/*
 * Runs a listener's callbacks through an AsyncTask that starts during construction on the shared
 * thread pool. onStart runs on the main thread, inProgress in the background, then onFinish on the
 * main thread, with progress values forwarded in between.
 */
package com.dorderen.utils.async;

import android.os.AsyncTask;

public class AsyncHelper {

    IOnAsyncTaskListener listener;

    public AsyncHelper(IOnAsyncTaskListener listener) {

        this.listener = listener;

        AsyncClass task = new AsyncClass();
        if (listener != null) {
            // Linked before execution so the listener's publishProgress, called from inProgress,
            // reaches this task.
            listener.task = task;
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    class AsyncClass extends AsyncTask<Void, Integer, Void> {

        void reportProgress(int value) {
            publishProgress(value);
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if(listener != null) {
                listener.onStart();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            if(listener != null) {
                listener.inProgress();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if(listener != null) {
                // Only the first published value is forwarded.
                listener.onProgressUpdate(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(listener != null) {
                listener.onFinish();
            }
        }
    }

}
