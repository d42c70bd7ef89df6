/*
 * Full-screen viewer for one photo with the date and time it was taken. onCreate sets the layout,
 * hides the system bars and binds the views. Every onResume hides the bars again and calls
 * loadData. loadData reads the path and time extras from the intent, moves OBB paths into the
 * mounted OBB assets folder, and fills the date and time labels. It then loads the image through
 * Picasso, rotated by the picture's orientation, and shows a no-image asset if loading fails.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.myactivity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FMWPhotoAlbumActivity extends AppCompatActivity {

    /**
     * インテント: 写真パラメーターキー
     */
    public static final String File_PATH = "file_path";
    /**
     * Epoch milliseconds. Used only when File_CREATE_TIME is null, empty or unparseable, and defaults to 0 when
     * the extra is missing.
     */
    public static final String File_TIME = "file_time";
    /**
     * Colon-separated "yyyy:MM:dd HH:mm:ss" text (the EXIF style). When it is present and parses,
     * it wins over File_TIME.
     */
    public static final String File_CREATE_TIME = "file_create_time";

    /**
     * The three values are read again from the intent on each loadData, so the OBB rewrite of path
     * never builds up across resumes.
     */
    String path;
    long time = 0;
    String createTime;

    /* ui */
    private ObbImageView photo;
    private TextView textDate;
    private TextView textTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.rm_activity_photo_album );

        View decorView = getWindow().getDecorView();
        // The same flags are set again in onResume, so the bars are hidden once more whenever the
        // activity comes back to the front.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        photo = findViewById( R.id.photo);

        findViewById( R.id.album_photo_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textDate = ((TextView)findViewById(R.id.date));
        textTime = ((TextView)findViewById(R.id.time));
    }

    @Override
    public void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Because the load runs on every resume, the label text and the image are rebuilt each
        // time the screen is shown.
        loadData();

        //GoogleAnalyticsへ画面遷移を送信
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FMWActivityAlbum");
    }

    /**
     * データをロードする
     */
    public void loadData() {

        //parma
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(File_PATH);
            time = intent.getLongExtra(File_TIME,0);
            createTime = intent.getStringExtra(File_CREATE_TIME);
        }

        //obb
        String[]  paths = path.split("/");
        // Only the last path segment is kept. For example ".../mnt/obb/x/p1.jpg" becomes "<mounted
        // assets>/photos/frogman/p1.jpg".
        if (path.contains("mnt/obb") && paths.length > 0) {
            String imgName = paths[paths.length - 1];
            path = ObbUtil.getMountedObbAssetsFolder(this) + "/photos/frogman/" + imgName;
        }

        //exif時間
        if (!"".equals(createTime) && createTime != null){
            // Parsed in the device's default locale and time zone. If parsing fails, the catch
            // falls back to the File_TIME millis.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(createTime);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date(time);
            }
            String sdfDate = new SimpleDateFormat(getResources().getString(R.string.date_format_single_detail_date), Locale.ENGLISH).format(date.getTime());
            String sdfTime = new SimpleDateFormat(getResources().getString(R.string.date_format_single_detail_time), Locale.ENGLISH).format(date.getTime());
            textDate.setText(sdfDate);
            textTime.setText(sdfTime);
        }else {
            // With no usable create time, the epoch-millis extra is formatted directly. A missing
            // extra gives 0, which is the epoch start in the device's time zone.
            String sdfDate = new SimpleDateFormat(getResources().getString(R.string.date_format_single_detail_date), Locale.ENGLISH).format(time);
            String sdfTime = new SimpleDateFormat(getResources().getString(R.string.date_format_single_detail_time), Locale.ENGLISH).format(time);
            textDate.setText(sdfDate);
            textTime.setText(sdfTime);
        }

        //image
        RequestCreator rqst = null;
        // A path containing "asset" anywhere is loaded straight from the file by Picasso. Any
        // other path goes through ImageUtil.
        if (path.indexOf("asset") == -1) {
            rqst = ImageUtil.getRequestCreatorFromImageFile(FMWPhotoAlbumActivity.this,path);
        } else {
            rqst = Picasso.get().load(new File(path));
        }

        // ImageUtil can return null. The image view is then left as it was and no fallback is
        // shown.
        if (rqst == null) return;

        // The rotation is read from the same final path, so the displayed image turns upright to
        // match its stored orientation.
        rqst.rotate(ImageUtil.readPictureDegree(path))
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        _Log.d("onSuccess path:" + path);
                    }
                    @Override
                    public void onError(Exception e) {
                        _Log.d("onError path:" + path);
                        // 画像が読み込めない場合、noimage画像を使用
                        photo.setImgFile("qx_gx7_noimage.png");
                    }
                });

    }

}
