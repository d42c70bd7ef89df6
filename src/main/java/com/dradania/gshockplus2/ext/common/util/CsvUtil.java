/*
 * Downloads a text file over HTTP on the calling thread and splits each line at commas into a list
 * of fields.
 */
package com.dradania.gshockplus2.ext.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CsvUtil {

    /**
     * Downloads a CSV file and splits each line at the commas.
     *
     * @param url location of the CSV file
     * @return one list of fields per line
     */
    public static List<List> getCsvList(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        List<List> lines = new ArrayList<List>();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // A non-2xx status gives an empty list.
            if (!response.isSuccessful()) {
                response.close();
                return lines;
            }
            InputStream inputStream = response.body().byteStream();
            // Decoded with the platform default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Plain split with no quote handling, and String.split drops trailing empty
                // fields: "a,b,," gives [a, b].
                String[] fields = line.split(",");
                List<String> lineFields = new ArrayList<String>();
                for (int i = 0; i < fields.length; i++) {
                    lineFields.add(fields[i]);
                }
                lines.add(lineFields);
            }
        } catch (IOException e) {
            // An I/O failure is printed and the lines read so far are returned.
            e.printStackTrace();
        }
        return lines;
    }
}
