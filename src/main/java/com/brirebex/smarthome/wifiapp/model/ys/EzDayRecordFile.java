/*
 * Groups one day's EZCloudRecordFile clips. addEzDayFile sets the day timestamp and appends each
 * clip to the whole-day list and to a per-hour bucket, creating both collections on first use. Two
 * days count as equal when their hashCode matches and every clip in this day has a fileId present
 * in the other. hashCode is built from the timestamp and the clip count. differentList reports
 * clips of the same day that this instance lacks.
 */
package com.brirebex.smarthome.wifiapp.model.ys;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.videogo.openapi.bean.EZCloudRecordFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日包装萤石云录像文件
 */
public class EzDayRecordFile {
    public long time;//时间戳
    public ArrayMap<Integer, List<EZCloudRecordFile>> ezCloudEveryHourMap;//每个小时的片段
    public List<EZCloudRecordFile> ezCloudRecordFiles; //整日的片段

    /**
     * 录制数量
     */
    public int recordCount(){
        if(CollectionUtils.isNotEmpty(ezCloudRecordFiles)){
            return ezCloudRecordFiles.size();
        }
        return 0;
    }


    @Override
    public int hashCode(){
        // Folds the 64-bit time into an int and adds the clip count; for example, time 1000 with 3
        // clips gives 31 + 1000 + 3 = 1034.
        int result = 31 + (int)(this.time ^ this.time >>> 32);
        return result + (this.ezCloudRecordFiles == null?0:ezCloudRecordFiles.size());
    }

    /**
     * file在list1中的位置（按fileId比较），不存在返回-1
     */
    private int indexOf(List<EZCloudRecordFile> list1, EZCloudRecordFile file){
        if(CollectionUtils.isEmpty(list1)){
            return -1;
        }
        for (int i = 0; i < list1.size() ; i ++) {
            // Matches by fileId only, and TextUtils.equals treats two null ids as equal. Each
            // lookup is a linear scan, so differentList grows with the product of the two list
            // sizes.
            if(TextUtils.equals(list1.get(i).getFileId() , file.getFileId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * list1中是否包含file
     */
    private boolean contains(List<EZCloudRecordFile> list1, EZCloudRecordFile file){
        return indexOf(list1, file) >= 0;
    }

    /**
     * 获取不同部分
     */
    private List<EZCloudRecordFile> differentList(final List<EZCloudRecordFile> list1, final List<EZCloudRecordFile> list2){
        List<EZCloudRecordFile> differentList = new ArrayList<>();// 不同部分
        for (EZCloudRecordFile file : list1) {
            if(!contains(list2, file)){
                differentList.add(file);
            }
        }
        return differentList;
    }

    /**
     * 获取不同部分：target同日的片段中本日没有的部分
     */
    public List<EZCloudRecordFile> differentList(final EzDayRecordFile target){
        // Returns null, not an empty list, when target is null, covers another day or has no
        // clips. For example, this day holding A and B against a target holding A, B and C yields
        // [C].
        if(target != null && time == target.time && CollectionUtils.isNotEmpty(target.ezCloudRecordFiles)){
           return differentList(target.ezCloudRecordFiles, ezCloudRecordFiles);
        }
        return null;
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof EzDayRecordFile){
            EzDayRecordFile other = (EzDayRecordFile)o;
            if(other.hashCode() == hashCode()){
                // If the other day has no clips, a matching hash alone makes the two equal.
                if(CollectionUtils.isNotEmpty(other.ezCloudRecordFiles)){
                    // Checks only that each of this day's clips has a fileId in the other's list.
                    List<EZCloudRecordFile> differentList = differentList(ezCloudRecordFiles, other.ezCloudRecordFiles);
                    return differentList.size() == 0;
                }

                return true;

            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 增加单个小时的文件
     * @param hour 本片段对应的小时数
     */
    private void addSingleHourFile(int hour , EZCloudRecordFile ezCloudRecordFile){
        if(ezCloudEveryHourMap == null){
            ezCloudEveryHourMap = new ArrayMap<>();
        }
        if(!ezCloudEveryHourMap.containsKey(hour)){
            ezCloudEveryHourMap.put(hour, new ArrayList<>());
        }
        ezCloudEveryHourMap.get(hour).add(ezCloudRecordFile);
    }

    /**
     * 添加当日的所有文件
     * @param hour 本片段对应的小时数
     */
    public void addEzDayFile(long ezDayTime , int hour , EZCloudRecordFile ezCloudRecordFile){
        // Every call overwrites the timestamp, so the last ezDayTime passed wins. Clips are
        // appended without any duplicate check.
        this.time = ezDayTime;
        if(ezCloudRecordFiles == null){
            ezCloudRecordFiles = new ArrayList<>();
        }
        ezCloudRecordFiles.add(ezCloudRecordFile);

        addSingleHourFile(hour , ezCloudRecordFile);
    }

    public boolean isSuccess(){
        // Becomes true once addEzDayFile has run with a positive timestamp, because that call
        // creates both collections.
        return time > 0 && ezCloudRecordFiles != null && ezCloudEveryHourMap != null;
    }




}
