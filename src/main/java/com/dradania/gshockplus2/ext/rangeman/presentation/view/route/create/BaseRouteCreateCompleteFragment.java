/*
 * Shows a finished route's summary with a title that switches between a read-only TextView and an
 * editable CustomEditText, plus buttons for an expanded map, a 3D map and sending the route to the
 * watch. Transfer takes two steps: a tap asks WatchIFReceptorPresenter for the watch status and
 * sets clickTransfered, and the receiver for RMW_WATCH_STATUS_RESULT_ACTION later greys out the
 * button on a zero result or, if the tap flag is set, asks for confirmation before starting
 * RouteCreateTransferActivity. Title edits go through editCommit, which validates and then saves
 * through RouteDetailUseCase. setRouteSummaryModel fills in the title and map on the UI thread,
 * and the fragment registers itself as the activity's callback for back and home presses.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.detail.RouteDetailUseCase;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class BaseRouteCreateCompleteFragment extends BaseRouteCreateCompleteBeseMapFragment implements BaseRangemanActivity.RangemanActivityCallback {
    /**
     * Set by a transfer tap so the next status broadcast counts as an answer to the user. It is
     * cleared by every broadcast with a non-null intent, so the status request made in
     * onCreateView never opens the dialog.
     */
    private boolean clickTransfered = false;

    protected BroadcastReceiver receiver;
    protected IntentFilter intentFilter;
    protected TextView titleOutput;
    protected CustomEditText titleInput;
    protected ObbButton btnMapExpansion;
    protected ObbButton btnMap3D;
    protected Button btnDataTransfer;
    protected Button btnBackInput;
    protected InputMethodManager inputMethodManager;

    /**
     * Set by setRouteSummaryModel and read by the 3D button (country code) and saveData (title),
     * so both expect it to have arrived.
     */
    protected RouteSummaryModel routeSummaryModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be inflated before setUI, because setUI looks up its views in it.
        mView = inflater.inflate(R.layout.rm_fragment_route_create_complete, container, false);

        setUI();

        Log.d("class","BaseRouteCreateCompleteFragment");
        btnMapExpansion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapDeploy();
            }
        });

        btnMap3D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validation validation = new Validation(getFragmentManager());
                // The 3D map opens only if validation does not report ERR300_002 for the title
                // length and the network is connected.
                if (validation.valid(RMError.ERR300_002, titleInput.getText().toString().length())) {
                    validation.showErrorDialog();
                    return;
                }

                if (!NetworkStatus.getInstance().isConnected()) {
                    validation.showErrorDialog(RMError.ERR200_001);
                    return;
                }
                WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreate3DMap");
                // The last argument is true only for the country code "TW". Calling equals on the
                // literal makes a null code give false instead of throwing.
                ThreeDMapPresenter.goThreeDMap(getActivity(), false, id_2, "TW".equals(routeSummaryModel.getCountryCode()));
            }
        });

        btnDataTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WatchIFReceptor watchIFReceptor = WatchIFReceptor.getInstance();
                // In demo mode the tap does nothing.
                if (watchIFReceptor.isDemoMode()) return;

                Validation validation = new Validation(getFragmentManager());
                if (validation.valid(RMError.ERR300_002, titleInput.getText().toString().length())) {
                    validation.showErrorDialog();
                } else {
                    // This only requests the status. The transfer itself waits for the broadcast
                    // handled by receiver.
                    WatchIFReceptorPresenter.getWatchStatus();
                    clickTransfered = true;
                }
            }
        });

        titleOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditText(titleOutput, titleInput);
            }
        });

        getActivity().findViewById(R.id.toolbar_stamp_list).setVisibility(View.VISIBLE);

        // Looked up here, not in setUI, and it must be set before setViewMode below, which hides
        // it.
        btnBackInput = (Button) mView.findViewById(R.id.layout_view_button);
        btnBackInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // A quick repeat touch returns without committing. Returning false in every case
                // lets the touch go on to normal handling.
                if (QuickClickChecker.isQuickBackButtonClick()) return false;
                editCommit();
                killKeyboard();
                setViewMode();

                return false;
            }
        });

        // Starts in view mode, with the map buttons shown and the edit back button hidden.
        setViewMode();

        ((BaseRangemanActivity)getActivity()).setRangemanActivityCallback(this);
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    intent.getAction();

                    // A missing extra reads as 0 and is handled as a failed status.
                    int results = (intent.getIntExtra("results", 0));
                    // A zero result disables and greys the button whether or not a tap started the
                    // request. A non-zero result opens the dialog only when clickTransfered is
                    // set.
                    if (results == 0) {
                        btnDataTransfer.setEnabled(false);
                        btnDataTransfer.setBackgroundColor(getActivity().getResources().getColor(R.color.rmw_gray_7f));
                        btnDataTransfer.setText(getResources().getText(R.string.rmw_re_connect_error));
                    } else if(clickTransfered){
                        CommonOkCancelDialogFragment.show(
                            getActivity().getFragmentManager(),
                            R.string.rmw_route_create_transfer,
                            R.string.rmw_msg_100_004,
                            new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                startRouteCreateTransferActivity();
                            }
                        });
                    }
                    // Cleared after any result, so a single tap opens at most one dialog.
                    clickTransfered = false;
                }
            }
        };

        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("RMW_WATCH_STATUS_RESULT_ACTION");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(getActivity(), this.receiver, this.intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Initial status query. clickTransfered is false here, so only a zero result has any
        // visible effect.
        WatchIFReceptorPresenter.getWatchStatus();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume to pair with the unregister in onPause.
        ContextCompat.registerReceiver(getActivity(), this.receiver, this.intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.receiver);
    }

    public void startRouteCreateTransferActivity() {
        Intent i = new Intent(getActivity(), RouteCreateTransferActivity.class);
        // id_2 is passed to the transfer screen under the RouteId extra.
        i.putExtra("RouteId", id_2);
        getActivity().startActivityForResult(i, 0);
    }

    /**
     * Does nothing in this class. The expansion button calls it.
     */
    public void startMapDeploy() {
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed (true). onClosePressed decides whether the activity finishes.
        onClosePressed();
        return true;
    }

    @Override
    public boolean onHomePressed() {
        // Home is left to the activity by returning false.
        return false;
    }

    public void setUI(){
        titleOutput = (TextView) mView.findViewById(R.id.title_text);
        titleInput = (CustomEditText) mView.findViewById(R.id.title_edit);
        btnMapExpansion = (ObbButton) mView.findViewById(R.id.map_expansion);
        btnMap3D = (ObbButton) mView.findViewById(R.id.map_3d);
        btnDataTransfer = (Button) mView.findViewById(R.id.transfer_button);

        titleInput.setVisibility(View.GONE);
    }

    public void switchTextView(TextView tv, CustomEditText et){
        et.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        et.clearComposingText();
        // Copies the edited text back into the text view and makes it scrollable for long titles.
        tv.setText(et.getText());

        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setViewMode(){
        _Log.d("setViewMode");
        btnMap3D.setVisibility(View.VISIBLE);
        btnMapExpansion.setVisibility(View.VISIBLE);

        switchTextView(titleOutput, titleInput);

        titleOutput.setText(titleInput.getText());
        btnBackInput.setVisibility(View.GONE);
    }

    public void setEditMode(){
        _Log.d("setEditMode");
        btnMap3D.setVisibility(View.GONE);
        btnMapExpansion.setVisibility(View.GONE);

        switchEditText(titleOutput, titleInput);
    }

    /**
     * Replaces the text view with the edit text and opens the keyboard.
     * @param tv
     * @param et
     */
    public void switchEditText(TextView tv, CustomEditText et){
        tv.setVisibility(View.GONE);
        et.setVisibility(View.VISIBLE);

        et.requestFocus();
        // Fetched again on each switch, so the field is set before killKeyboard or showSoftInput
        // use it.
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        // Each switch installs the listeners again. Releasing the back key in the IME commits and
        // returns to view mode, but unlike DONE it does not call killKeyboard.
        et.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == MotionEvent.ACTION_UP) {
                    editCommit();
                    setViewMode();
                }
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                _Log.d("actionId:"+actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editCommit();
                    killKeyboard();
                    setViewMode();
                }

                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });

        btnBackInput.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the soft keyboard.
     */
    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so nothing is done when no view has focus.
        if(getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void setRouteSummaryModel(final RouteSummaryModel routeSummaryModel) {
        this.routeSummaryModel = routeSummaryModel;
        // Only the view updates are posted to the UI thread. The field is assigned on the caller's
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run(){
                setMapData(routeSummaryModel);

                titleOutput.setText(routeSummaryModel.getTitle());
                titleInput.setText(routeSummaryModel.getTitle());
                // Puts the cursor after the last character.
                titleInput.setSelection(titleInput.getText().length());
            }
        });
    }

    /**
     * Save
     */
    public void editCommit(){
        Validation validation = new Validation(getFragmentManager());
        // Removes every ASCII space and ideographic space U+3000, for example " A B " becomes "AB"
        // of length 2.
        String title = titleInput.getText().toString().replaceAll("[ \u3000]","");
        // Three checks run in order: raw length for ERR300_002, trimmed length for ERR300_001_1,
        // and space-stripped length for ERR300_003. The first one reported stops the chain and its
        // dialog is shown. A title of only U+3000 spaces passes trim(), which strips only chars up
        // to U+0020, but has a stripped length of 0.
        if (validation.valid(RMError.ERR300_002, titleInput.getText().toString().length()) ||
                validation.valid(RMError.ERR300_001_1, titleInput.getText().toString().trim().length()) ||
                validation.valid(RMError.ERR300_003, title.length())){
            validation.showErrorDialog();
        } else if (InputChecker.containsEmoji(title)) {
            validation.showErrorDialog(RMError.ERR300_004);
        } else {
            if (!saveData()){
                validation.showErrorDialog(RMError.ERR100_002);
            }
        }
    }

    public boolean saveData() {
        _Log.d("saveTemp");
        // Stores the trimmed title, not the stripped one, so inner spaces stay: " A B " is saved
        // as "A B".
        routeSummaryModel.setTitle(titleInput.getText().toString().trim());
        return RouteDetailUseCase.saveData(id_2, routeSummaryModel.getTitle());
    }

    public boolean onClosePressed() {
        Validation validation = new Validation(getFragmentManager());
        // Only ERR300_002 is checked before finishing, and the method returns false either way.
        if (validation.valid(RMError.ERR300_002, titleInput.getText().toString().length())) {
            validation.showErrorDialog();
        } else {
            getActivity().finish();
        }
        return false;
    }
}
