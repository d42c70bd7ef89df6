/*
 * Builds and runs a grid of photo cells for one timeline entry, five cells to a row. Up to two
 * rows are shown at first, and any further photos go into a collapsed extra layout that a more (+)
 * cell opens. onBindViewHolder resets the per-bind lists, wires the buttons and calls
 * makePhotosLayout. makePhotosLayout fills rows through addViewToBaseLayout and makePhotoView,
 * while the shared pIdx counter walks the photo list. A tap on a cell either opens the album or,
 * in delete mode, toggles its check. Confirming deletion removes the checked models, deletes them
 * through MDWPhotoSource, tells the fragment and rebuilds the grid.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPhotoSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailFragment;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold the view of photo item.
 */
public class PhotoItemViewHolder extends RecyclerView.ViewHolder {
    private static int DEFAULT_MAX_LINE = 2;
    /**
     * Number of cells placed in each row.
     */
    private static int MAX_ROW = 5;
    /**
     * Ten cells (5 × 2) are shown before the more cell takes over; only a list longer than this
     * gets the extra layout.
     */
    private static int DEFAULT_VIEW_NUM = (MAX_ROW * DEFAULT_MAX_LINE);
    private ActivityDetailFragment activityDetailFragment;
    private List<PhotoItemRowView> photoViews;
    /**
     * Cells checked in delete mode, in tap order; updateDeleteText shows its size and onDeleteOk
     * deletes its models.
     */
    private List<PhotoItemRowView> checkedPhotoViews;
    /**
     * Index of the next photo to place. makePhotosLayout resets it and each filled cell advances
     * it, so it runs on across the main layout into the extra layout.
     */
    private int pIdx = 0;
    private int pMax = 0;
    /**
     * The more (+) cell, and the photo cell it hides while the grid is collapsed.
     */
    private View moreBtnView;
    private View moreTmpView;
    boolean isDeleteMode = false;
    boolean isMoreMode = false;
    private Context mContext;
    private List<PhotoModel> photos;
    /**
     * Shared row params: full width and the fixed photo height; they are set in onBindViewHolder
     * before any row is added.
     */
    private LinearLayout.LayoutParams layoutparams;

    /* View */
    public View mLayout;
    public LinearLayout mDeleteLayout;
    public LinearLayout mBaseLayout;
    public LinearLayout moreBaseLayout;
    public TextView pCancel;
    public TextView pClose;
    public TextView pSelectPhoto;
    public TextView pDeleteNum;


