// Stand-in for the maker's common library: counts down from a number and runs its callback once at zero.
package com.melteno.common.util;

public class DGCountDownTask {
    public interface Callback {
        void onFinish(DGCountDownTask task);
    }

    private int count;
    private final Callback callback;

    public DGCountDownTask(int count, Callback callback) {
        this.count = count;
        this.callback = callback;
    }

    public void countDown() {
        synchronized (this) {
            if (count <= 0 || --count > 0) {
                return;
            }
        }
        callback.onFinish(this);
    }
}
