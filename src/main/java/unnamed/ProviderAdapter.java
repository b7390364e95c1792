/*
 * Lists sign-in providers in a RecyclerView: three fixed social networks plus the given reader
 * providers, wrapped as ProviderItem and sorted by providerOrder. Binding resolves each icon
 * through the fragment's IconResolver and shows a hint only for OPEN_ID entries. Clicks come back
 * from VersionHolder as onItemAction and are routed to the click listener by item kind.
 * setIconsVisible sends a Boolean payload so holders update in place instead of rebinding fully.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.ReaderProvider;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AccountsReaderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProviderAdapter extends RecyclerView.Adapter<VersionHolder> implements VersionHolder.OnItemActionListener {

    /**
     * A static array, so the same three ProviderItem objects are reused by every setProviders call
     * and by every adapter.
     */
    private static final ProviderItem[] DEFAULT_PROVIDERS = {
            new ProviderItem(SocialNet.FACEBOOK),
            new ProviderItem(SocialNet.TWITTER),
            new ProviderItem(SocialNet.GOOGLEPLUS),
    };

    private AccountsReaderFragment.IconResolver fragmentListener;
    private OnProviderClickListener clickListener;
    private List<String> providerOrder;

    private List<ProviderItem> providers = Collections.emptyList();
    private boolean iconsVisible = true;

    public ProviderAdapter(AccountsReaderFragment.IconResolver fragmentListener, List<String> providerOrder, List<ReaderProvider> devicePrefProvider, OnProviderClickListener clickListener) {
        this.providerOrder = providerOrder;

        this.fragmentListener = fragmentListener;
        this.clickListener = clickListener;
        setProviders(devicePrefProvider);
    }

    private void sortProviders(List<ProviderItem> providers) {
        // When both keys are listed, they sort by index. Otherwise the result is index2 - index1.
        // Example: A at index 2 and unlisted B (-1) give -1 - 2 = -3, so A comes first. Two
        // unlisted keys compare as 0, and since Collections.sort is stable, they keep the order
        // they were added in.
        Collections.sort(providers, (o1, o2) -> {
            int index1 = providerOrder.indexOf(o1.getKey());
            int index2 = providerOrder.indexOf(o2.getKey());
            if (index1 >= 0 && index2 >= 0) {
                return index1 - index2;
            }
            return index2 - index1;
        });
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    /**
     * Matches ids ignoring case and returns the first hit, or null if none matches. Every OPEN_ID
     * item must carry a provider, or requireNonNull throws.
     */
    public ReaderProvider findOpenIdProvider(String identifier) {
        for (ProviderItem provider : providers) {
            if (provider.socialNet == SocialNet.OPEN_ID) {
                ReaderProvider providerModel = Objects.requireNonNull(provider.provider);
                if (providerModel.getId().equalsIgnoreCase(identifier)) {
                    return providerModel;
                }
            }
        }
        return null;
    }

    public void setProviders(List<ReaderProvider> newProviders) {
        // newProviders must not be null. The list is sized for the defaults plus the new providers
        // and replaces the old list wholesale.
        List<ProviderItem> providers = new ArrayList<>(DEFAULT_PROVIDERS.length + newProviders.size());

        providers.addAll(Arrays.asList(DEFAULT_PROVIDERS));

        for (ReaderProvider provider : newProviders) {
            providers.add(new ProviderItem(provider));
        }

        sortProviders(providers);

        this.providers = providers;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VersionHolder holder, int position) {
        ProviderItem provider = providers.get(position);

        Drawable icon = fragmentListener.resolveIcon(provider.socialNet, provider.provider);

        String message = null;
        if (provider.socialNet == SocialNet.OPEN_ID) {
            message = Objects.requireNonNull(provider.provider).getHint();
        }

        holder.bind(message, icon, iconsVisible);
    }

    @Override
    public void onBindViewHolder(VersionHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read. True re-applies iconsVisible to the holder's action, and
        // false changes nothing. With no payload, super runs the full two-argument bind.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if ((Boolean) payload) {
                holder.setActionEnabled(iconsVisible);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void setIconsVisible(boolean iconsVisible) {
        this.iconsVisible = iconsVisible;

        // The true payload is what the payload branch of onBindViewHolder checks for.
        notifyItemRangeChanged(0, getItemCount(), true);
    }

    @Override
    public VersionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View context = inflater.inflate(R.layout.item_provider, parent, false);

        return new VersionHolder(context, this);
    }

    /**
     * Uses an exact, case-sensitive id match and flags every OPEN_ID item that matches.
     */
    public void markIconDownloaded(String id) {
        for (int i = 0; i < providers.size(); i++) {
            ProviderItem provider = providers.get(i);

            if (provider.socialNet == SocialNet.OPEN_ID) {
                ReaderProvider openIDProvider = Objects.requireNonNull(provider.provider);
                if (openIDProvider.getId().equals(id)) {
                    openIDProvider.setIconDownloaded(true);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemAction(int position) {
        // OPEN_ID items report their reader provider; the fixed entries report only their social
        // network.
        ProviderItem provider = providers.get(position);

        SocialNet socialNet = provider.socialNet;
        if (socialNet == SocialNet.OPEN_ID) {
            clickListener.onProviderClick(Objects.requireNonNull(provider.provider));
        } else {
            clickListener.onSocialNetClick(socialNet);
        }
    }

    public interface OnProviderClickListener {
        void onProviderClick(ReaderProvider provider);

        void onSocialNetClick(SocialNet provider);
    }
}
