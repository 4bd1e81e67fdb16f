package com.hzy.tvmao.task;

/** Stand-in for the Kookong (tvmao) IR code library: owner of the library's request tasks. */
public class TaskFactory {
}
