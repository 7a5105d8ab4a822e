package com.galvivo.module.task;

import java.util.EnumSet;
import java.util.Set;

/**
 * The user's tasks; a task is done once it was finished.
 */
public class TaskHelper {
    public enum TaskType {
        MOVIE_CAST
    }

    private static final TaskHelper INSTANCE = new TaskHelper();
    private final Set<TaskType> finished = EnumSet.noneOf(TaskType.class);

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void finishTask(TaskType type) {
        finished.add(type);
    }
}
