/*
 * Builds one page of the reminder onboarding walkthrough from a page index and a watch name stored
 * in its arguments. Pages 0 and 1 each inflate their own layout. When a watch name is present and
 * the static name on WatchIFReceptor equals a fixed model string, the page switches to an
 * alternate background, text colours and image, and page 1 also replaces its body and caption
 * texts. Otherwise, when the watch name equals a name held in string resources, only the image
 * file changes; any other name keeps the layout's defaults.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

public class GVWReminderOnBoardingPageFragment extends Fragment {
    /**
     * Argument key for the zero-based page index; values 0 and 1 match the entries of
     * LAYOUT_RESOURCES.
     */
    private static final String ARGS_KEY_PAGE = "page";
    /**
     * Indexed by page number, so its length (2) must match the adapter's page count.
     */
    private static final int[] LAYOUT_RESOURCES = new int[]{
            R.layout.gvw_fragment_reminder_on_boarding_page01,
            R.layout.gvw_fragment_reminder_on_boarding_page02
    };

    /**
     * 表示ページ数に対応したReminder onBoarding画面作製
     *
     * @param page 表示ページ数
     * @param watchName ウォッチ名
     * @return 作製した画面
     */
    public static GVWReminderOnBoardingPageFragment newInstance(final int page, String watchName) {
        // Arguments survive fragment recreation, which is why the page number and watch name go
        // into a Bundle instead of fields.
        final Bundle args = new Bundle();
        final GVWReminderOnBoardingPageFragment fragment = new GVWReminderOnBoardingPageFragment();
        args.putInt(ARGS_KEY_PAGE, page);
        args.putString("WatchName", watchName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a page index other than 0 or 1 no layout is inflated, and whatever mView already holds
     * is returned, which is null on a fresh fragment.
     */
    protected View mView;
    protected ObbImageView backgroundImage;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // getInt yields 0 when the key is missing, so such a fragment shows the first page.
        final int pageIndex = args.getInt(ARGS_KEY_PAGE);
        String watchName = args.getString("WatchName");
        if (pageIndex == 0) {
            mView = inflater.inflate(LAYOUT_RESOURCES[pageIndex], container, false);
            backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_reminder_on_boarding_page_image01);
            RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.reminder_on_boarding_page_layout01);
            TextView titleText = (TextView) mView.findViewById(R.id.stw_fragment_reminder_on_boarding_page_title);
            TextView bodyText = (TextView) mView.findViewById(R.id.stw_fragment_reminder_on_boarding_page_body);
            // A null watch name skips both model-specific branches, even when the receptor's
            // static name would match.
            if (watchName != null) {
                // This test reads the static name on WatchIFReceptor, not the watchName argument;
                // the literal comes first, so a null static name just fails the test.
                if ("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
                    Resources resource = getResources();
                    layout.setBackground(resource.getDrawable(R.drawable.gst_shape_walkthrough_pager));
                    titleText.setTextColor(resource.getColor(R.color.gvw_red_e30b20));
                    bodyText.setTextColor(resource.getColor(R.color.white));
                    backgroundImage.setImgFile("qx_tf7_remwalk_figure01.png");
                } else if (watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                    // Reached only when the static name does not match; equals is called on
                    // watchName, which is non-null at this point.
                    backgroundImage.setImgFile("qx_gv3_remwalk_figure01.png");
                }

            }
        } else if (pageIndex == 1) {
            mView = inflater.inflate(LAYOUT_RESOURCES[pageIndex], container, false);
            backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_reminder_on_boarding_page_image02);
            RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.reminder_on_boarding_page_layout02);
            TextView titleText = (TextView) mView.findViewById(R.id.stw_fragment_reminder_on_boarding_page_title);
            TextView bodyText = (TextView) mView.findViewById(R.id.stw_fragment_reminder_on_boarding_page_body);
            // Caption inside the image area, which is recoloured and rewritten only in the
            // model-specific branch below.
            TextView imageText = (TextView) mView.findViewById(R.id.img_text);

            if (watchName != null) {
                if ("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
                    Resources resource = getResources();
                    layout.setBackground(resource.getDrawable(R.drawable.gst_shape_walkthrough_pager));
                    titleText.setTextColor(resource.getColor(R.color.gvw_red_e30b20));
                    bodyText.setTextColor(resource.getColor(R.color.white));
                    imageText.setTextColor(resource.getColor(R.color.white));
                    // getText keeps any styling in the string resource, whereas getString would
                    // return plain text.
                    bodyText.setText(getText(R.string.gst_reminder_on_boarding_message2));
                    imageText.setText(getText(R.string.gst_reminder_on_boarding_info_in_image));
                    backgroundImage.setImgFile("qx_tf7_remwalk_figure02.png");
                } else if (watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                    backgroundImage.setImgFile("qx_gv3_remwalk_figure02.png");
                }

            }
        }
        return mView;
    }
}
