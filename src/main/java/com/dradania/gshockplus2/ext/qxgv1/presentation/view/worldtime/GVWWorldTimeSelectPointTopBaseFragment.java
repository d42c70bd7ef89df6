/*
 * Base class for the fragments shown in GVWWorldTimeSelectPointTopActivity. On attach it keeps a
 * reference to the host activity, and it registers itself as the activity's callback in onCreate
 * and again in onResume. The registration is cleared in onDestroy. Every callback method is an
 * empty default, so a subclass overrides only the results it needs.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeTransferView.GVWSTTransferData;

import java.util.List;

public class GVWWorldTimeSelectPointTopBaseFragment extends Fragment implements GVWWorldTimeSelectPointTopActivity.ActivityCallback{
    protected GVWWorldTimeSelectPointTopActivity gVWWorldTimeSelectPointTopActivity;
    protected View mView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having set the activity reference first; in the fragment lifecycle
        // onAttach runs before onCreate.
        gVWWorldTimeSelectPointTopActivity.setActivityCallback(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Above API 22 the Context overload does the assignment, so this overload returns early
        // instead of repeating it.
        if(Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        try {
            // If the host is some other activity type, the exception is ignored and the reference
            // stays unset.
            gVWWorldTimeSelectPointTopActivity = (GVWWorldTimeSelectPointTopActivity) context;
        } catch (ClassCastException e) {
        }
    }

    public void killKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus, because the window token is
        // taken from that view.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList) {

    }

    @Override
    public void setLocation(Location location) {}

    @Override
    public void setGVWHistoryModelList(List<GVWHistoryModel> gVWHistoryModelList) {

    }

    @Override
    public void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel gVWWorldTimeInfoModel) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on resume means the most recently resumed fragment is the one that
        // receives the activity's results.
        gVWWorldTimeSelectPointTopActivity.setActivityCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the activity's callback before dropping the reference, so results stop reaching
        // this destroyed fragment.
        gVWWorldTimeSelectPointTopActivity.setActivityCallback(null);
        gVWWorldTimeSelectPointTopActivity = null;
    }

    public void setTransferStartMapPosition(GVWSTTransferData data){};
    @Override
    public void mapMoveTo(GVWSTTransferData data){};

}
