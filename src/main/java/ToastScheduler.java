/*
 * Schedules a one-off long toast through WorkManager. CreateToast packs the message into the work
 * request's input data and enqueues the request with the given delay in milliseconds. When
 * WorkManager later runs ToastWorker, it posts a Runnable to the UI thread that shows the message
 * near the top of the screen. CancelAllWork cancels all of the app's unfinished WorkManager work,
 * not only the requests made here.
 */
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.unity3d.scar.adapter.common.Utils;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ToastScheduler {
    public static void CreateToast(String message, long initialDelay) {
        Data.Builder builder = new Data.Builder();
        builder.putString("message", message);
        builder.putLong("delay", initialDelay);
        Data data = builder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ToastWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .setInputData(data).build();
        WorkManager.getInstance().enqueue(request);
    }

    public static void CancelAllWork() {
        WorkManager.getInstance().cancelAllWork();
    }

    public static class ToastWorker extends Worker {
        Context context;
        public ToastWorker(@NonNull @NotNull Context context, @NonNull @NotNull WorkerParameters workerParams) {
            super(context, workerParams);
            // The context is kept because the Toast is built inside the UI-thread Runnable rather
            // than in doWork itself.
            this.context = context;
        }

        @NonNull
        @NotNull
        @Override
        public Result doWork() {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("test", context.toString());
                    Toast toast = Toast.makeText(context, getInputData().getString("message"), Toast.LENGTH_LONG);
                    // TOP combined with CENTER_HORIZONTAL and a y offset of 20 centres the toast
                    // 20 pixels below the top edge.
                    toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 20);
                    toast.show();
                }
            });
            // Success is returned once runOnUiThread returns, so a failure while showing the toast
            // never makes WorkManager retry the work.
            return Result.success();
        }
    }
}
