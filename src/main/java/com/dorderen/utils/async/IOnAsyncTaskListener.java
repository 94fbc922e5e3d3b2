package com.dorderen.utils.async;

public abstract class IOnAsyncTaskListener {

    AsyncHelper.AsyncClass task;

    /**
     * Called from inProgress; onProgressUpdate then gets the value on the main thread.
     */
    protected void publishProgress(int value) {
        task.reportProgress(value);
    }

    public abstract void inProgress();
    public abstract void onFinish();
    /**
     * Empty default, so subclasses override it only when needed.
     */
    public void onProgressUpdate(int value){};
    public abstract void onStart();
}
