/*
 * Builds sample watch log data from CSV assets. The constructor parses a start time and reads the
 * six bundled files in order, turning each data row into a LogData with a synthetic timestamp and
 * sometimes a PointMemoryData. lasttime is the clock shared across reader calls, so files must be
 * read in sequence for timestamps to keep rising. The getters return the lists the constructor
 * filled, and makeLogGroupHeader sums the logs into one header per run of equal logHeaderdate.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DummyUtil4 {

    //ファイル名の配列
    public static final String[] csv = {
            "rm_dummy_1.csv",
            "rm_dummy_2.csv",
            "rm_dummy_3.csv",
            "rm_dummy_4.csv",
            "rm_dummy_5.csv",
            "rm_dummy_6.csv"
    };

    Context context;
    List<WatchIFReceptor.LogData> logs;
    List<WatchIFReceptor.PointMemoryData> plogs;
    /**
     * Running clock in epoch milliseconds; each new row takes its value.
     */
    long lasttime = 0;
    long basetime = 0;

    public DummyUtil4(Context ctx, String startTimeStr){
        _Log.d("DummyUtil4");
        context = ctx;

        //CSVファイルを読み込み、LogDataを作成
        int max = csv.length;
        logs = new ArrayList<>();
        plogs = new ArrayList<>();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            // startTimeStr must match yyyyMMddHHmm, e.g. "201605051200"; if it fails to parse, no
            // file is read and both lists stay empty.
            lasttime= df.parse(startTimeStr).getTime();
            for(int idx = 0 ; idx < max ; idx++){
                reader(csv[idx]);
                // One extra hour after each file, on top of the per-row steps.
                lasttime += 1000*3600;  //ログ時間間隔
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public void reader(String filename) {
        _Log.d("csv:"+filename);
        AssetManager as = context.getResources().getAssets();
        InputStream is = null;

        try {
            is = as.open(filename);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String str = "";
            int idx = 0;
            long start = 0;

            while((str = br.readLine()) != null) {
                _Log.d("while:"+idx);
                //1行目=見出し行の読み飛ばし
                if( idx == 0) {
                    idx++;
                    continue;
                }

                // Each data row adds 80 s, even one skipped for an empty first column; from 12:00,
                // rows stamp 12:01:20, 12:02:40, and so on.
                lasttime += (60+20)*1000;     //ログ更新間隔

                //開始時間
                if(idx == 1){
                    // The first data row's time becomes logHeaderdate for every row in the file,
                    // so each file forms its own header group.
                    start = lasttime;
                }
                _Log.d("idx:"+idx+",start:"+start+",lasttime:"+lasttime);

                // Columns are longitude, latitude, altitude; split drops trailing empty fields, so
                // a row with a non-empty first column needs three fields.
                String[] columns = str.split(",");
                String longitude = columns[0];
                if( longitude != null && !longitude.isEmpty()) {
                    //データの処理
                    logs.add(makeLogData(columns[0],columns[1],columns[2],lasttime,start));

                    Random random = new Random();
                    // A 1 in 50 chance per row, then an even split between zero coordinates and
                    // the row's own.
                    if(random.nextInt(50) == 0) {
                        if(random.nextInt(2) == 0) {
                            //ポイントメモリ セット(GPS無し(座標0))
                            plogs.add(makePointMemoryData("0", "0", "0", lasttime, start));
                        }
                        else{
                            //ポイントメモリ セット
                            plogs.add( makePointMemoryData(columns[0], columns[1], columns[2], lasttime, start));
                        }
                    }
                }
                idx++;
            }

            br.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public WatchIFReceptor.LogData makeLogData( String longitude,
                                                String latitude,
                                                String altitude ,long ldate,long stime)
    {
        WatchIFReceptor.LogData data = new WatchIFReceptor.LogData();

        data.longitude = Double.parseDouble(longitude);
        data.latitude = Double.parseDouble(latitude);
        data.altitude = Float.parseFloat(altitude);
        // Fixed pressure 1000 and temperature 20 for every log.
        data.pressure = 1000;
        data.temperature = 20;
        data.date = new Date(ldate);
        data.logHeaderdate = new Date(stime);

        return data;
    }

    public WatchIFReceptor.PointMemoryData makePointMemoryData( String longitude,
                                                                String latitude,
                                                                String altitude ,long ldate,long stime)
    {
        WatchIFReceptor.PointMemoryData data = new WatchIFReceptor.PointMemoryData();

        data.longitude = Double.parseDouble(longitude);
        data.latitude = Double.parseDouble(latitude);
        data.altitude = Float.parseFloat(altitude);
        data.pressure = 1000;
        data.temperature = 20;
        // Random icon from 0 to 23.
        data.IconID = new Random().nextInt(24);
        data.date = new Date(ldate);

        return data;
    }

    //List<LogData>
    public List<WatchIFReceptor.LogData> makeLogDataAll(){
        // Returns the field itself, not a copy.
        return logs;
    }

    //ポイントメモリ
    public List<WatchIFReceptor.PointMemoryData> makePointMemoryDataAll(){
        return plogs;
    }

    //ログのヘッダー情報を、LogDataの件数から解析して作成する
    public List<WatchIFReceptor.LogGroupHeader> makeLogGroupHeader(){
        List<WatchIFReceptor.LogGroupHeader> pl = new ArrayList<>();

        //ログの何時ヘッダまでデータがあるのかを判断
        Date fdate = null;
        int cnt = 0;
        // Groups consecutive logs with equal logHeaderdate: files of 100 and 50 rows give headers
        // with counts 100 and 50.
        for(WatchIFReceptor.LogData log :logs){
            if(fdate == null){
                fdate = log.logHeaderdate;
                cnt++;
            } else if (fdate.equals(log.logHeaderdate)) {
                //同じ時間ならLogDataのカウントアップ
                cnt++;
            }else{
                //データが別になったならGroupHeaderを追加
                WatchIFReceptor.LogGroupHeader gh = new WatchIFReceptor.LogGroupHeader();
                // Every header gets flag 0.
                gh.dataEnableFlag = 0;
                gh.dataCount = cnt;
                gh.date = fdate;
                pl.add(gh);

                fdate = log.logHeaderdate;
                cnt=1;
            }
        }

        //最後が一致していて、カウントアップしているなら最後も追加
        if(cnt>0){
            // cnt is 0 only when logs is empty, and then no header is made.
            WatchIFReceptor.LogGroupHeader gh = new WatchIFReceptor.LogGroupHeader();
            gh.dataEnableFlag = 0;
            gh.dataCount = cnt;
            gh.date = fdate;
            pl.add(gh);
        }

        return pl;
    }
}
