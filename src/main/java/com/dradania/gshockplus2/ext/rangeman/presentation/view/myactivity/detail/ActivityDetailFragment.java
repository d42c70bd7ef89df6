/*
 * Shows one recorded activity: its map, timeline, line chart, totals, title and up to three chosen
 * photos. It lets the user rename the activity, pick photos, switch the map style, open a 3D map
 * or expand the map. onCreateView binds the views and listeners. onResume starts loading on a new
 * thread, and setMyActivityModel then fills every view on the UI thread. Title edits go through
 * switchEditText, editCommit and saveData into activityDetailActivity's model. isTw and
 * isShowSatelliteMap are shared by the model load, the map-mode menu and the hand-off to
 * ActivityDetailMapExpandFragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.linechart.MyActivityDetailLineChartView;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.thumb.ActivityDetailSelectThumbnail;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline.ActivityDetailTimeLineAdapter;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;
import com.github.mikephil.charting.charts.LineChart;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class shows my activity detail screen
 * 
 */
public class ActivityDetailFragment extends ActivityDetailBaseFragment
		implements ActivityDetailSelectThumbnail.SelectThumbnailCallback {
	public static final String DEMO_MODE = "DemoMode";
	LinearLayout timeLineLayout;
	protected ActivityDetailTimeLineAdapter mAdapter;
	protected LineChart lineChart;
	/**
	 * Bottom edge of the map container in pixels, refreshed on every global layout. Touches on the
	 * scroll view above this y are swallowed, so dragging the map does not scroll the page. It
	 * stays 0 until the first layout, so until then no touch is swallowed.
	 */
	private int mapViewBottom = 0;
	protected TextView titleOutput;
	protected TextView groupDetailTitle;
	protected ActionBar actionBar;
	protected Toolbar toolbar;
	protected ObbButton btnMapdeploy;
	protected ObbButton btn3dMap;
	protected ObbButton btnMapMode;
	protected boolean isDemoMode;
	protected CustomEditText titleInput;
	protected TextView totalTime;
	protected TextView totalDistance;
	protected TextView detailInfoTime;
	protected TextView detailInfoDistance;
	protected TextView detailInfoHeight;
	protected LinearLayout layoutSelectedPhotos;
	protected List<ObbImageView> selectedPhotoViews;
	protected TextView titleDate;
	protected TextView titleTime;
	private Button btnBackInput;
	protected ActivityDetailScrollView groupScroll;
	protected ObbButton back;
	protected MyActivityDetailLineChartView myActivityDetailLineChartView;
	/**
	 * True only when the loaded model's country code is exactly "TW". It picks the map-mode menu
	 * and is passed to the 3D map and to topographic tile loading.
	 */
	private boolean isTw = false;
	/**
	 * Current map style, true for imagery. It is read from the MAP_TYPE argument, changed by the
	 * map-mode menu, and handed to ActivityDetailMapExpandFragment so the style carries over
	 * between the two fragments.
	 */
	private boolean isShowSatelliteMap = false;

	    /**
	     * Do on create.
	     * 
	     * @param savedInstanceState
	     *          the saved saved instance state
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		Log.d("class", "ActivityDetailFragment");
	}

	    /**
	     * Do on create view.
	     * 
	     * @param inflater
	     *          the inflater
	     * @param container
	     *          the container
	     * @param savedInstanceState
	     *          the saved saved instance state
	     * @return the view
	     */
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        super.onCreateView(inflater, container, savedInstanceState);
	        // The fragment must be created with an arguments bundle, as backToDetailFromMapDeploy
	        // does; a missing MAP_TYPE key falls back to the non-imagery style.
	        this.isShowSatelliteMap = this.getArguments().getBoolean("MAP_TYPE", false);
	        // ActivityDetailMapExpandFragment sets this to true instead.
	        this.isExpandMode = false;
		this.mView = inflater.inflate(R.layout.rm_fragment_my_activity_detail, container, false);
	        this.timeLineLayout = (LinearLayout) this.mView.findViewById(R.id.timeline_layout);
	        // The adapter is handed timeLineLayout and a back reference to this fragment.
	        this.mAdapter = new ActivityDetailTimeLineAdapter(this.getActivity(), this.timeLineLayout);
	        this.mAdapter.setActivityDetailFragment(this);

	        this.lineChart = (LineChart) this.mView.findViewById(R.id.line_chart);
	        this.myActivityDetailLineChartView = new MyActivityDetailLineChartView(this.getActivity(), this.lineChart);

	        this.totalTime = (TextView) this.mView.findViewById(R.id.activity_total_time);
	        this.totalDistance = (TextView) this.mView.findViewById(R.id.activity_total_distance);
	        this.detailInfoTime = (TextView) this.mView.findViewById(R.id.detail_info_time);
	        this.detailInfoDistance = (TextView) this.mView.findViewById(R.id.detail_info_distance);
	        this.detailInfoHeight = (TextView) this.mView.findViewById(R.id.detail_info_height);
	        this.layoutSelectedPhotos = (LinearLayout) this.mView.findViewById(R.id.layout_selected_photos);
	        this.titleDate = (TextView) this.mView.findViewById(R.id.title_date);
	        this.titleTime = (TextView) this.mView.findViewById(R.id.title_time);

	        // The slots are ordered, and setSelectedPhotos reads them by index 0 to 2, so this
	        // list must hold exactly three views.
	        this.selectedPhotoViews = new ArrayList();
	        this.selectedPhotoViews.add((ObbImageView) this.mView.findViewById(R.id.selected_photo_1));
	        this.selectedPhotoViews.add((ObbImageView) this.mView.findViewById(R.id.selected_photo_2));
	        this.selectedPhotoViews.add((ObbImageView) this.mView.findViewById(R.id.selected_photo_3));

	        // initViews must run first: setViewMode uses the buttons and title views that it
	        // finds, and back is only assigned inside initViews.
	        this.initViews();
	        this.setViewMode();
	        this.back.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                ActivityDetailFragment.this.onBackPressed();
	            }
	        });

	        MapContainer mRelativeLayout = (MapContainer) this.mView.findViewById(R.id.baseMaplayout);
	        //Mapview bottom decision
	        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            public void onGlobalLayout() {
	                // Re-read on every layout pass, so the threshold follows the container if its
	                // size changes.
	                ActivityDetailFragment.this.mapViewBottom = mRelativeLayout.getBottom();
	            }
	        });

	        //do not slide map when touched
	        mRelativeLayout.setScrollViewAndViewPager(null, (ActivityDetailScrollView) this.mView.findViewById(R.id.group_scroll));
	        // The same scroll view just handed to the map container; initViews has already
	        // assigned this field too.
	        this.groupScroll = (ActivityDetailScrollView) this.mView.findViewById(R.id.group_scroll);
	        this.groupScroll.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                // Returning true consumes the event before the scroll view handles it.
	                // Example: with mapViewBottom 600, a touch at y 400 is swallowed and the page
	                // stays put, while a touch at y 700 scrolls normally.
	                if (ActivityDetailFragment.this.mapViewBottom > event.getY()) {
	                    return true;
	                }
	                return false;
	            }
	        });

	        return this.mView;
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        //Load data
	        new Thread(new Runnable() {
	            public void run() {
	                // A new thread runs loadData each time the fragment resumes.
	                // setMyActivityModel posts its view updates with runOnUiThread, so it can be
	                // called from such a thread.
	                ActivityDetailFragment.this.activityDetailActivity.loadData();
	            }
	        }).start();

	        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityDetail");
	    }

	    /**
	     * Set my activity model.
	     * 
	     * @param model
	     *          the model
	     */
	    @Override
	    public void setMyActivityModel(final MyActivityDetailModel model) {
	        _Log.d("setMyActivityModel" + (model == null));
	        // If the fragment is detached, the model is dropped without updating isTw or any view.
	        if (this.getActivity() == null) {
	        } else {
				// Set on the calling thread before posting, so it is already current when the
				// posted update runs.
				isTw = model != null && "TW".equals(model.getCountryCode());
	            this.getActivity().runOnUiThread(new Runnable() {
	                public void run() {
	                    // A null model shows ERR100_006 and leaves every view as it was.
	                    if (model == null) {
	                        Validation.showErrorDialog(ActivityDetailFragment.this.getFragmentManager(), RMError.ERR100_006);
	                        return;
	                    }
	                    // Rows from an earlier load are removed before mAdapter receives the new
	                    // model.
	                    ActivityDetailFragment.this.timeLineLayout.removeAllViews();
	                    ActivityDetailFragment.this.setMapData(model, ActivityDetailFragment.this.isShowSatelliteMap);
	                    ActivityDetailFragment.this.setTextInputData(model);
	                    ActivityDetailFragment.this.mAdapter.setMyActivityModel(model);

	                    ActivityDetailFragment.this.myActivityDetailLineChartView.setData(model);
	                    ActivityDetailFragment.this.detailInfoTime.setText(model.getDetailInfoTime());
	                    ActivityDetailFragment.this.detailInfoDistance.setText(model.getDetailInfoDistance());
	                    ActivityDetailFragment.this.detailInfoHeight.setText(model.getDetailInfoHeight());
	                    ActivityDetailFragment.this.totalTime.setText(model.getDetailTotalTime());
	                    ActivityDetailFragment.this.totalDistance.setText(model.getDetailInfoDistance());
	                    ActivityDetailFragment.this.titleDate.setText(model.getDate());
	                    ActivityDetailFragment.this.titleTime.setText(model.getTime());
	                    ActivityDetailFragment.this.setSelectedPhotos(model);
	                    // Forces the chart to redraw with the data just set.
	                    ActivityDetailFragment.this.lineChart.invalidate();
	                }
	            });
	        }
	    }

	    /**
	     * Do on click.
	     * 
	     * @param v
	     *          the v
	     */
	    public void onClick(View v) {
	        // Quick repeat clicks are ignored entirely, including by the base class handler.
	        if (QuickClickChecker.isQuickClick()) {
	        } else {
	        	int id = v.getId();
	            if (id == R.id.group_edit) {
	                setEditMode();
	            } else if (id == R.id.action_mapdeploy_group) {
	                killKeyboard();
	                startMapDeploy();
	            } else if (id == R.id.map_3d) {
					// When offline, ERR200_001 is shown and the method returns before reaching
					// super.onClick.
					Validation validation = new Validation(getFragmentManager());

					if (!NetworkStatus.getInstance().isConnected()) {
						validation.showErrorDialog(RMError.ERR200_001);
						return;
					}
					// Passes the loaded activity's id and the TW flag to the 3D map screen.
					ThreeDMapPresenter.goThreeDMap(getActivity(), true, activityDetailActivity.getId(), isTw);

				} else if (id == R.id.btn_map_mode) {
					PopupMenu popup = new PopupMenu(getActivity(), v);
					// The TW menu resource is used only when the model's country code is TW.
					if(isTw) {
						popup.getMenuInflater().inflate(R.menu.my_activity_detail_map_mode_tw, popup.getMenu());
					} else{
						popup.getMenuInflater().inflate(R.menu.my_activity_detail_map_mode, popup.getMenu());
					}
		            popup.show();
		            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            public boolean onMenuItemClick(MenuItem item) {
		            	// Topo: in China mode the AMap map type is set to 1. Otherwise the topo
		            	// tile URL is loaded, with the TW flag set when either the model or the
		            	// refreshed device country code is TW.
		            	if(item.getItemId()==R.id.topo) {
		            		isShowSatelliteMap = false;
							if(isChina)
								mAMapView.getMap().setMapType(1);
							else
								loadMap(R.string.rmw_arcgis_tileServiceURL_Topo,isTw||"TW".equals(CountryCodeDataSource.getAndRefreshCountryCode(false)));
		            	} else
		            	if(item.getItemId()==R.id.imagery) {
		            		// Imagery: outside China mode, the imagery tiles always load without
		            		// the TW flag.
		            		isShowSatelliteMap = true;
							if(isChina)
								mAMapView.getMap().setMapType(2);
							else
								loadMap(R.string.rmw_arcgis_tileServiceURL_Imagery, false);
		                }
		               // Returning false leaves the menu click unconsumed by this listener.
		               return false;
		            }
		            });
	            }
	            // Every non-quick click reaches the base handler after the local handling, except
	            // the offline 3D case that returned early.
	            super.onClick(v);
	        }
	    }

	private void loadMap(int urlId, boolean isTaiwan) {
		myActivityDetailMapView.loadMap(urlId, isTaiwan);
	}

	/**
	     * Initialize views.
	     */
	    private void initViews() {
	        this.titleOutput = (TextView) this.mView.findViewById(R.id.group_title_output);
	        this.titleInput = (CustomEditText) this.mView.findViewById(R.id.group_title_input);
	        this.titleOutput.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                ActivityDetailFragment.this.setEditMode();
	            }
	        });

	        this.groupDetailTitle = (TextView) this.mView.findViewById(R.id.group_detail_title);
	        Toolbar toolbar = (Toolbar) this.mView.findViewById(R.id.toolbar_group_detail);
	        ((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);
	        // The toolbar becomes the activity's support action bar, with home and up hidden.
	        this.actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
	        this.actionBar.setDisplayHomeAsUpEnabled(false);
	        this.actionBar.setDisplayShowHomeEnabled(false);
	        this.btnMapdeploy = (ObbButton) this.mView.findViewById(R.id.action_mapdeploy_group);
	        // The three map buttons route to this fragment's onClick, which switches on the view
	        // id.
	        this.btnMapdeploy.setOnClickListener(this);
	        btn3dMap = (ObbButton) mView.findViewById(R.id.map_3d);
	        btn3dMap.setOnClickListener(this);
	        btnMapMode = (ObbButton) mView.findViewById(R.id.btn_map_mode);
	        btnMapMode.setOnClickListener(this);
			this.groupScroll = (ActivityDetailScrollView) this.mView.findViewById(R.id.group_scroll);
	        TextView editPhotoButton = (TextView) this.mView.findViewById(R.id.main_photo_edit);
	        // In demo mode the photo edit button is disabled and dimmed with inactiveAlpha instead
	        // of being wired.
	        if (!WatchIFReceptor.getInstance().isDemoMode()) {
	            editPhotoButton.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    ActivityDetailFragment.this.showSelectThumbnail();
	                }
	            });
	        } else {
	            editPhotoButton.setEnabled(false);
	            editPhotoButton.setAlpha(this.inactiveAlpha);
	        }
	        this.btnBackInput = (Button) this.mView.findViewById(R.id.layout_view_button);
	        //If button is touched when it is being edited, title is saved
	        this.btnBackInput.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                // Quick repeat presses are consumed without committing. Otherwise the title is
	                // validated and saved, the keyboard is closed and the read-only title is shown
	                // again; returning true consumes the touch.
	                if (QuickClickChecker.isQuickBackButtonClick()) {
	                    return true;
	                }
	                _Log.d("Button onTouch");
	                ActivityDetailFragment.this.editCommit();
	                ActivityDetailFragment.this.killKeyboard();
	                ActivityDetailFragment.this.setViewMode();
	                return true;
	            }
	        });
	        // Found last; onCreateView attaches its listener after initViews returns.
	        this.back = (ObbButton) this.mView.findViewById(R.id.back);
	    }

	    /**
	     * Sets the view mode.
	     */
	public void setViewMode() {
	        _Log.d("setViewMode");
	        // Demo mode skips showing the map-deploy button and the normal switch back to the
	        // read-only title.
	        if (WatchIFReceptor.getInstance().isDemoMode()) {
	            this.setDemoMode();
	            return;
	        }
	        this.btnMapdeploy.setVisibility(View.VISIBLE);
			this.btn3dMap.setVisibility(View.VISIBLE);
			this.btnBackInput.setVisibility(View.GONE);
			// Hides the editor and copies its text into the read-only title.
			this.switchTextView(this.titleOutput, this.titleInput);
	    }

	    /**
	     * Sets the edits the mode.
	     */
	public void setEditMode() {
	        _Log.d("setEditMode");
	        this.switchEditText(this.titleOutput, this.titleInput);
	    }

	    /**
	     * Sets the demo mode.
	     */
	    protected void setDemoMode() {
	        // Makes the title unclickable in demo mode. The group_edit path is stopped instead by
	        // switchEditText's own demo check.
	        this.titleOutput.setBackgroundColor(this.getResources().getColor(R.color.transparent));
	        this.titleOutput.setEnabled(false);
	        this.btnBackInput.setVisibility(View.GONE);
			this.btn3dMap.setVisibility(View.VISIBLE);
		}

	    /**
	     * Sets the text input data.
	     */
	    public void setTextInputData(MyActivityDetailModel model) {
	        // Falls back to getTitleText when no title is stored. The editor gets only the stored
	        // title, so it starts empty whenever the fallback is shown.
	        String shownTitle = model.getTitle();
	        if (shownTitle == null || shownTitle.length() == 0) {
	            shownTitle = model.getTitleText();
	        }
	        this.titleOutput.setText(shownTitle);
	        this.groupDetailTitle.setText(shownTitle);
	        this.titleInput.setText(model.getTitle());
	        // Puts the cursor at the end of the text.
	        this.titleInput.setSelection(this.titleInput.getText().length());
	    }

	    /**
	     * Start map deploy.
	     */
	    public void startMapDeploy() {
	    	// The current map style goes with the expand fragment, and the back stack entry is
	    	// what backToDetailFromMapDeploy pops.
	    	Fragment f = new ActivityDetailMapExpandFragment();
	    	Bundle bund = new Bundle();
	    	bund.putBoolean("MAP_TYPE", this.isShowSatelliteMap);
	    	f.setArguments(bund);
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container_group_detail, f);
	        ft.addToBackStack(null);
	        ft.commit();
	    }

	    /**
	     * Save data for database.
	     * 
	     * @return true, if successful
	     */
	    public boolean saveData() {
        // The trimmed title is written into the shared model before save runs, so the model holds
        // it even when save returns false.
        this.activityDetailActivity.getMyActivityModel().setTitle(this.titleInput.getText().toString().trim());
        return this.activityDetailActivity.save();
    }

	    /**
		 * Save input data.
		 */
		public void editCommit() {
			// Re-finds the editor from mView before reading it.
			this.titleInput = (CustomEditText) mView.findViewById(R.id.group_title_input);
			Validation v = new Validation(getFragmentManager());
			// Removes both ASCII spaces and ideographic full-width spaces, so a title made only of
			// either kind has length 0 here.
			String result = this.titleInput.getText().toString().replaceAll("[ 　]", "");
			// Each valid call checks one length against an error code. Saving goes ahead only when
			// all three return false; otherwise the no-argument showErrorDialog reports. The
			// lengths are raw, trimmed, and with all spaces removed: for "  a " they are 4, 1 and
			// 1.
			if(!v.valid(RMError.ERR300_002,this.titleInput.getText().toString().length())
					&& !v.valid(RMError.ERR300_001_1,this.titleInput.getText().toString().trim().length())
					&& !v.valid(RMError.ERR300_003,result.length())) {

				// Emoji are checked only after the length checks pass, and they block the save
				// with ERR300_004.
				if(InputChecker.containsEmoji(this.titleInput.getText()+"")){
					v.showErrorDialog(RMError.ERR300_004);
				} else {
					// A failed save shows ERR100_002. Callers switch back to view mode whatever
					// the outcome.
					if (!this.saveData()) {
			v.showErrorDialog(RMError.ERR100_002);
					}
				}
			} else {
			v.showErrorDialog();
		}
	}

	    /**
	     * Switch EditText.
	     * Pressing on the TextView brings up the keyboard and leads to the EditText,
	     * Pressing the Done button on the keyboard brings back the TextView and hides the keyboard.
	     */
	public void switchEditText(TextView textView, CustomEditText editText) {
	        // In demo mode both views stay unchanged.
	        if (WatchIFReceptor.getInstance().isDemoMode()) {
	        } else {
	            textView.setVisibility(View.GONE);
	            editText.setVisibility(View.VISIBLE);
	            editText.requestFocus();
	            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
	            this.inputMethodManager = (InputMethodManager) this.getActivity().getApplicationContext().getSystemService("input_method");
	            this.inputMethodManager.showSoftInput(editText, 1);
	            // Each call installs fresh listeners on the editor, replacing the ones set the
	            // previous time.
	            editText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
	                public void onKeyIme(int keyCode, KeyEvent event) {
	                    //if the back key is released while editing, commit the title
	                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
	                        // On back key release the title is committed without calling
	                        // killKeyboard.
	                        ActivityDetailFragment.this.editCommit();
	                        ActivityDetailFragment.this.setViewMode();
	                    }
	                }
	            });
	            //Commit the title and hide the keyboard when the Done button has been pushed
	            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                    _Log.d("actionId:" + actionId);
	                    if (actionId == EditorInfo.IME_ACTION_DONE) {
	                        ActivityDetailFragment.this.editCommit();
	                        ActivityDetailFragment.this.killKeyboard();
	                        ActivityDetailFragment.this.setViewMode();
	                    }
	                    // Returning false lets the editor still run its default action handling.
	                    return false;
	                }
	            });
	            // btnBackInput is visible only while editing; setViewMode and setDemoMode hide it
	            // again.
	            this.btnBackInput.setVisibility(View.VISIBLE);
	        }
	    }

	    /**
	     * Switch TextView.
	     */
	public void switchTextView(TextView textView, CustomEditText editText) {
	        editText.setVisibility(View.GONE);
	        textView.setVisibility(View.VISIBLE);
	        // Any composing text from the keyboard is dropped before the editor's text is copied
	        // over.
	        editText.clearComposingText();
	        textView.setText(editText.getText());
	    }

	    private void setSelectedPhotos(MyActivityDetailModel model) {
	        List<PhotoModel> photoModels = model.getSelectedPhotos();
	        // With no photo list, the slots keep whatever they showed before.
	        if (photoModels == null) {
	            return;
	        }
	        _Log.d("selectedphotos:" + photoModels.size());
	        // Slots with an index above maxCnt are hidden. Example: two photos give maxCnt 1, so
	        // slots 0 and 1 load and slot 2 becomes invisible; an empty list gives -1 and hides
	        // all three. Photos past the third are not shown.
	        int maxCnt = photoModels.size() - 1;
	        for (int i = 0; i < 3; i++) {
	            final ImageView photoView = (ImageView) this.selectedPhotoViews.get(i);
	            if (i > maxCnt) {
	                photoView.setVisibility(View.INVISIBLE);
	            } else {
	                final String path = photoModels.get(i).getPath();
	                photoView.setVisibility(View.VISIBLE);
	                RequestCreator creator;
	                // Paths containing "asset" are loaded directly as a file by Picasso; other
	                // paths go through ImageUtil.
	                if (path.indexOf("asset") == -1) {
	                    creator = ImageUtil.getRequestCreatorFromImageFile(this.activityDetailActivity, path);
	                } else {
	                    creator = Picasso.get().load(new File(path));
	                }
	                if (creator == null) {
	                    // A null creator ends the whole method, leaving the later slots unchanged.
	                    return;
	                }
	                // fit sizes the image to the view and centerCrop fills it. Both callbacks only
	                // log the path.
	                creator.fit().centerCrop().into(photoView, new Callback() {
	                    public void onSuccess() {
	                        _Log.d("path:" + path);
	                        photoView.setVisibility(View.VISIBLE);
	                    }

	                    public void onError(Exception e) {
	                        _Log.d("path:" + path);
	                    }
	                });
	            }
	        }
	    }

	    /**
	     * Display select thumbnail.
	     */
	    public void showSelectThumbnail() {
	        // The picker is not opened in demo mode, matching the disabled edit button.
	        if (WatchIFReceptor.getInstance().isDemoMode()) {
	            return;
	        }
	        ActivityDetailSelectThumbnail photo = new ActivityDetailSelectThumbnail();
	        // The dialog reports back through this fragment's SelectThumbnailCallback methods.
	        photo.setSelectThumbnailCallback(this);
	        photo.show(this.getFragmentManager(), "dialog");
	    }

	    public void updateSelectedPhotos() {
	        //when selecting the photo is finished, call method of Activity
	        this.activityDetailActivity.saveSelectedPhotos();
	        // Redraws the three slots from the model after saving.
	        this.setSelectedPhotos(this.activityDetailActivity.getMyActivityModel());
	    }

	    public void checkDeleteSelectedPhotos(List<Long> deletePhotoIds) {
	        //Remove deleted photos from the selected photos
	        MyActivityDetailModel model = this.activityDetailActivity.getMyActivityModel();
	        // size() is re-read on each pass because removal shrinks the list, and i-- makes the
	        // element shifted into index i get checked too. Example: ids 5 and 6 at indexes 0 and
	        // 1, both deleted: 5 is removed, i returns to 0, then 6 is removed.
	        for (int i = 0; i < model.getSelectedPhotos().size(); i++) {
	            if (deletePhotoIds.contains(model.getSelectedPhotos().get(i).getId())) {
	                model.getSelectedPhotos().remove(i);
	                i--;
	            }
	        }
	        this.setSelectedPhotos(model);
	    }
}
