// Stand-in for androidx.core.app.TaskStackBuilder (AndroidX Core): collects the intents of a back
// stack and makes one PendingIntent that starts them all in a new task.
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {

    private final ArrayList<Intent> intents = new ArrayList<>();
    private final Context sourceContext;

    private TaskStackBuilder(Context context) {
        sourceContext = context;
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] all = intents.toArray(new Intent[0]);
        all[0] = new Intent(all[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return PendingIntent.getActivities(sourceContext, requestCode, all, flags);
    }

    @Override
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }
}
