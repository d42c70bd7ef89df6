/*
 * Supplies a single custom AMap info window that shows one photo at a time, with left and right
 * arrows to step through a list of photo points. The list is either a rangeman or a mudmaster
 * list, and the rangeman list is used whenever it is non-null. Shared fields index and max hold
 * the position; arrow clicks clamp index, ask the callback to centre that photo's marker, update
 * arrow visibility and load the image with Picasso. Tapping the photo opens the album for the
 * current index. setCallback must be called before any click, because the click handlers call the
 * callback directly.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.PhotoWindowCallBack;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class PhotoInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Activity mContext;
    private View infoWindow;
    private ArrayList<PhotoPointModel> photoPointModelList;
    private ArrayList<com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel> photoPointModelListMud;
    /**
     * Position in the active list, starting at 0; the arrows, the album tap and
     * callOutClickArrow(int) all read or change it.
     */
    private int index;
    /**
     * Last valid index of the active list, for example 2 for three photos. It stays 0 when both
     * lists are null and becomes -1 for an empty list.
     */
    private int max;
    private ObbImageButton left;
    private ObbImageButton right;
    private ObbImageView photo;
    private PhotoWindowCallBack callback;

    public PhotoInfoWindowAdapter(
            Activity mContext,
            ArrayList<PhotoPointModel> photoList,
            ArrayList<com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel> mudphotoList) {
        this.mContext = mContext;
        this.photoPointModelList = photoList;
        this.photoPointModelListMud = mudphotoList;
        // Inflated once without a parent; the same view is returned for every marker and refilled
        // as the index changes.
        infoWindow = mContext.getLayoutInflater().inflate(R.layout.rm_myactivity_photo_callout, null);
        // max follows the same list that the click handlers will read, with the rangeman list
        // checked before the mudmaster one.
        if (photoList != null) {
            max = photoList.size() - 1;
        } else if (mudphotoList != null) {
            max = mudphotoList.size() - 1;
        }
        left = (ObbImageButton) infoWindow.findViewById(R.id.photoBtnLeft);
        right = (ObbImageButton) infoWindow.findViewById(R.id.photoBtnRight);
        photo = (ObbImageView) infoWindow.findViewById(R.id.imagePhoto);
        photo.setClickable(true);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoAlbum();
            }
        });

        initView();
    }

    public void setCallback(PhotoWindowCallBack callback) {
        this.callback = callback;
    }

    /**
     * Ignores the marker and returns the shared view, so it shows whatever photo was last loaded
     * into it.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Each arrow changes index by one and clamps it to 0..max. With max 2, a right click at index
     * 2 computes 3 and falls back to 2, and a left click at 0 computes -1 and falls back to 0. The
     * marker is centred and the arrows are updated before the new image is requested.
     */
    private void initView() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the index as it was before this click changes it.
                Log.d("photoviewindex", "" + index);
                index--;
                if (index < 0) {
                    index = 0;
                }
                if (photoPointModelList != null) {
                    callback.moveMarkerToCenter(photoPointModelList.get(index).getMarker());
                } else if (photoPointModelListMud != null) {
                    callback.moveMarkerToCenter(photoPointModelListMud.get(index).getMarker());
                }
                callOutClickArrow();
                if (photoPointModelList != null) {
                    setCalloutView(photoPointModelList.get(index));
                } else if (photoPointModelListMud != null) {
                    setCalloutView(photoPointModelListMud.get(index));
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("photoviewindex", "" + index);
                index++;
                if (max < index) {
                    index = max;
                }
                if (photoPointModelList != null) {
                    callback.moveMarkerToCenter(photoPointModelList.get(index).getMarker());
                } else if (photoPointModelListMud != null) {
                    callback.moveMarkerToCenter(photoPointModelListMud.get(index).getMarker());
                }
                callOutClickArrow();
                if (photoPointModelList != null) {
                    setCalloutView(photoPointModelList.get(index));
                } else if (photoPointModelListMud != null) {
                    setCalloutView(photoPointModelListMud.get(index));
                }
            }
        });
    }

    /**
     * Public entry for loading a given photo into the callout. It does not change index, so
     * callOutClickArrow(int) is what keeps the arrows and album tap in step with the photo shown.
     * A path containing "asset" is loaded as a plain file through Picasso, and any other path goes
     * through ImageUtil. If no request creator is returned, the previous image stays. fit and
     * centerCrop scale the image to fill the view, and both callbacks only log the path.
     */
    public void setCalloutViewClick(final PhotoPointModel pointModel) {

        String path = pointModel.getPhoto().getPath();
        _Log.d("" + path);

        RequestCreator requestCreator = null;
        if (path.contains("asset")) {
            requestCreator = Picasso.get().load(new File(path));
        } else {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        }

        if (requestCreator == null) {
            return;
        }

        requestCreator
                .fit()
                .centerCrop()
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        _Log.d("path:" + path);
                    }

                    @Override
                    public void onError(Exception e) {
                        _Log.d("path:" + path);
                    }
                });
    }

    /**
     * Same loading steps as the rangeman overload, for a mudmaster photo point.
     */
    public void setCalloutViewClick(final com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel pointModel) {

        String path = pointModel.getPhoto().getPath();
        _Log.d("" + path);

        RequestCreator requestCreator = null;
        if (path.contains("asset")) {
            requestCreator = Picasso.get().load(new File(path));
        } else {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        }

        if (requestCreator == null) {
            return;
        }

        requestCreator
                .fit()
                .centerCrop()
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        _Log.d("path:" + path);
                    }

                    @Override
                    public void onError(Exception e) {
                        _Log.d("path:" + path);
                    }
                });
    }

    /**
     * Private loader used by the arrow handlers; its steps match the public setCalloutViewClick.
     */
    private void setCalloutView(PhotoPointModel pointModel) {

        String path = pointModel.getPhoto().getPath();
        _Log.d("" + path);

        RequestCreator requestCreator = null;
        if (path.contains("asset")) {
            requestCreator = Picasso.get().load(new File(path));
        } else {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        }

        if (requestCreator == null) {
            return;
        }

        requestCreator
                .fit()
                .centerCrop()
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        _Log.d("path:" + path);
                    }

                    @Override
                    public void onError(Exception e) {
                        _Log.d("path:" + path);
                    }
                });
    }

    /**
     * Mudmaster counterpart of the private loader, chosen by the arrow handlers when only the
     * mudmaster list is present.
     */
    private void setCalloutView(com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel pointModel) {

        String path = pointModel.getPhoto().getPath();
        _Log.d("" + path);

        RequestCreator requestCreator = null;
        if (path.contains("asset")) {
            requestCreator = Picasso.get().load(new File(path));
        } else {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        }

        if (requestCreator == null) {
            return;
        }

        requestCreator
                .fit()
                .centerCrop()
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        _Log.d("path:" + path);
                    }

                    @Override
                    public void onError(Exception e) {
                        _Log.d("path:" + path);
                    }
                });
    }

    /**
     * Stores the given index, then hides the right arrow at max and the left arrow at 0. With max
     * 2: index 0 hides only left, index 1 shows both, index 2 hides only right. With a single
     * photo (max 0), both arrows are hidden.
     */
    public void callOutClickArrow(int index) {
        this.index = index;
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

    /**
     * Same visibility rule as the public version, applied to the current index after an arrow
     * click.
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

    /**
     * The callback is told first, then the presenter receives the current photo's path and the sum
     * of its taken time and time-zone value.
     */
    private void goPhotoAlbum() {
        callback.goPhotoAlbumClicked(true);
        if (photoPointModelList != null) {
            String path = photoPointModelList.get(index).getPhoto().getPath();
            long takenTime = photoPointModelList.get(index).getPhoto().getTakenTime() + photoPointModelList.get(index).getPhoto().getTimeZone();
            MyActivityDetailPresenter.goPhotoAlbum(mContext, path, takenTime);
        } else if (photoPointModelListMud != null) {
            String path = photoPointModelListMud.get(index).getPhoto().getPath();
            long takenTime = photoPointModelListMud.get(index).getPhoto().getTakenTime() + photoPointModelListMud.get(index).getPhoto().getTimeZone();
            MyActivityDetailPresenter.goPhotoAlbum(mContext, path, takenTime);
        }

    }

}
