package com.allerio.apple.rventes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lists one PaymentModal row per payment. A tap hands the payment's party to PaymentDetails'
 * statics and opens PaymentDetails for it.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {
    private Context mContext;
    private List<PaymentModal> paymentModals;

    /**
     * The list is kept by reference. Payment fills it and calls notifyDataSetChanged.
     */
    public PaymentAdapter(Context mContext, List<PaymentModal> paymentModals) {
        this.mContext = mContext;
        this.paymentModals = paymentModals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PaymentModal pm = paymentModals.get(position);
        // Shown as "name (company)". Amounts and date are the server's strings, unformatted.
        holder.name.setText(pm.getName() + " (" + pm.getCompanyName() + ")");
        holder.total.setText(pm.getTotal());
        holder.received.setText(pm.getReceived());
        holder.pending.setText(pm.getPending());
        holder.date.setText(pm.getDate());
    }

    @Override
    public int getItemCount() {
        return paymentModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, total, received, pending, date;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            total = (TextView) view.findViewById(R.id.total);
            received = (TextView) view.findViewById(R.id.received);
            pending = (TextView) view.findViewById(R.id.pending);
            date = (TextView) view.findViewById(R.id.date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PaymentModal pm = paymentModals.get(getAdapterPosition());
            // The statics must be set before startActivity. PaymentDetails builds its title from
            // name in onCreate, and its adapter reads the rest for CreateInvoice. Only the id
            // travels in the intent.
            PaymentDetails.name = pm.getName();
            PaymentDetails.company_name = pm.getCompanyName();
            PaymentDetails.email = pm.getEmail();
            PaymentDetails.mobile = pm.getMobileNo();
            PaymentDetails.address = pm.getAddress();
            PaymentDetails.gst = pm.getGSTNO();
            PaymentDetails.total = pm.getTotal();
            Intent intent = new Intent(mContext, PaymentDetails.class);
            intent.putExtra("id", pm.getId());
            mContext.startActivity(intent);
        }
    }
}
