/*
 * Lists the gadgets bound to an account in a ListView-style adapter. setItems replaces the backing
 * list, and getView fills one row from the item at each position, reusing recycled rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices (gadgets) bound to an account: name and platform, device id, and a remove button
 * that goes to the click listener.
 */
public class GadgetAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<GadgetNameAndMac> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    public GadgetAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GadgetNameAndMac> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GadgetNameAndMac getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field is set again below, so no earlier
        // value survives.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_gadget, parent, false);
        GadgetNameAndMac gadget = getItem(position);
        // Falls back to the gadget type when the platform name is null or empty.
        String name = TextUtils.isEmpty(gadget.getTypePlatformName()) ? gadget.getGadgettype() : gadget.getTypePlatformName();
        ((TextView) view.findViewById(R.id.gadget_name)).setText(name);
        ((TextView) view.findViewById(R.id.gadget_mac)).setText(gadget.getIfv());
        // One listener is shared by every row, so it gets the clicked button, not a position.
        view.findViewById(R.id.gadget_remove).setOnClickListener(clickListener);
        return view;
    }
}
