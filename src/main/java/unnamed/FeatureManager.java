/*
 * Keeps the set of enabled features in memory and answers whether a feature can be used now. A
 * feature is available only when it is enabled, and READER_PAKS additionally needs the login
 * session to report a logged-in user.
 */
package unnamed;

import java.util.EnumSet;

/**
 * Implementation of the {@link FeatureService}
 * service interface
 */

public class FeatureManager extends BaseService implements FeatureService {

	/**
	 * Starts empty, so every feature is off until enableFeature is called; EnumSet holds each flag
	 * at most once.
	 */
	private final EnumSet<FeatureFlag2> enabledFeatures = EnumSet.noneOf(FeatureFlag2.class);

	public FeatureManager(ApiContext kb) {
		super(kb);
	}

	@Override
	public boolean isAvailable(FeatureFlag2 flag) {
		if (!isEnabled(flag)) return false;

		switch (flag) {
		// Reader paks also require a logged-in reader.
		case READER_PAKS:
			return getSession().getLoginSession().isLoggedIn();
		default:
			return true;
		}
	}

	@Override
	public void disableFeature(FeatureFlag2 flag) {
		// The contains check keeps repeated calls from logging again.
		if (enabledFeatures.contains(flag)) {
			logger.notice("feature {}: disabled", flag);
			enabledFeatures.remove(flag);
		}
	}

	@Override
	public void enableFeature(FeatureFlag2 flag) {
		if (!enabledFeatures.contains(flag)) {
			logger.notice("feature {}: enabled", flag);
			enabledFeatures.add(flag);
		}
	}

	public boolean isEnabled(FeatureFlag2 flag) {
		return enabledFeatures.contains(flag);
	}

}
