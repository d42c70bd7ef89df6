/*
 * Turns a list of WatchIFReceptor.RMData reminders into list rows. set() replaces the contents and
 * notifies the list. getView inflates a row or reuses a recycled one through a view holder. It
 * then fills the row: an on/off or "unset" label depending on GVWReminderUtil.isEnableData, the
 * decoded title or a numbered default, and an option line built from notificationSetting. When the
 * static watch name is "GST-B400" it also applies a dark colour scheme. Dates are printed in UTC
 * by putting year, month and day into the yyyy, MM and dd placeholders of localized format
 * strings.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.GVWReminderUtil;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GVWReminderListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. set() copies the elements in, so later changes to the caller's
     * list do not change the rows.
     */
    private final List<WatchIFReceptor.RMData> mList;
    private Context mContext;

    public GVWReminderListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * The list passed in must not be null, since addAll is called on it directly.
     */
    public void set(List<WatchIFReceptor.RMData> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot identify rows; the fragment looks items up by
        // position instead.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReminderItemViewHolder holder;
        // Subviews are found once per inflated row and kept in the tag. Fonts are set only here
        // because they stay on a recycled view.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gvw_view_reminder_list_item, parent, false);
            holder = new ReminderItemViewHolder();
            holder.itemBackGround = view.findViewById(R.id.reminder_list_item_backGround);
            holder.titleView = (TextView) view.findViewById(R.id.reminder_list_item_title);
            holder.optionView = (TextView) view.findViewById(R.id.reminder_list_item_option);
            holder.onOffView = (TextView) view.findViewById(R.id.reminder_list_item_on_off);
            holder.unsetView = (TextView) view.findViewById(R.id.reminder_list_item_unset);
            holder.divider = view.findViewById(R.id.reminder_list_item_bottom_divider);
            holder.arrowImg = view.findViewById(R.id.stw_fragment_target_time_type_page_next);
            FontUtil.setFont(holder.onOffView, 16);
            FontUtil.setFont(holder.unsetView, 16);
            view.setTag(holder);
        } else {
            holder = (ReminderItemViewHolder) view.getTag();
        }

        WatchIFReceptor.RMData data = (WatchIFReceptor.RMData) getItem(position);

        // An enabled reminder shows its on/off label, and a disabled one shows the unset label in
        // its place.
        if(GVWReminderUtil.isEnableData(data)) {
            holder.onOffView.setVisibility(View.VISIBLE);
            holder.unsetView.setVisibility(View.GONE);
        } else {
            holder.onOffView.setVisibility(View.GONE);
            holder.unsetView.setVisibility(View.VISIBLE);
        }

        // A null or empty title byte array falls back to a default title numbered from 1 by
        // position.
        if(data.title != null && data.title.length > 0) {
            holder.titleView.setText(WatchStringUtil.getTexts(data.title));
        } else {
            holder.titleView.setText(getDefaultTitle(position, view.getContext()));
        }

        String option = getOptionText(data, view.getContext());

        // The option line is hidden for disabled reminders even when text could be built, and
        // whenever getOptionText returns null.
        if(option != null && GVWReminderUtil.isEnableData(data)) {
            holder.optionView.setText(option);
            holder.optionView.setVisibility(View.VISIBLE);
        } else {
            holder.optionView.setVisibility(View.GONE);
        }

        if(data.status) {
            holder.onOffView.setText(view.getContext().getText(R.string.gvw_on));
        } else {
            holder.onOffView.setText(view.getContext().getText(R.string.gvw_off));
        }

        // Only the last row hides its bottom divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The dark scheme reads the static WatchIFReceptor.nowWatchName, not the name passed to
        // the activity.
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            Resources resources = mContext.getResources();
            holder.itemBackGround.setBackgroundResource(R.color.gst_black_202020);
            holder.titleView.setTextColor(resources.getColor(R.color.white));
            holder.optionView.setTextColor(resources.getColor(R.color.white));
            if (data.status) {
                holder.onOffView.setTextColor(resources.getColor(R.color.gvw_red_e30b20));
            } else {
                holder.onOffView.setTextColor(resources.getColor(R.color.gst_gray_74));
            }
            holder.titleView.setTextSize(16);
            holder.unsetView.setTextColor(resources.getColor(R.color.gst_gray_74));
            holder.divider.setBackgroundResource(R.color.gst_gray_8044);
            holder.arrowImg.setImgFile("cmn_button_red_arrow.png");
        }
        return view;
    }

    /**
     * Position is 0-based, so position 0 fills the format's placeholder with 1. Locale.US keeps
     * the digits Western.
     */
    private String getDefaultTitle(int position, Context context) {
        return String.format(
                Locale.US,
                context.getResources().getString(R.string.gvw_reminder_default_title),
                position + 1);
    }

    /**
     * notificationSetting 0 gives one date, formatted by dRepeat (0 plain, 1 yearly, 2 monthly).
     * Setting 1 gives tStart, the "between" text, then tEnd. Setting 2 gives weekday names, or the
     * no-data text when there are no days. Any other setting, dRepeat value or missing date
     * returns null.
     */
    private String getOptionText(WatchIFReceptor.RMData data, Context context) {
        String ret = null;
        // A zero-offset UTC zone makes the stored dates print as they are, without shifting to the
        // device's time zone.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset(0);
        switch (data.notificationSetting) {
            case 0:
                if (data.dDate != null) {
                    switch (data.dRepeat) {
                        case 0:
                            ret = getDateString(context, R.string.gvw_day, tz, data.dDate);
                            break;

                        case 1:
                            ret = getDateString(context, R.string.gvw_day_repeat_year, tz, data.dDate);
                            break;

                        case 2:
                            ret = getDateString(context, R.string.gvw_day_repeat_month, tz, data.dDate);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case 1:
                if (data.tStart != null && data.tEnd != null) {
                    String center = context.getResources().getString(R.string.gvw_day_between);
                    ret = getDateString(context, R.string.gvw_day, tz, data.tStart) + center + getDateString(context, R.string.gvw_day, tz, data.tEnd);
                }
                break;

            case 2:
                if (data.wDays != null && data.wDays.length > 0) {
                    ret = getWeekList(data.wDays, context.getResources());
                } else {
                    ret = context.getString(R.string.gvw_no_data);
                }
                break;

            default:
                break;
        }
        return ret;
    }

    // Fills the yyyy, MM and dd placeholders of the resource format with the date's parts
    private String getDateString(Context context, int resId, TimeZone timeZone, Date date) {
        String format = context.getResources().getString(resId);
        // Formatting with "yyyy/MM/dd" and splitting on "/" gives three parts: a four-digit year,
        // a two-digit month and a two-digit day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        simpleDateFormat.setTimeZone(timeZone);
        String[] split = simpleDateFormat.format(date).split("/");

        int searchIdx;

        // Only the first match of each placeholder is replaced. The year is replaced first, so its
        // digits cannot clash with the later month and day searches.
        searchIdx = format.toLowerCase().indexOf("yyyy");
        if (searchIdx >= 0) {
            format = format.substring(0, searchIdx) + split[0] + format.substring(searchIdx + 4);
        }
        // The search runs on the upper-cased format, so both "MM" and "mm" match. The found index
        // still lines up with the original string because case changes keep the length here.
        searchIdx = format.toUpperCase().indexOf("MM");
        if (searchIdx >= 0) {
            format = format.substring(0, searchIdx) + split[1] + format.substring(searchIdx + 2);
        }
        searchIdx = format.toLowerCase().indexOf("dd");
        if (searchIdx >= 0) {
            format = format.substring(0, searchIdx) + split[2] + format.substring(searchIdx + 2);
        }

        return format;
    }

    /**
     * Values 1 to 7 map to Sunday through Saturday, and the names are joined with "/". For example
     * {2, 4, 9} gives Monday/Wednesday, because 9 is skipped. If every value is out of range, the
     * result is an empty string.
     */
    private String getWeekList(int[] weekList, Resources resources) {
        String String = "";
        String[] weekStringList = new String[7];
        weekStringList[0] = resources.getString(R.string.gvw_week_sunday);
        weekStringList[1] = resources.getString(R.string.gvw_week_monday);
        weekStringList[2] = resources.getString(R.string.gvw_week_tuesday);
        weekStringList[3] = resources.getString(R.string.gvw_week_wednesday);
        weekStringList[4] = resources.getString(R.string.gvw_week_thursday);
        weekStringList[5] = resources.getString(R.string.gvw_week_friday);
        weekStringList[6] = resources.getString(R.string.gvw_week_saturday);

        boolean first = true;
        for (int number : weekList) {
            if (number < 1 || number > 7) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                String += "/";
            }
            String += weekStringList[number - 1];
        }
        return String;
    }

    /**
     * Holds the subviews of one row so getView can refill a recycled row without looking them up
     * again.
     */
    private static class ReminderItemViewHolder {
        TextView titleView;
        TextView optionView;
        TextView onOffView;
        TextView unsetView;
        View divider;
        LinearLayout itemBackGround;
        ObbImageView arrowImg;
    }
}
