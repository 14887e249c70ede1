/*
 * Shows a list of text options in a cancelable dialog two thirds of the screen wide and reports
 * the tapped index to a SelMenu callback. The dialog is built once with an empty adapter.
 * show(String[]) swaps in the array, refreshes the list and displays it, so that call must come
 * before the user can pick anything. Each row is an ItemView with a divider line, hidden only on
 * the last row. Tapping a row invokes the callback if one was given and then dismisses the dialog.
 */
package com.base.common.commonwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.commonutils.DisplayUtil;

public class MenuDialog extends Dialog {
    private ListView listView;
    private Context context;
    private myBaseAdapter mAdapter;
    private SelMenu selMenu;

    public MenuDialog(Context context, final SelMenu selMenu) {
        super(context,
                R.style.show_menu_Dialog);
        this.selMenu = selMenu;
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_dialog,
                null, false);

        listView = v.findViewById(R.id.menu_list);
        // Starts with a null array, which getCount treats as zero rows until show(String[])
        // supplies one.
        this.mAdapter = new myBaseAdapter(null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onclick);
        // The width is two thirds of the screen, so 1080 px gives 720 px; the height wraps the
        // list.
        this.setContentView(v, new android.widget.LinearLayout.LayoutParams(
                DisplayUtil.getScreenWidth(listView.getContext()) * 2 / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCancelable(true);
    }

    AdapterView.OnItemClickListener onclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (MenuDialog.this.selMenu != null) {
                MenuDialog.this.selMenu.selMenu(position);
            }
            // Dismisses even when no callback was set, so every tap closes the menu.
            MenuDialog.this.dismiss();
        }
    };


    public class myBaseAdapter extends BaseAdapter {
        /**
         * Public and replaced directly by show(String[]); notifyDataSetChanged must follow any
         * change.
         */
        public String[] list;

        public myBaseAdapter(String[] list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView view;
            // Reuses the recycled view when the list offers one, so the cast relies on every row
            // being an ItemView.
            if (convertView == null) {
                view = new ItemView(context);
                convertView = view;
            } else {
                view = (ItemView) convertView;
            }
            // Only the final row hides its divider: with three items, positions 0 and 1 show it
            // and position 2 hides it.
            if (position < getCount() - 1) {
                view.setDate(list[position], false);
            } else {
                view.setDate(list[position], true);
            }
            return convertView;
        }

    }

    public class ItemView extends LinearLayout {

        Context mContext;
        private TextView text;
        private TextView line;

        public ItemView(Context context) {
            super(context);

            init(context);
        }

        private void init(Context context) {
            mContext = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_menudialog, null);
            // Each row gets the same two-thirds screen width as the dialog content.
            addView(view, new android.widget.LinearLayout.LayoutParams(
                    DisplayUtil.getScreenWidth(listView.getContext()) * 2 / 3,
                    LayoutParams.WRAP_CONTENT));

            text = findViewById(R.id.text);
            line = findViewById(R.id.line);
        }

        public void setDate(String item, boolean islast) {
            text.setText(item);
            if (islast) {
                line.setVisibility(INVISIBLE);
            } else {
                line.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * index is the zero-based position in the array last given to show().
     */
    public interface SelMenu {
        void selMenu(int index);
    }

    public void show(String[] list) {
        this.mAdapter.list = list;
        this.mAdapter.notifyDataSetChanged();
        this.show();
    }


}
