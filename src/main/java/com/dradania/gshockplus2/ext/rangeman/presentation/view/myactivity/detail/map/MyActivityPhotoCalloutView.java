/*
 * Shows one photo of an activity's photo points in a map callout, with left and right buttons to
 * page through the list and a tap on the photo to open the photo album. setPhotoPointModelList
 * must run first, because it resets index to 0 and sets max to the last position. show(MapView,
 * int) then takes the map's callout, styles it, wires the buttons and calls handleCalloutView.
 * handleCalloutView refreshes the arrows, loads the image, moves the callout and recentres the
 * map. The button listeners and handleCalloutView all work on the shared index and max, which stay
 * within 0..max.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.map;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailPresenter;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class MyActivityPhotoCalloutView {

    private Callout callout;
    private List<PhotoPointModel> photoPointModelList;
    private MapView mMapView;
    private View calloutView;
    private Context mContext;
    private ObbImageView photo;
    /**
     * Position of the photo currently shown; the buttons clamp it to 0..max.
     */
    private int index = 0;
    /**
     * Last valid index, size minus one, so an empty list leaves it at -1.
     */
    private int max = 0;
    private int eventId = 0;
    //Button
    private ObbImageButton left, right;

    public MyActivityPhotoCalloutView(Context context) {

        // The inflated layout is created once and reused as the callout content on every show.
        calloutView = View.inflate(context, R.layout.rm_myactivity_photo_callout, null);

        mContext = context;

        //Button
        left = (ObbImageButton) calloutView.findViewById(R.id.photoBtnLeft);
        right = (ObbImageButton) calloutView.findViewById(R.id.photoBtnRight);
        photo = (ObbImageView) calloutView.findViewById(R.id.imagePhoto);

        //Click even
        photo.setClickable(true);
        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPhotoAlbum();
            }
        });
    }

    public MyActivityPhotoCalloutView(Context context, List<PhotoPointModel> el) {
        this(context);
        setPhotoPointModelList(el);
    }

    public void setPhotoPointModelList(List<PhotoPointModel> el) {
        this.photoPointModelList = el;
        // Fails if the list is null; a list of 4 gives max 3.
        int len = this.photoPointModelList.size();
        index = 0;
        max = len - 1;
    }

    public View getView() {
        return calloutView;
    }

    public void setCallout(Callout callout) {
        this.callout = callout;
        // The style and content are applied again on each call, so a callout taken fresh from the
        // map always gets this view.
        this.callout.setStyle(new Callout.Style(mContext, R.xml.rm_myactivity_detail_callout));
        this.callout.setContent(calloutView);
    }


    public void show() {
        callout.show();
    }

    /**
     * Sets mMapView, which setCalloutView needs to recentre the map, so this overload must run
     * before any button press; i must be a valid list position.
     */
    public void show(MapView mapView, int i) {

        mMapView = mapView;
        Callout mCallout = mapView.getCallout();

        setCallout(mCallout);

        PhotoPointModel model = photoPointModelList.get(i);

        index = i;

        initView();

        handleCalloutView();
    }

    private void initView() {

        left.setVisibility(View.INVISIBLE);

        // A new listener replaces any earlier one each time show(MapView, int) runs.
        left.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("photoviewindex", "" + index);

                // Stepping back from 0 gives -1, which the clamp below turns back to 0.
                index--;

                if ( index < 0)
                    index = 0;

                handleCalloutView();
            }
        });

        // handleCalloutView recomputes this through callOutClickArrow right after, so the arrows
        // end up matching index either way.
        if ( index == max)
            right.setVisibility(View.INVISIBLE);
        else
            right.setVisibility(View.VISIBLE);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("photoviewindex", "" + index);

                // With max 3, pressing at index 3 gives 4, and the clamp turns it back to 3.
                index++;

                if ( max < index )
                    index = max;

                handleCalloutView();
            }

        });
    }

    private void handleCalloutView() {
        // Arrows are updated before the photo loads, so they reflect the new index even if the
        // image request is skipped.
        callOutClickArrow();

        _Log.d("index:" + index);

        if ( index < 0 )
            return;

        PhotoPointModel photoPointModel = photoPointModelList.get(index);

        setCalloutView(photoPointModel);
        show();
    }

    private void setCalloutView(final PhotoPointModel photoPointModel) {

        final String path = photoPointModel.getPhoto().getPath();


        _Log.d("" + path);
        RequestCreator rq;
        // Paths without "asset" go through ImageUtil, and paths containing it are loaded as plain
        // files by Picasso.
        if( path.indexOf("asset")==-1){
            rq = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        } else {
            rq = Picasso.get().load(new File(path));
        }

        // With no request, the callout location and map centre keep their previous values, but
        // handleCalloutView still shows the callout.
        if ( rq == null )
            return;

        // The image is scaled to fill the view and cropped. Both callbacks only log the path.
        rq.fit().centerCrop().into(this.photo, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                _Log.d("path:" + path);
            }

            @Override
            public void onError(Exception e) {
                _Log.d("path:" + path);
            }
        });

        callout.setLocation(photoPointModel.getMapPoint());

        // Only the centre of this envelope is used, and it is the photo's own map point, so the
        // map pans to the photo.
        Envelope envelope = new Envelope(photoPointModel.getMapPoint(), 840, 1440);
        mMapView.setViewpointCenterAsync(envelope.getCenter());
    }

    //  Judge showing direction button for callout
    private void callOutClickArrow() {

        // At the last photo the right arrow hides; with max 3 and index 3 it is invisible, and
        // with index 2 it is visible.
        if (index == max) {
            right.setVisibility(View.INVISIBLE);

        } else {
            right.setVisibility(View.VISIBLE);

        }

        if (index == 0) {
            left.setVisibility(View.INVISIBLE);
        } else {
            left.setVisibility(View.VISIBLE);
        }

    }

    private void goPhotoAlbum() {

        String currentPhotoPath = photoPointModelList.get(index).getPhoto().getPath();
        // Adds the time zone value to the taken time, so 1000 plus 500 gives 1500 as passed to the
        // album.
        long takenTime = photoPointModelList.get(index).getPhoto().getTakenTime() + photoPointModelList.get(index).getPhoto().getTimeZone();

        MyActivityDetailPresenter.goPhotoAlbum(mContext, currentPhotoPath, takenTime);

    }
}
