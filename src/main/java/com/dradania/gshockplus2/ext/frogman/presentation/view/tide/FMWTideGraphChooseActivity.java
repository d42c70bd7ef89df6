/*
 * Runs a three-step picker (area, then country, then port point) and returns the chosen position
 * to the caller. onCreate parses the "PortList" extra, a JSON array of rows, into portModelList
 * and opens the area fragment. The public setters store the area and country choices, and the
 * public start methods switch fragments. Those two strings decide which list the search box
 * filters and how far back() steps. setResultBack puts longitude and latitude in the result and
 * finishes.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FMWTideGraphChooseActivity extends BaseFrogmanActivity {

    private TextView choose_title;
    /**
     * Empty string means no area has been chosen yet; back() and the search listener test for it.
     */
    private String areaChoose;
    private String countryChoose;
    private SearchView mSearchView;

    /**
     * Public, filled once in onCreate with only the rows whose country is not "Unknown".
     */
    public ArrayList<FMWPortModel> portModelList;

    private ObbButton back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fm_activity_tide_graph_choose);

        // One JSON string carrying every port row, parsed just below.
        String port = getIntent().getStringExtra("PortList");

        // findView must run first: showOrHideSearchView and setupSearchView use the views it
        // assigns.
        findView();

        // At the area level only the title shows; the search box appears from the country level
        // on.
        showOrHideSearchView(false);

        portModelList = new ArrayList<>();

        try {
            // Each row is an inner array read by position: two ints, the country string, two more
            // strings, then two doubles. A row such as [3, 7, "X", "a", "b", 1.5, 2.5] becomes one
            // model.
            JSONArray rows = new JSONArray(port);
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                String contry = row.getString(2);

                if (!"Unknown".equals(contry)) {
                    portModelList.add(new FMWPortModel(row.getInt(0), row.getInt(1), contry,
                            row.getString(3), row.getString(4), row.getDouble(5), row.getDouble(6)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            _Log.d(e.getMessage());
        }

        // Both choices start empty, so the first back() finishes the activity.
        areaChoose = "";
        countryChoose = "";

        setToolBar();

        startTideGraphAreaFragment();
    }

    private android.widget.SearchView.OnQueryTextListener onQueryTextListener = new android.widget.SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            _Log.d("onQueryTextSubmit:" + query);
            FMWTideGraphChooseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Returning false lets the SearchView handle submit in its default way.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            _Log.d("onQueryTextChange:" + query);
            // Filter the list shown at the current selection level
            if (!"".equals(countryChoose)) {
                TideGraphPointFragment point = (TideGraphPointFragment) getSupportFragmentManager()
                        .findFragmentByTag("Point");
                if (point != null) {
                    point.updateAdapter(query);
                }
            } else if (!"".equals(areaChoose)){
                TideGraphCountryFragment country = (TideGraphCountryFragment) getSupportFragmentManager()
                        .findFragmentByTag("Country");
                if (country != null) {
                    country.updateAdapter(query);
                }
            }
            return false;
        }
    };

    private void setupSearchView() {
        setSearchEditText(R.string.tide_graph_point_setting_list_country);
        // Keeps the field expanded. clearFocus then stops the keyboard from opening on start.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.clearFocus();
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
              public void onClick(final View v) {
                mSearchView.requestFocus();
             }
        });
        mSearchView.setOnQueryTextListener(onQueryTextListener);
    }

    protected void setSearchEditText(int resourceID) {
        final Context context = mSearchView.getContext();

        // Style the SearchView's internal text field and close button, looked up by framework id
        int textViewID = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(textViewID);
        textView.setHintTextColor(getResources().getColor(R.color.searchgray));
        ViewGroup.MarginLayoutParams queryTextViewParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // Negative margins, in pixels, pull the text left and the close button right.
        queryTextViewParams.leftMargin = -10;
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gravity_master_font_size_14));
        textView.setHint(getResources().getString(resourceID));

        int imgID = context.getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeImage = (ImageView) mSearchView.findViewById(imgID);
        ViewGroup.MarginLayoutParams closeViewParams = (ViewGroup.MarginLayoutParams) closeImage.getLayoutParams();
        closeViewParams.rightMargin = -15;

    }

    private void findView() {

        choose_title = findViewById(R.id.tide_graph_choose_title);

        mSearchView = findViewById(R.id.searchview);

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FMWTideGraphChooseActivity.this.back();
            }
        });

        setupSearchView();
    }

    private void showOrHideSearchView(boolean show){
        if(show){
            mSearchView.setVisibility(View.VISIBLE);
            choose_title.setVisibility(View.GONE);
        }else{
            mSearchView.setVisibility(View.GONE);
            choose_title.setVisibility(View.VISIBLE);
        }
    }

    public void startTideGraphAreaFragment(){

        // The area fragment gets no tag, which is fine because the search listener never looks it
        // up.
        Fragment area = new TideGraphAreaFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_tide_graph_choose, area)
                .addToBackStack(null)
                .commit();
        showOrHideSearchView(false);
        // hideInput also clears the query, so each new list opens unfiltered.
        hideInput();
    }

    public void startTideGraphCountryFragment() {

        Fragment country = new TideGraphCountryFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_tide_graph_choose, country, "Country")
                .addToBackStack(null).commit();
        // Country and point lists show the search box in place of the title.
        showOrHideSearchView(true);
        hideInput();
    }

    public void startTideGraphPointFragment() {

        Fragment point = new TideGraphPointFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_tide_graph_choose, point, "Point")
                .addToBackStack(null).commit();
        showOrHideSearchView(true);
        hideInput();
    }


    public void setAreaChoose(String areaChoose) {
        this.areaChoose = areaChoose;
    }

    public String getAreaChoose() {
        return areaChoose;
    }

    public void setCountryChoose(String countryChoose) {
        this.countryChoose = countryChoose;
    }

    public String getCountryChoose() {
        return countryChoose;
    }

    /**
     * Home, up and title are all hidden; the back button in the layout is the only way out.
     */
    public void setToolBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_tide_graph_choose));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * super is not called, so the fragment back stack is never popped here; back() instead opens
     * the previous level as a new fragment.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    // Step back one selection level: point -> country -> area -> close
    private void back(){
        // Clears one choice per call. With area "A" and country "B" set, the first press reopens
        // the country list, the second reopens the area list, and the third finishes.
        if(!"".equals(countryChoose)) {
            countryChoose = "";
            startTideGraphCountryFragment();

        } else if(!"".equals(areaChoose)){
            areaChoose = "";
            startTideGraphAreaFragment();

        } else {
            finish();
        }
    }

    protected void hideInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token lets the keyboard be hidden even when no view has focus.
        View currentFocusedView = getWindow().peekDecorView();
        if(currentFocusedView != null){
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
        // false clears the text without firing a submit.
        mSearchView.setQuery("", false);
    }

    public void setResultBack(double Longitude, double Latitude){
        // The caller reads the result as doubles under "Longitude" and "Latitude".
        Intent intent = new Intent();
        intent.putExtra("Longitude", Longitude);
        intent.putExtra("Latitude", Latitude);
        setResult(RESULT_OK, intent);
        finish();
    }

}
