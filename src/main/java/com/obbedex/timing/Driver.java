package com.obbedex.timing;

/**
 * Forwards time updates and pause/resume calls to its current task.
 */
public abstract class Driver {

    protected Driver() {
    }

    /**
     * Returns the task that receives updates.
     *
     * @return current task, or {@code null}.
     */
    public abstract Task getTask();

    /**
     * Notifies the driver that time has advanced.
     *
     * @param delta seconds elapsed since the previous update.
     */
    public void update(float delta){
        // The task is fetched again on every call and may be null; in that case update, pause and
        // resume do nothing.
        Task task = getTask();
        if(task!=null){
            task.update(delta);
        }
    }

    /**
     * Pauses the current task.
     */
    public void pause(){
        Task task = getTask();
        if(task!=null){
            task.pause();
        }
    }

    /**
     * Resumes the current task.
     */
    public void resume(){
        Task task = getTask();
        if(task!=null){
            task.resume();
        }
    }

}
