package com.hzy.tvmao.ir.ac;

/** Stand-in for the Kookong (tvmao) IR code library: air-conditioner state constants. */
public class ACStateV2 {

    /** Which up-down wind direction settings a remote offers. */
    public enum UDWindDirectType {
        UDDIRECT_NONE, UDDIRECT_FULL, UDDIRECT_ONLY_FIX, UDDIRECT_ONLY_SWING
    }
}
