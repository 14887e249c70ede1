/*
 * A full-screen date picker with three wheels for year, month and day, whose labels carry 年, 月 and
 * 日 suffixes. The constructor fills the year and month lists, and show(String) parses a
 * dash-separated date, builds the day list for that month and moves each wheel to it. Wheel
 * listeners keep choose_y, choose_m and choose_d in step with the wheels, and a year or month
 * change rebuilds the day wheel when the month length changes. The sure button hands the three
 * chosen labels to the DateListener, and each of the three buttons closes the dialog.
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
import java.util.Calendar;
import java.util.List;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

public class PickerDateDialog extends Dialog {
    WheelView years;
    WheelView mouths;
    WheelView days;
    List<String> yearlist = new ArrayList<>();
    List<String> mouthlist = new ArrayList<>();
    List<String> daylist = new ArrayList<>();

    /**
     * Current selections, held as the displayed labels such as "3月". getdays parses them, so
     * choose_y and choose_m must be set before it runs; show(String) sets them.
     */
    String choose_y;
    String choose_m;
    String choose_d;

    /**
     * Only February's length depends on the year, so the day wheel is rebuilt only when the new
     * day count differs from the current list size.
     */
    OnWheelChangedListener ypickerListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            choose_y = yearlist.get(newValue);

            if (getdays() != daylist.size()) {
                initDay(getdays());
            }

        }
    };
    /**
     * Switching the month, for example from 3月 to 4月, takes the day count from 31 to 30, which
     * triggers a rebuild through initDay.
     */
    OnWheelChangedListener mpickerListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            choose_m = mouthlist.get(newValue);
            if (getdays() != daylist.size()) {
                initDay(getdays());
            }

        }
    };
    OnWheelChangedListener dpickerListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            choose_d = daylist.get(newValue);
        }
    };
    /**
     * Shared by the pro, kong and sure views. All three close the dialog, and only sure reports
     * the chosen labels, still carrying their suffixes.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sure) {
                if (listener != null) {
                    listener.SureListener(choose_y, choose_m, choose_d);
                }

            }
            dismiss();
        }
    };
    private DateListener listener;


    public PickerDateDialog(Context context, DateListener listener) {
        super(context, R.style.show_menu_Dialog);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.view_pikertime, null, false);

        years = view.findViewById(R.id.years);
        mouths = view.findViewById(R.id.mouths);
        days = view.findViewById(R.id.days);

        view.findViewById(R.id.pro).setOnClickListener(onclick);
        view.findViewById(R.id.kong).setOnClickListener(onclick);
        view.findViewById(R.id.sure).setOnClickListener(onclick);

        years.addChangingListener(ypickerListener);
        mouths.addChangingListener(mpickerListener);
        days.addChangingListener(dpickerListener);
        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()),
                DisplayUtil.getScreenHeight(view.getContext())));
        // With cancel disabled, the back key does not close the dialog, so it closes only through
        // the three buttons.
        setCancelable(false);
        initDate();
    }

    /**
     * Years run downward from the current one, so index 0 is this year and index 49 is 49 years
     * back. Months run from 1月 to 12月. The day wheel has no adapter until show(String) builds the
     * day list.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        for (int i = 0; i < 50; i++) {
            yearlist.add((year - i) + "年");
        }

        for (int j = 1; j <= 12; j++) {
            mouthlist.add(j + "月");
        }

        years.setViewAdapter(new ArrayWheelAdapter<String>(days.getContext(), yearlist));
        mouths.setViewAdapter(new ArrayWheelAdapter<String>(days.getContext(), mouthlist));

    }

    /**
     * Builds day labels 1 to dayCount, e.g. "1日" up to "30日".
     */
    private void initDay(int dayCount) {
        daylist.clear();
        for (int i = 1; i <= dayCount; i++) {
            daylist.add(i + "日");
        }
        days.setViewAdapter(new ArrayWheelAdapter<String>(days.getContext(), daylist));
        // A day past the new month's end (31 after a switch to April) becomes its last day; the day
        // wheel's listener sets choose_d.
        if (!daylist.contains(choose_d)) days.setCurrentItem(dayCount - 1);
    }

    /**
     * Strips the suffixes before parsing, so "2月" becomes 2. Long months return 31, February
     * returns 29 when the year is divisible by 4 and 28 otherwise, and the default of 30 covers
     * April, June, September and November.
     */
    private int getdays() {
        int days = 30;
        int m = Integer.parseInt(choose_m.replace("月", ""));
        int y = Integer.parseInt(choose_y.replace("年", ""));
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                if (y % 4 == 0) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;

        }
        return days;
    }

    /**
     * Expects year, month and day separated by dashes. The month and day pass through parseInt, so
     * "03" becomes "3月", which matches the list labels because they have no leading zero. The day
     * list is rebuilt first so the day index is looked up in a list of the right length. indexOf
     * yields -1 for a year outside the 50 listed.
     */
    public void show(String date) {
        String[] dates = date.split("-");
        choose_y = dates[0] + "年";
        choose_m = Integer.parseInt(dates[1]) + "月";
        choose_d = Integer.parseInt(dates[2]) + "日";

        initDay(getdays());
        years.setCurrentItem(yearlist.indexOf(choose_y));
        mouths.setCurrentItem(mouthlist.indexOf(choose_m));
        days.setCurrentItem(daylist.indexOf(choose_d));

        // Calling this on a dialog that is already open only moves the wheels.
        if (!isShowing()) show();
    }

    /**
     * Callback for the sure button; it receives the labels with their suffixes, not numbers.
     */
    public interface DateListener {
        void SureListener(String year, String mouth, String day);
    }

}
