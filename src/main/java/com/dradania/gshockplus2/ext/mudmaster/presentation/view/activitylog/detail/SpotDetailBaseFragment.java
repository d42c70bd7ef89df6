/*
 * Base fragment for the spot detail screen that binds itself to its host SpotDetailActivity.
 * onAttach stores the host, onCreate registers this fragment as the host's callback, and each
 * onResume calls the host's loadData. The result arrives through setMyPointModel, which is empty
 * here so subclasses can fill it. It also provides keyboard hiding and default back and home
 * handling, and drops its references in onDestroy.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

import java.util.Arrays;

public class SpotDetailBaseFragment extends Fragment
        implements
        SpotDetailActivity.SpotDetailCallback {
    protected float inactiveAlpha = 0.5f;
    protected View mView;
    protected SpotDetailActivity spotDetailActivity;

    protected InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "SpotDetailBaseFragment");
        // Relies on spotDetailActivity set in onAttach, which the framework calls before onCreate.
        spotDetailActivity.setSpotDetailCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        spotDetailActivity.loadData();
    }

    /**
     * キーボード削除
     */
    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework's onAttach(Context) calls this overload too, so it returns
        // early to keep onAttachContext from running twice; older versions call only this one.
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext (activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext (context);
    }

    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        try {
            // If the host is not a SpotDetailActivity, the cast fails, the error is logged and the
            // field keeps its previous value.
            spotDetailActivity = (SpotDetailActivity) context;
        } catch (ClassCastException ex) {
            // エラーメッセージ出力
            _Log.e(Arrays.toString(ex.getStackTrace()));
            _Log.e(ex.getMessage());
        }
    }

    @Override
    public boolean onBackPressed() {
        spotDetailActivity.finish();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
        spotDetailActivity = null;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public void setMyPointModel(MyPointModel model) {

    }
}
