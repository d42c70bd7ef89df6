/*
 * Hosts the paged interval time dialog. newInstance stores a type and a serializable
 * IntervalEntity as arguments, and onCreateView reads them back. It then builds a presenter from
 * the view, those values and the child fragment manager. This fragment serves as both the click
 * listener and the page change listener. Clicks and page selections are forwarded to the
 * presenter, while scroll progress is ignored.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalSelectTimeDialogPresenter;

public class IntervalSelectTimeDialogFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{

    /** Fragment 引数 */
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_ENTITY = "entity";

    /** プレゼンター */
    private IntervalSelectTimeDialogPresenter mPresenter = null;

    /**
     * 新しいインスタンスを作成します
     * @param type 種別
     * @param entity インターバル情報
     * @return フラグメント
     */
    public static IntervalSelectTimeDialogFragment newInstance(int type, IntervalEntity entity) {
        IntervalSelectTimeDialogFragment fragment = new IntervalSelectTimeDialogFragment();

        // 引数の保存
        Bundle bundle = new Bundle();
        // The keys written here must match those read in onCreateView; an entity passed as null
        // comes back as null.
        bundle.putInt(ARGS_KEY_TYPE, type);
        bundle.putSerializable(ARGS_KEY_ENTITY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // レイアウト生成
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.stw_fragment_interval_select_time_dialog, null);

        // 引数の取得
        Bundle arg = getArguments();
        int type = arg.getInt(ARGS_KEY_TYPE);
        // The cast relies on newInstance having stored an IntervalEntity under this key.
        IntervalEntity entity = (IntervalEntity) arg.getSerializable(ARGS_KEY_ENTITY);
        // The child manager ties nested page fragments to this fragment's lifecycle rather than to
        // the activity's.
        FragmentManager fragmentManager = getChildFragmentManager();

        // プレゼンター生成
        mPresenter = new IntervalSelectTimeDialogPresenter(view, type, entity, fragmentManager, this, this);

        return view;
    }

    @Override
    public void onClick(View v) {
        mPresenter.selectView(v.getId());
    }

    /**
     * Only the final page choice is acted on, so scroll offsets and states are left unused.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View view = getView();
        // getView is null before onCreateView or after the view is destroyed, so a late page event
        // is dropped instead of reaching the presenter.
        if (view != null){
            mPresenter.onPageSelected(view, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
