package unnamed;

import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.ReaderProvider;

/**
 * One row of ProviderAdapter: a fixed social network, or a reader login provider of the server
 * (type OPEN_ID).
 */
public class ProviderItem {
    public final SocialNet socialNet;
    public final ReaderProvider provider;

    public ProviderItem(SocialNet socialNet) {
        this.socialNet = socialNet;
        this.provider = null;
    }

    public ProviderItem(ReaderProvider provider) {
        // A server provider is always shown as OPEN_ID.
        this.socialNet = SocialNet.OPEN_ID;
        this.provider = provider;
    }

    /**
     * The key the provider_order array sorts by: the provider id for a server provider, the id
     * SocialLoginController.getProviderName knows for a social network.
     */
    public String getKey() {
        // A fixed network other than the three named ones has no provider, so its key is null.
        switch (socialNet) {
            case FACEBOOK:
                return "facebook";
            case GOOGLEPLUS:
                return "google_plus";
            case TWITTER:
                return "twitter";
            default:
                return provider != null ? provider.getId() : null;
        }
    }
}