    public PhotoItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_photo);
        mDeleteLayout = (LinearLayout) view.findViewById(R.id.p_delete_layout);
        mBaseLayout = (LinearLayout)view.findViewById(R.id.baseLayout);
        moreBaseLayout = (LinearLayout)view.findViewById(R.id.moreBaseLayout);
        pCancel = (TextView) view.findViewById(R.id.p_cancel);
        pClose = (TextView) view.findViewById(R.id.p_close);
        pSelectPhoto = (TextView) view.findViewById(R.id.p_select_photo);
        pDeleteNum = (TextView) view.findViewById(R.id.p_delete_num);
    }

    /**
     * Hides the photo area and drops its rows; clears delete mode but leaves isMoreMode as it is.
     */
    public void init() {
        isDeleteMode= false;
        mLayout.setVisibility(View.GONE);
        mBaseLayout.removeAllViews();
    }

    public void setActivityDetailFragment(ActivityDetailFragment fragment){
        activityDetailFragment = fragment;
    }

    public void onBindViewHolder(MyActivityTimeLineModel tlModel) {
        photoViews = new ArrayList<>();
        checkedPhotoViews = new ArrayList<>();
        // Must follow the creation of checkedPhotoViews, since it reads its size; the label starts
        // at a count of 0.
        updateDeleteText();
        mLayout.setVisibility(View.VISIBLE);
        // mContext and layoutparams are set before makePhotosLayout, because loadImage and
        // addViewToBaseLayout read them.
        mContext = CommonApplication.getInstance().getApplicationContext();
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.height_myactivity_photo_size), 1);

        photos = tlModel.getPhotos();
        moreBaseLayout.setVisibility(View.GONE);
        makePhotosLayout();
        /*
        Select Photos enters delete mode; it is disabled in demo mode
         */
        if (!MDWDemoDataSource.isDemoMode()) {
            pSelectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDeleteMode = true;
                    changeDeleteMode();
                }
            });
        } else {
            // In demo mode the select button is dimmed and disabled, so delete mode cannot be
            // entered from it.
            pSelectPhoto.setEnabled(false);
            pSelectPhoto.setAlpha(0.5f);
        }
        /*
        Close the expanded album view
         */
        pClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreMode = false;
                changeMoreView();

            }
        });
        pClose.setVisibility(View.GONE);

        /*
        Cancel leaves delete mode
         */
        pCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleteMode = false;
                changeDeleteMode();
            }
        });

        /*
        Ask for confirmation before deleting the checked photos
         */
        if (!MDWDemoDataSource.isDemoMode()) {
            // In demo mode the delete button gets no listener at all.
            pDeleteNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion only runs if OK is pressed in the dialog.
                    CommonOkCancelDialogFragment.show(activityDetailFragment.getFragmentManager(),
                            R.string.action_delete, R.string.rmw_msg_100_007,
                            new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                                @Override
                                public void onClick() {
                                    onDeleteOk();
                                }
                            });
                }
            });
        }
        // The delete menu stays hidden until setPhotoDeleteMode shows it.
        mDeleteLayout.setVisibility(View.GONE);
    }

    /***
     * Add all photos to the holder
     */
    private void makePhotosLayout() {
        pIdx = 0;
        pMax = photos.size();
        int pRow = 0;
        int pLine;
        if(pMax == 0) {
            mLayout.setVisibility(View.GONE);
        } else {
            // Example: 13 photos give ceil(13/5) = 3 rows, capped to 2 rows (10 cells) here; the
            // remaining 3 photos need ceil(3/5) = 1 row in the extra layout.
            pRow = (int) Math.ceil((double) pMax / (double) MAX_ROW);
            pLine = (pRow > DEFAULT_MAX_LINE) ? DEFAULT_MAX_LINE : pRow;
            addViewToBaseLayout(mBaseLayout, pLine);
            /* if there are more photos than the default view shows, put the rest into the collapsed 'more' layout */
            if (pMax > DEFAULT_VIEW_NUM) {
                pRow = (int) Math.ceil((double) (pMax - DEFAULT_VIEW_NUM) / (double) MAX_ROW);
                addViewToBaseLayout(moreBaseLayout, pRow);
            }
        }
    }

    /*
    Refresh the whole inflated view
     */
    public void updatePhotos() {
        // photoViews is cleared so the rebuild can fill it again; checkedPhotoViews is left alone,
        // and onDeleteOk empties it through setPhotoNormalMode before calling this.
        photoViews.clear();
        moreBaseLayout.setVisibility(View.GONE);
        mBaseLayout.removeAllViews();
        moreBaseLayout.removeAllViews();
        makePhotosLayout();
    }

    /*
    Add the given number of photo rows to the layout
     */
    private void addViewToBaseLayout(LinearLayout addedLayout, int numOfRows) {
        LinearLayout photoLayout;
        for (int row = 0; row < numOfRows; row++) {
            // Each row is a new horizontal LinearLayout; only the filled cells inside it advance
            // pIdx.
            photoLayout = new LinearLayout(this.mLayout.getContext());
            photoLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < MAX_ROW; column++) {
                View view = makePhotoView();
                photoLayout.addView(view);
                // if there are more photos than the default view shows
                if (pMax > DEFAULT_VIEW_NUM) {
                    // display 'more photo (+) button' for last
                    if (pIdx == DEFAULT_VIEW_NUM) {
                        // The check sees pIdx after makePhotoView has advanced it, so it fires on
                        // the cell holding the tenth photo. With 13 photos, that is the last cell
                        // of the second row: it is hidden and the more cell follows it in the same
                        // row. Empty cells do not advance pIdx and pMax must exceed 10, so it
                        // fires at most once per build.
                        moreTmpView = view;
                        view.setVisibility(View.GONE);
                        moreBtnView =  makeMoreBtnView();
                        photoLayout.addView(moreBtnView);
                    }
                }
            }
            addedLayout.addView(photoLayout, layoutparams);
        }
    }

    /*
    Create a photo cell; cells past the last photo stay empty
     */
    private View makePhotoView() {
        // The cell is inflated without attaching it, so the row can add it itself.
        View view = LayoutInflater.from(this.mLayout.getContext()).inflate(R.layout.mdw_activity_detail_time_line_list_row_include_layout_photo_grid_row, (ViewGroup) this.mLayout, false);
        ImageView photoImg = view.findViewById(R.id.photo_img);
        // Every cell starts invisible and loadImage shows it on success; a cell past the last
        // photo stays invisible but still holds its place in the row.
        view.setVisibility(View.INVISIBLE);
        if(pIdx >= pMax) {
            return view;
        }
        PhotoModel model = photos.get(pIdx);
        PhotoItemRowView pirv = new PhotoItemRowView(view, model);
        // The check box stays hidden until setPhotoDeleteMode shows it.
        pirv.hideCheckBox();

        photoViews.add(pirv);
        pIdx++;
        loadImage(view, model.getPath(), photoImg);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* if the activity is selecting photos to delete*/
                if (isDeleteMode) {
                    // A second tap on a checked cell unchecks it, so a cell is never listed twice.
                    if (checkedPhotoViews.contains(pirv)) {
                        checkedPhotoViews.remove(pirv);
                        pirv.cb.setChecked(false);

                    } else {
                        checkedPhotoViews.add(pirv);
                        _Log.d("remove id:" + pirv.model.getId());
                        pirv.cb.setChecked(true);
                    }
                    updateDeleteText();
                } else {
                    // Outside delete mode, a tap opens the photo's album.
                    goPhotoAlbum(pirv.model);
                }

            }
        });
        return view;
    }

    /*
    Reload delete text area on the timeline
     */
    private void updateDeleteText() {
        Context context = CommonApplication.getInstance().getApplicationContext();
        // The checked count is formatted into the delete button's label.
        String updateDeleteText = context.getResources().getString(R.string.rmw_delete_selected_data, checkedPhotoViews.size());
        pDeleteNum.setText(updateDeleteText);
    }

    /*
    Create more (+) button
     */
    private View makeMoreBtnView() {
        View view = LayoutInflater.from(this.mLayout.getContext()).inflate(R.layout.mdw_activity_detail_time_line_list_row_include_layout_photo_grid_row, (ViewGroup) this.mLayout, false);
        ObbImageView photoImg = view.findViewById(R.id.photo_img);
        CheckBox cb = view.findViewById(R.id.photo_cb);
        cb.setVisibility(View.GONE);
        // The cell reuses the photo cell layout, with its check box hidden and a fixed image.
        photoImg.setImgFile("qx_gx7_timeline_album_more_btn.png");
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreMode = true;
                changeMoreView();
            }
        });
        return view;
    }

    /*
    Change (+) button and close button when clicked
     */
    private void changeMoreView() {
        // Does nothing while no more cell has been created in this holder.
        if(moreBtnView == null) {
            return;
        }
        if (isMoreMode) {
            moreBtnView.setVisibility(View.GONE);
            // The tenth photo is shown here directly, even if its load has not finished yet.
            moreTmpView.setVisibility(View.VISIBLE);
            moreBaseLayout.setVisibility(View.VISIBLE);
            pClose.setVisibility(View.VISIBLE);
            pSelectPhoto.setVisibility(View.GONE);
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityMorePicture");
        } else {
            moreBtnView.setVisibility(View.VISIBLE);
            moreTmpView.setVisibility(View.GONE);
            moreBaseLayout.setVisibility(View.GONE);
            pClose.setVisibility(View.GONE);
            pSelectPhoto.setVisibility(View.VISIBLE);
        }
    }

    /*
    Load a photo and show its cell once loaded
     */
    private void loadImage(final View container, final String path, ImageView imageView) {

        RequestCreator requestCreator = null;
        // Paths without "asset" are resolved by ImageUtil; the others are loaded as plain files by
        // Picasso.
        if (path.indexOf("asset") == -1) {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        } else {
            requestCreator = Picasso.get().load(new File(path));
        }
        // With no request, the cell stays invisible.
        if (requestCreator == null) {
            return;
        }
        requestCreator.fit().centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // When the hidden tenth photo finishes loading while the grid is collapsed, it
                // stays hidden behind the more cell.
                if (container != moreTmpView || isMoreMode) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only the path is logged, and the cell stays invisible.
                _Log.d("path:" + path);
            }
        });
    }

    /*
    Switch between delete mode and normal mode
     */
    public void changeDeleteMode()
    {
        if (isDeleteMode) {
            setPhotoDeleteMode();
        } else {
            setPhotoNormalMode();
        }
    }

    /*
    Hide the check boxes and collapse the album view
     */
    private void setPhotoNormalMode() {
        // Hides every check box, hides the delete menu and collapses the extra rows.
        int len = photoViews.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                photoViews.get(i).hideCheckBox();
            }
        }
        mDeleteLayout.setVisibility(View.GONE);
        pSelectPhoto.setVisibility(View.VISIBLE);
        isMoreMode = false;
        changeMoreView();
        // Unchecking comes before updateDeleteText, so the label then shows 0.
        clearChecked();
        updateDeleteText();
    }

    /*
     Show the check boxes and the delete menu
     */
    private void setPhotoDeleteMode() {
        int len = photoViews.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                photoViews.get(i).showCheckBox();
            }
        }
        mDeleteLayout.setVisibility(View.VISIBLE);
        // Delete mode expands the extra rows so that every photo can be checked.
        isMoreMode = true;
        changeMoreView();
        // changeMoreView has just shown the close button; hiding it again leaves Cancel as the
        // only way out.
        pClose.setVisibility(View.GONE);
        pSelectPhoto.setVisibility(View.GONE);
    }

    /*
    Return all photos to the unchecked state
     */
    private void clearChecked() {
        int len = checkedPhotoViews.size();
        /* Uncheck all checked photos */
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                // Unchecks each box before the list is emptied, so no cell stays marked after
                // leaving delete mode.
                if (checkedPhotoViews.get(i).cb.isChecked()) {
                    checkedPhotoViews.get(i).cb.setChecked(false);
                }

            }

        }
        checkedPhotoViews.clear();
    }

    /*
    Runs when OK is clicked from the dialog.
     */
    public void onDeleteOk() {
        // The IDs are gathered before setPhotoNormalMode runs, because its clearChecked empties
        // checkedPhotoViews. With nothing checked, delete receives an empty list.
        int len = checkedPhotoViews.size();
        List<Long> deleteIds = new ArrayList<>();
        /* Collect the checked photos and remove them from the list */
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                _Log.d("deleteId:" + checkedPhotoViews.get(i).model.getId());
                // Each model is removed from the list returned by tlModel.getPhotos(), so the
                // rebuild leaves it out.
                photos.remove(checkedPhotoViews.get(i).model);

                deleteIds.add(checkedPhotoViews.get(i).model.getId());
            }
        }
        MDWPhotoSource.delete(deleteIds);
        /* Notify the fragment of the deleted photos */
        if (activityDetailFragment != null) {
            activityDetailFragment.checkDeleteSelectedPhotos(deleteIds);
        }

        // setPhotoNormalMode first resets the old cells and the check state, and only then does
        // updatePhotos rebuild the grid from the shorter list.
        setPhotoNormalMode();
        updatePhotos();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityDeletePicture");
    }
    /*
    Launch the view to display the selected album in the device
     */

    private void goPhotoAlbum(PhotoModel photoModel) {
        String path = photoModel.getPath();

        // The taken time and the time zone value are added together before being passed on.
        long takenTime = photoModel.getTakenTime() + photoModel.getTimeZone();
        MyActivityDetailPresenter.goPhotoAlbum(mContext, path,takenTime);
    }

    /**
     * Pairs one photo cell's image and check box with its model, so that click handlers and
     * deletion can reach the model.
     */
    public static class PhotoItemRowView {
        public ImageView image;
        public CheckBox cb;
        public PhotoModel model;

        public PhotoItemRowView(View view, PhotoModel model) {
            image = (ImageView) view.findViewById(R.id.photo_img);
            cb = (CheckBox) view.findViewById(R.id.photo_cb);
            // Disabled so the user cannot toggle it directly; its state is set only by the cell's
            // click listener and clearChecked.
            cb.setEnabled(false);
            this.model=model;
        }

        public void showCheckBox() {
            cb.setVisibility(View.VISIBLE);
        }

        public void hideCheckBox() {
            cb.setVisibility(View.GONE);
        }

    }
}
