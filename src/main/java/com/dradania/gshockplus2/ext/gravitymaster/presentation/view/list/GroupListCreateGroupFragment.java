/*
 * Builds the screen for creating a group, where the user names it and picks stamps in a list
 * managed by GroupDetailChangeCombinationAdapter. Loading starts from onResume and runs through
 * ListPager and StampListPresenter. They report back through setMissionStampListModel, which hands
 * the stamps to the adapter and the page count to the pager on the UI thread. The title switches
 * between a TextView and a CustomEditText, and the host activity's input-mode flag is kept in step
 * so its back handling matches. Commit validates the name and the selection, asks the adapter to
 * create the group, and returns to the list on success.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailChangeCombinationAdapter;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.List;
import java.util.Locale;

public class GroupListCreateGroupFragment extends Fragment implements StampListOutput, TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Host set in onAttachContext; it stays null when the fragment is attached to another activity
     * type. It is used for input-mode updates, navigation and as the adapter's context.
     */
    private GroupListCreateGroupActivity groupListCreateGroupActivity;

    /**
     * Compared with Locale.getDefault().getLanguage() to pick the Arabic layout variant.
     */
    protected static final String CODE_ARABIA = "ar";

    /**
     * Creation bundle kept so it can be passed to the adapter along with each delivered stamp
     * list.
     */
    protected Bundle savedInstanceStateAMap;
    protected InputMethodManager inputMethodManager;
    protected String language;

    protected TextView createGroupTitleOutput;
    protected CustomEditText createGroupTitleInput;
    protected LinearLayout baseNoSingleLayout;
    protected LinearLayout baseGroupLayout;
    protected Button btnStampEditCommit;
    protected Button btnStampEditCancel;

    private ListPager mListPager;
    /**
     * Number of stamps in StampListSource when the view was created; zero swaps the list for the
     * empty layout.
     */
    private int stampCount;

    private GroupDetailChangeCombinationAdapter groupDetailChangeCombinationAdapter;
    private View createGroupView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceStateAMap = savedInstanceState;
        language = Locale.getDefault().getLanguage();
        if (CODE_ARABIA.equals(language)) {
            createGroupView = inflater.inflate(R.layout.fragment_group_select_stamp_arabia, container, false);
        } else {
            createGroupView = inflater.inflate(R.layout.fragment_group_select_stamp, container, false);
        }
        // Must follow inflation, because it looks up the toolbar, buttons and title views in
        // createGroupView.
        setCreateGroupAction();
        baseGroupLayout = (LinearLayout)createGroupView.findViewById(R.id.base_group_layout);
        baseNoSingleLayout = (LinearLayout)createGroupView.findViewById(R.id.base_no_single_layout);
        stampCount = StampListSource.count();
        // With no stamps, the selection list is hidden and the empty-state layout is shown
        // instead; the pager and adapter are still created below.
        if(stampCount==0){
            baseGroupLayout.setVisibility(View.GONE);
            baseNoSingleLayout.setVisibility(View.VISIBLE);
        }else{
            baseGroupLayout.setVisibility(View.VISIBLE);
            baseNoSingleLayout.setVisibility(View.GONE);
        }

        // The presenter gets this fragment as its StampListOutput, so loaded pages come back
        // through setMissionStampListModel.
        mListPager = new ListPager(createGroupView, new StampListPresenter(this, getActivity()));
        // groupListCreateGroupActivity is set by onAttach, which runs before onCreateView.
        groupDetailChangeCombinationAdapter = new GroupDetailChangeCombinationAdapter(groupListCreateGroupActivity, baseGroupLayout);

        //touchイベント検知
        createGroupView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * タッチ時にタイトル入力を閉じる
             *
             * @param v         セットされた対象View
             * @param event     イベント情報
             *
             * @return  常にtrue
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the start of a touch closes the title input; returning true consumes the
                // whole gesture on the root view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeCreateGroupInput();
                }
                return true;
            }
        });

        groupDetailChangeCombinationAdapter.setCallback(new GroupDetailChangeCombinationAdapter.OverloadCallback() {
            @Override
            public void onOverload() {
                // Shown when the adapter reports an overload through its callback.
                new Validation(getFragmentManager()).showErrorDialog(GMError.ERR400_008);
            }
        });
        return createGroupView;
    }

    private void loadData() {
        mListPager.loadData();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reported each time the screen resumes, not only when it is first shown.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupCreate");
        // ここからデータロードを開始
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Runs on the main thread about 500 ms after resume, so every resume schedules
                    // a fresh load.
                    loadData();
                },
                500);
    }

    @Override
    public void setMissionStampListModel(MissionStampListModel missionStampListModel) {
        Activity activity = getActivity();
        // The presenter may answer after the fragment is detached; with no activity, the result is
        // dropped.
        if (activity == null) {
            return;
        }
        // The result may arrive off the UI thread, so the adapter and pager updates are posted to
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<MissionStampModel> missionStampModelList = missionStampListModel.get();
                groupDetailChangeCombinationAdapter.setMissionStampListModel(missionStampModelList, savedInstanceStateAMap);

                // The total from the model sets the pager's page count.
                mListPager.setPages(missionStampListModel.getTotal());
            }
        });
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and up the framework calls onAttach(Context), whose super call also reaches
        // this method, so returning here keeps onAttachContext from running twice. Older levels
        // call only this overload.
        if (Build.VERSION.SDK_INT > 22) {
            return;
        } else {
            onAttachContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }
    private void onAttachContext(Context context) {
        Log.d("StampDetailFragment", "onAttach");
        try {
            // A host of another type leaves the field null, and the cast failure is ignored.
            groupListCreateGroupActivity = (GroupListCreateGroupActivity) context;
        } catch (ClassCastException e) {
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action closes the input; returning false leaves the default editor
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            closeCreateGroupInput();
        }
        return false;
    }
    /**
     * グループ名称の編集処理
     */
    protected void setCreateGroupAction() {
        // The toolbar comes from the inflated layout, so createGroupView must be set first, and
        // the host must be an AppCompatActivity for the casts to succeed.
        Toolbar mToolbar = (Toolbar) createGroupView.findViewById(R.id.toolbar_group_combinaton);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        btnStampEditCommit = (Button) createGroupView.findViewById(R.id.group_select_stamp_commit);
        btnStampEditCancel = (Button) createGroupView.findViewById(R.id.group_select_stamp_cancel);
        createGroupTitleOutput = (TextView) createGroupView.findViewById(R.id.select_stamp_title_output);
        createGroupTitleInput = (CustomEditText) createGroupView.findViewById(R.id.select_stamp_title_input);

        // This fragment's onClick dispatches by view id for both buttons and both title views.
        btnStampEditCommit.setOnClickListener(this);

        btnStampEditCancel.setOnClickListener(this);
        createGroupTitleOutput.setOnClickListener(this);
        createGroupTitleInput.setOnClickListener(this);
        createGroupTitleInput.setOnEditorActionListener(this);
    }
    /**
     * グループ名称の表示モード変更処理
     */
    public void closeCreateGroupInput() {
        // Clears the host's flag before hiding the keyboard and showing the title as text.
        groupListCreateGroupActivity.setInputMode(false);
        killKeyboard();
        switchCreateGroupTitleToTextView();
    }
    public void switchCreateGroupTitleToEditText() {
        // The views are looked up again on each call rather than read from the fields.
        createGroupTitleOutput =  (TextView) createGroupView.findViewById(R.id.select_stamp_title_output);
        createGroupTitleInput = (CustomEditText) createGroupView.findViewById(R.id.select_stamp_title_input);
        createGroupTitleOutput.setVisibility(View.GONE);
        createGroupTitleInput.setVisibility(View.VISIBLE);
        createGroupTitleInput.requestFocus();
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //ソフトキーボードの表示を開始
        inputMethodManager.showSoftInput(createGroupTitleInput, InputMethodManager.SHOW_IMPLICIT);
        // A back key seen by the edit field hides the keyboard and shows the title as text again.
        createGroupTitleInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    killKeyboard();
                    switchCreateGroupTitleToTextView();
                }
            }
        });
    }

    public void switchCreateGroupTitleToTextView() {
        createGroupTitleOutput =  (TextView) createGroupView.findViewById(R.id.select_stamp_title_output);
        createGroupTitleInput = (CustomEditText) createGroupView.findViewById(R.id.select_stamp_title_input);
        createGroupTitleInput.setVisibility(View.GONE);
        createGroupTitleOutput.setVisibility(View.VISIBLE);
        // Any pending IME composition is dropped before the text is copied, so the shown title
        // matches the committed text.
        createGroupTitleInput.clearComposingText();
        // Copies the edited name into the display view, which is what the user sees after editing.
        createGroupTitleOutput.setText(createGroupTitleInput.getText());
    }

    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // When no view has focus, getCurrentFocus() returns null; the resulting exception is
        // caught and only logged.
        try {
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.d("error：", String.valueOf(e));
        }
    }
    public void backToList(){
        groupListCreateGroupActivity.backToStampListActivity();
    }
    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored for every control.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.group_select_stamp_commit) {
            String trim = createGroupTitleInput.getText().toString().trim();
            String afterTrim = createGroupTitleInput.getText().toString().replaceAll("[ 　]", "");

            Validation validation = new Validation(this.getFragmentManager());
            // The checks run in order with short-circuit OR: raw length, trimmed length, length
            // without spaces, then selected stamp count. The first one that returns true stops the
            // rest, and showErrorDialog() is then called.
            if (validation.valid(GMError.ERR400_002, createGroupTitleInput.getText().toString().length())
                    ||validation.valid(GMError.ERR400_001_1, trim.length())
                    ||validation.valid(GMError.ERR400_003, afterTrim.length())
                    ||validation.valid(GMError.ERR400_005, groupDetailChangeCombinationAdapter.getSelectedCount())
                    ) {
                validation.showErrorDialog();
            } else {
                //提交
                Log.d("GroupListCreateGroup","group_select_stamp_commit");
                //編集後のタイトル名
                String inputgroupName =""+ createGroupTitleInput.getText();
                // Emoji are checked only after the length and selection checks pass.
                if (InputChecker.containsEmoji(inputgroupName)) {
                    // 絵文字が入っているとき
                    validation.showErrorDialog(GMError.ERR400_004);
                } else {
                    // A result of 0 returns to the list, 1 and 2 show different error dialogs, and
                    // any other value leaves the screen as it is.
                    int errCode = groupDetailChangeCombinationAdapter.createGroupStamps(inputgroupName);
                    if (errCode == 0) {
                        // 戻る
                        backToList();
                    } else if (errCode == 1) {
                        validation.showErrorDialog(GMError.ERR999_997);
                    } else if (errCode == 2) {
                        validation.showErrorDialog(GMError.ERR100_006);
                    }
                }
            }
        }else if(id == R.id.group_select_stamp_cancel){
            // 戻る
            backToList();
        }else if(id == R.id.select_stamp_title_output){
            // Tapping the shown title sets the host's input mode before switching to the edit
            // field, so a back press then only leaves input mode.
            groupListCreateGroupActivity.setInputMode(true);
            switchCreateGroupTitleToEditText();
        }
    }
}
