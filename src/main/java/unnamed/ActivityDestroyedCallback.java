package unnamed;

import android.app.Activity;

final class ActivityDestroyedCallback extends LifecycleServiceClient.ActivityResumeListener {
    private final Activity activity;
    private final LifecycleServiceClient.ActivityLifecycleHolder owner;

    ActivityDestroyedCallback(LifecycleServiceClient.ActivityLifecycleHolder owner, Activity activity) {
        // the base task is an inner class bound to the holder's enclosing client
        owner.service.super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void execute() {
        this.owner.service.delegate.onActivityDestroyed(ObjectWrapper.wrap(this.activity), this.callback);
    }
}
