package unnamed;

/**
 * Handed to a TaskCompleteListener by its creator: the work to run once the Task completes.
 */
public interface TaskHolder {
	/**
	 * Called through CompleteRunnable, on whichever thread runs it.
	 */
	void onTaskComplete();
}
