package com.kookong.app.data;

import java.io.Serializable;

/** Stand-in for the Kookong (tvmao) IR code library: marker of its serializable data classes. */
public interface SerializableEx extends Serializable {
}
