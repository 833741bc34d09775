package app.task;

/** Held by a PPtConvertTask (its taskInfo field); nothing reads it yet. */
public class TaskInfo {
}
