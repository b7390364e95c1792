/*
 * Builds an AlertDialog around the view_dialog layout. The constructor inflates the layout,
 * creates the dialog at once and binds the title, message, checkbox and three button views. Each
 * setter then edits that already-created dialog and returns this for chaining. getDialog and
 * create return the same instance, so setters called after create still change the shown dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.sothree.slidinguppanel.library.R;

import de.welralia.lookup.ui.view.CheckBox;
import de.welralia.lookup.ui.view.TextView;

public class DialogBuilder {

    private AlertDialog.Builder builder;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private Resources resources;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        resources = context.getResources();

        View layout = LayoutInflater.from(context).inflate(R.layout.view_dialog, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // The dialog exists from construction on. Listener setters attach to it directly, and
        // create() builds nothing new.
        dialog = builder.create();

        bindViews(layout);
    }

    /**
     * Resolves the title string and icon drawable from resources, then delegates to setButton.
     */
    private DialogBuilder setButtonResources(TextView button, int idTitle, int idIcon, View.OnClickListener listener) {
        setButton(button, resources.getString(idTitle), resources.getDrawable(idIcon), listener);
        return this;
    }

    /**
     * A button missing from the layout is skipped silently. A configured button is shown, and each
     * click runs the listener if one is given and then cancels the dialog. Dialog.cancel fires the
     * cancel listener before dismissing, so every button click also reaches setOnCancelListener's
     * listener.
     */
    private DialogBuilder setButton(TextView button, String title, Drawable icon, View.OnClickListener listener) {
        if (button != null) {
            button.setText(title);
            // The icon is placed at the left of the label.
            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.cancel();
            });
            button.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void bindViews(View layout) {
        //Title and message
        titleView = (TextView) layout.findViewById(R.id.title);
        messageView = (TextView) layout.findViewById(R.id.dialog_message);
        checkBox = (CheckBox) layout.findViewById(R.id.dialog_checkbox);
        //Buttons
        positiveButton = (TextView) layout.findViewById(R.id.dialog_button_positive);
        negativeButton = (TextView) layout.findViewById(R.id.dialog_button_negative);
        neutralButton = (TextView) layout.findViewById(R.id.dialog_button_neutral);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public AlertDialog create() {
        return dialog;
    }

    public DialogBuilder setMessageRes(int resourceId) {
        setMessage(resources.getString(resourceId));
        return this;
    }

    /**
     * Works on the negative button view, setting the background resource before the title, icon
     * and listener.
     */
    public DialogBuilder setPositiveButtonWithBackground(int idTitle, int idIcon, int idBackground, View.OnClickListener listener) {
        negativeButton.setDrawableBackgroundResource(idBackground);
        setButtonResources(negativeButton, idTitle, idIcon, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(int idTitle, int idIcon, View.OnClickListener listener) {
        setButtonResources(positiveButton, idTitle, idIcon, listener);
        return this;
    }

    public DialogBuilder setNeutralButton(int idTitle, int idIcon, View.OnClickListener listener) {
        setButtonResources(neutralButton, idTitle, idIcon, listener);
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Attaches the listener to the checkbox directly; it fires whether or not setCheckBoxText has
     * made the checkbox visible.
     */
    public DialogBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * The checkbox becomes visible only through this call.
     */
    public DialogBuilder setCheckBoxText(int checkBoxTextId) {
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(checkBoxTextId);
        return this;
    }

    /**
     * The title view is made visible only when a title is set.
     */
    public DialogBuilder setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setTitleRes(int resourceId) {
        setTitle(resources.getString(resourceId));
        return this;
    }

    /**
     * The int overloads of setTitle and setMessage only forward to the Res variants, which resolve
     * the string first.
     */
    public DialogBuilder setTitle(int resourceId) {
        return setTitleRes(resourceId);
    }

    public DialogBuilder setMessage(int resourceId) {
        return setMessageRes(resourceId);
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int idTitle, int idIcon, View.OnClickListener listener) {
        setButtonResources(negativeButton, idTitle, idIcon, listener);
        return this;
    }
}
