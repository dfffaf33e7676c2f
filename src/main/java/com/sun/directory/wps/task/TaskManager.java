package com.sun.directory.wps.task;

/**
 * Holds tasks and queues by name.
 */
public interface TaskManager {

    /**
     * @param task the task to hold under its name
     * @throws AlreadyExistsException if a task of that name is already held
     */
    void addTask(BasicTask task) throws AlreadyExistsException;

    /**
     * @param taskName the name of a task
     * @return the task of that name
     * @throws ObjectNotFoundException if no task of that name is held
     */
    BasicTask getTask(String taskName) throws ObjectNotFoundException;

    /**
     * @param queue the queue to hold under its name, which must not be held yet
     */
    void addQueue(Queue queue);

    /**
     * @param queueName the name of a queue
     * @return the queue of that name
     * @throws ObjectNotFoundException if no queue of that name is held
     */
    Queue getQueue(String queueName) throws ObjectNotFoundException;

    /**
     * Stops the task of that name, if there is one, and stops holding it.
     *
     * @param taskName the name of the task
     */
    void forceTaskToShutdown(String taskName);
}
