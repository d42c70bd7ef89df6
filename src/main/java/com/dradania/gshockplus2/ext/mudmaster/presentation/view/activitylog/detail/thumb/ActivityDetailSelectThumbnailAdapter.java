/*
 * Feeds photo thumbnails to a RecyclerView grid and lets the user mark up to three of them.
 * setMyActivityModel takes the full photo list and copies the model's selected photos into a
 * separate working list. Binding draws each cell's checkbox from that working list, and tapping a
 * cell toggles it there. The dialog later reads the working list through getTmpSelectedPhotos.
 * Membership checks use List.contains and remove, so they rely on PhotoModel equality. Images load
 * through Picasso and are fitted and center-cropped into each cell.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.thumb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetailSelectThumbnailAdapter
        extends RecyclerView.Adapter<ActivityDetailSelectThumbnailAdapter.ViewHolder> {
    /**
     * Holds one entry per grid cell. It is replaced by reference, not copied.
     */
    private List<PhotoModel> photoModelList;
    /**
     * Working selection, kept apart from the model's list so toggles do not reach the model until
     * the dialog commits.
     */
    private List<PhotoModel> tmpSelectedPhotos;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public ActivityDetailSelectThumbnailAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setPhotoModelList(List<PhotoModel> photoModelList) {
        // The list must be non-null, because the log line calls size on it.
        _Log.d("setPhotoModelList:" + photoModelList.size());
        this.photoModelList = photoModelList;
    }
    /**
     * Must run before the first bind, because binding and getItemCount read both lists. Making a
     * new ArrayList means toggles never change the model's own selected list, and it discards any
     * earlier working changes.
     */
    public void setMyActivityModel(MyActivityDetailModel model) {
        photoModelList = model.getAllPhotos();
        tmpSelectedPhotos = new ArrayList(model.getSelectedPhotos());
        _Log.d("tmpSelectedPhotos:" + tmpSelectedPhotos.size());
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mdw_fragment_my_activity_detail_select_thumbnail_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the photo and its selection state to each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its photo so that onClick toggles the right entry. A recycled holder
        // gets this overwritten.
        holder.model = photoModelList.get(position);

        final String path = holder.model.getPath();

        _Log.d("onBindViewHolder:" + path + ",idx:" + position);

        // Both branches set visibility and checked state because holders are recycled, and a cell
        // would otherwise keep the previous photo's mark.
        if(tmpSelectedPhotos.contains(holder.model)) {
            holder.photoCb.setVisibility(View.VISIBLE);
            holder.photoCb.setChecked(true);
        }else{
            holder.photoCb.setVisibility(View.GONE);
            holder.photoCb.setChecked(false);
        }

        RequestCreator creator;
        // Paths that do not contain "asset" go through ImageUtil. Paths that contain it are loaded
        // by Picasso as a plain file.
        if (path.indexOf("asset") == -1){
            creator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        }else{
            creator = Picasso.get().load(new File(path));
        }

        // When no request could be built, binding stops and the ImageView is left as it was.
        if(creator == null){
            return;
        }
        // fit() sizes the image to the view and centerCrop fills it. The view is made visible only
        // once loading succeeds.
        creator.fit().centerCrop()
                .into(holder.photo,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                _Log.d("path:" + path);
                                holder.photo.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError(Exception e) {
                                 _Log.d("path:" + path);
                            }
                        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return photoModelList.size();
    }

    /**
     * Returns the live working list. Later toggles would still change it after it is handed out.
     */
    public List<PhotoModel> getTmpSelectedPhotos() {
        return tmpSelectedPhotos;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView photo;
        public CheckBox photoCb;
        public PhotoModel model;
        public RelativeLayout baseLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo_img);
            photoCb = (CheckBox) itemView.findViewById(R.id.photo_cb);
            // Disabled so that the checkbox only shows the state, and taps reach the base layout
            // listener instead.
            photoCb.setEnabled(false);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
            baseLayout.setOnClickListener(this);
        }

        // toggles selection; at most 3 photos can be selected
        @Override
        public void onClick(View view) {
            // For example, with three photos selected, tapping an unselected one does nothing,
            // while tapping a selected one removes it and leaves two. The cell updates its own
            // checkbox, and the adapter is not notified.
            if(tmpSelectedPhotos.contains(model)) {
                tmpSelectedPhotos.remove(model);
                photoCb.setVisibility(View.GONE);
                photoCb.setChecked(false);
            }else if(tmpSelectedPhotos.size() < 3 ){
                tmpSelectedPhotos.add(model);
                photoCb.setVisibility(View.VISIBLE);
                photoCb.setChecked(true);
            }
            _Log.d("tmpSelectedPhotos:" + tmpSelectedPhotos.size());
        }
    }

    // convenience method for getting data at click position
    public PhotoModel getItem(int id) {
        return photoModelList.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
