/*
 * Reads the CSV assets named in csv in array order and steps a running timestamp while doing so.
 * The constructor stores the Context, parses the start time into lasttime and calls reader for
 * each file. Within a file, each line after the header adds 80 seconds to lasttime, and each
 * finished file adds one more hour. The per-file start time and the split fields are local to
 * reader.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.dradania.gshockplus2.ext.common.util._Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 *  ロギングデータの取り込み
 *  ローカルのCSVファイルを取り込む
 */
public class DummyUtil4 {
    /**
     * reader opens assets through this Context, so it must be set before reader runs, as the
     * constructor does first.
     */
    Context context;
    long basetime = 0L ;
    long lasttime = 0L ;
    public static final String[] csv = {
            "rm_dummy_1.csv",
            "rm_dummy_2.csv",
            "rm_dummy_3.csv",
            "rm_dummy_4.csv",
            "rm_dummy_5.csv",
            "rm_dummy_6.csv"} ;


    /**
     * ロギングデータ（サンプルあり) 読み込み
     * @param starttime "201601010830"
     */
    public  DummyUtil4(Context context,String starttime) {
        super() ;
        _Log.d("DummyUtil4");
        this.context = context ;

        int count = csv.length ;
        // Parsed in the default zone; if the start string cannot be parsed, the loop is skipped
        // and no file is read.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            lasttime =df.parse(starttime).getTime();
            for(int i=0 ; i<count ; i++){
                reader(csv[i]);
                // The hour is added on top of the per-line steps; e.g. a header plus 3 lines moves
                // lasttime by 240000 ms, then by 3600000.
                lasttime += 3600*1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void reader(String csv) {
        _Log.d("csv:" + csv);
        // ファイル読み取り
        AssetManager assetManager = this.context.getResources().getAssets();

        try {
            // A missing asset throws IOException, which is caught below, and lasttime keeps the
            // value it had reached.
            InputStream is = assetManager.open(csv);
            InputStreamReader insr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(insr);

            int idx = 0;
            long start=0L ;
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                _Log.d("while:"+idx);
                if(idx !=0){
                    lasttime += 80000L ;
                    if(idx==1){ // idx ==0 は読み飛ばし、１番目から
                        // start holds the timestamp of the file's first data line.
                        start = lasttime ;
                    }
                    _Log.d("idx:"+idx+",start:"+start+",lasttime:"+lasttime);
                    String[] stv = line.split(",");
                    String lostline = stv[0] ;

                }
                idx++;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



}
