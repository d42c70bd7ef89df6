/*
 * Binds one dive-log timeline entry to a RecyclerView row: a header (start time, type, location,
 * numbered icon, duration) chosen by the entry's log type, and a grid of the entry's photos built
 * in code. Grid rows hold five cells each. At most two rows go into mBaseLayout, and any overflow
 * goes into moreBaseLayout, which a "more" cell expands and pClose collapses. Delete mode,
 * switched by setEditMode, shows checkboxes, the "+" cell and a delete bar. Checked cells are
 * tracked both locally and in lists owned by DivingDetailFragment, which also receives deleted ids
 * and the entry's start and end before the photo picker opens.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail.DivingDetailPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailFragment;
import com.dradania.gshockplus2.ext.frogman.presentation.view.dialog.FrogmanCommonDialogFragment;
import com.dradania.gshockplus2.ext.frogman.util.BitmapUtil;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PhotoItemViewHolder extends RecyclerView.ViewHolder {
    public View mLayout;

    /**
     * 圖片可視範圍有幾個ViewRow
     */
    private static int DEFAULT_MAX_LINE = 2;

    /**
     * 一個ViewRow欄位最大寬度
     */
    private static int MAX_ROW = 5;

    /**
     * 圖片可視範圍有幾個View
     */
    private static int DEFAULT_VIEW_NUM = MAX_ROW * DEFAULT_MAX_LINE;

    public TextView diving_time;
    public ObbImageView pt_icon;
    public TextView diving_type;
    public TextView diving_loc;
    public TextView diving_duration;
    public LinearLayout mDeleteLayout;
    public LinearLayout mBaseLayout;
    public LinearLayout moreBaseLayout;

    /**
     * Row params: full width, a fixed height from a dimension resource, weight 1. They are rebuilt
     * on each bind and applied to every grid row.
     */
    private LinearLayout.LayoutParams layoutparams;
    private Context mContext;

    /**
     * Index of the next photo to place. makePhotoView reads photos.get(pIdx) and advances it, so
     * cells fill in photo order across base rows and then overflow rows. pMax is the photo count
     * when the grid was built.
     */
    private int pIdx = 0;
    private int pMax = 0;
    public static final int RC_CHOOSE_PHOTO = 2;
    private List<PhotoModel> photos;
    public TextView pCancel;
    public TextView pClose;
    public TextView pDeleteNum;
    /**
     * The single "+" cell of the current grid. It sits right after the last photo and stays GONE
     * except in delete mode.
     */
    private View addBtnView;
    /**
     * Set only when there are more than ten photos. moreBtnView is the "more" cell. moreTmpView is
     * the tenth photo cell it stands in for, and the two are swapped when the overflow opens.
     */
    private View moreBtnView;
    private View moreTmpView;
    /**
     * Every photo cell of the current grid, in photo order. Empty placeholders and button cells
     * are not included.
     */
    private List<PhotoItemRowView> photoViews;
    private List<PhotoItemRowView> checkedPhotoViews;
    /**
     * Owned by the fragment and shared by all rows. While it is non-empty, the "+" cell does
     * nothing.
     */
    private List<PhotoItemRowView> allCheckedPhotoViews;
    private DivingPointModel divingPointModel;
    /**
     * Owned by the fragment; onDeleteOk appends the ids of confirmed deletions.
     */
    private List<Long> deletePhotoIds;
    boolean isDeleteMode = false;
    boolean isMoreMode = false;
    private DivingDetailFragment divingDetailFragment;


    public PhotoItemViewHolder(View itemView) {
        super(itemView);
        // Container for the photo section. It also supplies the context and parent used to inflate
        // every grid cell.
        mLayout = itemView.findViewById(R.id.include_layout_photo);

        diving_time = (TextView) itemView.findViewById(R.id.diving_time);
        pt_icon = (ObbImageView) itemView.findViewById(R.id.pt_icon);
        diving_type = (TextView) itemView.findViewById(R.id.diving_type);
        diving_loc = (TextView) itemView.findViewById(R.id.diving_loc);
        diving_duration = (TextView) itemView.findViewById(R.id.diving_duration);
        mDeleteLayout = (LinearLayout) itemView.findViewById(R.id.p_delete_layout);
        mBaseLayout = (LinearLayout) itemView.findViewById(R.id.baseLayout);
        moreBaseLayout = (LinearLayout) itemView.findViewById(R.id.moreBaseLayout);

        pCancel = (TextView) itemView.findViewById(R.id.p_cancel);
        pClose = (TextView) itemView.findViewById(R.id.p_close);
        pDeleteNum = (TextView) itemView.findViewById(R.id.p_delete_num);


    }

    /**
     * Resets a recycled holder. onBindViewHolder only adds rows and never removes them, so this
     * must run before each rebind or the old rows remain.
     */
    public void init() {
        isDeleteMode = false;
        // モデルに位置情報というか写真持っているとき以外は表示させないように最初に一回隠す
        mLayout.setVisibility(View.GONE);
        // 初期化時点でのみ破棄すし、再描画時には破棄しないで内容のみ変動させる
        mBaseLayout.removeAllViews();
        moreBaseLayout.removeAllViews();
    }

    /**
     * Must be called before the user can act on the row, because click handlers, choosePhoto and
     * onDeleteOk all use the fragment and the two lists taken from it here.
     */
    public void setDivingDetailFragment(DivingDetailFragment divingDetailFragment) {
        this.divingDetailFragment = divingDetailFragment;
        deletePhotoIds = divingDetailFragment.getDeletePhotoIds();
        allCheckedPhotoViews = divingDetailFragment.getAllCheckedPhotoViews();

    }

    /**
     * 写真の再描画処理
     */
    public void onBindViewHolder(final DivingPointModel model, int position) {
        // Order matters: the fresh lists, mContext and layoutparams must exist before
        // makePhotosLayout inflates cells.
        divingPointModel = model;

        photoViews = new ArrayList<>();
        checkedPhotoViews = new ArrayList<>();
        updateDeleteText();

        mLayout.setVisibility(View.VISIBLE);
        // Application context, used for resources, OBB paths and image loading.
        mContext = CommonApplication.getInstance().getApplicationContext();
        layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.height_myactivity_photo_size),
                1.0f
        );

        // onDeleteOk removes deleted items from this same list reference.
        photos = model.getPhotos();

        moreBaseLayout.setVisibility(View.GONE);

        makePhotosLayout();
        // Each header method acts only on its own log types (4/5, 1/2, 3). For any other type the
        // header views keep whatever state they already had.
        initViewStartAndEnd(model);
        initViewDive(model, position);
        initViewSurface(model);


        // Collapses the overflow. The button is shown only while the overflow is open outside
        // delete mode.
        pClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreMode = false;
                changeMoreView();
            }
        });

        pClose.setVisibility(View.GONE);

        // 取消ボタン押下
        pCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecked();
                updateDeleteText();
            }
        });

        // 削除ボタン押下
        pDeleteNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("divingDetailFragment", "FrogmanCommonDialogFragment");
                // The confirm dialog opens only when at least one photo is checked; its positive
                // button runs onDeleteOk.
                if (checkedPhotoViews.size() > 0) {
                    FrogmanCommonDialogFragment.show(
                            divingDetailFragment.getFragmentManager(),
                            R.string.action_delete,
                            R.string.rmw_msg_100_007,
                            new FrogmanCommonDialogFragment.PositiveOnClickListener() {
                                @Override
                                public void onClick() {
                                    onDeleteOk();
                                }
                            });
                }
            }
        });

        // 初期化では選択削除を常に非表示
        mDeleteLayout.setVisibility(View.GONE);

        // Applies the current isDeleteMode, which is false after init, so a fresh bind ends in
        // normal mode with the overflow collapsed.
        changeDeleteMode();
    }

    private void initViewStartAndEnd(final DivingPointModel model) {
        // Log types 4 and 5 show no header. INVISIBLE, unlike GONE, keeps the space these views
        // take.
        if (model.getLogType() == 4 || model.getLogType() == 5) {
            diving_time.setVisibility(View.INVISIBLE);
            diving_type.setVisibility(View.INVISIBLE);
            diving_loc.setVisibility(View.INVISIBLE);
            pt_icon.setVisibility(View.INVISIBLE);
            diving_duration.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewDive(final DivingPointModel model, int position) {
        if (model.getLogType() == 2 || model.getLogType() == 1) {

            diving_time.setVisibility(View.VISIBLE);
            diving_type.setVisibility(View.VISIBLE);
            // The location is hidden, keeping its space, when the synced country code is "CN" or
            // "99".
            if ("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                diving_loc.setVisibility(View.INVISIBLE);
            } else {
                diving_loc.setVisibility(View.VISIBLE);
            }

            pt_icon.setVisibility(View.VISIBLE);
            diving_duration.setVisibility(View.VISIBLE);

            // 24-hour time in the default time zone; a start at 14:05 shows "14:05".
            String diving_start = new SimpleDateFormat("HH:mm").format(model.getStart());
            diving_time.setText(diving_start);
            diving_type.setText(R.string.diving_dive_type);
            diving_loc.setText(model.getLocationText());

            // アイコン番号の設定
            String iconName = "qx_mz1_divinglog_pointbg.png";

            // Draws the row position as white text of size 16 on the point background loaded from
            // the OBB, so position 3 shows "3".
            Bitmap bitmap_icon = BitmapUtil.drawTextToCenter(mContext, ObbUtil.getBitmapFromPath(mContext, iconName), position + "", 16, Color.WHITE, true);
            pt_icon.setImageBitmap(bitmap_icon);
            // Duration text is computed by FMDateFormat from end and start.
            diving_duration.setText(FMDateFormat.getDatePoor(model.getEnd(), model.getStart()));
        }
    }

    private void initViewSurface(final DivingPointModel model) {
        if (model.getLogType() == 3) {
            diving_time.setVisibility(View.VISIBLE);
            diving_type.setVisibility(View.VISIBLE);
            pt_icon.setVisibility(View.VISIBLE);
            diving_duration.setVisibility(View.VISIBLE);

            String diving_start = new SimpleDateFormat("HH:mm").format(model.getStart());
            diving_time.setText(diving_start);
            diving_type.setText(R.string.diving_surface_type);
            // Surface rows drop the location entirely and use a plain dot icon with no number.
            diving_loc.setVisibility(View.GONE);
            pt_icon.setImgFile("qx_gv1_point_dot.png");
            diving_duration.setText(FMDateFormat.getDatePoor(model.getEnd(), model.getStart()));
        }
    }

    /**
     * 全部の写真レイアウトを作っていく処理
     */
    private void makePhotosLayout() {
        // Restart placement at the first photo on every build.
        pIdx = 0;
        pMax = photos.size();
        if (pMax == 0) { // 写真無い時はずっと「＋」マーク
            // 2行目にあるMoreLayoutは使用しないので何もしない
            addViewToBaseLayout(mBaseLayout, 1);

        } else { // 写真あるときは
            // 写真保存している合計数からいくつのViewRowが必要か計算する
            // 1行くらいなのか2行が必要のかの判断のみ
            // +1はplus btn

            int baseRows = (int) Math.ceil((pMax + 1) / (double) MAX_ROW);
            // Examples: 3 photos need 4 cells, so ceil(4/5)=1 row. 5 photos need 6 cells, so 2
            // rows. 12 photos give ceil(13/5)=3, which is capped to 2.
            baseRows = baseRows > DEFAULT_MAX_LINE ? DEFAULT_MAX_LINE : baseRows;

            // 基礎のViewRow追加
            addViewToBaseLayout(mBaseLayout, baseRows);

            // True from 10 photos up. With 12 photos, ceil((13-10)/5)=1 overflow row holds photos
            // 11 and 12 followed by the "+" cell.
            if (pMax + 1 > DEFAULT_VIEW_NUM) { // もし写真の合計数が写真の可視範囲を超えたらモアページを作っておく
                // 画像の項目数からモアのラインを作っておく
                int moreRows = (int) Math.ceil((pMax + 1 - DEFAULT_VIEW_NUM) / (double) MAX_ROW);

                addViewToMoreLayout(moreBaseLayout, moreRows);
            }
        }
    }

    /**
     * 写真の再描画処理
     */
    public void updatePhotos() {
        // Row保存しているところに一旦クリアしてから再作成の処理
        photoViews.clear();

        // Rebuilds from the current photos list. The new "+" cell and checkboxes start hidden, so
        // callers in delete mode must reapply the mode afterwards, as onDeleteOk does.
        moreBaseLayout.setVisibility(View.GONE);

        mBaseLayout.removeAllViews();
        moreBaseLayout.removeAllViews();

        makePhotosLayout();
    }


    /**
     * ViewRow追加のこと
     * ・１行目には「＋」
     * ・２行目に振り分ける
     *
     * @param linearLayout LinearLayout
     * @param rows         int
     */
    private void addViewToBaseLayout(LinearLayout linearLayout, int rows) {
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(mLayout.getContext());

            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < MAX_ROW; j++) {
                // Returns a cell for the next photo, or an empty INVISIBLE placeholder once photos
                // run out, so each row always gets five cells.
                View view = makePhotoView();
                row.addView(view);
                // Only true at the last cell of row two when there are 11 or more photos. That
                // tenth photo cell is hidden and the "more" cell is added after it, so the row
                // still shows five.
                if (pMax > DEFAULT_VIEW_NUM && pIdx == DEFAULT_VIEW_NUM) { // もし写真の合計数が写真の可視範囲を超え且つ写真index欄位は最大超えた場合、モア画像ボタンをつける
                    moreTmpView = view;
                    moreTmpView.setVisibility(View.GONE);
                    moreBtnView = makeMoreBtnView();
                    row.addView(moreBtnView);
                }

                // Adds "+" after the cell holding the last photo. For 3 photos, i=0 and j=2 put it
                // after the third photo, before the two placeholders. A full row (j=4) is
                // excluded; among counts 1 to 9 that is only 5, which is handled below.
                if (pMax <= 9 && pMax == (MAX_ROW * i + j + 1) && j != MAX_ROW - 1) { // 写真合計数は9以下且つ写真index欄位はちょうど合計数と同じ場合、「＋」ボタン

                    addBtnView = makeAddBtnView();
                    addBtnView.setVisibility(View.GONE);
                    row.addView(addBtnView);
                }

                // With no photos, the first placeholder (i=0, j=0) is hidden and replaced by the
                // "+" cell.
                if (pMax == 0 && pMax == (MAX_ROW * i + j)) { // ここの写真合計数は0の場合
                    view.setVisibility(View.GONE);

                    addBtnView = makeAddBtnView();
                    addBtnView.setVisibility(View.GONE);
                    row.addView(addBtnView);
                }

                // With exactly 5 photos, row one is full, so the first cell of row two (i=1, j=0)
                // is hidden and "+" is placed there; baseRows is 2 for this count.
                if (pMax == 5 && pMax == (MAX_ROW * i + j)) { // ここの写真合計数は5の場合（行がいっぱいの場合もう次の行に作っておきたい）
                    view.setVisibility(View.GONE);

                    addBtnView = makeAddBtnView();
                    addBtnView.setVisibility(View.GONE);
                    row.addView(addBtnView);
                }
            }

            linearLayout.addView(row, layoutparams);
        }

    }

    private void addViewToMoreLayout(LinearLayout linearLayout, int rows) {
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(mLayout.getContext());

            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < MAX_ROW; j++) {
                // pIdx continues from where the base rows stopped, so the first overflow cell
                // holds photo 11.
                View view = makePhotoView();

                row.addView(view);

                // Marks overall cell number pMax. With 10 photos this is i=0, j=0, so the overflow
                // holds only the "+" cell. With 12 photos it is i=0, j=2.
                if (pMax == DEFAULT_VIEW_NUM + MAX_ROW * i + j) {
                    view.setVisibility(View.GONE);
                    addBtnView = makeAddBtnView();
                    addBtnView.setVisibility(View.GONE);
                    row.addView(addBtnView);
                }
            }

            linearLayout.addView(row, layoutparams);
        }

    }

    /**
     * 写真単位の作成
     *
     * @return view
     */
    private View makePhotoView() {
        // Inflated with mLayout as the parent for layout params but not attached; the caller adds
        // the cell to a row.
        View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fm_diving_detail_time_line_list_row_include_layout_photo_grid_row, (ViewGroup) mLayout, false);
        final ImageView photoImg = (ImageView) view.findViewById(R.id.photo_img);
        // Stays INVISIBLE until the image loads, and empty placeholders stay INVISIBLE for good.
        view.setVisibility(View.INVISIBLE);


        if (pIdx >= pMax) {
            return view;
        }

        // 現在出た写真を処理
        final PhotoModel model = photos.get(pIdx);
        // 今出たPhoto itemとインスタンス
        final PhotoItemRowView rowView = new PhotoItemRowView(view, model);
        // Checkboxes start hidden; setPhotoDeleteMode shows them.
        rowView.hideCheckBox();
        photoViews.add(rowView);

        pIdx++;

        String path = model.getPath();
        final String[] dates = path.split("/");


        //OBBフォルダの確認
        if (path.contains("mnt/obb") && dates.length > 0) {
            String fileName = dates[dates.length - 1];
            path = ObbUtil.getMountedObbAssetsFolder(mContext) + "/photos/frogman/" + fileName;
        }


        loadImage(view, path, photoImg);

        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a tap toggles the cell in both the local and shared checked lists
                // and mirrors the state on the checkbox. Outside delete mode the tap opens the
                // album.
                if (isDeleteMode) {
                    if (checkedPhotoViews.contains(rowView)) {
                        checkedPhotoViews.remove(rowView);
                        allCheckedPhotoViews.remove(rowView);
                        rowView.cb.setChecked(false);
                    } else {
                        checkedPhotoViews.add(rowView);
                        allCheckedPhotoViews.add(rowView);
                        _Log.d("remove id:" + rowView.model.getId());
                        rowView.cb.setChecked(true);
                    }

                    updateDeleteText();
                } else {
                    // 写真タッチ
                    goPhotoAlbum(rowView.model);
                }
            }
        });


        return view;
    }

    /**
     * Labels the delete button through a format string with the number of photos checked in this
     * row; two checked photos pass 2.
     */
    private void updateDeleteText() {
        int count = checkedPhotoViews.size();

        String text = CommonApplication.getInstance().getApplicationContext().getResources().getString(R.string.rmw_delete_selected_data, count);
        pDeleteNum.setText(text);
    }

    /**
     * MoreBtnViewの作成
     *
     * @return view
     */
    private View makeMoreBtnView() {
        // Init view
        View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fm_diving_detail_time_line_list_row_include_layout_photo_grid_row, (ViewGroup) mLayout, false);
        ObbImageView photoImg = (ObbImageView) view.findViewById(R.id.photo_img);
        CheckBox cb = (CheckBox) view.findViewById(R.id.photo_cb);
        // The "more" cell never shows a checkbox.
        cb.setVisibility(View.GONE);
        photoImg.setImgFile("qx_gx7_timeline_album_more_btn.png");

        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overflow and swaps the "more" cell for the tenth photo.
                isMoreMode = true;
                changeMoreView();

            }
        });

        return view;
    }


    /**
     * 「＋」ボタンViewの作成
     *
     * @return view
     */
    private View makeAddBtnView() {
        View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fm_diving_detail_time_line_list_row_include_layout_photo_grid_row, (ViewGroup) mLayout, false);
        ObbImageView photoImg = (ObbImageView) view.findViewById(R.id.photo_img);
        photoImg.setBackgroundResource(R.drawable.timeline_addph_border);
        CheckBox cb = (CheckBox) view.findViewById(R.id.photo_cb);
        cb.setVisibility(View.GONE);

        photoImg.setImgFile("qx_mz1_timeline_addph.png");

        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when no photo is checked in any row, because the list
                // comes from the fragment.
                if (allCheckedPhotoViews.size() == 0) {
                    choosePhoto();
                }

            }
        });

        return view;
    }


    private void changeMoreView() {
        // Below ten photos there is no overflow layout to toggle. With exactly ten there is an
        // overflow row but no "more" cell.
        if (pMax < DEFAULT_VIEW_NUM) return;


        if (isMoreMode) {
            // moreBtnView and moreTmpView are assigned together, so this one null check covers
            // both.
            if (moreBtnView != null) {
                moreBtnView.setVisibility(View.GONE);
                moreTmpView.setVisibility(View.VISIBLE);
            }
            moreBaseLayout.setVisibility(View.VISIBLE);
            pClose.setVisibility(View.VISIBLE);
        } else {
            if (moreBtnView != null) {
                moreBtnView.setVisibility(View.VISIBLE);
                moreTmpView.setVisibility(View.GONE);
            }
            moreBaseLayout.setVisibility(View.GONE);
            pClose.setVisibility(View.GONE);
        }
    }

    /**
     * 写真単位の画像Load方法
     *
     * @param item View
     * @param url  String
     * @param iv   ImageView
     */
    private void loadImage(final View item, final String url, final ImageView iv) {

        RequestCreator rc;

        // Paths without "asset" go through ImageUtil. Others are loaded by Picasso as a plain
        // File.
        if (url.indexOf("asset") == -1) {
            // obbフォルダ以外
            rc = ImageUtil.getRequestCreatorFromImageFile(mContext, url);
        } else {
            rc = Picasso.get().load(new File(url));
        }

        // A null request leaves the cell INVISIBLE.
        if (rc == null) {
            return;
        }

        // Scales the image to the ImageView's size and crops the centre.
        rc.fit().centerCrop().into(iv, new Callback() {
            @Override
            public void onSuccess() {
                // Keeps the tenth cell behind the "more" cell hidden unless the overflow is open.
                // The fields are read when the callback runs, and the caller also hides that cell
                // right after creating it.
                if (item != moreTmpView || isMoreMode) {
                    item.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the cell stays INVISIBLE and only the path is logged.
                _Log.d("path:" + url);
            }
        });
    }

    /**
     * Reapplies the current mode without changing it. setEditMode sets the mode and then applies
     * it.
     */
    public void changeDeleteMode() {
        if (isDeleteMode) {
            setPhotoDeleteMode();
        } else {
            setPhotoNormalMode();
        }
    }


    /**
     * 写真モード（PhotoModeの設定と処理
     */
    private void setPhotoNormalMode() {
        int len = photoViews.size();

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                photoViews.get(i).hideCheckBox();
            }
        }

        mDeleteLayout.setVisibility(View.GONE);

        if (addBtnView != null) {
            addBtnView.setVisibility(View.GONE);
        }

        // Normal mode always collapses the overflow and drops every check this row holds.
        isMoreMode = false;
        changeMoreView();

        clearChecked();
        updateDeleteText();
    }

    private void setPhotoDeleteMode() {
        int len = photoViews.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                photoViews.get(i).showCheckBox();
            }
        }

        // The delete bar appears only when there is at least one photo to select.
        if (pMax > 0) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteLayout.setVisibility(View.GONE);
        }


        if (addBtnView != null) {
            addBtnView.setVisibility(View.VISIBLE);
        }

        // Delete mode opens the overflow so every photo and the "+" cell are visible. pClose is
        // hidden so the overflow cannot be collapsed while selecting.
        isMoreMode = true;
        changeMoreView();
        pClose.setVisibility(View.GONE);
    }

    /**
     * チェックボックスのクリア処理
     */
    private void clearChecked() {
        // Removes only this row's entries from the shared list; checks held by other rows stay.
        int len = checkedPhotoViews.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (checkedPhotoViews.get(i).cb.isChecked()) {
                    checkedPhotoViews.get(i).cb.setChecked(false);
                }
                allCheckedPhotoViews.remove(checkedPhotoViews.get(i));
            }
        }

        checkedPhotoViews.clear();
    }

    /**
     * 選択削除のこと
     */
    public void onDeleteOk() {
        int count = checkedPhotoViews.size();
        List<Long> deleteIds = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                _Log.d("deleteId:" + checkedPhotoViews.get(i).model.getId());
                // Removed from photos by model equality, so updatePhotos rebuilds without them.
                photos.remove(checkedPhotoViews.get(i).model);

                deleteIds.add(checkedPhotoViews.get(i).model.getId());

            }
        }
        // Sends this entry's group number and the deleted ids to LogListSource, then records the
        // ids in the fragment's list.
        LogListSource.updateLogPhotoDataByDelete(divingPointModel.getGroupNum(), deleteIds);
        deletePhotoIds.addAll(deleteIds);

        allCheckedPhotoViews.removeAll(checkedPhotoViews);
        checkedPhotoViews.clear();

        updateDeleteText();

        // Rebuild first, then reapply the mode: new cells start with hidden checkboxes and a GONE
        // "+", and changeDeleteMode shows them again while delete mode is still on.
        updatePhotos();

        changeDeleteMode();
    }

    private void choosePhoto() {

        //写真を追加
        divingDetailFragment.setEnd(divingPointModel.getEnd().getTime());
        // The entry's end and start, as epoch milliseconds from Date.getTime, are stored on the
        // fragment before the picker opens.
        divingDetailFragment.setStart(divingPointModel.getStart().getTime());

        Log.i("setEditMode", "divingPointModel.getEnd().getTime():" + divingPointModel.getEnd().getTime() + "divingPointModel.getStart().getTime()：" + divingPointModel.getStart().getTime());

        Intent intentUpLoad = new Intent();
        intentUpLoad.setType("image/*");
        intentUpLoad.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intentUpLoad.setAction(Intent.ACTION_PICK);
        } else {
            intentUpLoad.setAction(Intent.ACTION_GET_CONTENT);
        }

        // Started from the fragment with request code 1, so the result is delivered to the
        // fragment, not to this holder.
        divingDetailFragment.startActivityForResult(Intent.createChooser(intentUpLoad, "Select Picture"), 1);
    }


    private void goPhotoAlbum(PhotoModel model) {
        // Passes the photo path, the expression takenTime + timeZone as one argument, and the
        // create time.
        DivingDetailPresenter.goPhotoAlbum(
                mContext,
                model.getPath(),
                model.getTakenTime() + model.getTimeZone(),
                model.getCreateTime()
        );
    }


    public void setEditMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            setPhotoDeleteMode();
        } else {
            setPhotoNormalMode();
        }

    }


    /**
     * 写真リスト要素
     */
    public static class PhotoItemRowView {
        public ImageView image;
        public CheckBox cb;
        public PhotoModel model;

        public PhotoItemRowView(View itemView, PhotoModel photoModel) {
            image = (ImageView) itemView.findViewById(R.id.photo_img);
            cb = (CheckBox) itemView.findViewById(R.id.photo_cb);

            // Disabled, so tapping the box itself does nothing. The check state only follows the
            // cell's click handler.
            cb.setEnabled(false);

            this.model = photoModel;
        }


        public void showCheckBox() {
            cb.setVisibility(View.VISIBLE);
        }

        public void hideCheckBox() {
            cb.setVisibility(View.GONE);
        }

    }


}
