// Stand-in for the support library's android.support.v7.widget.RecyclerView (not served here):
// a framework ListView (vertical, scrolling, recycling its rows) whose Adapter is also the
// ListView's ListAdapter: getView creates a ViewHolder with onCreateViewHolder for a fresh row,
// reuses the holder of a recycled row, and binds it with onBindViewHolder. Every notify* refreshes
// the list; there are no item animations. The rows are the list's children after a layout pass.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class RecyclerView extends ListView {
    private final RecycledViewPool recycledViewPool = new RecycledViewPool();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    /** A ListView always lays out a vertical list, which is what LinearLayoutManager asks for. */
    public void setLayoutManager(LayoutManager layout) {
    }

    /** Rows change without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        recycledViewPool.clear();
        super.setAdapter(adapter);
    }

    @Override
    public Adapter getAdapter() {
        return (Adapter) super.getAdapter();
    }

    public RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    protected void layoutChildren() {
        // Like RecyclerView, read the adapter's count afresh at each layout, even when the list
        // changed without a notify (a ListView would throw then).
        Adapter adapter = getAdapter();
        if (adapter != null && getCount() != adapter.getItemCount()) {
            adapter.notifyDataSetChanged();
        }
        super.layoutChildren();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound to. */
        public final int getAdapterPosition() {
            // Unlike the library's, never NO_POSITION (-1): after a removal the holder keeps its
            // old position until bound again.
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        @Override
        public final int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The library's default is NO_ID (-1); here it is the position.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final View getView(int position, View convertView, ViewGroup parent) {
            Map<View, ViewHolder> holders = ((RecyclerView) parent).recycledViewPool.holders;
            // A recycled row's holder is reused whatever its view type; the library keeps holders
            // apart by type.
            VH holder = (VH) holders.get(convertView);
            if (holder == null) {
                holder = onCreateViewHolder(parent, getItemViewType(position));
                holders.put(holder.itemView, holder);
            }
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder.itemView;
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    /** The holders of the rows the list has made; clear() makes every row be created anew. */
    public static class RecycledViewPool {
        final Map<View, ViewHolder> holders = new HashMap<>();

        public void clear() {
            holders.clear();
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
