/*
 * Binds ExpenseModal records to RecyclerView rows of five text fields. It starts on the caller's
 * list itself and switches to a private copy on each setFilter call, which the expense screen uses
 * both for search results and for freshly loaded data. Each holder forwards plain and long clicks
 * to a listener that onBindViewHolder sets, one with an empty body.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.MyViewHolder> {
    private Context mContext;
    List<ExpenseModal> expenseModals;

    long sum = 0;

    public ExpenseAdapter(Context mContext, List<ExpenseModal> expenseModals) {
        this.mContext = mContext;
        // Stores the caller's list by reference, so until setFilter runs, clearing or filling it
        // in the fragment changes what this adapter reports.
        this.expenseModals = expenseModals;

    }

    @Override
    public ExpenseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_item, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * Replaces the shared list with a private copy, so later changes to the fragment's list no
     * longer reach this adapter until the list is handed on again.
     */
    public void setFilter(List<ExpenseModal> list) {
        expenseModals = new ArrayList<>();
        expenseModals.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpenseModal expense = expenseModals.get(position);
        holder.name.setText(expense.getName());
        holder.date.setText(expense.getDate());
        holder.subTitle.setText(expense.getSubtitle());
        holder.amount.setText(expense.getAmount());
        holder.reason.setText(expense.getReason());
        // A fresh listener is set on each bind, so the holder always has one to forward to; clicks
        // therefore reach this onClick, which does nothing.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return expenseModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView name, date, subTitle, amount, reason;
        private ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            amount = (TextView) itemView.findViewById(R.id.amount);
            reason = (TextView) itemView.findViewById(R.id.reason);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mContext = itemView.getContext();

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound with after the data changes.
            clickListener.onClick(v, getAdapterPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no plain click follows it.
            clickListener.onClick(v, getAdapterPosition(), true);
            return true;
        }
    }
}
