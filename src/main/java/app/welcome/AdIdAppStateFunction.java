/*
 * Maps an adId string, which it otherwise ignores, to the app-state stream: it stores the time
 * since activity.startTime in adIdTime, logs it under "adid", then starts an AppStateQuery whose
 * results pass through AppStateDataMapper.
 */
package app.welcome;

import com.torlanix.WelcomePageActivity;
import com.torlanix.graphql.api.AppStateQuery;
import com.torlanix.retrofit.TorlaNixApiClient;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class AdIdAppStateFunction implements Function<String, Flowable> {
    public final WelcomePageActivity activity;

    public AdIdAppStateFunction(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Flowable apply(String adId) throws Exception {
        activity.adIdTime = System.currentTimeMillis() - activity.startTime;
        WelcomePageActivity.logTime(activity, "adid", activity.adIdTime);
        return TorlaNixApiClient.query(new AppStateQuery()).map(AppStateDataMapper.INSTANCE);
    }
}
