/*
 * Lays out an activity's photos as a thumbnail grid of five cells per row inside a timeline row,
 * showing two rows at first and keeping any overflow in a hidden layout behind a more button. A
 * selection mode shows checkboxes and lets taps toggle photos into checkedPhotoViews; after a
 * confirm dialog they are deleted through RMWPhotoSource, the fragment is told, and the grid is
 * rebuilt. The flags isDeleteMode and isMoreMode, the cursor pIdx and the lists photoViews and
 * checkedPhotoViews are shared by the click handlers and the layout methods. onBindViewHolder must
 * run before the rest, since it creates those lists, the layout params and the context they use.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.content.Context;
import android.content.res.Resources;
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
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPhotoSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Number of rows shown before the more button is needed.
     */
    private static int DEFAULT_MAX_LINE = 2;
    /**
     * Cells per row, as used by both layout loops.
     */
    private static int MAX_ROW = 5;
    /**
     * Ten cells: the most the first grid holds before photos go to moreBaseLayout.
     */
    private static int DEFAULT_VIEW_NUM = DEFAULT_MAX_LINE * MAX_ROW;
    public LinearLayout mBaseLayout;
    public LinearLayout mDeleteLayout;
    public LinearLayout moreBaseLayout;
    public TextView pSelectPhoto;
    public TextView pDeleteNum;
    public TextView pCancel;
    public TextView pClose;
    public View mLayout;
    private List<PhotoModel> photos;
    /**
     * One entry per photo that got a cell, in cell order; blank filler cells are not in it.
     */
    private List<PhotoItemRowView> photoViews;
    /**
     * Photos currently selected for deletion, in the order they were tapped.
     */
    private List<PhotoItemRowView> checkedPhotoViews;
    /**
     * Set only when photos outnumber DEFAULT_VIEW_NUM; changeMoreView does nothing while this is
     * null.
     */
    private View moreBtnView;
    /**
     * The tenth photo's cell, hidden while the more button stands in its place and shown again in
     * more mode.
     */
    private View moreTmpView;
    private Context mContext;
    private LinearLayout.LayoutParams layoutparams;
    /**
     * Index of the next photo to place; makePhotoView advances it, and it carries on from the main
     * grid into moreBaseLayout.
     */
    private int pIdx = 0;
    /**
     * Photo count captured when the layout is built.
     */
    private int pMax = 0;
    boolean isDeleteMode = false;
    boolean isMoreMode = false;

    private ActivityDetailFragment activityDetailFragment;

    public void setActivityDetailFragment( ActivityDetailFragment activityDetailFragment ) {
        this.activityDetailFragment = activityDetailFragment;
    }

    public PhotoItemViewHolder( View view ) {
        super( view );

        mLayout = view.findViewById( R.id.include_layout_photo );
        mDeleteLayout = ( LinearLayout ) view.findViewById( R.id.p_delete_layout );
        mBaseLayout = ( LinearLayout ) view.findViewById( R.id.baseLayout );
        moreBaseLayout = ( LinearLayout ) view.findViewById( R.id.moreBaseLayout );
        pCancel = ( TextView ) view.findViewById( R.id.p_cancel );
        pClose = ( TextView ) view.findViewById( R.id.p_close );
        pSelectPhoto = ( TextView ) view.findViewById( R.id.p_select_photo );
        pDeleteNum = ( TextView ) view.findViewById( R.id.p_delete_num );

    }

    /**
     * Called by the adapter before every bind; clearing the main grid keeps a rebind from stacking
     * cells.
     */
    public void init() {
        isDeleteMode = false;
        mLayout.setVisibility( View.GONE );
        mBaseLayout.removeAllViews();
    }

    /**
     * Fresh lists on each bind drop any earlier selection. updateDeleteText runs after
     * checkedPhotoViews exists because it reads its size, giving a count of zero.
     */
    public void onBindViewHolder( MyActivityTimeLineModel model ) {
        photoViews = new ArrayList<PhotoItemRowView>();
        checkedPhotoViews = new ArrayList<PhotoItemRowView>();

        updateDeleteText();

        mLayout.setVisibility( View.VISIBLE );

        mContext = CommonApplication.getInstance().getApplicationContext();
        // Must exist before makePhotosLayout, which applies it to every row: full width, a fixed
        // height from resources, weight 1.
        layoutparams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
            mContext.getResources().getDimensionPixelSize( R.dimen.height_myactivity_photo_size ), 1 );

        photos = model.getPhotos();

        // More Layout
        moreBaseLayout.setVisibility( View.GONE );

        makePhotosLayout();

        // In demo mode the select button is disabled and dimmed, and the delete listener below is
        // not registered, so selection and deletion are unavailable.
        if ( !WatchIFReceptor.getInstance().isDemoMode() ) {
            pSelectPhoto.setOnClickListener( new View.OnClickListener() {
                // 画像選択モード
                @Override
                public void onClick( View v ) {
                    isDeleteMode = true;
                    changeDeleteMode();
                }
            } );
        } else {
            // デモモードボタン使用不可
            pSelectPhoto.setEnabled( false );

            // ボタン状態がわかるように半透明にする
            final float DEMO_MODE_BUTTON_ALPHA = 0.5f;
            pSelectPhoto.setAlpha( DEMO_MODE_BUTTON_ALPHA );
        }

        pClose.setOnClickListener( new View.OnClickListener() {
            // More 表示を閉じる
            @Override
            public void onClick( View v ) {
                isMoreMode = false;
                changeMoreView();
            }
        } );

        pClose.setVisibility( View.GONE );

        pCancel.setOnClickListener( new View.OnClickListener() {
            // 画像選択モードを解除
            @Override
            public void onClick( View v ) {
                isDeleteMode = false;
                changeDeleteMode();
            }
        } );

        if ( !WatchIFReceptor.getInstance().isDemoMode() ) {
            pDeleteNum.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {

                    // Photos are deleted only when the dialog's positive button is pressed,
                    // through onDeleteOk.
                    CommonOkCancelDialogFragment.show(
                        activityDetailFragment.getFragmentManager(),
                        R.string.action_delete,
                        R.string.rmw_msg_100_007,
                        new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                onDeleteOk();
                            }
                        } );
                }
            } );
        }

        // The close button and the delete bar both start hidden; the mode methods reveal them.
        mDeleteLayout.setVisibility( View.GONE );

    }

    /**
     * Resets the cursor and sizes both grids from the photo count; with no photos the whole
     * section is hidden and nothing is built.
     */
    private void makePhotosLayout() {

        pIdx = 0;

        pMax = photos.size();
        if ( pMax == 0 ) {
            mLayout.setVisibility( View.GONE );
            return;
        }

        // Layout
        int maxRow = ( int ) Math.ceil( ( double ) pMax / MAX_ROW );
        // Main grid rows are ceil(count / 5) capped at two: seven photos give two rows whose last
        // three cells stay blank, and thirteen photos also give two rows.
        if ( maxRow > DEFAULT_MAX_LINE ) {
            maxRow = DEFAULT_MAX_LINE;
        }
        addViewToBaseLayout( mBaseLayout, maxRow );

        // More 判定
        if ( pMax > DEFAULT_VIEW_NUM ) {
            // The overflow gets rows for the photos beyond ten: thirteen photos give ceil(3 / 5) =
            // 1 extra row holding photos 11 to 13 and two blank cells.
            int maxMoreRow = ( int ) Math.ceil( ( double ) ( pMax - DEFAULT_VIEW_NUM ) / MAX_ROW );
            addViewToBaseLayout( moreBaseLayout, maxMoreRow );

        }
    }

    /**
     * Rebuilds both grids from the current photos list after a deletion; moreBaseLayout is hidden
     * so the rebuilt grid starts collapsed.
     */
    public void updatePhotos() {
        photoViews.clear();
        moreBaseLayout.setVisibility( View.GONE );
        mBaseLayout.removeAllViews();
        moreBaseLayout.removeAllViews();
        makePhotosLayout();
    }

    // view をaddする
    private void addViewToBaseLayout( LinearLayout baseLayout, int maxRow ) {
        // Each row always gets five cells; once pIdx reaches pMax makePhotoView returns an
        // invisible blank cell, so short rows keep equal cell widths.
        for ( int i = 0; i < maxRow; i++ ) {
            LinearLayout row = new LinearLayout( mLayout.getContext() );
            row.setOrientation( LinearLayout.HORIZONTAL );
            for ( int j = 0; j < MAX_ROW; j++ ) {
                View v = makePhotoView();
                row.addView( v );

                // More ボタン
                if ( pMax > DEFAULT_VIEW_NUM ) {
                    // pIdx has already been advanced, so this fires right after the tenth photo's
                    // cell is made. With thirteen photos that cell is hidden and the more button
                    // is appended after it in the second row, leaving nine photos and the button
                    // visible.
                    if ( pIdx == DEFAULT_VIEW_NUM ) {
                        moreTmpView = v;
                        moreTmpView.setVisibility( View.GONE );
                        moreBtnView = makeMoreBtnView();
                        row.addView( moreBtnView );
                    }
                }

            }
            baseLayout.addView( row, layoutparams );
        }
    }

    // idx の画像を追加する
    private View makePhotoView() {
        final View view = LayoutInflater.from( mLayout.getContext() )
            .inflate(
                R.layout.rm_activity_detail_time_line_list_row_include_layout_photo_grid_row,
                ( ViewGroup ) mLayout,
                false );

        final ImageView photoImg = ( ImageView ) view.findViewById( R.id.photo_img );

        // Cells start invisible and appear only when their image loads, so blank and failed cells
        // keep their space but show nothing.
        view.setVisibility( View.INVISIBLE );

        if ( pIdx >= pMax ) {
            return view;
        }

        // idx の画像を取得し、imageview に表示する
        final PhotoModel model = photos.get( pIdx );
        // The checkbox starts hidden; setPhotoDeleteMode reveals it for each entry in photoViews.
        final PhotoItemRowView rowView = new PhotoItemRowView( view, model );
        rowView.hideCheckBox();
        photoViews.add( rowView );

        pIdx++;

        loadImage( view, model.getPath(), photoImg );

        view.setClickable( true );
        view.setOnClickListener( new View.OnClickListener() {
            // 画像をタップ時表示画面へ遷移する
            @Override
            public void onClick( View v ) {
                // In selection mode a tap toggles the photo's membership and checkbox and
                // refreshes the count; otherwise it opens the photo album at this photo.
                if ( isDeleteMode ) {
                    if ( checkedPhotoViews.contains( rowView ) ) {
                        checkedPhotoViews.remove( rowView );
                        rowView.cb.setChecked( false );

                    } else {
                        checkedPhotoViews.add( rowView );
                        _Log.d( "remove id:" + rowView.model.getId() );
                        rowView.cb.setChecked( true );
                    }

                    updateDeleteText();

                } else {
                    goPhotoAlbum( rowView.model );
                }
            }
        } );

        return view;
    }

    private void updateDeleteText() {
        Resources r = CommonApplication.getInstance().getApplicationContext().getResources();
        // The selected count is passed as the format argument of the string resource.
        String deleteText = r.getString( R.string.rmw_delete_selected_data, checkedPhotoViews.size() );
        pDeleteNum.setText( deleteText );
    }

    /**
     * Reuses the photo cell layout for the more button, with its checkbox hidden and a fixed image
     * file; tapping it enters more mode.
     */
    private View makeMoreBtnView() {
        final View v = LayoutInflater.from( mLayout.getContext() )
            .inflate(
                R.layout.rm_activity_detail_time_line_list_row_include_layout_photo_grid_row,
                ( ViewGroup ) mLayout,
                false );

        final ObbImageView i = ( ObbImageView ) v.findViewById( R.id.photo_img );
        final CheckBox cb = ( CheckBox ) v.findViewById( R.id.photo_cb );
        cb.setVisibility( View.GONE );

        i.setImgFile( "qx_gx7_timeline_album_more_btn.png" );

        v.setClickable( true );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // More モードを変更する
                isMoreMode = true;
                changeMoreView();

            }
        } );

        return v;
    }

    /**
     * Switches between the collapsed grid (more button and select button shown, tenth photo and
     * overflow hidden) and the expanded one (the reverse, plus the close button). The screen name
     * is reported on each expansion.
     */
    private void changeMoreView() {
        if ( moreBtnView == null ) { return; }

        if ( isMoreMode ) {
            moreBtnView.setVisibility( View.GONE );
            moreTmpView.setVisibility( View.VISIBLE );

            moreBaseLayout.setVisibility( View.VISIBLE );

            pClose.setVisibility( View.VISIBLE );
            pSelectPhoto.setVisibility( View.GONE );

            WatchIFReceptor.sendGoogleAnalyticsScreenName( "RMWActivityMorePicture" );

        } else {
            moreBtnView.setVisibility( View.VISIBLE );
            moreTmpView.setVisibility( View.GONE );

            moreBaseLayout.setVisibility( View.GONE );
            pClose.setVisibility( View.GONE );
            pSelectPhoto.setVisibility( View.VISIBLE );

        }
    }

    private void loadImage( final View v, final String path, final ImageView photoImg ) {
        RequestCreator creator;
        // Paths without "asset" go through ImageUtil; paths containing it are loaded by Picasso
        // straight from the file.
        if ( path.indexOf( "asset" ) == -1 ) {
            creator = ImageUtil.getRequestCreatorFromImageFile( mContext, path );
        }
        else {
            creator = Picasso.get()
                .load( new File( path ) );
        }

        // When no request can be made, the cell stays invisible.
        if ( creator == null ) { return; }

        // fit and centerCrop scale the image to fill the cell. On success the cell is shown,
        // except the tenth photo's cell while the grid is collapsed, so a late load does not show
        // it beside the more button; on error the cell stays invisible and only the path is
        // logged.
        creator.fit()
            .centerCrop()
            .into( photoImg,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        // 読み込み完了後に表示する
                        if ( v != moreTmpView || isMoreMode ) {
                            v.setVisibility( View.VISIBLE );
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        _Log.d( "path:" + path );
                    }
                } );

    }

    public void changeDeleteMode() {
        if ( isDeleteMode ) {
            setPhotoDeleteMode();

        } else {
            setPhotoNormalMode();
        }
    }

    /**
     * Hides each checkbox and the delete bar, collapses the more view and drops the selection,
     * resetting the count text to zero.
     */
    private void setPhotoNormalMode() {
        int num = photoViews.size();
        if ( num > 0 ) {
            for ( int i = 0; i < num; i++ ) {
                photoViews.get( i )
                    .hideCheckBox();
            }
        }

        mDeleteLayout.setVisibility( View.GONE );
        pSelectPhoto.setVisibility( View.VISIBLE );

        isMoreMode = false;
        changeMoreView();

        clearChecked();
        updateDeleteText();
    }

    /**
     * Forces more mode on so overflow photos can be selected too, then hides the close and select
     * buttons that changeMoreView would show, leaving only the delete bar.
     */
    private void setPhotoDeleteMode() {
        int num = photoViews.size();
        if ( num > 0 ) {
            for ( int i = 0; i < num; i++ ) {
                photoViews.get( i )
                    .showCheckBox();
            }
        }

        mDeleteLayout.setVisibility( View.VISIBLE );
        isMoreMode = true;
        changeMoreView();
        pClose.setVisibility( View.GONE );
        pSelectPhoto.setVisibility( View.GONE );
    }

    /**
     * Unchecks each selected checkbox before clearing the list, so no cell keeps a stale tick.
     */
    private void clearChecked() {
        int num = checkedPhotoViews.size();
        if ( num > 0 ) {
            for ( int i = 0; i < num; i++ ) {
                if ( checkedPhotoViews.get( i )
                    .cb.isChecked() ) {
                    checkedPhotoViews.get( i )
                        .cb.setChecked( false );
                }
            }
        }

        checkedPhotoViews.clear();
    }

    /**
     * Removes each selected photo from the list, collects their ids as Long values, deletes them
     * through RMWPhotoSource and, when a fragment is set, passes the same ids on. With nothing
     * selected an empty list is passed.
     */
    public void onDeleteOk() {
        int num = checkedPhotoViews.size();

        List<Long> deleteIds = new ArrayList<Long>();

        if ( num > 0 ) {
            for ( int i = 0; i < num; i++ ) {
                _Log.d( "deleteId:" + checkedPhotoViews.get( i ).model.getId() );
                photos.remove( checkedPhotoViews.get( i ).model );

                deleteIds.add( Long.valueOf( checkedPhotoViews.get( i ).model.getId() ) );
            }
        }

        RMWPhotoSource.delete( deleteIds );

        if ( activityDetailFragment != null ) {
            activityDetailFragment.checkDeleteSelectedPhotos( deleteIds );
        }

        // Normal mode runs first because it walks the old photoViews and clears the selection;
        // updatePhotos then rebuilds the cells from the shortened list.
        setPhotoNormalMode();
        updatePhotos();
    }

    private void goPhotoAlbum( PhotoModel photo ) {
        String filePath = photo.getPath();
        // The taken time and the time zone value are summed into the time handed to the presenter.
        long takenDate  = photo.getTakenTime() + photo.getTimeZone();
        MyActivityDetailPresenter.goPhotoAlbum( mContext, filePath, takenDate );
    }

    /**
     * Ties one grid cell's image and checkbox to the photo it shows.
     */
    public static class PhotoItemRowView {
        public ImageView image;
        public CheckBox cb;
        public PhotoModel model;
        public PhotoItemRowView( View v , PhotoModel model) {
            image = ( ImageView ) v.findViewById( R.id.photo_img );
            cb = ( CheckBox ) v.findViewById( R.id.photo_cb );
            // Disabled, so the checkbox only displays the state that the cell's click handler
            // sets.
            cb.setEnabled( false );
            this.model = model;
        }
        public void showCheckBox() {
            cb.setVisibility( View.VISIBLE );
        }
        public void hideCheckBox() {
            cb.setVisibility( View.GONE );
        }
    }

}
