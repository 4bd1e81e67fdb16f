package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Kookong (tvmao) IR code library: the air-conditioner state machine that turns an
 * AC state into an IR pulse pattern. Power 0 is on, 1 is off; modes 0..4; wind speed 0..3 (3
 * auto); up-down direction 0..3; temperature 16..30. The pattern here is a plain pulse coding
 * of the remote id and the state, not a real appliance protocol.
 */
public class KKACManagerV2 {

    private static final int MODEL_COUNT = 5;
    private static final int WIND_SPEED_COUNT = 4;
    private static final int MIN_TEMP = 16;
    private static final int MAX_TEMP = 30;

    private int remoteId = -1;
    private HashMap<Integer, String> irData;
    private int power = 1;
    private int model;
    private int windSpeed;
    private int udDirect;
    private int temp = 26;

    public void initIRData(int rid, HashMap<Integer, String> exts, List<Integer> keys) {
        this.remoteId = rid;
        this.irData = exts != null ? exts : new HashMap<Integer, String>();
    }

    public boolean stateIsEmpty() {
        return irData == null;
    }

    /** Reads a state written by getACStateV2InString; an empty or bad string keeps the defaults. */
    public void setACStateV2FromString(String state) {
        if (state == null || state.isEmpty()) {
            return;
        }
        String[] parts = state.split(",");
        if (parts.length != 5) {
            return;
        }
        try {
            power = Integer.parseInt(parts[0]);
            model = Integer.parseInt(parts[1]);
            temp = Integer.parseInt(parts[2]);
            windSpeed = Integer.parseInt(parts[3]);
            udDirect = Integer.parseInt(parts[4]);
        } catch (NumberFormatException ignored) {
            // keeps what was parsed so far
        }
    }

    public String getACStateV2InString() {
        return power + "," + model + "," + temp + "," + windSpeed + "," + udDirect;
    }

    public int getPowerState() {
        return power;
    }

    public void changePowerState() {
        power = power == 0 ? 1 : 0;
    }

    public int getCurModelType() {
        return model;
    }

    public void changeACModel() {
        model = (model + 1) % MODEL_COUNT;
    }

    public void changeACTargetModel(int target) {
        if (target >= 0 && target < MODEL_COUNT) {
            model = target;
        }
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return ACStateV2.UDWindDirectType.UDDIRECT_FULL;
    }

    public int getCurUDDirect() {
        return udDirect;
    }

    public void setTargetUDWindDirect(int direct) {
        if (direct >= 0 && direct <= 3) {
            udDirect = direct;
        }
    }

    /** Fan mode (3) has no temperature; dry mode (4) has a fixed wind speed. */
    public boolean isTempCanControl() {
        return model != 3;
    }

    public boolean isWindSpeedCanControl() {
        return model != 4;
    }

    public int getCurWindSpeed() {
        return windSpeed;
    }

    public void setTargetWindSpeed(int speed) {
        if (speed >= 0 && speed < WIND_SPEED_COUNT) {
            windSpeed = speed;
        }
    }

    public int getCurTemp() {
        return temp;
    }

    public void setTargetTemp(int target) {
        if (target >= MIN_TEMP && target <= MAX_TEMP) {
            temp = target;
        }
    }

    /** Header 9000/4500 us, then 8 bits each of remote id, power, mode, temp, speed, direction. */
    public int[] getACIRPatternIntArray() {
        List<Integer> pulses = new ArrayList<>();
        pulses.add(9000);
        pulses.add(4500);
        int[] fields = {remoteId & 0xff, power, model, temp, windSpeed, udDirect};
        for (int field : fields) {
            for (int bit = 7; bit >= 0; bit--) {
                pulses.add(560);
                pulses.add(((field >> bit) & 1) == 1 ? 1690 : 560);
            }
        }
        pulses.add(560);
        int[] pattern = new int[pulses.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = pulses.get(i);
        }
        return pattern;
    }
}
