/*
 * As an AnalyticsService.ActivityResumeListener, this task connects the outer service to a
 * measurement client and initializes it. execute resets the outer pending list and keeps the app
 * id, origin and tag only when they match the outer configuration. It then decides whether to
 * prefer a remote client, connects, derives a version number and passes it with the other values
 * and the inherited timestamp to initialize. Any exception is handed to
 * AnalyticsService.reportFailure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

final class MeasurementInitTask extends AnalyticsService.ActivityResumeListener {
		private final Context context;
		private final Bundle params;
		private final String origin;
		private final String appId;
		private final AnalyticsService outer;

        MeasurementInitTask(AnalyticsService outer, String appId, String origin, Context context, Bundle bundle) {
        	// outer.super() binds the inner superclass to this outer service instance and must
        	// come before the other statements.
        	outer.super();
            this.outer = outer;
            this.appId = appId;
            this.origin = origin;
            this.context = context;
            this.params = bundle;
        }

        @Override
        public final void execute() {
            try {
            	outer.pending = new ArrayList();
                String tag;
                String appId;
                String origin;
                // When the configuration does not match, all three values become null, which also
                // feeds the preferRemote choice below.
                if (AnalyticsService.matchesConfig(this.outer, this.appId, this.origin)) {
                    origin = this.origin;
                    appId = this.appId;
                    tag = this.outer.tag;
                } else {
                    tag = null;
                    appId = null;
                    origin = null;
                }
                AnalyticsService.initializeContext(this.context);
                boolean preferRemote;
                // preferRemote is false only when measurement is disabled and no matching appId
                // was kept; for example, disabled with a matching configuration still gives true.
                if (!AnalyticsService.isMeasurementEnabled() && appId == null) {
                    preferRemote = false;
                } else {
                    preferRemote = true;
                }
                this.outer.measurementService = this.outer.connect(this.context, preferRemote);
                // A null connection logs a warning and returns without initializing, leaving
                // pending as the fresh empty list.
                if (this.outer.measurementService == null) {
                    Log.w(this.outer.tag, "Failed to connect to measurement client.");
                    return;
                }
                int packageVersion = AnalyticsService.getPackageVersion(this.context);
                int maxLength = AnalyticsService.getMaxLength(this.context);
                int version;
                boolean fromPackage;
                // With preferRemote, version is the larger value and fromPackage is true only if
                // packageVersion wins strictly: package 5 and max 3 give 5 and true, while a tie
                // gives false. Otherwise packageVersion is used when positive, else maxLength.
                if (preferRemote) {
                    version = Math.max(packageVersion, maxLength);
                    fromPackage = maxLength < packageVersion;
                } else {
                    fromPackage = packageVersion > 0;
                    version = packageVersion > 0 ? packageVersion : maxLength;
                }
                this.outer.measurementService.initialize(ObjectWrapper.wrap(this.context), new InitParams(21028L, version, fromPackage, tag, appId, origin, this.params), this.timestamp);
            } catch (Exception e) {
                AnalyticsService.reportFailure(this.outer, e, true, false);
            }
        }
    }
