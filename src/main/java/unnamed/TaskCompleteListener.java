/*
 * Responds to a Play services task finishing by starting a new thread that runs a CompleteRunnable
 * built from this listener.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class TaskCompleteListener implements OnCompleteListener{

	public final TaskHolder taskHolder;

	public TaskCompleteListener(TaskHolder taskHolder) {
		this.taskHolder = taskHolder;
	}

	@Override
	public void onComplete(@NonNull Task task) {
		// The runnable receives this listener, not the task.
		new Thread(new CompleteRunnable(this)).start();
	}
}
