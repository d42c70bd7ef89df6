/*
 * Manages a map callout that shows one photo at a time from a list of photo points, with left and
 * right arrows to step through them. The constructor inflates the layout and wires a tap on the
 * photo that opens the album. The photo list then sets the valid index range 0..max. show(MapView,
 * int) must run first: it takes the map's callout, applies the style and content, sets the index,
 * and renders the photo. Each render loads the image with Picasso, moves the callout to the
 * photo's point, recentres the map there, updates the arrows and shows the callout.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.map;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailPresenter;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 * The index and max fields together bound navigation. The arrows clamp the index to the range
 * 0..max.
 */
public class MyActivityPhotoCalloutView {
    private Callout callout;
    private int index = 0;
    /**
     * This holds the index of the last photo. It is -1 for an empty list, and in that case
     * show(MapView, int) fails on its get call.
     */
    private int max = 0;
    private View calloutView;
    private ImageButton left;
    private ImageButton right;
    private Context mContext;
    private MapView mMapView;

    private ImageView photo;

    private List<PhotoPointModel> photoPointModelList;
    private int eventId = 0;

    /**
     * The album click reads the current index, so it follows arrow navigation without being wired
     * again.
     */
    public MyActivityPhotoCalloutView(Context context) {
        calloutView = View.inflate(context, R.layout.mdw_myactivity_photo_callout, null);
        mContext = context;
        left = calloutView.findViewById(R.id.photoBtnLeft);
        right = calloutView.findViewById(R.id.photoBtnRight);
        photo = calloutView.findViewById(R.id.imagePhoto);
        photo.setClickable(true);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityPhotoCalloutView.this.goPhotoAlbum();
            }
        });
    }

    public MyActivityPhotoCalloutView(Context context, List<PhotoPointModel> photoPointModelList) {
        this(context);
        setPhotoPointModelList(photoPointModelList);
    }

    /**
     * Replacing the list resets navigation to the first photo.
     */
    public void setPhotoPointModelList(List<PhotoPointModel> photoPointModelList) {
        this.photoPointModelList = photoPointModelList;
        int count = photoPointModelList.size();
        index = 0;
        max = count - 1;
    }

    public View getView() {
        return calloutView;
    }

    public void setCallout(Callout callout) {
        this.callout = callout;
        callout.setStyle(new Callout.Style(mContext, R.xml.rm_myactivity_detail_callout));
        callout.setContent(calloutView);
    }


    public void show() {
        callout.show();
    }

    /**
     * The map view passed in is stored in the field, because setCalloutView needs it for
     * recentring. The callout is also fetched and styled again on every call.
     */
    public void show(MapView mMapView, int index) {
        this.mMapView = mMapView;
        //set callout
        callout = mMapView.getCallout();
        setCallout(callout);
        //show info data
        PhotoPointModel photoPointModel = photoPointModelList.get(index);
        this.index = index;
        initView();
        handleCalloutView();
    }

    /**
     * The arrow listeners are replaced on each show. The left arrow starts hidden, and
     * callOutClickArrow then sets both arrows from the current index.
     */
    private void initView() {
        left.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("photoviewindex", MyActivityPhotoCalloutView.this.index + "");
                MyActivityPhotoCalloutView.this.index = MyActivityPhotoCalloutView.this.index - 1;
                // Pressing left at index 0 keeps the index at 0. The arrow is hidden there in any
                // case.
                if (MyActivityPhotoCalloutView.this.index < 0) {
                    MyActivityPhotoCalloutView.this.index = 0;
                }
                MyActivityPhotoCalloutView.this.handleCalloutView();
            }
        });
        if (index == max) {
            right.setVisibility(View.INVISIBLE);
        } else {
            right.setVisibility(View.VISIBLE);
        }
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("photoviewindex", MyActivityPhotoCalloutView.this.index + "");
                MyActivityPhotoCalloutView.this.index = MyActivityPhotoCalloutView.this.index + 1;
                // Pressing right at max keeps the index at max.
                if (MyActivityPhotoCalloutView.this.max < MyActivityPhotoCalloutView.this.index) {
                    MyActivityPhotoCalloutView.this.index = MyActivityPhotoCalloutView.this.max;
                }
                MyActivityPhotoCalloutView.this.handleCalloutView();
            }
        });
    }

    /**
     * The arrows are updated before the index check, so they reflect the new index even when
     * nothing is drawn.
     */
    private void handleCalloutView() {
        callOutClickArrow();
        _Log.d("index:" + index);
        if (index < 0) {
            return;
        }
        PhotoPointModel photoPointModel = photoPointModelList.get(index);
        setCalloutView(photoPointModel);
        show();
    }

    private void setCalloutView(PhotoPointModel photoPointModel) {
        RequestCreator load;
        String path = photoPointModel.getPhoto().getPath();
        _Log.d("" + path);
        // Paths without "asset" go through the ImageUtil helper. Paths containing "asset" are
        // loaded directly as a File.
        if (path.indexOf("asset") == -1) {
            load = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        } else {
            load = Picasso.get().load(new File(path));
        }

        // When no request can be built, the location and recentring are skipped. handleCalloutView
        // still shows the callout at its previous location.
        if (load == null) {
            return;
        }

        load.fit().centerCrop().into(photo, new Callback() {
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
        // The envelope is built around the photo's point, so its centre is that point and the map
        // recentres on the photo.
        Envelope viewEnvelope = new Envelope(photoPointModel.getMapPoint(), 840, 1440);
        mMapView.setViewpointCenterAsync(viewEnvelope.getCenter());
    }

    /**
     * Each arrow is hidden at its end of the range. With a single photo (max 0), both arrows are
     * hidden.
     */
    private void callOutClickArrow() {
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
        String path = photoPointModelList.get(index).getPhoto().getPath();
        // The album receives the taken time and the time-zone value added together, as one number.
        long taktenTime = photoPointModelList.get(index).getPhoto().getTakenTime() + photoPointModelList.get(index).getPhoto().getTimeZone();
        MyActivityDetailPresenter.goPhotoAlbum(mContext, path, taktenTime);
    }
}
