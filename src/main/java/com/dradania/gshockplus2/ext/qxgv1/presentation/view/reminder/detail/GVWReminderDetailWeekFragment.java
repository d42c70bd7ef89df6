/*
 * Edits the set of weekdays for a reminder. Each of seven rows toggles a check image, and a day
 * counts as selected only while its image is VISIBLE. onCreateView binds the views and first hides
 * every check. It then switches to a darker theme when the connected watch has a particular name.
 * Last, it checks the days taken from saved state if there is any, or from the arguments
 * otherwise. getDays turns the visible checks back into an ascending array of day numbers from 1
 * (Sunday) to 7 (Saturday). onSaveInstanceState stores that array under the same key that
 * onCreateView reads, so toggles survive recreation. The host activity calls getDays when it
 * finishes to build its result.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * リマインダー詳細の曜日選択画面のFragment.
 * 
 */
public class GVWReminderDetailWeekFragment extends Fragment implements
                                                            BaseQxgv1Activity.Qxgv1ActivityCallback,
                                                            View.OnClickListener{

    /** Argumentキー情報(曜日情報). */
    public static final String ARGS_KEY_DAYS = "ARGS_KEY_DAYS";


    /*
     * 曜日情報
     */
    /** 曜日(日). */
    public static final int WEEK_DAY_SUNDAY = 1;
    /** 曜日(月). */
    public static final int WEEK_DAY_MONDAY = 2;
    /** 曜日(火). */
    public static final int WEEK_DAY_TUESDAY = 3;
    /** 曜日(水). */
    public static final int WEEK_DAY_WEDNESDAY = 4;
    /** 曜日(木). */
    public static final int WEEK_DAY_THURSDAY = 5;
    /** 曜日(金). */
    public static final int WEEK_DAY_FRIDAY = 6;
    /** 曜日(土). */
    public static final int WEEK_DAY_SATURDAY = 7;

    /** 「月」チェックボックス. */
    private ObbImageView mCheckMonday = null;
    /** 「火」チェックボックス. */
    private ObbImageView mCheckTuesday = null;
    /** 「水」チェックボックス. */
    private ObbImageView mCheckWednesday = null;
    /** 「木」チェックボックス. */
    private ObbImageView mCheckThursday = null;
    /** 「金」チェックボックス. */
    private ObbImageView mCheckFriday = null;
    /** 「土」チェックボックス. */
    private ObbImageView mCheckSaturday = null;
    /** 「日」チェックボックス. */
    private ObbImageView mCheckSunday = null;

    /** titleBottomLayout */
    private LinearLayout titleBottomLayout;
    /** titleBottom */
    private View titleBottom;
    /** 曜日選択画面 背景 */
    private RelativeLayout weekDetailBackGround;
    /** WEEKタイトルの背景 */
    private LinearLayout showLayoutBackGround;
    /** TextView (Title) */
    private TextView titleText;
    /** TextView (day_text1) */
    private TextView dayText1;
    /** TextView (day_text2) */
    private TextView dayText2;
    /** TextView (day_text3) */
    private TextView dayText3;
    /** TextView (day_text4) */
    private TextView dayText4;
    /** TextView (day_text5) */
    private TextView dayText5;
    /** TextView (day_text6) */
    private TextView dayText6;
    /** TextView (day_text7) */
    private TextView dayText7;
    /** (gap1) テキスト間隔線 */
    private View gap1;
    /** (gap2) テキスト間隔線 */
    private View gap2;
    /** (gap3) テキスト間隔線 */
    private View gap3;
    /** (gap4) テキスト間隔線 */
    private View gap4;
    /** (gap5) テキスト間隔線 */
    private View gap5;
    /** (gap6) テキスト間隔線 */
    private View gap6;
    /** (gapShow1) WEEKタイトル間隔線 */
    private View gapShow1;
    /** (gapShow2) WEEKタイトル間隔線 */
    private View gapShow2;
    /** (gapShow3) WEEKタイトル間隔線 */
    private View gapShow3;
    /** (gapShow4) WEEKタイトル間隔線 */
    private View gapShow4;
    /** (gapShow5) WEEKタイトル間隔線 */
    private View gapShow5;
    /** (gapShow6) WEEKタイトル間隔線 */
    private View gapShow6;
    /** 戻るボタンアイコン */
    private ObbImageButton backBtn;
    /** 「月」のレイアウト. */
    private RelativeLayout weekDayMondayLayout;
    /** 「火」のレイアウト. */
    private RelativeLayout weekDayTuesLayout;
    /** 「水」のレイアウト. */
    private RelativeLayout weekDayWednesLayout;
    /** 「木」のレイアウト. */
    private RelativeLayout weekDayThurLayout;
    /** 「金」のレイアウト. */
    private RelativeLayout weekDayFridayLayout;
    /** 「土」のレイアウト. */
    private RelativeLayout weekDaySaturdayLayout;
    /** 「日」のレイアウト. */
    private RelativeLayout weekDaySundayLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.gvw_fragment_reminder_detail_week, container, false);

        // 曜日のチェック画像
        mCheckMonday = (ObbImageView) view.findViewById(R.id.week_day_check_monday);
        mCheckTuesday = (ObbImageView) view.findViewById(R.id.week_day_check_tuesday);
        mCheckWednesday = (ObbImageView) view.findViewById(R.id.week_day_check_wednesday);
        mCheckThursday = (ObbImageView) view.findViewById(R.id.week_day_check_thursday);
        mCheckFriday = (ObbImageView) view.findViewById(R.id.week_day_check_friday);
        mCheckSaturday = (ObbImageView) view.findViewById(R.id.week_day_check_saturday);
        mCheckSunday = (ObbImageView) view.findViewById(R.id.week_day_check_sunday);
        
        // These views are used only by changeThemeByWatch.
        titleBottomLayout = view.findViewById(R.id.title_bottom_layout);
        titleBottom = view.findViewById(R.id.title_bottom);
        //backアクション
        backBtn = view.findViewById(R.id.back);
        // One listener serves the back button and all seven rows. onClick tells them apart by view
        // id.
        backBtn.setOnClickListener(this);
        // 各曜日の選択処理
        weekDayMondayLayout = (RelativeLayout) view.findViewById(R.id.week_day_monday);
        // Taps land on the whole row, not on the check image, so the image only shows the state.
        weekDayMondayLayout.setOnClickListener(this);
        weekDayTuesLayout = (RelativeLayout) view.findViewById(R.id.week_day_tuesday);
        weekDayTuesLayout.setOnClickListener(this);
        weekDayWednesLayout = (RelativeLayout) view.findViewById(R.id.week_day_wednesday);
        weekDayWednesLayout.setOnClickListener(this);
        weekDayThurLayout = (RelativeLayout) view.findViewById(R.id.week_day_thursday);
        weekDayThurLayout.setOnClickListener(this);
        weekDayFridayLayout = (RelativeLayout) view.findViewById(R.id.week_day_friday);
        weekDayFridayLayout.setOnClickListener(this);
        weekDaySaturdayLayout = (RelativeLayout) view.findViewById(R.id.week_day_saturday);
        weekDaySaturdayLayout.setOnClickListener(this);
        weekDaySundayLayout = (RelativeLayout) view.findViewById(R.id.week_day_sunday);
        weekDaySundayLayout.setOnClickListener(this);

        // Every check starts hidden whatever the layout default is. Only the days listed in the
        // array below become checked.
        mCheckMonday.setVisibility(View.INVISIBLE);
        mCheckTuesday.setVisibility(View.INVISIBLE);
        mCheckWednesday.setVisibility(View.INVISIBLE);
        mCheckThursday.setVisibility(View.INVISIBLE);
        mCheckFriday.setVisibility(View.INVISIBLE);
        mCheckSaturday.setVisibility(View.INVISIBLE);
        mCheckSunday.setVisibility(View.INVISIBLE);
        
        // These backgrounds, the title, the day texts and the separators are looked up only so
        // that changeThemeByWatch can restyle them.
        weekDetailBackGround = view.findViewById(R.id.week_detail_backGround);
        showLayoutBackGround = view.findViewById(R.id.show_layout_backGround);
        //titleText
        titleText = view.findViewById(R.id.title);
        //day_text
        dayText1 = view.findViewById(R.id.day_text1);
        dayText2 = view.findViewById(R.id.day_text2);
        dayText3 = view.findViewById(R.id.day_text3);
        dayText4 = view.findViewById(R.id.day_text4);
        dayText5 = view.findViewById(R.id.day_text5);
        dayText6 = view.findViewById(R.id.day_text6);
        dayText7 = view.findViewById(R.id.day_text7);
        //gap
        gap1 = view.findViewById(R.id.gap1);
        gap2 = view.findViewById(R.id.gap2);
        gap3 = view.findViewById(R.id.gap3);
        gap4 = view.findViewById(R.id.gap4);
        gap5 = view.findViewById(R.id.gap5);
        gap6 = view.findViewById(R.id.gap6);
        //gapShow
        gapShow1 = view.findViewById(R.id.gap_show1);
        gapShow2 = view.findViewById(R.id.gap_show2);
        gapShow3 = view.findViewById(R.id.gap_show3);
        gapShow4 = view.findViewById(R.id.gap_show4);
        gapShow5 = view.findViewById(R.id.gap_show5);
        gapShow6 = view.findViewById(R.id.gap_show6);

        // GST-B400接続時はテーマを切り替える
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            changeThemeByWatch();
        }

        // 選択済みの曜日情報を反映
        Bundle arguments = getArguments();
        // Arguments are always set by GVWReminderDetailWeekActivity; after recreation the saved
        // selection is used instead. A null array leaves every day unchecked. Values outside 1..7
        // are ignored, and duplicates just show the same check again.
        int[] days = (savedInstanceState != null) ? savedInstanceState.getIntArray(ARGS_KEY_DAYS) : arguments.getIntArray(ARGS_KEY_DAYS);
        // For example, days {1, 4} shows checks for Sunday and Wednesday and leaves the other five
        // hidden.
        if (days != null) {
            int dayLength = days.length;
            for (int i = 0; i < dayLength; i++) {
                switch (days[i]) {
                case WEEK_DAY_MONDAY:
                    mCheckMonday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_TUESDAY:
                    mCheckTuesday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_WEDNESDAY:
                    mCheckWednesday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_THURSDAY:
                    mCheckThursday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_FRIDAY:
                    mCheckFriday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_SATURDAY:
                    mCheckSaturday.setVisibility(View.VISIBLE);
                    break;
                case WEEK_DAY_SUNDAY:
                    mCheckSunday.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        }

        return view;
    }


    /**
     * Restyles the screen for one watch model. The back and check images are replaced, row and
     * title backgrounds are darkened, and the texts turn white. Row separators are hidden, and
     * header separators are dimmed to half opacity. It needs every field bound by onCreateView,
     * which is why it is called only there, after the lookups.
     */
    private void changeThemeByWatch() {
        // Resources.getColor(int) resolves the colour without a theme. It is used only for the
        // text colours below.
        Resources res = getContext().getResources();

        //back_btn_icon
        backBtn.setImgFile("cmn_barbutton_back.png");
        //weekday layout, title_bottom_layout
        weekDayMondayLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDayTuesLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDayWednesLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDayThurLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDayFridayLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDaySaturdayLayout.setBackgroundResource(R.color.gst_black_202020);
        weekDaySundayLayout.setBackgroundResource(R.color.gst_black_202020);
        titleBottomLayout.setBackgroundResource(R.color.gst_black_202020);
        titleBottom.setBackgroundResource(R.color.gst_gray_44);
        // Alpha 0.5 draws the separator at half opacity over the darker background. The same value
        // is used for every header separator below.
        titleBottom.setAlpha(0.5f);
        //background
        weekDetailBackGround.setBackgroundResource(R.color.gvw_black);
        //titleText
        titleText.setTextColor(res.getColor(R.color.white));
        //day_text
        dayText1.setTextColor(res.getColor(R.color.white));
        dayText2.setTextColor(res.getColor(R.color.white));
        dayText3.setTextColor(res.getColor(R.color.white));
        dayText4.setTextColor(res.getColor(R.color.white));
        dayText5.setTextColor(res.getColor(R.color.white));
        dayText6.setTextColor(res.getColor(R.color.white));
        dayText7.setTextColor(res.getColor(R.color.white));
        //gap
        gap1.setVisibility(View.INVISIBLE);
        gap2.setVisibility(View.INVISIBLE);
        gap3.setVisibility(View.INVISIBLE);
        gap4.setVisibility(View.INVISIBLE);
        gap5.setVisibility(View.INVISIBLE);
        gap6.setVisibility(View.INVISIBLE);
        //showLayout
        showLayoutBackGround.setBackgroundResource(R.color.gst_black_202020);
        //gapShow
        gapShow1.setBackgroundResource(R.color.gst_gray_44);
        gapShow1.setAlpha(0.5f);
        gapShow2.setBackgroundResource(R.color.gst_gray_44);
        gapShow2.setAlpha(0.5f);
        gapShow3.setBackgroundResource(R.color.gst_gray_44);
        gapShow3.setAlpha(0.5f);
        gapShow4.setBackgroundResource(R.color.gst_gray_44);
        gapShow4.setAlpha(0.5f);
        gapShow5.setBackgroundResource(R.color.gst_gray_44);
        gapShow5.setAlpha(0.5f);
        gapShow6.setBackgroundResource(R.color.gst_gray_44);
        gapShow6.setAlpha(0.5f);
        //image
        mCheckMonday.setImgFile("cmn_cell_check.png");
        mCheckTuesday.setImgFile("cmn_cell_check.png");
        mCheckWednesday.setImgFile("cmn_cell_check.png");
        mCheckThursday.setImgFile("cmn_cell_check.png");
        mCheckFriday.setImgFile("cmn_cell_check.png");
        mCheckSaturday.setImgFile("cmn_cell_check.png");
        mCheckSunday.setImgFile("cmn_cell_check.png");


    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids other than back and the seven rows fall through without effect.
        int id = v.getId();
        if (id == R.id.back) {
           // Finishing the host runs GVWReminderDetailWeekActivity.finish, which reads getDays and
           // returns the selection.
           Activity activity = getActivity();
           activity.finish();

        } else if (id == R.id.week_day_monday) {
            // Any visibility other than VISIBLE counts as unchecked. A tap checks the day, and a
            // second tap hides the check again.
            if (mCheckMonday.getVisibility() != View.VISIBLE) {
                mCheckMonday.setVisibility(View.VISIBLE);
            } else {
                mCheckMonday.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.week_day_tuesday) {
            if (mCheckTuesday.getVisibility() != View.VISIBLE) {
                mCheckTuesday.setVisibility(View.VISIBLE);
            } else {
                mCheckTuesday.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.week_day_wednesday) {
            if (mCheckWednesday.getVisibility() != View.VISIBLE) {
                mCheckWednesday.setVisibility(View.VISIBLE);
            } else {
                mCheckWednesday.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.week_day_thursday) {
            if (mCheckThursday.getVisibility() != View.VISIBLE) {
                mCheckThursday.setVisibility(View.VISIBLE);
            } else {
                mCheckThursday.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.week_day_friday) {
            if (mCheckFriday.getVisibility() != View.VISIBLE) {
                mCheckFriday.setVisibility(View.VISIBLE);
            } else {
                mCheckFriday.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.week_day_saturday) {
            if (mCheckSaturday.getVisibility() != View.VISIBLE) {
                mCheckSaturday.setVisibility(View.VISIBLE);
            } else {
                mCheckSaturday.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.week_day_sunday) {
            if (mCheckSunday.getVisibility() != View.VISIBLE) {
                mCheckSunday.setVisibility(View.VISIBLE);
            } else {
                mCheckSunday.setVisibility(View.INVISIBLE);
            }
        }
       
    }

    /**
     * チェックされた曜日を取得する.
     * 
     * @return 選択された曜日
     */
    public int[] getDays() {

        // Days are collected in fixed order from Sunday to Saturday, whatever order they were
        // tapped in. If Monday and Sunday are checked, the result is {1, 2}. The array holds no
        // duplicates, and when nothing is checked it is empty, never null.
        List<Integer> list = new ArrayList<Integer>();
        if (mCheckSunday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_SUNDAY);
        }
        if (mCheckMonday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_MONDAY);
        }
        if (mCheckTuesday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_TUESDAY);
        }
        if (mCheckWednesday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_WEDNESDAY);
        }
        if (mCheckThursday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_THURSDAY);
        }
        if (mCheckFriday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_FRIDAY);
        }
        if (mCheckSaturday.getVisibility() == View.VISIBLE) {
            list.add(WEEK_DAY_SATURDAY);
        }

        // The list holds boxed Integers. They are copied into a primitive int[] because that is
        // what Bundle and Intent extras carry here.
        int len = list.size();
        int days[] = new int[len];
        for (int i = 0; i < len; i++) {
            days[i] = list.get(i);
        }

        return days;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 選択中の曜日を保持
        outState.putIntArray(ARGS_KEY_DAYS, getDays());
    }

    @Override
    public void onResume() {
        // The screen name is sent on every resume, including a return from the background, not
        // only on first display.
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderEditSelectWeekly");
        super.onResume();
    }
}
