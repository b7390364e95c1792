/*
 * Feeds a list view with one row per shop product, each showing a title, an optional description
 * and a buy button. setProducts replaces the whole product list. updatePurchase adds purchased
 * ids, and nothing ever removes them. getView reads both when it draws a row, so the list must be
 * redrawn after either one changes. Every buy button reports to the same shared click listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvotra.mylbw.model.ShopProduct;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the products that can be bought for a version, each with its buy button; a product
 * the store reported as purchased shows as purchased and can't be bought again.
 */
public class ProductAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ShopProduct> products = new ArrayList<>();
    /**
     * Ids of purchases reported in the purchased state. They outlive calls to setProducts.
     */
    private final Set<String> purchasedIds = new HashSet<>();
    private View.OnClickListener clickListener;

    public ProductAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public List<ShopProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ShopProduct> products) {
        // A null list becomes empty, so getCount and getView never see null.
        this.products = products != null ? products : new ArrayList<ShopProduct>();
    }

    /**
     * @param clickListener told of clicks on the buy buttons (id buyButton)
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Marks the product of the purchase as purchased.
     */
    public void updatePurchase(BillingPurchase purchase) {
        // Purchases in any other state are ignored, so a product once marked stays marked.
        if (purchase.getPurchaseState() == BillingPurchase.STATE_PURCHASED) {
            purchasedIds.add(purchase.getSku());
        }
    }

    private boolean isPurchased(ShopProduct product) {
        String id = product.getAppleProductId();
        // A product without an id never counts as purchased. Otherwise its id is looked up in
        // lower case.
        return id != null && purchasedIds.contains(id.toLowerCase());
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public ShopProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return products.get(position).getProductId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous product's values, so every view below is set again on
        // each call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_product, parent, false);
        ShopProduct product = getItem(position);

        TextView titleView = view.findViewById(R.id.product_title);
        TextView descriptionView = view.findViewById(R.id.product_price);
        Button buyButton = view.findViewById(R.id.buyButton);

        titleView.setText(product.getTitle());
        descriptionView.setText(product.getDescription());
        // The description view is hidden when the description is null or empty.
        descriptionView.setVisibility(TextUtils.isEmpty(product.getDescription()) ? View.GONE : View.VISIBLE);

        boolean purchased = isPurchased(product);
        buyButton.setText(purchased ? R.string.ownership_purchased_version : R.string.mylbw_version_purchase_button);
        // A purchased product gets its own label and a disabled button.
        buyButton.setEnabled(!purchased);
        buyButton.setOnClickListener(clickListener);
        return view;
    }
}
