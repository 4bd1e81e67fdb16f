/*
 * One IR command, made of its index, its data string and its device type, plus the SQL used to
 * read commands. makeQueryInString turns a stored command list into a sorted, duplicate-free,
 * comma-separated value list for the query that ends in "in".
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class IrBaseCmd {

    public int cmdIndex;
    public String cmdData;
    public int devType;
    public List<IrBaseModle> modeList;

    public IrBaseCmd(int cmdIndex, String cmdData, int devType) {
        this.cmdIndex = cmdIndex;
        this.cmdData = cmdData;
        this.devType = devType;
    }

    public IrBaseCmd() {
    }

    public static String tableName() {
        return Db.getTableName(IrBaseCmd.class);
    }

    /**
     * The query ends with "in ", so the caller must append the value list and its parentheses.
     */
    public static final String QUERY_CMDLIST = "select cmdindex,cmddata from irbasecmd where devtype = ? and cmdindex in ";
    public static final String QUERY_CMDONE = "select cmddata from irbasecmd where devtype = ? and cmdindex = ?";

    public static String makeQueryInString(String cmdListStr) {
        // Returns null when Db.convertArrays2List gives null. For example, items "3", "1", "3",
        // "2" become "1,2,3" and an empty list gives an empty string. A non-numeric item makes
        // parseInt throw NumberFormatException.
        List<String> list = Db.convertArrays2List(cmdListStr);
        if (list != null) {
            //按小到大排序
            Collections.sort(list, (s1, s2) -> Integer.parseInt(s1) - Integer.parseInt(s2));
            //去重
            HashSet<String> set = new HashSet<>(list);
            // The HashSet does not keep order, so the list has to be sorted again after this step.
            list.clear();
            list.addAll(set);
            //去重后再排序
            Collections.sort(list, (s1, s2) -> Integer.parseInt(s1) - Integer.parseInt(s2));

            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                sb.append(s);
                sb.append(',');
            }
            if (sb.length() > 0) {
                // Removes the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return null;
    }

    public static IrBaseCmd toIrbaseCmd(IrCmdModel irCmdModel) {
        // Copies the three fields; modeList stays null.
        return new IrBaseCmd(irCmdModel.cmdIndex, irCmdModel.cmdData, irCmdModel.devType);
    }
}
