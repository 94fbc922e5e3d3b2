package com.dorderen.utils.async;

public abstract class IOnAsyncTaskListener {

    public abstract void inProgress();
    public abstract void onFinish();
    /**
     * Empty default, so subclasses override it only when needed.
     */
    public void onProgressUpdate(int value){};
    public abstract void onStart();
}
