/*
 * Base fragment for the point list screens. When attached, it keeps its host as a
 * GVWTimePlacePointListActivity, or leaves that reference null if the host is of another type. It
 * also offers a helper that hides the soft keyboard, and it implements the base activity's
 * callback so that back presses report false.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

/**
 * ポイント一覧画面のベースFragment
 */
public class GVWTimePlacePointListBaseFragment
    extends Fragment
    implements BaseQxgv1Activity.Qxgv1ActivityCallback {
  /**
   * Null when the host activity is not a GVWTimePlacePointListActivity, because the failed cast is
   * ignored.
   */
  protected GVWTimePlacePointListActivity gVWTimePlacePointListActivity;
  protected View mView;

  /**
   * キーボードを非表示にする
   */
  public void killKeyboard() {
    InputMethodManager inputMethod = (InputMethodManager)getActivity()
        .getApplicationContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // With no focused view there is no window token, so the keyboard is left as it is.
    if(getActivity().getCurrentFocus() != null) {
      inputMethod.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /** Android 6.0未満向けのAPI */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Android 6.0 以降は、 onAttach(Context) が呼び出される.
    if(Build.VERSION.SDK_INT > 22) {
      return;
    }

    onAttachContext(activity);
  }

  /** Android 6.0以降で呼び出されるAPI */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    onAttachContext(context);
  }

  private void onAttachContext(Context context) {
    try {
      gVWTimePlacePointListActivity = (GVWTimePlacePointListActivity)context;
    } catch(ClassCastException e) {
      // do nothing.
    }
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }
}
