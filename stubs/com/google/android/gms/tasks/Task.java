// Stand-in for Google Play services Tasks (not the vendor's code): a result that completes once and notifies listeners.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    public Task() {
    }

    public void complete(T result, boolean success) {
        if (complete) {
            return;
        }
        this.successful = success;
        this.complete = true;
        List<OnCompleteListener<T>> pending = new ArrayList<>(listeners);
        listeners.clear();
        // Listeners run on the thread that calls complete. The real Task posts them to the main
        // thread.
        for (OnCompleteListener<T> listener : pending) {
            listener.onComplete(this);
        }
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public boolean isSuccessful() {
        return complete && successful;
    }

}
