/*
 * Shows one photo full screen with its date and time, loading the image through Picasso. onCreate
 * inflates the layout, hides the system bars and wires the return button to finish. Each onResume
 * hides the bars again and calls loadData. loadData reads the path and timestamp from the
 * launching intent, fills both labels, picks a loader, applies the EXIF rotation and loads the
 * image, falling back to a placeholder image on error.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWDateFormat;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * フォトアルバム Activity.
 */
public class MDWPhotoAlbumActivity extends AppCompatActivity {
    /**
     * Intent extra keys: the caller puts the image path under File_PATH and a long timestamp under
     * File_TIME.
     */
    public static final String File_PATH = "file_path";
    public static final String File_TIME = "file_time";
    private ObbImageView photo;
    private TextView textDate;
    private TextView textTime;
    /**
     * Stays 0 when the intent has no File_TIME extra, and that 0 is still formatted into both
     * labels.
     */
    long time = 0L;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_photo_album);
        // Immersive sticky fullscreen with hidden navigation; onResume repeats it so the bars are
        // hidden each time the screen returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        photo = (ObbImageView) findViewById(R.id.photo);

        findViewById(R.id.album_photo_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textDate = (TextView) findViewById(R.id.date);
        textTime = (TextView) findViewById(R.id.time);
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        loadData();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityAlbum");
    }

    /**
     * ロードデータ.
     */
    public void loadData() {
        Intent intent = getIntent ();
        if(intent != null) {
            path = intent.getStringExtra(File_PATH);
            time = intent.getLongExtra(File_TIME, 0L);
        }
        final MDWDateFormat DFDate = MDWDateFormatManager.getInstance().getMDWDate();
        final MDWDateFormat DFTime = MDWDateFormatManager.getInstance().getMDWTime();

        // The labels are filled before any loader is chosen, so they show even when no request can
        // be built.
        textDate.setText(DFDate.photoFormat(time));
        textTime.setText(DFTime.photoFormat(time));

        RequestCreator creator;
        // A path containing "asset" anywhere is loaded by Picasso as a plain file; any other path
        // goes through ImageUtil. For example, "/sdcard/DCIM/a.jpg" takes the ImageUtil branch.
        if (path.indexOf("asset") == -1) {
            creator = ImageUtil.getRequestCreatorFromImageFile(MDWPhotoAlbumActivity.this, path);
        } else {
            creator = Picasso.get().load(new File(path));
        }
        // A null creator leaves the image view as it is, without the placeholder.
        if (creator == null) {
            return;
        }

        // EXIF情報から画像の回転を取得
        int degree = ImageUtil.readPictureDegree (path);

        // Rotating by the EXIF degree shows the picture upright; on a load error the view gets the
        // bundled no-image file instead.
        creator.rotate(degree).into(photo, new Callback() {
            @Override
            public void onSuccess() {
                _Log.d("onSuccess path:" + path);
            }

            @Override
            public void onError(Exception e) {
                _Log.d("onError path:" + path);
                photo.setImgFile("qx_gx7_noimage.png");
            }
        });
    }
}
