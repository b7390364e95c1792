/*
 * Runs a worker thread with its own looper that executes load, save and open tasks posted as
 * numbered messages, and reports finished work through a result handler supplied by the caller.
 * start() blocks until the worker's handler exists, then schedules a repeating tick to the result
 * handler; destroy() stops the tick, asks the looper to quit and waits for the thread to end.
 * Loads and saves go through postLoad and postSave, which check the entry's status before queueing
 * anything.
 */
package com.radaee.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class RenderThread extends Thread
{
    private Handler			workerHandler = null;
    private Handler 		resultHandler = null;
    private Timer 			timer;
    private TimerTask 		timerTask = null;
    protected RenderThread(Handler resultHandler)
    {
        this.resultHandler = resultHandler;
    }

    // wakes up await() once the worker looper is ready, or marks it as ready if nobody waits yet
    private synchronized void signal()
    {
        if (waiting)
            notify();
        else
            signaled = true;
    }
    /**
     * Handshake flags guarded by this object's monitor; signaled records a signal() that ran
     * before await(), so start() does not miss it.
     */
    private boolean signaled = false;
    private boolean waiting = false;
    /**
     * Returns at once if the worker already signaled, clearing the flag; otherwise waits on this
     * monitor, and any exception, including interruption, ends the wait silently.
     */
    private synchronized void await()
    {
        try
        {
            if (signaled)
            {
                signaled = false;
            }
            else
            {
                waiting = true;
                wait();
                waiting = false;
            }
        }
        catch (Exception ignore)
        {}
    }
    protected final void postResult(RenderEntry data)
    {
        // A null result posts nothing; otherwise message 1 makes the worker call applyResult.
        RenderTask resp = data.popResult();
        if(resp==null) return;
        workerHandler.sendMessage(workerHandler.obtainMessage(1, resp));
    }
    protected final void postLoad(RenderEntry data)
    {
        // Status 1 posts nothing, and any status other than 1 or 2 queues a load (message 0).
        // Status 2 posts the pending result and then checks the entry again, recursing until the
        // status changes: for example, status 2 then 0 posts one result, then one load.
        switch (data.getStatus())
        {
        case 1:
            break;
        case 2:
            postResult(data);
            postLoad(data);
            break;
        default:
            workerHandler.sendMessage(workerHandler.obtainMessage(0, data.task));
            break;
        }
    }
    protected final void postSave(RenderEntry data)
    {
        // Same status handling as postLoad, but the queued message 3 makes the worker call save.
        switch (data.getStatus())
        {
            case 1:
                break;
            case 2:
                postResult(data);
                postSave(data);
                break;
            default:
                workerHandler.sendMessage(workerHandler.obtainMessage(3, data.task));
                break;
        }
    }
    /**
     * The timer is cancelled first so no more ticks reach the result handler; join waits until
     * run() returns before the handlers are cleared. Relies on start() having created the timer.
     */
    public synchronized void destroy()
    {
        try
        {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
            workerHandler.sendEmptyMessage(100);
            join();
            workerHandler = null;
            resultHandler = null;
        }
        catch (InterruptedException ignore)
        {}
    }
    @Override
    public void run()
    {
        // prepare() must run before a Handler is bound to this thread's looper.
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper())
        {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null)
                {
                    getLooper().quit();
                    return;
                }
                // Codes 0 and 3 echo the task back as result code 0; code 2 sends open()'s return
                // value as arg1 of result code 1.
                switch (msg.what) {
                    case 0:
                        ((RenderTask)msg.obj).load();
                        resultHandler.sendMessage(resultHandler.obtainMessage(0, (RenderTask)msg.obj));
                        msg.obj = null;
                        super.handleMessage(msg);
                        break;
                    case 1:
                        ((RenderTask)msg.obj).applyResult();
                        msg.obj = null;
                        super.handleMessage(msg);
                        break;
                    case 2:
                        int ret = ((OpenTask)msg.obj).open();
                        resultHandler.sendMessage(resultHandler.obtainMessage(1, ret, 0));
                        msg.obj = null;
                        super.handleMessage(msg);
                        break;
                    case 3:
                        ((RenderTask)msg.obj).save();
                        resultHandler.sendMessage(resultHandler.obtainMessage(0, (RenderTask)msg.obj));
                        msg.obj = null;
                        super.handleMessage(msg);
                        break;
                    case 100:
                        super.handleMessage(msg);
                        getLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };
        // Signals only after workerHandler is assigned, so start() returns with a usable handler;
        // loop() then blocks until quit.
        signal();
        Looper.loop();
    }

    @Override
    public void start()
    {
        super.start();
        await();
        timer = new Timer();
        // periodic tick sent to the result handler
        timerTask = new TimerTask() {
            @Override
            public void run() {
                resultHandler.sendEmptyMessage(100);
            }
        };
        // First tick after 100 ms, then every 50 ms, sent from the timer's own thread.
        timer.schedule(timerTask, 100, 50);
    }
}
