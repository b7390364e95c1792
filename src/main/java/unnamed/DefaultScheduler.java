/*
 * Schedules an event for delivery asynchronously: schedule hands all work to the executor and
 * returns at once. On the executor thread the backend is looked up by the context's backend name
 * and decorates the event, then the decorated event is stored and an upload job is scheduled, and
 * the outcome is passed to the callback as null on success or as the exception that occurred.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultScheduler implements EventScheduler {

  static final Logger logger = Logger.getLogger(DatabaseHelper.class.getName());

  private final Executor executor;

  final com.google.android.datatransport.runtime.backends.BackendRegistry backendRegistry;

  final com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler jobScheduler;

  final EventStore eventStore;

  final Runner synchronizer;

  public DefaultScheduler(
      Executor executor,
      com.google.android.datatransport.runtime.backends.BackendRegistry backendRegistry,
      com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler jobScheduler,
      EventStore eventStore,
          Runner synchronizer) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.synchronizer = synchronizer;
  }

  @Override
  public void schedule(TransportContext transportContext, Event event, ScheduleCallback callback) {
    // The callback runs on the executor thread, not on the thread that called schedule.
    executor.execute(
        () -> {
          try {
            com.google.android.datatransport.runtime.backends.TransportBackend transportBackend =
                backendRegistry.get(transportContext.getBackendName());
            // An unregistered backend name reaches the callback as an IllegalArgumentException,
            // and nothing is persisted or scheduled.
            if (transportBackend == null) {
              String errorMsg =
                  String.format(
                      "Transport backend '%s' is not registered", transportContext.getBackendName());
              logger.warning(errorMsg);
              callback.onSchedule(new IllegalArgumentException(errorMsg));
              return;
            }
            // The decorated event, not the original one, is what gets stored.
            Event decoratedEvent = transportBackend.decorate(event);
            // Persist the event and schedule its upload as one critical section.
            synchronizer.run(
                () -> {
                  eventStore.persist(transportContext, decoratedEvent);
                  jobScheduler.schedule(transportContext, 1);
                  return null;
                });
            callback.onSchedule(null);
          } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
          }
        });
  }
}
