/*
 * Shows MessageModal records in a RecyclerView, one my_message row per record with body, time,
 * name and an icon chosen from the record's type. The list given to the constructor backs the rows
 * until setFilter swaps in a copy. From then on, getItemCount and onBindViewHolder read the copy.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private Context mContext;
    private List<MessageModal> messageModals;

    /**
     * Looks up the four row views once per inflated row, so binding does no lookups. Its
     * constructor also replaces the adapter's mContext with the row view's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageBody,dateTime,name;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            messageBody = (TextView) view.findViewById(R.id.message_body);
            dateTime = (TextView) view.findViewById(R.id.date_time);
            name = (TextView) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            view.setTag(view);
            mContext=view.getContext();
        }
    }

    public MessageAdapter(Context mContext, List<MessageModal> messageModals) {
        this.mContext = mContext;
        this.messageModals = messageModals;
    }

    @NonNull
    @Override
    public MessageAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message,parent,false);
        return new MyViewHolder(itemView);
    }

    /**
     * Copies modals into a new list instead of keeping the caller's reference, so later edits to
     * the caller's list do not change the rows until the next call.
     */
    public void setFilter(List<MessageModal> modals)
    {
        messageModals = new ArrayList<>();
        messageModals.addAll(modals);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.MyViewHolder holder, int position) {
        MessageModal messageModal = messageModals.get(position);
        holder.messageBody.setText(messageModal.getMessage());
        holder.dateTime.setText(messageModal.getDateTime());
        holder.name.setText(messageModal.getName());
        // The check ignores case, so "Email" takes the second branch. Any type other than these
        // two gets the last icon.
        if(messageModal.getType().equalsIgnoreCase("message")){
            holder.imageView.setImageResource(R.drawable.chat);
        }
        else if(messageModal.getType().equalsIgnoreCase("email")){
            holder.imageView.setImageResource(R.drawable.gmail);
        }
        else {
            holder.imageView.setImageResource(R.drawable.whatsapp);
        }
    }

    @Override
    public int getItemCount() {
        return messageModals.size();
    }

}
