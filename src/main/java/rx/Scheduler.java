package rx;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.internal.schedulers.SchedulePeriodicHelper;

/**
 * Represents an object that schedules units of work.
 */
public abstract class Scheduler {

    /**
     * Retrieves or creates a new {@link Scheduler.Worker} that represents serial execution of actions.
     * <p>
     * Work items on the returned {@link Scheduler.Worker} are guaranteed not to overlap.
     * <p>
     * This means that the units of work are performed serially while still allowing the scheduler
     * to determine which thread and in what order the work is performed.
     *
     * @return the Worker that executes the tasks in specific order
     */
    public abstract Worker createWorker();

    /**
     * Sequential Scheduler for executing actions on a single thread or event loop.
     * <p>
     * Unsubscribing the {@link Worker}
     * cancels all outstanding work and allows resource cleanup.
     */
    public abstract static class Worker implements Subscription {

        /**
         * Schedules an Action for execution.
         * <p>
         * Work on the returned {@link Worker} are guaranteed to not overlap so this variant can be
         * used if units of work should not be called in parallel. All submitted actions will be
         * executed in a first-in, first-out (FIFO) order.
         * <p>
         * The {@link Worker} implementation ensures that the {@link Action0} is only executed
         * once and is never executed concurrently.
         *
         * @param action
         *          Action to schedule
         * @return a subscription to be able to prevent or cancel the execution of the action
         */
        public abstract Subscription schedule(Action0 action);

        /**
         * Schedules a cancelable action to be executed at dueTime.
         * <p>
         * Work on the returned {@link Worker} are guaranteed to not overlap so this variant can be
         * used if units of work should not be called in parallel. All submitted actions will be
         * executed in a first-in, first-out (FIFO) order.
         * <p>
         * The {@link Worker} implementation ensures that the {@link Action0} is only executed
         * once and is never executed concurrently.
         *
         * @param action
         *          Action to schedule
         * @param delayTime
         *          Time to wait before executing the action; non-positive values indicate an immediate execution.
         * @param unit
         *          Time unit of the delay time
         * @return a subscription to be able to prevent or cancel the execution of the action
         */
        public abstract Subscription schedule(Action0 action, long delayTime, TimeUnit unit);

        /**
         * Schedules a cancelable action to be executed periodically.
         *
         * @param action
         *          the Action to execute periodically
         * @param initialDelay
         *          time to wait before executing the action for the first time
         * @param period
         *          the time interval to wait each time in between executing the action
         * @param unit
         *          the time unit the interval above is given in
         * @return a Subscription to be able to unsubscribe from the action (stop it from
         *         continuing to be scheduled)
         */
        public Subscription schedulePeriodically(final Action0 action, long initialDelay, long period, TimeUnit unit) {
            // This is the only concrete scheduling method here, so subclasses get periodic
            // scheduling without overriding it. The worker passes itself to the helper, so each
            // run goes through this worker's own scheduling. Unsubscribing the returned
            // Subscription cancels this worker's pending run. Cancelling the whole worker also
            // stops the repetition.
            return SchedulePeriodicHelper.schedulePeriodically(this, action, initialDelay, period, unit, null);
        }

        /**
         * Gets the current time of this worker.
         *
         * @return the current wall-clock time, in milliseconds
         */
        public long now() {
            // System.currentTimeMillis follows the system clock, so the value can jump forward or
            // back when the clock is adjusted. It does not reliably measure elapsed time.
            // Subclasses may override this to supply a different time source, such as a
            // controllable clock for tests.
            return System.currentTimeMillis();
        }
    }
}
