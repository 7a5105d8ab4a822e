package reward;

import android.app.Activity;
import android.widget.Toast;

import com.galvivo.views.widgets.ToastUtil;

/**
 * What the user is told when a reward video is closed before its reward.
 */
public class RewardSkipHandler {

    public static void onHomeRewardSkipped() {
        ToastUtil.show("未看完广告，没有获得奖励哦");
    }

    /**
     * The activity is already finishing, so the message goes through the application.
     */
    public static void onPlayRewardSkipped(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), "需看完广告才能观看哦", Toast.LENGTH_SHORT).show();
    }
}
