// Stand-in for androidx.lifecycle.SavedStateHandle (AndroidX Lifecycle ViewModel SavedState): a
// ViewModel's key-value map that is written to its owner's saved state and given back after
// recreation. getLiveData(key) gives a MutableLiveData kept in the map.
package androidx.lifecycle;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.savedstate.SavedStateRegistry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class SavedStateHandle {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, SavingStateLiveData<?>> liveDatas = new HashMap<>();

    private final SavedStateRegistry.SavedStateProvider provider = () -> {
        Bundle out = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putValue(out, entry.getKey(), entry.getValue());
        }
        return out;
    };

    /**
     * The constructor is package-private here, so only createHandle can make a handle; AndroidX
     * also offers public constructors.
     */
    SavedStateHandle() {
    }

    static SavedStateHandle createHandle(Bundle restoredState, Bundle defaultState) {
        SavedStateHandle handle = new SavedStateHandle();
        // A restored bundle here replaces the default state completely, so default keys that were
        // not saved are lost; AndroidX starts from the defaults and lays the restored values over
        // them.
        Bundle source = restoredState != null ? restoredState : defaultState;
        if (source != null) {
            for (String key : source.keySet()) {
                handle.values.put(key, source.get(key));
            }
        }
        return handle;
    }

    SavedStateRegistry.SavedStateProvider savedStateProvider() {
        return provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> getLiveData(String key) {
        SavingStateLiveData<T> liveData = (SavingStateLiveData<T>) liveDatas.get(key);
        if (liveData == null) {
            liveData = values.containsKey(key)
                    ? new SavingStateLiveData<>(this, key, (T) values.get(key))
                    : new SavingStateLiveData<>(this, key);
            liveDatas.put(key, liveData);
        }
        return liveData;
    }

    private static void putValue(Bundle out, String key, Object value) {
        if (value == null) {
            out.putString(key, null);
        } else if (value instanceof Parcelable) {
            out.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            out.putSerializable(key, (Serializable) value);
        } else if (value instanceof CharSequence) {
            out.putCharSequence(key, (CharSequence) value);
        } else {
            throw new IllegalArgumentException("Can't put value with type " + value.getClass() + " into saved state");
        }
    }

    private static final class SavingStateLiveData<T> extends MutableLiveData<T> {
        private final String key;
        private SavedStateHandle handle;

        SavingStateLiveData(SavedStateHandle handle, String key, T value) {
            super(value);
            this.key = key;
            this.handle = handle;
        }

        SavingStateLiveData(SavedStateHandle handle, String key) {
            super();
            this.key = key;
            this.handle = handle;
        }

        @Override
        public void setValue(T value) {
            if (handle != null) {
                handle.values.put(key, value);
            }
            super.setValue(value);
        }
    }
}
