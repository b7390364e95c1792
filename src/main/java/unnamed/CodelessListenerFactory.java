/*
 * Wraps a view's or an adapter view's existing click listener so that each click still reaches
 * that listener and then logs an analytics event described by an EventBinding. The views are held
 * weakly, and nothing is logged once either view has been collected. Event parameters are read
 * from the views on the clicking thread, while the logging itself runs on the SDK executor.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

public class CodelessListenerFactory {

    /**
     * Builds the parameter bundle on the calling thread, then hands only the logging call to the
     * executor returned by com.facebook.FacebookSdk.getExecutor().
     */
    private static void logCodelessEvent(final EventBinding mapping,
            final View rootView,
            final View hostView) {
        final String eventName = mapping.getEventName();
        final Bundle parameters = CodelessParameters.getParameters(mapping, rootView, hostView);
        // A _valueToSum entry arrives as a string and is replaced by its numeric value from
        // normalizePrice, under the same key.
        if (parameters.containsKey("_valueToSum")) {
            parameters.putDouble("_valueToSum",
                    PriceUtils.normalizePrice(parameters.getString("_valueToSum")));
        }
        // Every event sent from here carries this marker parameter.
        parameters.putString("_is_fb_codeless", "1");

        com.facebook.FacebookSdk.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                AnalyticsSettings.newLogger(com.facebook.FacebookSdk.getApplicationContext()).logEvent(eventName, parameters);
            }
        });
    }

    /**
     * Chains in front of the target view's previous OnClickListener rather than discarding it.
     */
    public static class ViewClickListener implements View.OnClickListener {

        private View.OnClickListener originalListener;
        private EventBinding mapping;
        /**
         * Weak references let the root and target views be garbage collected while this listener
         * is still installed.
         */
        private WeakReference<View> rootViewRef;
        private WeakReference<View> targetViewRef;
        private boolean valid = false;

        /**
         * If any argument is null the constructor returns early, so valid stays false and every
         * field stays null.
         */
        private ViewClickListener(EventBinding mapping, View rootView, View targetView) {
            if (mapping == null || rootView == null || targetView == null) {
                return;
            }

            // The listener already set on the view is captured so that it keeps running after this
            // one replaces it.
            this.originalListener = ViewTextUtils.getExistingOnClickListener(targetView);
            this.mapping = mapping;
            this.targetViewRef = new WeakReference<View>(targetView);
            this.rootViewRef = new WeakReference<View>(rootView);

            valid = true;
        }

        public boolean isValid() {
            return this.valid;
        }

        @Override
        public void onClick(View view) {
            // The original listener runs first, so the app's behaviour comes before any logging.
            if (this.originalListener != null) {
                this.originalListener.onClick(view);
            }

            // If either view has been collected, the click is only forwarded and no event is
            // logged.
            if (rootViewRef.get() == null || targetViewRef.get() == null) {
                return;
            }

            logCodelessEvent(mapping, rootViewRef.get(), targetViewRef.get());
        }
    }

    /**
     * Does the same for item clicks, with the adapter view as the host view.
     */
    public static class AdapterViewClickListener implements AdapterView.OnItemClickListener {

        private AdapterView.OnItemClickListener originalListener;
        private EventBinding mapping;
        private WeakReference<View> viewRef;
        private WeakReference<AdapterView> adapterRef;
        private boolean valid = false;

        private AdapterViewClickListener(final EventBinding mapping,
                View rootView,
                AdapterView hostView) {
            if (mapping == null || rootView == null || hostView == null) {
                return;
            }

            // Keeps the item click listener that was already set so that it still receives each
            // click.
            this.originalListener = hostView.getOnItemClickListener();
            this.mapping = mapping;
            this.adapterRef = new WeakReference<AdapterView>(hostView);
            this.viewRef = new WeakReference<View>(rootView);

            valid = true;
        }

        public boolean isValid() {
            return this.valid;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            if (this.originalListener != null) {
                this.originalListener.onItemClick(adapterView, view, i, l);
            }

            if (viewRef.get() == null || adapterRef.get() == null) {
                return;
            }

            // The adapter view is passed as the host view, and the constructor's root view is
            // passed as the root.
            logCodelessEvent(mapping, viewRef.get(), adapterRef.get());
        }
    }

    public static AdapterViewClickListener createAdapterViewListener(EventBinding mapping,
            View rootView,
            AdapterView hostView) {
        return new AdapterViewClickListener(mapping, rootView, hostView);
    }

    public static ViewClickListener createViewClickListener(EventBinding mapping,
            View rootView,
            View targetView) {
        return new ViewClickListener(mapping, rootView, targetView);
    }

}
