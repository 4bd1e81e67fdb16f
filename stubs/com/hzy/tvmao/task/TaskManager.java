package com.hzy.tvmao.task;

import com.hzy.tvmao.task.response.ApiResponse;

/** Stand-in for the Kookong (tvmao) IR code library: runs request tasks and hands each response to its listener. */
public class TaskManager {

    public interface Listener {
        void onResponse(String taskKey, ApiResponse response);
    }

    public abstract class Task implements Runnable {
        private final Listener listener;
        private final String taskKey;

        protected Task(Listener listener, String taskKey) {
            this.listener = listener;
            this.taskKey = taskKey;
        }

        protected abstract ApiResponse buildResponse();

        @Override
        public void run() {
            ApiResponse response = buildResponse();
            if (response != null) {
                response.setTaskKey(taskKey);
            }
            if (listener != null) {
                listener.onResponse(taskKey, response);
            }
        }
    }
}
