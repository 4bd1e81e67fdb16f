package com.kookong.app.data;

/** Stand-in for the Kookong (tvmao) IR code library: a TV program's details. */
public class ProgramDetailData implements SerializableEx {
}
