/*
 * Runs the completion work of the given listener's task holder, read when run is called.
 */
package unnamed;

public class CompleteRunnable implements Runnable {

	public final TaskCompleteListener listener;

	public CompleteRunnable(TaskCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.taskHolder.onTaskComplete();
	}
}
