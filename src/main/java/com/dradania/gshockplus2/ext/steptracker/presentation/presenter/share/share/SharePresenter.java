/*
 * Shows a preview of a prepared share image and sends it to another app through a share chooser.
 * The constructor sizes the preview and wires the cancel and Instagram buttons to one listener.
 * initializeViews takes the bitmap from SharingImageDataCache by type (1 for step tracker, any
 * other value for interval) and keeps it in mShareImage, which shareInstagram and recycle then
 * use. Sharing first saves the image once through the cache, then inserts it into MediaStore and
 * launches a chooser with request code 3.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.SharingImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class SharePresenter {

    private ImageView mPreviewImage = null;
    private FragmentActivity mActivity;

    private int mType = -1;
    private String mData = null;
    private String mSharedFilePath = null;
    private Bitmap mShareImage = null;
    private boolean mSnsLock = false;

    public SharePresenter(Resources resource, View parentView, View.OnClickListener listener) {

        View textView = parentView.findViewById(R.id.stw_fragment_share_title_text);
        FontUtil.setFont(textView, 1);

        mPreviewImage = (ImageView) parentView.findViewById(R.id.stw_fragment_share_image);
        // The preview height is set to the display width in pixels, so on a display 1080 px wide
        // the image area is 1080 px tall.
        mPreviewImage.getLayoutParams().height = resource.getDisplayMetrics().widthPixels;

        // Only the click listener is registered; these views are not kept, because clicks are told
        // apart by id in selectItem.
        getTargetView(parentView, R.id.stw_fragment_share_action_cancel, listener);
        getTargetView(parentView, R.id.stw_fragment_share_instagram, listener);
    }


    /**
     * プレビュー画像を初期化
     */
    public void initializeViews(int type, String data) {

        mType = type;
        mData = data;

        Bitmap bitmapSatble = null;
        // A bitmap already held takes priority, so repeated calls keep showing the same image; the
        // cache is read again only after recycle has cleared mShareImage.
        if (mShareImage != null) {
            bitmapSatble = mShareImage;
        } else if (type == 1) {
            bitmapSatble = SharingImageDataCache.getSharingImage("steptracker");
        } else {
            bitmapSatble = SharingImageDataCache.getSharingImage("interval");
        }

        mPreviewImage.setImageBitmap(bitmapSatble);

        mShareImage = bitmapSatble;
    }

    /**
     * After this call mShareImage is null, so shareInstagram returns at once until initializeViews
     * loads an image again.
     */
    public void recycle() {
        if (mShareImage != null) {
            mShareImage.recycle();
            mShareImage = null;
        }
        SharingImageDataCache.clearSharingImage();
    }

    /**
     * [×]、[Instagram] を選択
     */
    public void selectItem(View v, FragmentActivity activity) {
        if (v.getId() == R.id.stw_fragment_share_action_cancel) {
            // close 選択を選択した場合
            back(activity);
        } else if (v.getId() == R.id.stw_fragment_share_instagram) {
            // instagramを選択した場合
            shareInstagram(activity, mType);
        }
    }

    /**
     * ID（引数）で対象ビューを取得し（同時にリスナーも登録）、結果を返す
     *
     * @param parentView テンプレートのビュー
     * @param id         対象のID
     * @param listener   タップしたときの処理を行うリスナー
     * @return ID（引数）で取得された対象ビュー
     */
    private static View getTargetView(View parentView, int id, View.OnClickListener listener) {

        View view = parentView.findViewById(id);
        view.setOnClickListener(listener);

        return view;
    }

    /**
     * 戻るボタンを選択した場合の処理
     *
     * @param activity 詳細の画面のActivity
     */
    private void back(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * シェアを選択した場合の処理
     *
     * @param activity 詳細の画面のActivity
     * @param type     画面のデータ種別（ステップトラッカー画面 or インターバル画面）
     */
    private void shareInstagram(final FragmentActivity activity, final int type) {
        // Without a loaded image nothing is shared or locked.
        if (mShareImage == null) {
            return;
        }

        // While LockUtil reports a lock, a tap does nothing; the lock is taken before any work
        // starts.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWSnsInstagram");
        StepTrackerApplication.keepConnection();

        saveImage(activity, type);

        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // insertImage returns the new content URL as a string, or null; on null the chooser is
        // still shown, but the intent carries no image stream.
        String insertedUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), mShareImage, "Share to", null);
        if (insertedUrl != null) {
            Uri uri = Uri.parse(insertedUrl);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The chooser is started with request code 3; onActivityResult here does not check the
        // code.
        activity.startActivityForResult(Intent.createChooser(share, "Share to"), 3);
    }

    /**
     * 画像の保存
     *
     * @param context   保存先のContext
     * @param type      画面のデータ種別（ステップトラッカー画面 or インターバル画面）
     */
    private void saveImage(Context context, int type) {

        // テンポラリファイルが存在する場合は生成時の処理済みなので何もしない。
        if (TextUtils.isEmpty(mSharedFilePath)) {
            // This runs only while no path is stored, so only the first share on this presenter
            // writes the file; type 1 uses the step tracker key, and any other value uses the
            // interval key.
            if (type == 1) {
                mSharedFilePath = SharingImageDataCache.saveSharingImage(context, "steptracker", type);
            } else {
                mSharedFilePath = SharingImageDataCache.saveSharingImage(context, "interval", type);
            }
        }

    }

    /**
     * Resets mSnsLock whatever the request or result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSnsLock = false;
    }
}
