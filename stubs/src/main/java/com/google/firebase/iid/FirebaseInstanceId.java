// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id): gives this installation's
// messaging token. The token is made on the device (a random UUID) the first time it is asked for and kept
// in SharedPreferences; no Firebase server is involved. getInstanceId() answers a task that is already
// complete.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

import unnamed.TaskSource;

public class FirebaseInstanceId
{
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context)
    {
        this.context = context;
    }

    /** The instance for the running application. */
    public static synchronized FirebaseInstanceId getInstance()
    {
        if (instance == null)
            instance = new FirebaseInstanceId(currentApplication());
        return instance;
    }

    /** The token, made and stored on first use. */
    public Task<InstanceIdResult> getInstanceId()
    {
        final String token = token();
        final InstanceIdResult result = () -> token;
        TaskSource<InstanceIdResult> source = new TaskSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private synchronized String token()
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null)
        {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /** The running Application; Firebase finds it the same way, without being handed a context. */
    private static Context currentApplication()
    {
        try
        {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null)
                return (Context) app;
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException("No running application", ex);
        }
        throw new IllegalStateException("No running application");
    }
}
