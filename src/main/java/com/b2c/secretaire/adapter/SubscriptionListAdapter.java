/*
 * Lists in-app subscription products in a RecyclerView, one row per SkuDetails with its title,
 * price text and description. A tap on a row's buy button passes that product to
 * SubscriptionListActivity.openInappDialog when the adapter's context is that activity; otherwise
 * the tap does nothing.
 */
package com.b2c.secretaire.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anjlab.android.iab.v3.SkuDetails;
import com.b2c.secretaire.R;
import com.b2c.secretaire.SubscriptionListActivity;
import com.b2c.secretaire.util.CommonProgressDialog;

import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter
        .ViewHolder> {
    private CommonProgressDialog commonProgressDialog;
    private Context mContext;
    /**
     * The rows follow this list's order and size, and the list is held by reference.
     */
    private List<SkuDetails> skuDetailsList;

    public SubscriptionListAdapter(Context context, List<SkuDetails> skuDetailsList) {
        this.mContext = context;
        this.skuDetailsList = skuDetailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .row_subscription_item, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SkuDetails skuDetails = skuDetailsList.get(position);
        // Each text is trimmed, so the title, price text and description must be non-null.
        holder.txtTitle.setText(skuDetails.title.trim());
        holder.txtPrice.setText(skuDetails.priceText.trim());
        holder.txtDescription.setText(skuDetails.description.trim());
    }

    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView txtTitle;
        private AppCompatTextView txtDescription;
        private AppCompatTextView txtPrice;
        private AppCompatTextView btnBuy;
        private View mView;

        /**
         * Only the buy button gets a click listener. The mContext parameter is not stored, and
         * onClick uses the adapter's field.
         */
        ViewHolder(View view, Context mContext) {
            super(view);
            txtTitle = (AppCompatTextView) view.findViewById(R.id.title);
            txtDescription = (AppCompatTextView) view.findViewById(R.id.description);
            txtPrice = (AppCompatTextView) view.findViewById(R.id.price);
            btnBuy = (AppCompatTextView) view.findViewById(R.id.btnBuy);
            btnBuy.setOnClickListener(this);
            this.mView = view;
        }

        @Override
        public void onClick(View view) {
            // The product is looked up at click time by the holder's current position, not the
            // position it was bound with.
            SkuDetails skuDetails = skuDetailsList.get(getAdapterPosition());
            if (view.getId() == btnBuy.getId() && mContext instanceof SubscriptionListActivity) {
                ((SubscriptionListActivity) mContext).openInappDialog(skuDetails);
            }
        }
    }
}
