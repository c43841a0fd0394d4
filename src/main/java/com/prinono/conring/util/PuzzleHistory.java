/*
 * Turns a device's bitmap-encoded recording history into per-day lists of one-minute MsgTimeData
 * entries and hands each day's list to the HistoryVideoContainer singleton. The response's dataMap
 * maps a start time in seconds to a list of units. Unit j covers the eight minutes starting 480*j
 * seconds after that key. Bit i of a unit's video field marks a recorded minute, and bit i of its
 * mode field gives that minute's mode. The three parse variants decode the bits the same way and
 * differ in how they pick each entry's date key, using the shared static SimpleDateFormat fields
 * or a helper.
 */
package com.prinono.conring.util;

import android.util.Log;

import com.telberix.agreement.msgpack.bean.MsgTimeData;
import com.telberix.agreement.msgpack.request.HistoryBitRsp;
import com.telberix.agreement.msgpack.response.MsgHistoryListBaseRsp;
import com.telberix.agreement.utils.ListUtils;
import com.prinono.conring.activity.device.bean.HistoryVideoContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PuzzleHistory {

	/**
	 * Prints 15 for 0x7FFF, which has fifteen set bits, and 3 for 0x1c (binary 11100), as a quick
	 * check of getBitCnt.
	 */
	public static void main(String[] args) {
		System.out.println(":what"+Integer.toBinaryString(0x7FFF));
		
		System.out.println(":what"+getBitCnt(0x7FFF));
		System.out.println(":what"+getBitCnt(0x1c));
		
	}

	private static final String TAG = "PuzzleHistory";

	private static final String  safeForamtPattern = "yyyy-MM-dd";
	/**
	 * Locale.UK fixes the symbols used whatever the device locale is, but like safeFormatlocal it
	 * still formats in the device's default time zone.
	 */
	public static final SimpleDateFormat safeFormat = new SimpleDateFormat(safeForamtPattern, Locale.UK);
	public static final SimpleDateFormat safeFormatlocal = new SimpleDateFormat(safeForamtPattern);
	public static final SimpleDateFormat safeFormatlocalShow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	public void fetchHistoryByTime(int begin){
		
	}
	
	public void fetchHistoryArray(int indexPage, int flag){
		
	}
	
	private static void flatBitList(List<HistoryBitRsp.Unit> timeList){
		
		PerformanceUtils.startTrace("flatBitList");
		
		Collections.<HistoryBitRsp.Unit>reverse(new LinkedList<HistoryBitRsp.Unit>(timeList));
		
		
		PerformanceUtils.stopTrace("flatBitList");
	}
	
	private static final String arr[] = {"0","00","000","0000","00000","000000","0000000","00000000"};
	
	/**
	 * Returns b in binary, left-padded with zeros to eight characters; strings already eight or
	 * more long, such as the 32-digit form of a negative b, come back unchanged. For b=0,
	 * toBinaryString gives "0", padIndex is 6 and arr[6] adds seven zeros.
	 */
	public static String flatIntTo8bitStr(int b){
		
		String tmp = Integer.toBinaryString(b);
		// arr[k] holds k+1 zeros, so for b=5 ("101") padIndex is 4 and arr[4] adds five zeros, giving
		// "00000101".
		int padIndex = Math.max(8-tmp.length() -1, 0);
		if (tmp.length() >= 8) {
			return tmp;
		}
		return arr[padIndex]+tmp;
	}
	
	/**
	 * Keys each minute by the local date of its own start time, so minutes from one start key that
	 * run past midnight land under the next day. Example: key S with unit j=2 and video 0x5 gives
	 * entries at S+960 and S+1080, each lasting 60 seconds.
	 */
	public static void parseBit_OS172(HistoryBitRsp rsp) {
		Set<Integer> set = null;
		if (rsp.dataMap != null) {
			set = rsp.dataMap.keySet();
		}
		
		
		PerformanceUtils.startTrace("parseBit");
		if (set != null) {
			HashMap<String, ArrayList<MsgTimeData>> mapDate = new HashMap<String, ArrayList<MsgTimeData>>(16);
			for (Integer startHour : set) {
				List<HistoryBitRsp.Unit> tmpList = rsp.dataMap.get(startHour);
				// The key is in seconds; multiplying by 1000L in long arithmetic keeps the
				// millisecond value from overflowing int.
				Log.d(TAG, "parseBit_OS172: 起始时间转化为本地时间：　"+safeFormatlocal.format(startHour * 1000L));
				int size = ListUtils.getSize(tmpList);
				for (int j = 0; j < size; j++) {
					HistoryBitRsp.Unit node = tmpList.get(j);
					if (node.video != 0) { // 每个unit段是否有录像
						// Each unit spans 8 minutes, so unit j starts j*480 seconds after the key;
						// the sum is computed in int and then widened to long.
						long begin = startHour +  j * 8 * 60;
						int cnt = node.video;
						
						int i = 0; //一旦有一位为1就判断为有录像
						// Shifting right until cnt reaches zero visits every set bit; a negative
						// video value (top bit set) fails cnt > 0 and yields no entries.
						while (cnt > 0) {
							int bit = cnt & 0x1;
							if (bit == 1) {
								long fullBegin = begin +  i*60;
								
								Log.d(TAG, "这条录像开始时间: "+safeFormatlocalShow.format(fullBegin * 1000));
								
								// The mode bit is read at the same position i as the video bit, so
								// each minute carries its own 0 or 1 flag.
								MsgTimeData ti = new MsgTimeData(fullBegin, 60, (node.mode >> i) & 0x1);
								
								String dateKey = safeFormatlocal.format(fullBegin * 1000);
								ArrayList<MsgTimeData> dayList = mapDate.get(dateKey);
								if (dayList == null) {
									dayList = new ArrayList<>();
									mapDate.put(dateKey, dayList);
								}
								dayList.add(ti);
							}
							++i;
							cnt = cnt >> 1;
						}
					}
				}
			}

			if (mapDate.size() > 0) {
				Set<String> keyStr = mapDate.keySet();
				for (String key : keyStr) {
					ArrayList<MsgTimeData> mdataList = mapDate.get(key);
					if (ListUtils.isEmpty(mdataList)) {
						continue;
					}
					
					HistoryVideoContainer.getInstance().addDateList(key, mdataList);
				}
			}
		}
		
		PerformanceUtils.stopTrace("parseBit");
	}
	
	/**
	 * Keys every minute by the date of its start key, not by the minute's own time, so all entries
	 * from one key share a date even past midnight. A list is created for each key before any bit
	 * is checked, which is why the hand-off loop skips empty lists.
	 */
	public static void parseBit_OS17(HistoryBitRsp rsp) {
		Set<Integer> set = null;
		if (rsp.dataMap != null) {
			set = rsp.dataMap.keySet();
		}
		
		
		PerformanceUtils.startTrace("parseBit");
		if (set != null) {
			HashMap<String, ArrayList<MsgTimeData>> mapDate = new HashMap<String, ArrayList<MsgTimeData>>(16);
			for (Integer startHour : set) {
				List<HistoryBitRsp.Unit> tmpList = rsp.dataMap.get(startHour);
				String dateKey = safeFormat.format(startHour * 1000L);
				Log.i(TAG, "解析到："+dateKey);
				ArrayList<MsgTimeData> mlist = mapDate.get(dateKey);
				if (mlist == null) {
					mlist = new ArrayList<MsgTimeData>();
					mapDate.put(dateKey, mlist);
				}
				int size = ListUtils.getSize(tmpList);
				for (int j = 0; j < size; j++) {
					HistoryBitRsp.Unit node = tmpList.get(j);
					if (node.video != 0) { // 每个unit段是否有录像
						long begin = startHour + j * 8 * 60;
						int cnt = node.video;
						
						int i = 0; //一旦有一位为1就判断为有录像
						while (cnt > 0) {
							int bit = cnt & 0x1;
							if (bit == 1) {
								long fullBegin = begin +  i*60;

								Log.d(TAG, "这条录像开始时间: "+getTestTime(fullBegin * 1000));
								
								MsgTimeData ti = new MsgTimeData(fullBegin, 60, (node.mode >> i) & 0x1);
								mlist.add(ti);
							}
							++i;
							cnt = cnt >> 1;
						}
					}
				}
			}

			if (mapDate.size() > 0) {
				Set<String> keyStr = mapDate.keySet();
				for (String key : keyStr) {
					ArrayList<MsgTimeData> mdataList = mapDate.get(key);
					if (ListUtils.isEmpty(mdataList)) {
						continue;
					}

					HistoryVideoContainer.getInstance().addDateList(key, mdataList);
				}
			}
		}
		
		PerformanceUtils.stopTrace("parseBit");
		
	}
	
	
	/**
	 * Takes milliseconds since the epoch, which is why the caller passes fullBegin * 1000.
	 */
	public  static String getTestTime(long msIntervel){
		return safeFormat_.format(new Date(msIntervel));
	}

	public static final SimpleDateFormat safeFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);

	/**
	 * Same decoding as parseBit_OS172, but it fills MsgTimeData through its fields and gets each
	 * minute's day key from DateFormatSyncUtils with the pattern yyyy-MM-dd.
	 */
	public static void parseBit(HistoryBitRsp rsp) {
		Set<Integer> set = null;
		if (rsp.dataMap != null) {
			set = rsp.dataMap.keySet();
		}
		
		PerformanceUtils.startTrace("parseBit");
		if (set != null) {
			HashMap<String, ArrayList<MsgTimeData>> mapDate = new HashMap<String, ArrayList<MsgTimeData>>(16);
			for (Integer startHour : set) {
				List<HistoryBitRsp.Unit> tmpList = rsp.dataMap.get(startHour);
				Log.d(TAG, "list Size:"+ ListUtils.getSize(tmpList));
				int size = ListUtils.getSize(tmpList);
				for (int j = 0; j < size; j++) {
					HistoryBitRsp.Unit node = tmpList.get(j);
					if (node.video != 0) { // 每个unit段是否有录像
						long begin = startHour + j * 8 * 60;
						int cnt = node.video;
						
						int i = 0; //一旦有一位为1就判断为有录像
						while (cnt > 0) {
							int bit = cnt & 0x1;
							if (bit == 1) {
								long fullBegin = begin +  i*60;
							
								MsgTimeData ti = new MsgTimeData();
								ti.begin = fullBegin;
								ti.duration = 60;
								ti.mode = (node.mode >> i) & 0x1;
								
								String dateKey = DateFormatSyncUtils.format(new Date(fullBegin * 1000L), "yyyy-MM-dd");
								ArrayList<MsgTimeData> mlist = mapDate.get(dateKey);
								if (mlist == null) {
									mlist = new ArrayList<MsgTimeData>();
									mapDate.put(dateKey, mlist);
								}
								mlist.add(ti);
							}
							++i;
							cnt = cnt >> 1;
						}
					}
				}
			}
			
			// Only non-empty day lists reach the container, one addDateList call per day key, in
			// HashMap iteration order.
			if (mapDate.size() > 0) {
				Set<String> keyStr = mapDate.keySet();
				for (String key : keyStr) {
					 ArrayList<MsgTimeData> mdataList = mapDate.get(key);
					 if (ListUtils.isEmpty(mdataList)) {
						 continue;
					 }
					 
					 HistoryVideoContainer.getInstance().addDateList(key, mdataList);
				}
			}
		}
		
		PerformanceUtils.stopTrace("parseBit");
	}
	
	/**
	 * Counts set bits by testing the lowest bit and shifting right, e.g. 0x1c gives 3. Negative
	 * input returns 0 rather than its bit count.
	 */
	public static int getBitCnt(int bit){
		
		if(bit < 0)
			return 0;
		
		int cnt =  0;
		while(bit > 0){
			cnt += (bit & 0x01);
			bit = bit >> 1;
		}
		return cnt;
	}
	
	
	public static MsgHistoryListBaseRsp parse(HistoryBitRsp rsp){
		
		
		return null;
	}

}
