/*
 * Keeps the downloaded assist-data JSON under the app's files directory and turns it into the file
 * names and raw bytes sent to a watch. Every public read first checks that some stored file name
 * starts with today's UTC date prefix; if none does, the whole data folder is deleted and the read
 * returns nothing. The JSON is parsed fresh from disk on each call, and no parsed copy is kept in
 * memory. DATA_LOCK is shared with the uploader so that reads, deletion and the uploader's swap of
 * a new file never overlap.
 */
package com.dradania.casiolib.airdata.cep;

import android.content.Context;

import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEPData
{
    private CEPData()
    {
    }
    
    /**
     * Shared formatter, which is not thread-safe; it is only used from checkOver1Week, and every
     * caller of that method holds DATA_LOCK.
     */
    private static final SimpleDateFormat SDF_CEP_FILE_NAME_PREFIX;
    static
    {
        // Produces the literal cep_s, an underscore, the four-digit year, an underscore and then
        // month and day. Formatting in UTC ties the daily check to the UTC day boundary, not the
        // device's zone.
        SDF_CEP_FILE_NAME_PREFIX = new SimpleDateFormat("'cep_s'_yyyy_MMdd", Locale.ENGLISH);
        SDF_CEP_FILE_NAME_PREFIX.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
    }

    private static final String FOLDER_NAME = "cep";
    /**
     * Package-visible so the uploader writes its download under exactly this name.
     */
    static final String CEP_JSON_FILE_NAME = "getAssistTextWatch.json";
    private static final String CEP_JSON_KEY_FILE_LENGTHS  = "filelengths";
    private static final String CEP_JSON_KEY_FILE_NAMES    = "filenames";
    private static final String CEP_JSON_KEY_FILE_CONTENTS = "filecontents";
    private static final String CEP_JSON_KEY_FILE_NUMBER   = "filenumber";
    
    public static File getDir(Context aContext)
    {
        // Resolves to airdata/cep under the app files directory; the uploader puts its temp folder
        // beside it under the same airdata parent.
        File dir = new File(aContext.getFilesDir(), "airdata");
        return new File(dir, FOLDER_NAME);
    }

    public static File getCEPJsonFile(Context aContext)
    {
        return new File(getDir(aContext), CEP_JSON_FILE_NAME);
    }
    
    /**
     * Joins the file's lines with no separator and parses the result. Returns null if the file is
     * absent or its text is not a JSON object. The reader is closed on every path.
     */
    private static JSONObject getCEPJsonObject(Context aContext)
    {
        FileReader reader = null;
        try
        {
            File jsonFile = getCEPJsonFile(aContext);
            if (jsonFile.exists() == false)
            {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            reader = FileReader.createFromFile(jsonFile);
            String line;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        }
        catch (Exception e)
        {
            Log.w(Log.Tag.FILE, "catch:", e);
            return null;
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }
    
    /**
     * Guards every read and delete here and the delete-and-rename in the uploader. The lock is
     * reentrant, so checkOver1Week can call deleteAllData while already holding it.
     */
    static final Object DATA_LOCK = new Object();
    
    /**
     * Returns the names only when today's prefix check passes. Otherwise it returns an empty list,
     * and the data has already been deleted as a side effect.
     */
    public static List<String> getCEPFileNames(Context aContext)
    {
        synchronized (DATA_LOCK)
        {
            if (checkOver1Week(aContext))
            {
                return getCEPFileNamesNoCheck(aContext);
            }
            return Collections.emptyList();
        }
    }
    
    /**
     * Variant without the date check or lock, for callers that already hold DATA_LOCK. A missing
     * array yields an empty list, and a failing entry ends the loop but keeps the names read
     * before it.
     */
    private static List<String> getCEPFileNamesNoCheck(Context aContext)
    {
        List<String> list = new ArrayList<>();
        
        JSONObject cepJsonObject = getCEPJsonObject(aContext);
        if (cepJsonObject == null)
        {
            return list;
        }

        try
        {
            JSONArray fileNames = cepJsonObject.getJSONArray(CEP_JSON_KEY_FILE_NAMES);
            final int length = fileNames.length();
            for (int i = 0; i < length; i++)
            {
                list.add(fileNames.getString(i));
            }
        }
        catch (JSONException e)
        {
            Log.w(Log.Tag.FILE, "catch:", e);
        }
        return list;
    }
    
    /**
     * Concatenates the bytes of every content entry in array order; for example ["0A FF", "01"]
     * gives {0x0A, -1, 0x01}. Returns null when the date check fails, the JSON is missing, no
     * tokens exist, or any token fails to parse.
     */
    public static byte[] getCEPData(Context aContext)
    {
        synchronized (DATA_LOCK)
        {
            if (checkOver1Week(aContext) == false)
            {
                return null;
            }

            byte[] byteCEPDatas = null;
            JSONObject cepJsonObject = getCEPJsonObject(aContext);
            if (cepJsonObject == null)
            {
                return byteCEPDatas;
            }

            try
            {
                JSONArray jsonArray = cepJsonObject.getJSONArray(CEP_JSON_KEY_FILE_CONTENTS);
                List<Byte> list = new ArrayList<>();
                final int length = jsonArray.length();
                for (int i = 0; i < length; i++)
                {
                    String contents = jsonArray.getString(i);

                    // 中身を16進数で分割
                    String[] datas = contents.split(" ");
                    for (String data : datas)
                    {
                        // The cast keeps only the low 8 bits, so FF becomes -1. A doubled space
                        // yields an empty token, which throws here and leaves the result null.
                        list.add((byte)Integer.parseInt(data, 16));
                    }
                }
                // When there are no tokens, the result stays null rather than being an empty
                // array.
                if (list.isEmpty() == false)
                {
                    byteCEPDatas = new byte[list.size()];
                    for (int i = 0; i < byteCEPDatas.length; i++)
                    {
                        byteCEPDatas[i] = list.get(i);
                    }
                }
            }
            catch (Exception e)
            {
                Log.w(Log.Tag.FILE, "catch:", e);
            }
            return byteCEPDatas;
        }
    }
    
    /**
     * Returns true only if some stored name begins with today's UTC prefix. Otherwise it deletes
     * the whole folder, so data from an earlier day is discarded the first time anyone reads it.
     */
    private static boolean checkOver1Week(Context aContext)
    {
        String date = SDF_CEP_FILE_NAME_PREFIX.format(TimeCorrectInfo.getInstance().currentCalendarUTC().getTime());
        boolean contains = false;
        List<String> names = getCEPFileNamesNoCheck(aContext);
        for (String name : names)
        {
            if (name.startsWith(date))
            {
                contains = true;
            }
        }
        if (contains == false)
        {
            deleteAllData(aContext);
        }
        return contains;
    }
    
    /**
     * Removes the cep folder with its JSON. The lock keeps the delete from running in the middle
     * of the uploader's rename.
     */
    public static void deleteAllData(Context aContext)
    {
        Log.d(Log.Tag.OTHER, "CEPData deleteAllData()");
        synchronized (DATA_LOCK)
        {
            File cepFolder = getDir(aContext);
            CasioLibUtil.deleteFile(cepFolder);
        }
    }
}
