/*
 * Extracts segment entries from HLS playlist text into CloudVideo objects, each holding a
 * duration, a segment url and a begin value read from the digits of the segment name.
 * parseM3U8String runs regexes over a whole playlist string held in memory. read walks a playlist
 * file line by line and pairs each #EXTINF line with the next segment line containing
 * ".ts?security". Neither keeps state between calls apart from the compiled patterns.
 */
package com.prinono.conring.util;

import android.util.Log;

import com.telberix.agreement.oss.CloudVideo;
import com.ys.module.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResolveM3u8Utils {
    /**
     * The segment name must follow the #EXTINF comma after a single \n, so playlists with \r\n
     * line ends yield no matches.
     */
    public static Pattern pattern = Pattern.compile("#EXTINF:[0-9.]*,\\n[0-9]*.ts?");
    public static Pattern patternduring = Pattern.compile(":[0-9.]*,\\n");
    public static Pattern patternstart = Pattern.compile("\\n[0-9]*.ts?");
    public static ArrayList<CloudVideo> parseM3U8String(String m3u8) {
        ArrayList<CloudVideo> result = new ArrayList<>();
        Matcher matcher = pattern.matcher(m3u8);
        while (matcher.find()) {
            CloudVideo cv = new CloudVideo();
            String key = matcher.group();
            Matcher matcherduring = patternduring.matcher(key);
            if (matcherduring.find()) {
                String du = matcherduring.group();
                du = du.replace(":", "").replace(",", "");
                cv.duration = Double.parseDouble(du);
            }
            // Example: "#EXTINF:4.5,\n1234.ts" gives duration 4.5, url "1234.ts" and begin 1234. A
            // name with no digits makes parseLong throw NumberFormatException.
            Matcher matcherstart = patternstart.matcher(key);
            if (matcherstart.find()) {
                String st = matcherstart.group();
                st = st.replace("\n", "");
                cv.url = st;
                st = st.replace(".ts", "");
                cv.begin = Long.parseLong(st);
            }
            Log.e("matcher result", "number: " + result.size() + " "+cv.toString());
            result.add(cv);
        }
        return result;
    }

    public static ArrayList<CloudVideo> read(File f) throws IOException {
        ArrayList<CloudVideo> list  = new ArrayList<CloudVideo>();
        // An unreadable file is only logged here; the FileReader constructor then throws
        // FileNotFoundException to the caller.
        if(!f.canRead()){
            LogUtils.e("文件不能读取．．．．");
        }
        FileReader r = new FileReader(f);
        BufferedReader br = new BufferedReader(r);

        // cvList holds at most one pending entry: each #EXTINF line replaces it and the next
        // segment line consumes it, so a segment line with no pending entry is dropped.
        ArrayList<CloudVideo> cvList = new ArrayList<>();


        String line = null;
        LogUtils.i("开始解析");
        try {
        while((line = br.readLine()) != null){
            if(line.contains("#EXTINF")){
                String parts[] = line.split(":");
                String duravalue = parts[1];
                // Drops the trailing comma, e.g. "#EXTINF:4.9," gives "4.9", which the int cast
                // truncates to 4.
                duravalue = duravalue.substring(0, duravalue.length() -1);
                CloudVideo v = new CloudVideo();
                v.duration = (int) Double.parseDouble(duravalue);
                cvList.clear();
                cvList.add(v);
            }else if(line.contains(".ts?security")){
                if(!cvList.isEmpty()){
                    CloudVideo v = cvList.remove(0);
                    v.begin = Long.parseLong(line.substring(0, line.indexOf(".ts?")));

                    v.url = line;  // ?security
                    list.add(v);
                }
            }
        }
        LogUtils.i("解析m3u8文件得到" + list.size() + "个对象.");
        } finally {
        // Close failures are swallowed, so the parsed list or an exception thrown during parsing
        // still reaches the caller.
        try{
            r.close();
            br.close();
        }catch (Exception e){

        }
        }
        return list;
    }

}
