/*
 * As a Throwable-to-Flowable function, it replaces a failure with a new AppStateQuery stream
 * mapped through AppStateDataMapper. Its result has the same shape as the normal app-state path.
 */
package app.welcome;

import com.torlanix.WelcomePageActivity;
import com.torlanix.graphql.api.AppStateQuery;
import com.torlanix.retrofit.TorlaNixApiClient;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class AppStateOnErrorFunction implements Function<Throwable, Flowable> {
    public final WelcomePageActivity activity;

    public AppStateOnErrorFunction(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Flowable apply(Throwable throwable) throws Exception {
        // Loads the app state again; the error itself is not inspected.
        return TorlaNixApiClient.query(new AppStateQuery()).map(AppStateDataMapper.INSTANCE);
    }
}
