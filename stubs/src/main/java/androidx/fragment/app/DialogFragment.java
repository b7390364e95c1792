// Stand-in for androidx.fragment.app.DialogFragment (AndroidX Fragment): a fragment shown in its own
// android.app.Dialog. The dialog comes from onCreateDialog before onCreateView, gets the fragment's view
// as its content, is shown in onStart, hidden in onStop and dismissed with the view; dismissing the
// dialog (or cancelling it) removes the fragment. Added to a container instead, it acts as a plain
// fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";
    private static final String SAVED_STYLE = "android:style";
    private static final String SAVED_THEME = "android:theme";
    private static final String SAVED_CANCELABLE = "android:cancelable";
    private static final String SAVED_SHOWS_DIALOG = "android:showsDialog";

    private int style = STYLE_NORMAL;
    private int theme = 0;
    private boolean cancelable = true;
    private boolean showsDialog = true;
    private int backStackId = -1;
    private Dialog dialog;
    private boolean viewDestroyed;
    private boolean dismissed;

    public DialogFragment() {
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        transaction.add(this, tag);
        viewDestroyed = false;
        backStackId = transaction.commit();
        return backStackId;
    }

    public void dismiss() {
        dismissInternal(false);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public final Dialog requireDialog() {
        if (dialog == null) {
            throw new IllegalStateException("DialogFragment " + this + " does not have a Dialog.");
        }
        return dialog;
    }

    public void setStyle(int style, int theme) {
        this.style = style;
        if (style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), theme);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!viewDestroyed) {
            dismissInternal(true);
        }
    }

    private void dismissInternal(boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            if (!fromOnDismiss) {
                dialog.dismiss();
                // Subclasses hear of a dismissal made in code too.
                onDismiss(dialog);
            }
        }
        viewDestroyed = true;
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // As in AndroidX, the removal is committed, not run at once: the fragment stays attached
        // until the main thread runs the transaction.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unlike AndroidX, which pops the back stack or commits the removal straight from
            // dismiss, this stub runs both from a posted runnable. Until the main thread runs it,
            // backStackId stays set and the FragmentManager has not been asked to do anything.
            if (backStackId >= 0) {
                manager.popBackStack(backStackId);
                backStackId = -1;
            } else {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
            }
        });
    }

    // ---- driven by the FragmentManager ----

    @Override
    void performCreate(Bundle savedState) {
        showsDialog = containerId == 0;
        if (savedState != null) {
            style = savedState.getInt(SAVED_STYLE, STYLE_NORMAL);
            theme = savedState.getInt(SAVED_THEME, 0);
            cancelable = savedState.getBoolean(SAVED_CANCELABLE, true);
            showsDialog = savedState.getBoolean(SAVED_SHOWS_DIALOG, showsDialog);
            dismissed = false;
        }
        super.performCreate(savedState);
    }

    @Override
    LayoutInflater performGetLayoutInflater(Bundle savedState) {
        LayoutInflater inflater = super.performGetLayoutInflater(savedState);
        if (!showsDialog) {
            return inflater;
        }
        viewDestroyed = false;
        dialog = onCreateDialog(savedState);
        if (dialog == null) {
            return inflater;
        }
        setupDialog(dialog, style);
        Context context = getContext();
        if (context instanceof android.app.Activity) {
            dialog.setOwnerActivity((android.app.Activity) context);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        return inflater.cloneInContext(dialog.getContext());
    }

    private static void setupDialog(Dialog dialog, int style) {
        switch (style) {
            case STYLE_NO_INPUT:
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // fall through
            case STYLE_NO_FRAME:
            case STYLE_NO_TITLE:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                break;
            default:
                break;
        }
    }

    @Override
    void onViewMade(View newView) {
        if (showsDialog && dialog != null) {
            if (newView.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            dialog.setContentView(newView);
        }
    }

    @Override
    void performActivityCreated(Bundle savedState) {
        super.performActivityCreated(savedState);
        if (dialog != null && savedState != null) {
            Bundle dialogState = savedState.getBundle(SAVED_DIALOG_STATE_TAG);
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState);
            }
        }
    }

    @Override
    void afterStart() {
        if (dialog != null && !dismissed) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    void afterStop() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    void performDestroyView() {
        super.performDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) {
                onDismiss(dialog);
            }
            dialog = null;
        }
    }

    @Override
    Bundle performSaveInstanceState() {
        Bundle out = super.performSaveInstanceState();
        if (state < STATE_CREATED || out == null) {
            return out;
        }
        if (dialog != null) {
            out.putBundle(SAVED_DIALOG_STATE_TAG, dialog.onSaveInstanceState());
        }
        // AndroidX also saves the back stack id from show(FragmentTransaction, String) and reads
        // it back in onCreate. This stub does not, so a restored fragment keeps backStackId at -1
        // and is dismissed by a remove transaction instead of a back stack pop.
        out.putInt(SAVED_STYLE, style);
        out.putInt(SAVED_THEME, theme);
        out.putBoolean(SAVED_CANCELABLE, cancelable);
        out.putBoolean(SAVED_SHOWS_DIALOG, showsDialog);
        return out;
    }
}
