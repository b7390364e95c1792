/*
 * Builds touch listeners that log an analytics event when a touch on a bound view ends, then hand
 * the event to whatever touch listener the view had before. The constructor captures that earlier
 * listener and holds both views only through weak references; if the binding or either view is
 * null, the listener stays inert. Logging reads parameters from the binding and the two views and
 * posts the send to the SDK executor.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class CodelessListeners {
    public static CodelessTouchListener createListener(EventBinding binding, View view, View view2) {
        return new CodelessTouchListener(binding, view, view2);
    }

    public static class CodelessTouchListener implements View.OnTouchListener {
        private boolean isValid = false;
        private EventBinding eventBinding;
        private View.OnTouchListener originalListener;
        private WeakReference<View> hostViewRef;
        private WeakReference<View> targetViewRef;

        public CodelessTouchListener(EventBinding binding, View view, View view2) {
            // Any null leaves isValid false and every field null, so onTouch logs nothing and
            // returns false.
            if (binding == null || view == null || view2 == null) {
                return;
            }
            this.originalListener = ViewTextUtils.getExistingOnTouchListener(view2);
            this.eventBinding = binding;
            this.targetViewRef = new WeakReference<>(view2);
            this.hostViewRef = new WeakReference<>(view);
            this.isValid = true;
        }

        public boolean isListening() {
            return this.isValid;
        }

        private void logEvent() {
            if (this.eventBinding != null) {
                final String eventName = this.eventBinding.getEventName();
                // Either weak reference may already be cleared, and then null is passed for that
                // view.
                final Bundle parameters = CodelessParameters.getParameters(this.eventBinding, this.hostViewRef.get(), this.targetViewRef.get());
                if (parameters.containsKey("_valueToSum")) {
                    parameters.putDouble("_valueToSum", PriceUtils.normalizePrice(parameters.getString("_valueToSum")));
                }
                parameters.putString("_is_fb_codeless", "1");
                // The log call is posted to the SDK executor rather than run inline during touch
                // dispatch.
                com.facebook.FacebookSdk.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsSettings.newLogger(com.facebook.FacebookSdk.getApplicationContext()).logEvent(eventName, parameters);
                    }
                });
            }
        }

        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Action 1 is MotionEvent.ACTION_UP, so one event is logged per completed touch, not
            // per move.
            if (motionEvent.getAction() == 1) {
                logEvent();
            }
            if (this.originalListener != null) {
                return this.originalListener.onTouch(view, motionEvent);
            }
            // With no earlier listener, the event is left unconsumed.
            return false;
        }
    }
}
