/*
 * Shows a flat list of child categories, each with its title and a free tag, and passes a tapped
 * row's category to the listener given at construction. setData replaces the adapter's own copy of
 * the list and redraws every row. Binding reads from that copy by position.
 */
package obvivia.com.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.bean.CategoryLeve;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildrenAdapter extends RecyclerView.Adapter<CategoryChildrenAdapter.Holder> {
    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryLeve category);
    }

    private final Context context;
    /**
     * The adapter's own copy of the shown categories, so later changes to the list handed to
     * setData do not alter the rows.
     */
    private final List<CategoryLeve> items = new ArrayList<>();
    private final OnCategoryClickListener listener;

    public CategoryChildrenAdapter(Context context, OnCategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<CategoryLeve> list) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CategoryLeve item = items.get(position);
        // A null title is shown as empty text, so a recycled row never keeps an earlier title.
        holder.title.setText(item.getTitle() == null ? "" : item.getTitle());
        // Only a freeAccess value of exactly 1 shows the tag; any other value hides it with GONE.
        holder.freeTag.setVisibility(item.getFreeAccess() == 1 ? View.VISIBLE : View.GONE);
        // The listener receives the item bound at this moment; with a null listener a tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView freeTag;

        Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_child_title);
            freeTag = itemView.findViewById(R.id.category_child_free);
        }
    }
}
