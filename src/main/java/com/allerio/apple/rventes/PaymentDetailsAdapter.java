/*
 * Lists payment entries in a RecyclerView, one row per PaymentDetailsModal, showing its received
 * amount, date and serial number. A row also shows a "Created" label when a matching PDF is found
 * on external storage, and has a button that opens CreateInvoice. Customer details come from
 * static fields of PaymentDetails rather than from the row, so every row describes the same
 * customer and rows differ only in their own values. The constructor keeps the given list by
 * reference, and its size is the item count.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class PaymentDetailsAdapter extends RecyclerView.Adapter<PaymentDetailsAdapter.MyViewHolder> {

    private Context mContext;
    private List<PaymentDetailsModal> paymentDetailsModals;

    /**
     * Holds the row views, looked up once per inflated item, so onBindViewHolder can refill them
     * when a holder is reused for another position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView Received,Date,created;
        public TextView Srno;
        Button createInvoice;

        public MyViewHolder(View view)
        {
            super(view);
            Received = (TextView) view.findViewById(R.id.txtcomment_pdm);
            Date = (TextView) view.findViewById(R.id.txtdate_pdm);
            Srno = (TextView) view.findViewById(R.id.srno_pdm);
            createInvoice=(Button)view.findViewById(R.id.create);
            created=(TextView)view.findViewById(R.id.created);
        }
    }

    public PaymentDetailsAdapter(Context mContext, List<PaymentDetailsModal> paymentDetailsModals)
    {
        this.mContext = mContext;
        this.paymentDetailsModals = paymentDetailsModals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_detail_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PaymentDetailsAdapter.MyViewHolder holder, int position)
    {
        final PaymentDetailsModal pdm = paymentDetailsModals.get(position);
        holder.Received.setText(pdm.getReceived());
        holder.Date.setText(pdm.getDate());
        holder.Srno.setText(pdm.getSrno());
        // The PDF path joins the customer name, GST number and received amount under a fixed
        // folder, so two payments with the same amount for one customer point at the same file and
        // both show as created.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Rventes/"+PaymentDetails.name+"_"+PaymentDetails.gst+"_"+pdm.getReceived()+".pdf");
        // The label is hidden again when the file is missing, so a recycled holder does not keep
        // the "Created" label from an earlier row.
        if(file.exists()){
                    holder.created.setVisibility(View.VISIBLE);
                    holder.created.setText("Created");
                    holder.created.setBackgroundColor(Color.parseColor("#008000"));
            }
        else
                    holder.created.setVisibility(View.GONE);


          // A new listener is set on each bind and replaces the one from the holder's previous
          // row, so a click always uses this row's pdm.
          holder.createInvoice.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent=new Intent(mContext,CreateInvoice.class);
                  intent.putExtra("name",PaymentDetails.name);
                  intent.putExtra("company_name", PaymentDetails.company_name);
                  intent.putExtra("email",PaymentDetails.email);
                  intent.putExtra("mobile",PaymentDetails.mobile);
                  intent.putExtra("address",PaymentDetails.address);
                  intent.putExtra("gst",PaymentDetails.gst);
                  intent.putExtra("paid",pdm.getReceived());
                  intent.putExtra("total",PaymentDetails.total);
                  // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                  // Activity context.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mContext.startActivity(intent);
              }
          });

    }


    @Override
    public int getItemCount()
    {
        return paymentDetailsModals.size();
    }
}
