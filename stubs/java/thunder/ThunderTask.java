// Stand-in for the BT download plug-in's task record (thunder.ThunderTask), which is not available.
package thunder;

public class ThunderTask {
    private final String taskId;
    private final String name;
    private final String extra;
    private final int status;

    public ThunderTask(String taskId, String name, String extra, int status) {
        this.taskId = taskId;
        this.name = name;
        this.extra = extra;
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    /** JSON of the drama the task belongs to, or null. */
    public String getExtra() {
        return extra;
    }

    /** 2 = finished. */
    public int getStatus() {
        return status;
    }
}
