/*
 * Shows a list of invoice records in a RecyclerView, one row per ViewInvoiceModal.
 * onCreateViewHolder inflates a row into a MyViewHolder, which looks up its views once.
 * onBindViewHolder fills those views from the record at the given position and attaches click
 * handlers that edit the invoice or open its PDF. setFilter replaces the backing list and redraws
 * everything, and getItemCount and onBindViewHolder read from whichever list was set last.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewInvoiceAdapter extends RecyclerView.Adapter<ViewInvoiceAdapter.MyViewHolder> {
    /**
     * Used to start activities and show toasts from the row click handlers; each MyViewHolder
     * constructor replaces it with its row view's context.
     */
    private Context mContext;

    /**
     * The constructor keeps the caller's list reference, while setFilter swaps in its own copy.
     */
    private List<ViewInvoiceModal> viewInvoiceModals;

    public ViewInvoiceAdapter(Context mContext, List<ViewInvoiceModal> viewInvoiceModals) {
        this.mContext = mContext;
        this.viewInvoiceModals = viewInvoiceModals;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_invoice_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list don't
     * change the rows until setFilter runs again; an empty list gives zero rows.
     */
    public void setFilter(List<ViewInvoiceModal> list) {
        viewInvoiceModals = new ArrayList<>();
        viewInvoiceModals.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Declared final so the listeners below can capture this row's record; each bind replaces
        // the listeners left from the record a recycled holder showed before.
        final ViewInvoiceModal viewInvoice = viewInvoiceModals.get(position);
        // For example, name Shop and company Traders show as "Shop (Traders)".
        holder.name.setText(viewInvoice.getName() + " (" + viewInvoice.getCompanyName() + ")");
        holder.invoice_no.setText(viewInvoice.getInvoiceNumber());
        holder.total.setText(viewInvoice.getTotalAmount());
        holder.remaining.setText(viewInvoice.getRemaining());
        holder.invoiceDate.setText(viewInvoice.getDate());

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,EditInvoice.class);
                // Only the invoice id is passed to EditInvoice, under the key "id".
                intent.putExtra("id",viewInvoice.getId());
                mContext.startActivity(intent);
            }
        });

        holder.viewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is built from name, GST number and paid value in the Rventes folder of
                // external storage; for example, Shop, 22AB and 500 give
                // Rventes/Shop_22AB_500.pdf, so a file saved under any other values is not found.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rventes/" + viewInvoice.getName() + "_" + viewInvoice.getGstNo() + "_" + viewInvoice.getPaid() + ".pdf");
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/pdf");
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent intents = Intent.createChooser(intent, "Open File");
                    mContext.startActivity(intents);
                } else {
                    // Reached when no file exists at the path built above.
                    Toast.makeText(mContext, "PDF Not Found! Please Create", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewInvoiceModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView invoice_no;
        public TextView total;
        public TextView remaining;
        public TextView invoiceDate;
        private Button edit;
        private Button viewInvoice;
        private ItemClickListener clickListener;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            invoice_no = view.findViewById(R.id.invoice_no);
            total = view.findViewById(R.id.amount);
            remaining = view.findViewById(R.id.remaining);
            edit = view.findViewById(R.id.edit);
            viewInvoice = view.findViewById(R.id.view);

            invoiceDate = view.findViewById(R.id.invoice_date);
            view.setTag(view);
            // Overwrites the adapter's mContext, so the click handlers use the context of the most
            // recently created holder.
            mContext = view.getContext();
        }
    }
}
