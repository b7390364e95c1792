/*
 * Tracks submitted tasks in runningTasks, keyed by the task and mapped to the Query2 entry that
 * runs it, and sends each new task to a Lane picked by laneSelector from that entry. Submitting
 * detects duplicates and returns the task already running, and a lane at its maximum active count
 * drops new work. The runningTasks map is also the monitor for changes to it: removeRunning
 * notifies on it and awaitCompletion waits on it. Errors from tasks submitted without their own
 * callback go to the application's task listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager implements EntityStore {

    private static final Logger3 LOG = TagLogger.getLogger(TaskManager.class);

    private final ApiContext app;
    /**
     * Maps each active task to its Query2 entry; every access locks this map, which also serves
     * for wait and notifyAll.
     */
    private final Map<CacheStore, Query2> runningTasks = new HashMap<CacheStore, Query2>();
    /**
     * Not synchronized itself; submit and insert reach it while holding runningTasks, but
     * getLaneFor takes no lock.
     */
    private final Map<LaneConfig, Lane> lanes = new HashMap<LaneConfig, Lane>();
    private final MappingRegistry laneSelector = new MappingRegistry();
    /**
     * Default callback for submits without a listener; only onError acts, passing the error type
     * and exception to the application's task listener when one is set.
     */
    private final TaskCallback listener = new TaskCallback() {
        @Override
        public void onProgress(ProgressInfo status) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(ApiException e) {
            ErrorHandler listener = getTaskListener();
            if (listener != null) {
                listener.onError(e.getErrorType(), e);
            }
        }
    };

    public TaskManager(ApiContext app) {
        this.app = app;
    }

    /**
     * Creates at most one Lane per config, named and sized by that config.
     */
    private Lane getOrCreateLane(LaneConfig config) {
        Lane result = lanes.get(config);
        if (result == null) {
            result = new Lane(config.getName(), config.getThreadCount(), this);
            lanes.put(config, result);
        }
        return result;
    }

    /**
     * Returns running entry for given cache store
     * @return - running entry
     */
    private Query2 getRunningEntry(CacheStore cacheStore) {
        synchronized (runningTasks) {
            return runningTasks.get(cacheStore);
        }
    }

    MappingRegistry getLaneSelector() {
        return laneSelector;
    }

    @Override
    public <T extends CacheStore> List<T> findAll(Class<T> clazz) {
        // Returns a new list of running tasks whose class is clazz or a subclass of it.
        List<T> result = new ArrayList<T>();
        synchronized (runningTasks) {
            for (CacheStore rj : runningTasks.keySet()) {
                if (clazz.isAssignableFrom(rj.getClass())) {
                    result.add((T) rj);
                }
            }
            return result;
        }
    }

    @Override
    public <T extends CacheStore> T submit(T cacheStore, TaskCallback listener) {
        if (listener == null) {
            // After this substitution listener is never null, so a duplicate submit always
            // attaches a callback.
            listener = this.listener;
        }
        Query2 entry = new Query2(cacheStore, listener, this);
        synchronized (runningTasks) {
            // A task counts as a duplicate if the finder configured for it reports an existing
            // one, or if an equal task is already a key of runningTasks.
            RecordFinder duplicateFinder = laneSelector.getConfig(cacheStore);
            CacheStore alreadyKnownTask = duplicateFinder == null ? null : duplicateFinder.find(entry);
            if (alreadyKnownTask == null && runningTasks.keySet().contains(cacheStore)) {
                alreadyKnownTask = cacheStore;
            }
            if (alreadyKnownTask != null) {
                LOG.notice("{} is already running", alreadyKnownTask);
                if (listener != null) {
                    getRunningEntry(alreadyKnownTask).addListener(listener);
                }
                // The caller gets the task already running, which may be a different object from
                // the one passed in.
                return (T) alreadyKnownTask;
            }
            LaneConfig selected = laneSelector.findEntry(entry);
            Lane lane = getOrCreateLane(selected);
            int activeTasks = lane.getActiveCount();
            // When the lane's active count equals its maximum, the new task is neither registered
            // nor queued; with a maximum of 1 and one active task, the caller gets that active
            // task back.
            if (activeTasks == selected.getMaxTasks()) {
                LOG.notice("dropping {}, there is already {}", cacheStore, activeTasks);
                return (T) lane.getCurrentTask();
            }
            LOG.notice("task {} goes to lane {}", cacheStore, lane);
            // Registered before onSubmitted and enqueue, so findAll, delete and awaitCompletion
            // see the task from the moment it is queued.
            runningTasks.put(cacheStore, entry);
            cacheStore.onSubmitted();
            lane.enqueue(entry);
            return cacheStore;
        }
    }

    public Lane getLaneFor(Query2 entry) {
        LaneConfig selected = laneSelector.findEntry(entry);
        return getOrCreateLane(selected);
    }

    @Override
    public <T extends CacheStore> T execute(T rj) {
        // Uses the default callback.
        return submit(rj, null);
    }

    /**
     * Cancels the running entry of the given element, if there is one.
     */
    @Override
    public void delete(CacheStore element) {
        // delete does not remove the entry from runningTasks; it stays there until removeRunning
        // is called.
        Query2 entry = getRunningEntry(element);
        if (entry != null) {
            entry.cancel();
        }
    }

    /**
     * Return task listener
     */
    ErrorHandler getTaskListener() {
        return app.getTaskListener();
    }

    /**
     * Hands the entry over to the task executor.
     */
    void enqueue(Query2 entry) {
        app.getTaskExecutor().execute(entry);
    }

    @Override
    public void insert(CacheStore force) {
        synchronized (runningTasks) {
            // The task must be running: its entry is looked up and moved forward within the lane
            // chosen for it.
            Query2 entry = runningTasks.get(force);
            Lane lane = getLaneFor(entry);
            lane.promote(entry);
        }
    }

    void removeRunning(CacheStore cacheStore) {
        synchronized (runningTasks) {
            runningTasks.remove(cacheStore);
            // Wakes every awaitCompletion caller; each rechecks whether its own task is gone.
            runningTasks.notifyAll();
        }
    }

    @Override
    public void awaitCompletion(CacheStore task) throws InterruptedException {
        synchronized (runningTasks) {
            // Returns at once if the task is not running; the loop waits again after wakeups
            // caused by other tasks ending or by spurious wakeups.
            while (runningTasks.containsKey(task)) {
                runningTasks.wait();
            }
        }
    }


}
