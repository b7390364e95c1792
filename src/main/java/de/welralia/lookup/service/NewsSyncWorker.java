/*
 * Runs a news sync as a WorkManager job whose result future completes when the sync reports back.
 * startWork hands startAction to FutureAdapter. The action either succeeds at once when news is
 * not accessible, or keeps the completer and starts NewsSyncTask2, whose onFinished callback later
 * sets success through that completer.
 */
package de.welralia.lookup.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import de.welralia.lookup.App;

import java.util.Objects;

import unnamed.FutureAdapter;
import unnamed.NewsSyncTask2;
import unnamed.ResultFuture;

/**
 * Performs a news sync in background
 */

public class NewsSyncWorker extends ListenableWorker implements NewsSyncTask2.SyncHost {

    private NewsSyncTask2 syncManager;
    private FutureAdapter.Completer<Result> completer;

    public NewsSyncWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);

        syncManager = new NewsSyncTask2(App.getDownloadManager(), this);
    }

    /**
     * Turns a missing completer into an IllegalStateException; for example, onFinished arriving
     * after the early-success path would hit this.
     */
    private FutureAdapter.Completer<Result> requireCompleter() {
        try {
            return Objects.requireNonNull(completer);
        }
        catch (NullPointerException ex) {
            throw new IllegalStateException("Worker completer shouldn't be null ATM.");
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onFinished() {
        requireCompleter().set(Result.success());
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Releases the sync task when WorkManager stops the job before it finishes.
        syncManager.release();
    }

    private FutureAdapter.Resolver<Result> startAction = completer -> {
        // The completer is stored only on the path that starts the sync.
        if (!App.getDownloadManager().isNewsAccessible()) {
            //Do nothing, finish at once
            completer.set(Result.success());
            return NewsSyncWorker.this;
        }

        //Save completer for later use
        NewsSyncWorker.this.completer = completer;
        syncManager.start();
        return NewsSyncWorker.this;
    };

    @NonNull
    @Override
    public ResultFuture<Result> startWork() {
        return FutureAdapter.getFuture(startAction);
    }
}
