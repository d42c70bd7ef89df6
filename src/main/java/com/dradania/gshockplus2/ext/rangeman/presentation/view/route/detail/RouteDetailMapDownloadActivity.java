/*
 * Runs one offline map download while showing a spinning progress indicator, then broadcasts
 * completion and closes itself. If the launching intent carries an "isChina" list of city names,
 * each listed city not already in AMap's downloaded list is requested from OfflineMapManager, and
 * onDownload counts success reports until every requested city is in. Otherwise the screen reads a
 * scale and extent from the intent, and downloadMap exports an ArcGIS tile cache for that extent
 * on a worker thread. On success both paths send an RMW_OFFLINE_MAP_RESULT_ACTION broadcast and
 * run closeAnimation on the UI thread; when its fade-in ends, the AsyncProgress spinner task stops
 * and the activity finishes. Errors show an error dialog and stop the spinner but leave the screen
 * open, while the cancel button and back key stop the spinner and finish.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheJob;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheParameters;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RouteDetailMapDownloadActivity extends BaseRangemanActivity implements OfflineMapManager.OfflineMapDownloadListener {

    private AsyncProgress asyncProgress;

    // アニメーション用アイコン
    private ImageView newloadingIndicator;
    /**
     * Check picture that fades in over the indicator on completion; it stays invisible until that
     * fade-in starts.
     */
    private ImageView figureNewloadingFix;
    /**
     * The 24 faint tick images laid in a ring around the indicator, 15 degrees apart; all become
     * fully transparent when the closing animation starts.
     */
    private List<ImageView> indicatorList;
    /**
     * Set to false when the closing animation starts.
     */
    private boolean indicatorVisible = true;

    private Button btnTransferCancel;

    // 新規登録、新規追加
    private RelativeLayout layoutTransferring;
    private RelativeLayout layoutTransferComplete = null;
    private Button btnTransferComplete;

    /**
     * Action of the broadcast sent once either download path succeeds; the intent carries no
     * extras.
     */
    public static final String RMW_OFFLINE_MAP_RESULT_ACTION = "RMW_OFFLINE_MAP_RESULT_ACTION";

    /**
     * Scale and extent of the area to export, read from intent extras only when no "isChina" list
     * is given; each is 0 when its extra is missing.
     */
    private double scaleLevel = 0d;//画面情報
    private double xmin = 0d;
    private double ymin = 0d;
    private double xmax = 0d;
    private double ymax = 0d;
    /**
     * Created only on the China path, with this activity as its download listener, so per-city
     * results arrive in onDownload.
     */
    private OfflineMapManager amapManager;
    /**
     * Cities from the "isChina" list that were not found among AMap's downloaded cities; the
     * download is complete once downloadCities reaches the same size.
     */
    private ArrayList<String> needDownloadCities;
    /**
     * Names reported by onDownload with SUCCESS status, one entry per success report.
     */
    private ArrayList<String> downloadCities;
    /**
     * Target file of the ArcGIS export, set inside downloadMap before the export starts.
     */
    private String tileCachePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rm_activity_route_detail_map_download);
        Log.d("class", "RouteCreateTransferActivity");

        Intent intent = getIntent();
        // A non-empty list selects the AMap per-city download; a null or empty list selects the
        // ArcGIS export from the extent extras.
        ArrayList<String> isChina = intent.getStringArrayListExtra("isChina");
        if (null != isChina && isChina.size() > 0){
            needDownloadCities = new ArrayList<>();
            downloadCities = new ArrayList<>();
            Log.i("onRegeocodeSearched", "onRegeocodeSearched:" + isChina.size());
            amapManager = new OfflineMapManager(this,this);
            ArrayList<OfflineMapCity> dlOfflineMapCityList = amapManager.getDownloadOfflineMapCityList();
            int size = isChina.size();
            for (int i=0;i<size;i++){
                String cityname = isChina.get(i);
                // 既にダウンロード済みの都市は対象外
                boolean isNeedDownLoad = false;
                // The flag becomes true when the name matches a city already in AMap's downloaded
                // list, and only names where it stays false are queued. Example: list ["A","B"]
                // with "A" already downloaded queues only "B".
                for (int j=0; j<dlOfflineMapCityList.size();j++){
                    if (cityname.equals(dlOfflineMapCityList.get(j).getCity())){
                        isNeedDownLoad = true;
                        break;
                    }
                }
                if (!isNeedDownLoad){
                    needDownloadCities.add(cityname);
                }

            }
        }else{
            // 拡大図画面からの遷移の場合、拡大図の画面情報を取得
            scaleLevel = intent.getDoubleExtra("scaleLevel", 0d);
            xmin = intent.getDoubleExtra("xmin", 0d);
            ymin = intent.getDoubleExtra("ymin", 0d);
            xmax = intent.getDoubleExtra("xmax", 0d);
            ymax = intent.getDoubleExtra("ymax", 0d);
            _Log.d("xmin:" + xmin + ",ymin:" + ymin + ",xmax:" + xmax + ",ymax:" + ymax + ",level:" + scaleLevel);
        }


        //画面上のビューの要素を設定
        setUI();


        // indicator
        findViewById(R.id.rm_transfer_indicator_include).findViewById(R.id.transfer_msg).setVisibility(View.GONE);
        // Base image that the spinner task rotates and that later fades and shrinks on completion.
        newloadingIndicator = (ImageView) findViewById(R.id.rm_transfer_indicator_include).findViewById(R.id.newloading_indicatorbase);
        figureNewloadingFix = (ImageView) findViewById(R.id.rm_transfer_indicator_include).findViewById(R.id.figure_newloading_fix);
        figureNewloadingFix.setVisibility(View.INVISIBLE);
        ViewGroup mainView = (FrameLayout) findViewById(R.id.rm_transfer_indicator_include);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        indicatorList = new ArrayList<ImageView>();
        // Builds the ring: tick i is rotated i * 15 degrees, so the 24 ticks cover 0 to 345
        // degrees, and each starts at 20% opacity.
        for (int i = 0; i < 24; i++) {
            ObbImageView newloadingIndicator = new ObbImageView(this);
            newloadingIndicator.setImgFile("cmn_figure_newloading_indicator.png");
            newloadingIndicator.setRotation(i * 15);
            newloadingIndicator.setAlpha(0.2f);
            newloadingIndicator.setLayoutParams(params);
            indicatorList.add(newloadingIndicator);
            mainView.addView(newloadingIndicator);
        }

        //キャンセルボタン
        btnTransferCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only the spinner task before closing; no download request is cancelled
                // here.
                asyncProgress.cancel(true);
                finish();
            }
        });

        // Google Analytics 画面 START
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDetailMapDownLoad");

        // asyncTask start
        asyncProgress = this.new AsyncProgress();
        // Started before any download request, because the error path and the closing animation
        // call asyncProgress.cancel, so the field must be set before completeDownload can run
        // below.
        asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // Each city is requested separately, and completion is reported through onDownload. When
        // every listed city is already downloaded, no request is made, and the screen completes
        // here as onDownload would.
        if (null!= isChina && isChina.size() > 0){
            int size = needDownloadCities.size();
            if (size == 0) {
                completeDownload();
            }
            // Requests are issued one after another on the UI thread; their results arrive later
            // through onDownload.
            for (int i=0;i<size;i++){
                String cityname = needDownloadCities.get(i);
                try {
                    amapManager.downloadByCityName(cityname);
                } catch (AMapException e) {
                    e.printStackTrace();
                    // エラーダイアログ表示
                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR999_999);
                    // On the first failed request, the error dialog appears, the spinner stops and
                    // the remaining cities are not requested; the screen stays open.
                    asyncProgress.cancel(true);
                    break;
                }
            }
        }else {
            // The ArcGIS export runs on its own thread; downloadMap returns once the parameter
            // request is issued, and the rest continues in done listeners.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadMap();
                }
            }).start();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Viewの要素を設定
     */
    public void setUI() {
        // onCreate needs btnTransferCancel set here before it attaches the click listener.
        layoutTransferring = (RelativeLayout) findViewById(R.id.layout_transferring);
        layoutTransferring.setVisibility(View.VISIBLE);
        btnTransferCancel = (Button) findViewById(R.id.transfer_cancel);
    }

    /**
     * Last step after a successful download: hides the whole indicator include and finishes the
     * activity.
     */
    public void onCompleted() {
        findViewById(R.id.rm_transfer_indicator_include).setVisibility(View.INVISIBLE);
        finish();
    }


    /**
     * 送信キャッシュを削除
     */
    private boolean transferCompleted() {
        // Deletes the export cache held by RouteDetailMapView's shared offline model; the result
        // is always true.
        RouteDetailMapView.getOfflineExportTileCacheModel().deleteCache();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same effect as the cancel button: stop the spinner, then finish.
        asyncProgress.cancel(true);
        finish();
    }




    /**
     * Exports tiles for the intent's extent and scale into a .tpk file in the external cache
     * directory, using the Topo tiled service URL and the user's credentials. Default export
     * parameters are requested asynchronously; their done listener starts the export job, and the
     * job's done listener either broadcasts success and starts the closing animation or shows the
     * error dialog. All view work is posted with runOnUiThread.
     */
    private void downloadMap() {
        _Log.d("downloadMap");

        //ダウンロードするRouteファイル応じて換わる
        String tileServiceUrl = getResources().getString(R.string.gravitymaster_arcgis_tileServiceURL_Topo);
        ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(tileServiceUrl);
        final ExportTileCacheTask tileCacheTask = new ExportTileCacheTask(arcGISTiledLayer.getUri());
        tileCacheTask.setCredential(MapHelper.getUserCredentials(this.getApplicationContext()));
        // The extras are taken as xmin, ymin, xmax, ymax in spatial reference 102100.
        Envelope envelope = new Envelope(xmin, ymin, xmax, ymax, SpatialReference.create(102100));
        double minScale = scaleLevel;
        // The export spans from the current scale down to three zoom levels finer, capped at level
        // 20. Example: a scale that maps to level 15 gives 18; one that maps to level 19 gives 22,
        // which is capped to 20.
        int maxZoomLevel = MapManager.getInstance().getZoomLevelFromScale(minScale) + 3;
        if (maxZoomLevel > 20) {
            maxZoomLevel = 20;
        }
        double maxScale = MapManager.getInstance().getScaleFromZoomLevel(maxZoomLevel);
        // Keeps maxScale below minScale so the scale range is not inverted; for example, minScale
        // 5000 with a computed maxScale of 8000 becomes 4000.
        if (minScale < maxScale) {
            maxScale = minScale - 1000;
        }

        // The file name is fixed, so every export writes to the same path.
        tileCachePath = getExternalCacheDir().getPath() + "/rmoff0.tpk";

        // ListenableFuture 型のパラメータからオフライン地図を利用するためのパラメータ設定
        final ListenableFuture<ExportTileCacheParameters> future = tileCacheTask.createDefaultExportTileCacheParametersAsync(envelope, minScale, maxScale);
        future.addDoneListener(() -> {
            try {
                final ExportTileCacheParameters exportTileCacheParameters = future.get();
                // Runs inside the parameters' done listener, so future.get() returns without
                // blocking.
                final ExportTileCacheJob exportTileCacheJob = tileCacheTask.exportTileCache(exportTileCacheParameters, tileCachePath);

                exportTileCacheJob.addJobDoneListener(() -> {
                    // A null result counts as failure; the log names an oversized export as one
                    // possible cause.
                    if (exportTileCacheJob.getResult() != null) {
                        // 地図インポート完了後の処理
                        final TileCache resultTileCache = exportTileCacheJob.getResult();
                        Log.d("___ExportTile", "Completed ThreadId" + Thread.currentThread().getId()
                                + ":path:"+resultTileCache.getPath() + ":tileCachePath:"+tileCachePath);

                        // 地図DL完了後は地図表示へ切り替えるためブロードキャストで通知
                        Intent intentResult = new Intent();
                        intentResult.setAction(RMW_OFFLINE_MAP_RESULT_ACTION);
                        sendBroadcast(intentResult);

                        runOnUiThread(() -> closeAnimation());

                    } else {
                        Log.d("___ExportTile", "Tile cache job result null. File size may be too big.");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // エラーダイアログ表示
                                Validation.showErrorDialog(getFragmentManager(), RMError.ERR999_999);
                                asyncProgress.cancel(true);
                            }
                        });

                    }
                });
                // The job starts only after its done listener is attached.
                exportTileCacheJob.start();
            } catch (InterruptedException e) {
                // A failure while getting the parameters takes the same path as a null job result:
                // error dialog and spinner stop, with the screen left open.
                e.printStackTrace();
                runOnUiThread(() -> {
                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR999_999);
                    asyncProgress.cancel(true);
                });
            } catch (ExecutionException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR999_999);
                    asyncProgress.cancel(true);
                });
            }
        });
    }

    /**
     * Entry to the closing sequence after a successful download; it must run on the UI thread
     * because it starts view animations.
     */
    public void closeAnimation() {
        ////////////////////////////////////////////////////
        //　アニメーション処理 START
        ////////////////////////////////////////////////////

        // アニメーション
        startAlphaAnimation();

        ////////////////////////////////////////////////////
        //　アニメーション処理 END
        ////////////////////////////////////////////////////
    }

    /**
     * Stops the spinner only; any download keeps running and the screen stays open.
     */
    public void cancel() {
        asyncProgress.cancel(true);
    }

    /**
     * The ticks vanish at once, the base indicator fades out and shrinks to 90% around its centre
     * over one second, and the fix picture fades in from 500 ms to 1500 ms. Fill-after keeps the
     * fade-out and shrink at their end state.
     */
    private void startAlphaAnimation() {
        indicatorVisible = false;
        for (ImageView img : indicatorList) {
            img.setAlpha(0.0f);
        }

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);
        Animation shrink = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.setDuration(1000);
        shrink.setFillAfter(true);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setStartOffset(500);
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade-in is the only point where a successful download closes the
                // screen.
                asyncProgress.cancel(true);
                onCompleted();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }
        });

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(shrink);
        animationSet.setFillAfter(true);
        newloadingIndicator.startAnimation(animationSet);
        figureNewloadingFix.startAnimation(fadeIn);
    }

    // protected inner class //////////////////////////////////////////////////
    private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {

        /*
         * キャンセルされるまで50ms毎に進捗を通知し、
         * onProgressUpdate()でインジケータを回転させる。
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            // Counts 0 to 24 and then wraps; the check runs before publishing, so each cycle
            // publishes 25 values, one every 50 ms, about 1.25 s per turn.
            Integer countup = 0;
            try {
                while (isCancelled() == false) {
                    Thread.sleep(50);
                    if (countup > 24) {
                        countup = 0;
                    }
                    this.publishProgress(countup);
                    countup++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values 0 to 23 map to 0 to 345 degrees in 15-degree steps; 24 also shows 0 degrees,
            // so the indicator rests at 0 for two ticks. Example: 5 gives 75 degrees.
            if (values[0] > 23) {
                newloadingIndicator.setRotation(0);
            } else {
                newloadingIndicator.setRotation(values[0] * 15);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }


    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Only SUCCESS reports are counted and other statuses are ignored, so a city that never
        // succeeds leaves the screen waiting until the user cancels.
        if (status == OfflineMapStatus.SUCCESS){
            downloadCities.add(downName);
            Log.i("DownloadSUCCESS","DownloadSUCCESSCity:"+downName+
                    "downloadCities:"+downloadCities.size()
                    +"needDownloadCities:"+needDownloadCities.size());
            // Comparing sizes means completion fires on the success report that makes both lists
            // the same length.
            if (downloadCities.size() == needDownloadCities.size()){
                Log.i("DownloadSUCCESS","DownloadSUCCESS:"+downloadCities.size());
                completeDownload();
            }
        }
    }

    /**
     * Ends the China download once every queued city is on the phone: broadcasts the result,
     * closes the indicator and stores "IsDownload" as "1" in the "offlineMap" preferences.
     */
    private void completeDownload() {
        Intent intentResult = new Intent();
        intentResult.setAction(RMW_OFFLINE_MAP_RESULT_ACTION);
        sendBroadcast(intentResult);

        // Posted to the UI thread so it works whether called from onCreate or from the manager's
        // callback.
        runOnUiThread(() -> closeAnimation());
        // The broadcast above goes out before this flag is stored, and apply() writes
        // asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("offlineMap",Context.MODE_PRIVATE).edit();
        editor.putString("IsDownload","1");
        editor.apply();
    }

    /**
     * This screen does not use update checks or removals, so these callbacks do nothing.
     */
    @Override
    public void onCheckUpdate(boolean b, String s) {

    }

    @Override
    public void onRemove(boolean b, String s, String s1) {

    }
}
