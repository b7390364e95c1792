package unnamed;

/**
 * The Play services task (GMS tasks library copy) under the name the library copies give it; it is the same
 * type as {@link com.google.android.gms.tasks.Task}.
 */
public abstract class Task<TResult> extends com.google.android.gms.tasks.Task<TResult> {
}
