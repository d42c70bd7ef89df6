/*
 * Shows one photo full screen with its date and time underneath, taking the file path and
 * timestamp from the launching Intent. onCreate binds the views and the close button. Every
 * onResume reapplies immersive mode and calls loadData, which formats the timestamp with the
 * shared date and time formats and loads the image through Picasso, rotated to match the file. If
 * loading fails, a placeholder image is shown instead.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.util.RMWDateFormatManager;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class RMWPhotoAlbumActivity extends AppCompatActivity{
    /**
     * Intent extra keys: the launcher puts a String path under File_PATH and a long timestamp
     * under File_TIME.
     */
    public static final String File_PATH = "file_path";
    public static final String File_TIME= "file_time";
    String path;
    long time = 0;
    private ObbImageView photo;
    private TextView textDate;
    private TextView textTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rm_activity_photo_album);

        // Hides the navigation and status bars; the sticky immersive flag lets a swipe bring the
        // bars back briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        photo = findViewById(R.id.photo);
        // The return button only finishes the activity, which goes back to the previous screen.
        findViewById(R.id.album_photo_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        textDate = findViewById(R.id.date);
        textTime = findViewById(R.id.time);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are applied again on each resume because the system can clear them while the
        // activity is not in the foreground.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Runs on every resume, so the Intent extras are read again and the photo is reloaded each
        // time the screen comes back.
        loadData();

        // Google Analytics
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityAlbum");
    }

    public void loadData() {
        //Get Intent data
        Intent intent = getIntent();
        if (intent != null) {
            this.path = intent.getStringExtra(File_PATH);
            // A missing timestamp extra reads as 0, and that 0 is still formatted into both text
            // views below.
            this.time = intent.getLongExtra(File_TIME, 0);
        }

        GDateFormat dataFormat = RMWDateFormatManager.getInstance().getRMWDate();
        GDateFormat timeFormat = RMWDateFormatManager.getInstance().getRMWTime();

        textDate.setText(dataFormat.photoFormat(time));
        textTime.setText(timeFormat.photoFormat(time));

        RequestCreator requestCreator;
        // A path containing "asset" anywhere is loaded by Picasso straight from a File; any other
        // path goes through ImageUtil's helper, which may return null.
        if (path.indexOf("asset") == -1) {
            requestCreator = ImageUtil.getRequestCreatorFromImageFile(this, path);
        } else {
            requestCreator = Picasso.get().load(new File(path));
        }
        // With no request, the photo view is left as it is, although the date and time are already
        // shown.
        if (requestCreator == null) {
            return;
        }

        // The image is rotated by the degrees read from the same path, so a photo stored sideways
        // is shown upright.
        requestCreator.rotate(ImageUtil.readPictureDegree(path)).into(photo, new Callback(){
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
