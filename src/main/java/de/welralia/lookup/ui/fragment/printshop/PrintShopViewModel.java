/*
 * Drives the print-shop price and purchase flow for one version from the app's SDK cache and
 * tracker. refresh registers a tracker listener and requests the price. The listener's callbacks
 * are filtered by version id, moved to the main thread and turned into ViewState values. Those
 * values are stored in the SavedStateHandle LiveData under STATE_VIEW, which the dialog observes.
 * Listening stops once a URL or an error arrives, and when the model is cleared.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.SdkTracker;

class PrintShopViewModel extends ViewModel {
    static class VersionDetails {
        final String title;
        final String publisher;
        final String pageCount;
        final String coverPath;

        VersionDetails(String description, String title, String publisher,
                       String pageCount, String coverPath) {
            this.title = title;
            this.publisher = publisher;
            this.pageCount = pageCount;
            this.coverPath = coverPath;
        }

        /**
         * Takes the version's title and cover when they are non-empty and falls back to the
         * document's otherwise. The page count becomes a string, so 120 becomes "120".
         */
        static VersionDetails fromVersionAndDocument(Version v, Document d) {
            String description = TextUtils.isEmpty(v.getDescription()) ? d.getDescription() : v.getDescription();
            String title = TextUtils.isEmpty(v.getTitle()) ? d.getTitle() : v.getTitle();
            String publisher = v.getPublisherName();
            int pageCount = v.getPageCount();
            String coverPath = TextUtils.isEmpty(v.getCoverPath()) ? d.getCoverPath() : v.getCoverPath();
            return new VersionDetails(description, title, publisher, String.valueOf(pageCount), coverPath);
        }
    }

    /**
     * A snapshot of the dialog's state. It is Parcelable so that SavedStateHandle can save it.
     */
    static class ViewState implements Parcelable {
        final boolean loading;
        final PriceInfo price;
        final String url;
        String errorMessage;

        /**
         * Fields are read in the same order writeToParcel writes them: loading flag, price, url.
         */
        protected ViewState(Parcel in) {
            loading = in.readByte() != 0;
            price = in.readParcelable(PriceInfo.class.getClassLoader());
            url = in.readString();
        }

        private ViewState(boolean loading, PriceInfo price, String url, String errorMessage) {
            this.loading = loading;
            this.price = price;
            this.url = url;
            this.errorMessage = errorMessage;
        }

        /**
         * Marks a pending request; there is no price, so getPrice fails while this state is
         * current.
         */
        static ViewState loadingState() {
            return new ViewState(true, null, null, null);
        }

        static ViewState priceState(PriceInfo info) {
            return new ViewState(false, info, null, null);
        }

        static ViewState priceAndUrlState(PriceInfo info, String url) {
            return new ViewState(false, info, url, null);
        }

        static ViewState errorState(ApiException ex) {
            return new ViewState(false, null, null, ex.getMessage());
        }

        static ViewState priceOnlyState(PriceInfo info) {
            return new ViewState(false, info, null, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (loading ? 1 : 0));
            dest.writeParcelable(price, flags);
            dest.writeString(url);
        }

        public static final Creator<ViewState> CREATOR = new Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel in) {
                return new ViewState(in);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };
    }

    static class PriceInfo implements Parcelable {
        final double price;
        final String currency;
        final String description;

        public PriceInfo(double price, String currency, String description) {
            this.price = price;
            this.currency = currency;
            this.description = description;
        }

        /**
         * The read order must match writeToParcel: price, currency, description.
         */
        protected PriceInfo(Parcel in) {
            price = in.readDouble();
            currency = in.readString();
            description = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(price);
            dest.writeString(currency);
            dest.writeString(description);
        }

        public static final Creator<PriceInfo> CREATOR = new Creator<PriceInfo>() {
            @Override
            public PriceInfo createFromParcel(Parcel in) {
                return new PriceInfo(in);
            }

            @Override
            public PriceInfo[] newArray(int size) {
                return new PriceInfo[size];
            }
        };
    }

    private final static String STATE_VIEW = "STATE_VIEW";
    private SavedStateHandle savedState;

    private final Version version;
    private final Document document;

    /**
     * Callbacks are posted to the main looper so that reading the current state in getPrice and
     * updating it run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The tracker is shared across the app, so most callbacks first drop events for other version
     * ids.
     */
    private SdkTracker.Listener eventListener = new SdkTracker.Listener() {
        @Override
        public void onPriceLoaded(long versionId, double price, String currency, String description) {
            if (!isCurrentVersion(versionId)) {
                return;
            }

            PriceInfo info = new PriceInfo(price, currency, description);
            post(() -> getMutableState().postValue(ViewState.priceOnlyState(info)));
        }

        @Override
        public void onUrlLoaded(long versionId, String url) {
            if (!isCurrentVersion(versionId)) {
                return;
            }

            post(() -> {
                PriceInfo info = getPrice();
                getMutableState().postValue(ViewState.priceAndUrlState(info, url));
                unregisterListener();
            });
        }

        @Override
        public void onError(long versionId, ApiException ex) {
            // Any error ends the flow. It becomes a state with only a message, and listening
            // stops.
            post(() -> {
                getMutableState().postValue(ViewState.errorState(ex));
                unregisterListener();
            });
        }

        @Override
        public void onVersionError(long versionId, ApiException ex) {
            if (!isCurrentVersion(versionId)) {
                return;
            }

            post(() -> {
                getMutableState().postValue(ViewState.errorState(ex));
                unregisterListener();
            });
        }
    };

    PrintShopViewModel(long versionId, SavedStateHandle savedState) {
        // Both lookups must succeed; a version or document missing from the cache fails
        // construction with NullPointerException.
        version = Objects.requireNonNull(App.getSdkCache().getVersion(versionId));
        document = Objects.requireNonNull(App.getSdkCache().getDocument(version.getDocumentId()));
        this.savedState = savedState;

        // The first creation starts the price request. A restored instance that has no URL yet
        // re-registers the listener and re-requests the price, since a pending request is lost.
        ViewState restored = savedState.get(STATE_VIEW);
        if (restored == null || restored.url == null) {
            refresh();
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private boolean isCurrentVersion(long versionId) {
        return versionId == this.version.getVersionId();
    }

    /**
     * The LiveData comes from the SavedStateHandle, so every value posted to it is also stored for
     * restoring.
     */
    private MutableLiveData<ViewState> getMutableState() {
        return savedState.getLiveData(STATE_VIEW);
    }

    private void registerListener() {
        App.getSdkTracker().addListener(eventListener);
    }

    private void unregisterListener() {
        App.getSdkTracker().removeListener(eventListener);
    }

    @Override
    protected void onCleared() {
        unregisterListener();
    }

    LiveData<ViewState> getState() {
        return getMutableState();
    }

    VersionDetails getDetails() {
        return VersionDetails.fromVersionAndDocument(version, document);
    }

    /**
     * Starts the purchase and re-emits the current price with loading off. The listener stays
     * registered to receive the URL or an error. A price must already be loaded, or getPrice
     * throws.
     */
    void purchase() {
        App.getSdkTracker().purchase(version.getVersionId(), null);
        PriceInfo info = getPrice();
        getMutableState().postValue(ViewState.priceState(info));
    }

    void refresh() {
        // The listener is registered before the request so that it is present when the reply
        // arrives.
        registerListener();
        App.getSdkTracker().requestPrice(version.getVersionId(), null);
        getMutableState().postValue(ViewState.loadingState());
    }

    /**
     * Throws NullPointerException when there is no state yet or the current state has no price,
     * for example while loading or after an error.
     */
    PriceInfo getPrice() {
        return Objects.requireNonNull(Objects.requireNonNull(getMutableState().getValue())
                .price);
    }
}
