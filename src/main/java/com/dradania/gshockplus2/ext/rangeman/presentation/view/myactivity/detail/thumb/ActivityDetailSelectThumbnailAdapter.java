/*
 * Binds every photo of an activity into grid cells and keeps a temporary list of selected photos
 * that the thumbnail dialog reads back on commit. setMyActivityModel must be called before the
 * grid lays out, because getItemCount and binding use the photo list and the selection list it
 * sets. Each bound row records its photo in the holder, and tapping the row toggles that photo in
 * the temporary list. Selection is capped at three, and the row's check box is shown and checked
 * only while its photo is selected.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.thumb;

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
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetailSelectThumbnailAdapter extends RecyclerView.Adapter<ActivityDetailSelectThumbnailAdapter.ViewHolder> {

    private List<PhotoModel> photoModelList;
    private List<PhotoModel> tmpSelectedPhotos;
    private LayoutInflater mInflater;
    private Context mContext;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ActivityDetailSelectThumbnailAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Only replaces the photo list; the temporary selection is left as it was.
     */
    public void setPhotoModelList(List<PhotoModel> el) {
        _Log.d("setPhotoModelList:" + el.size());
        this.photoModelList = el;
    }

    public void setMyActivityModel(MyActivityDetailModel myActivityModel) {
        this.photoModelList = myActivityModel.getAllPhotos();

        // A copy, so toggling rows does not change the model until the dialog commits it.
        this.tmpSelectedPhotos = new ArrayList<>(myActivityModel.getSelectedPhotos());
        _Log.d("tmpSelectedPhotos:" + tmpSelectedPhotos.size());
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rm_fragment_my_activity_detail_select_thumbnail_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the photo and its selection state to each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stored on the holder so its click handler knows which photo the recycled row currently
        // shows.
        holder.model = photoModelList.get(position);
        final String path = holder.model.getPath();


        _Log.d("onBindViewHolder:" + path + ",idx:" + position);

        // Membership uses the list's contains, so it follows PhotoModel equality. The check box is
        // hidden entirely when the photo is not selected.
        if (tmpSelectedPhotos.contains(holder.model)) {
            holder.photoCb.setVisibility(View.VISIBLE);
            holder.photoCb.setChecked(true);

        } else {
            holder.photoCb.setVisibility(View.GONE);
            holder.photoCb.setChecked(false);
        }

        RequestCreator rq;
        // Same split as the map callout: paths without "asset" go through ImageUtil, and others
        // are loaded as files by Picasso.
        if(path.indexOf("asset")==-1){
            rq = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
        } else {
            rq = Picasso.get().load(new File(path));
        }

        if ( rq  == null)
            return;

        rq.fit().centerCrop().into(holder.photo, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                _Log.d("path:" + path);
                // The image view is made visible only after a successful load.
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
        // Throws if called before a photo list has been set.
        return photoModelList.size();
    }


    /**
     * Returns the live list rather than a copy, so the caller sees every toggle made so far.
     */
    public List<PhotoModel> getTmpSelectedPhotos() {
        return tmpSelectedPhotos;
    }
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photo;
        public CheckBox photoCb;
        public RelativeLayout baseLayout;
        public PhotoModel model;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo_img);
            photoCb = (CheckBox) itemView.findViewById(R.id.photo_cb);
            // Disabled so the box only displays state, while taps are handled by the base layout.
            photoCb.setEnabled(false);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
            baseLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A second tap removes the photo. When three photos are already selected, tapping an
            // unselected one changes nothing, because the size check fails.
            if ( tmpSelectedPhotos.contains(model)) {
                tmpSelectedPhotos.remove(model);
                photoCb.setVisibility(View.GONE);
                photoCb.setChecked(false);
            } else {
                // at most three photos can be selected
                if ( tmpSelectedPhotos.size()<3) {
                    tmpSelectedPhotos.add(model);
                    photoCb.setVisibility(View.VISIBLE);
                    photoCb.setChecked(true);
                }
            }
            _Log.d("tmpSelectedPhotos:" + tmpSelectedPhotos.size());
        }
    }

    // convenience method for getting data at a position
    public PhotoModel getItem(int id) {
        return photoModelList.get(id);
    }

    // stores the item click listener
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
