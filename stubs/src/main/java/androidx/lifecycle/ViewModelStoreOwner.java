// Stand-in for androidx.lifecycle.ViewModelStoreOwner (AndroidX Lifecycle ViewModel): what holds a
// ViewModelStore (Fragment, FragmentActivity).
package androidx.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
