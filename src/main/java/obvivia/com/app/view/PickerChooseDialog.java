/*
 * Full-screen dialog with a wheel over a list of strings passed at construction. show(time)
 * selects that string, or the first one, and stores it in choose_str, and each wheel change keeps
 * choose_str current. The sure button passes choose_str to the DateListener. Every button
 * dismisses the dialog, so show() needs a non-empty list to read the current item by index.
 */
package obvivia.com.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.commonutils.DisplayUtil;

import obvivia.com.app.R;

import java.util.ArrayList;
import java.util.List;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

public class PickerChooseDialog extends Dialog {
    private DateListener listener;

    WheelView dates;
    String choose_str;
    List<String> choosedates = new ArrayList<>();


    public PickerChooseDialog(Context context, DateListener listener, List<String> choosedates) {
        super(context, R.style.show_menu_Dialog);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.view_pikerchoose, null, false);
        dates = view.findViewById(R.id.dates);
        view.findViewById(R.id.pro).setOnClickListener(onclick);
        view.findViewById(R.id.kong).setOnClickListener(onclick);
        view.findViewById(R.id.sure).setOnClickListener(onclick);
        dates.addChangingListener(pickerListener);
        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()), DisplayUtil.getScreenHeight(view.getContext())));
        setCancelable(false);
        // Keeps its own copy, so later changes to the caller's list do not shift the indexes used
        // by the wheel listener.
        this.choosedates.clear();
        this.choosedates.addAll(choosedates);
        dates.setViewAdapter(new ArrayWheelAdapter<String>(dates.getContext(), choosedates));
    }


    OnWheelChangedListener pickerListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // choose_str follows the wheel; show() sets it for the preselected item.
            choose_str = choosedates.get(newValue);
        }
    };

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure:
                    // listener may be null, in which case confirming only closes the dialog.
                    if (listener != null) listener.SureListener(choose_str);
                    break;
                case R.id.pro:
                case R.id.kong:
                default:
                    break;
            }
            dismiss();
        }
    };


    public void show(String time) {
        if (time != null && choosedates.contains(time)) {
            dates.setCurrentItem(choosedates.indexOf(time));
        } else dates.setCurrentItem(0);
        // The wheel reports no change when the item is already current, so the value is read here.
        choose_str = choosedates.get(dates.getCurrentItem());
        if (!isShowing()) show();
    }

    public interface DateListener {
        /**
         * 确定监听事件
         */
        void SureListener(String date);
    }
}
