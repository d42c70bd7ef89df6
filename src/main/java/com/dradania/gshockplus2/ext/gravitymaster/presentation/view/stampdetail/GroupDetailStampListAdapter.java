/*
 * Shows a group's stamps as a numbered vertical route in a RecyclerView, one row per
 * GroupStampModel, with the title, date, location text and a 1-based order number.
 * setGroupStampListModel supplies the list; until it is called, getItemCount reports 0 and binding
 * returns early. The view holder caches the row views, hides both route-end icons and right-aligns
 * text for an Arabic default locale. onBindViewHolder fills the text, hides the location for two
 * country codes, and picks the connector lines and start or goal icon from the row's place in the
 * list.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.GFont;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;

import java.util.List;
import java.util.Locale;

public class GroupDetailStampListAdapter extends RecyclerView.Adapter<GroupDetailStampListAdapter.ItemViewHolder> {

    List<GroupStampModel> mDataset;
	/**
	 * Static, so it is shared by every adapter and holder and is overwritten each time a holder is
	 * constructed.
	 */
	protected static String language;
	protected static final String CODE_ARABIA = "ar";

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDateTime;
        public TextView mLocation;
        public TextView missionstampCelliconNum;
        public ImageView celliconUpperline;
        public ImageView celliconLowerline;
        public ImageView missionstampCelliconStart;
        public ImageView missionstampCelliconGoal;

        public ItemViewHolder(View v) {
            super(v);
            mTitle = (TextView) v.findViewById(R.id.stamp_member_title);
            mDateTime = (TextView) v.findViewById(R.id.stamp_member_time);
            mLocation = (TextView) v.findViewById(R.id.stamp_member_location);

            missionstampCelliconNum = (TextView) v.findViewById(R.id.missionstamp_cellicon_num);
            GFont.getInstance().set(missionstampCelliconNum);

            celliconUpperline = (ImageView) v.findViewById(R.id.cellicon_upperline);
            celliconLowerline = (ImageView) v.findViewById(R.id.cellicon_lowerline);

            missionstampCelliconStart = (ImageView) v.findViewById(R.id.missionstamp_cellicon_start);
            missionstampCelliconGoal = (ImageView) v.findViewById(R.id.missionstamp_cellicon_goal);
            // Both end icons start hidden; onBindViewHolder sets their visibility again for every
            // row, so recycled holders never keep a stale icon.
            missionstampCelliconStart.setVisibility(View.GONE);
            missionstampCelliconGoal.setVisibility(View.GONE);

            // The locale is read only when a holder is built, so recycled holders keep the
            // alignment chosen at creation; non-Arabic locales leave the layout's gravity
            // unchanged.
            language = Locale.getDefault().getLanguage();
            if(CODE_ARABIA.equals(language)) {
            	mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            	mDateTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            	mLocation.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * 表示するデータを受け取る
     */
    public void setGroupStampListModel(GroupStampListModel groupStampListModel) {

        // Only the list reference is replaced and no change notification is sent, so the
        // RecyclerView shows the new rows only after a separate notify call or a fresh layout.
        this.mDataset = groupStampListModel.getModels();
    }

    // アイテムの生成時に呼ばれる
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //レイアウトファイルからViewを作ります
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_member_list_row, parent, false);

        Log.d("onCreateViewHolder"," viewType:"+viewType);
        //インスタンスを作って返します
        return new ItemViewHolder(v);
    }

    /**
     * positionで指定されたviewにデータを設定する
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if (mDataset == null) {
            // データセットが設定されていないとき
            return;
        }

        //データを受け取ります
        GroupStampModel model = mDataset.get(position);

        Log.d("onBindViewHolder"," position:"+position);

        //TextViewで表示します
        String title = model.getTitle();
        holder.mLocation.setText(model.getLocationText());
        // The badge is the 1-based position, so position 0 shows "1" and position 4 shows "5".
        holder.missionstampCelliconNum.setText( String.valueOf( position+1 ) );

        // The country code is fetched twice, once per comparison.
        if ( "CN".equals( CountryCodeDataSource.getCountryCodeSync() )||"99".equals( CountryCodeDataSource.getCountryCodeSync() ) ) {
            // China or No SIM card
            holder.mLocation.setVisibility(View.GONE);
        } else {
            // other country
            holder.mLocation.setVisibility(View.VISIBLE);

            // A null or empty title is replaced by a degrees-minutes-seconds string built from the
            // stamp's latitude and longitude, but only in this branch; under the two codes above
            // an empty title stays empty.
            if (isNothing(title)) {
                title = MapHelper.getDMSString(model.getLat(), model.getLon());
            }
        }
        holder.mTitle.setText(title);

        // With 3 items, position 0 gets the start icon and only the lower line, position 1 both
        // lines and no icon, and position 2 the goal icon and only the upper line; a single item
        // gets the start icon and no lines.
        if(getItemCount()==1){//1件しか無い場合は、スタートアイコン
            holder.celliconUpperline.setVisibility(View.GONE);
            holder.celliconLowerline.setVisibility(View.GONE);
            holder.missionstampCelliconStart.setVisibility(View.VISIBLE);
            holder.missionstampCelliconGoal.setVisibility(View.GONE);
        }else if(position==0){//1データ目だけ、スタートアイコンを出す
            holder.celliconUpperline.setVisibility(View.GONE);
            holder.celliconLowerline.setVisibility(View.VISIBLE);
            holder.missionstampCelliconStart.setVisibility(View.VISIBLE);
            holder.missionstampCelliconGoal.setVisibility(View.GONE);
        }else if(position==getItemCount()-1 ){//一番最後だけ、ゴールアイコンを出す
            holder.celliconUpperline.setVisibility(View.VISIBLE);
            holder.celliconLowerline.setVisibility(View.GONE);
            holder.missionstampCelliconStart.setVisibility(View.GONE);
            holder.missionstampCelliconGoal.setVisibility(View.VISIBLE);
        }else{//途中
            holder.celliconUpperline.setVisibility(View.VISIBLE);
            holder.celliconLowerline.setVisibility(View.VISIBLE);
            holder.missionstampCelliconStart.setVisibility(View.GONE);
            holder.missionstampCelliconGoal.setVisibility(View.GONE);
        }

        holder.mDateTime.setText(model.getDate());
    }

    // viewがウィンドウに追加されたときに呼ばれる
    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        Log.d("onViewAttachedToWindow"," onViewAttachedToWindow:");
    }

    // データセットの件数を返す
    @Override
    public int getItemCount() {
    	// A null list counts as empty, which also keeps the position checks in onBindViewHolder
    	// from reading a size.
    	if(mDataset == null) {
    		return 0;
    	} else {
    		return mDataset.size();
    	}
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
    }

	private boolean isNothing(String s) {
		return (s == null || s.length() == 0);
	}
}
