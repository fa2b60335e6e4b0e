/*
 * Runs one step of a staged startup chain, chosen by kind. A kind 0 task, as built by the
 * initializer constructor, waits on the main looper, then posts kind 1, which moves to a
 * background worker that runs kind 2 to write the profile through ProfileWriter. Any other kind
 * expects a MainActivity context and calls showLoadError if pageShown is still false.
 */
package startup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.megarich.casino.MainActivity;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BootTask implements Runnable {
    // 0: delay on the main looper, 1: hand off to a worker thread, 2: write the profile, others: check the page load.
    public final int kind;
    public final Context context;

    public BootTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // From Android P an async handler is used, so its messages are not held back by
                // synchronization barriers; older versions use a normal main-looper handler.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The delay is 5000 plus 0 to 999, giving 5000 to 5999 ms.
                int jitter = new Random().nextInt(1000);
                handler.postDelayed(new BootTask(this.context, 1), jitter + 5000);
                return;
            case 1:
                // With zero core threads and a maximum of one, the executor starts a single worker
                // for this task, and with zero keep-alive that worker ends once the queue is
                // empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()).execute(new BootTask(this.context, 2));
                return;
            case 2:
                ProfileWriter.writeProfile(this.context, new ProfileWriteExecutor(), ProfileWriter.DEFAULT_CALLBACK, false);
                return;
            default:
                // The cast needs this task to be built with a MainActivity as its context; any
                // other context throws ClassCastException here.
                MainActivity mainActivity = (MainActivity) this.context;
                if (!mainActivity.pageShown) {
                    mainActivity.showLoadError();
                }
                return;
        }
    }

    /**
     * The initializer argument is not used; this constructor always starts the chain at kind 0.
     */
    public BootTask(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 0;
        this.context = context;
    }
}
