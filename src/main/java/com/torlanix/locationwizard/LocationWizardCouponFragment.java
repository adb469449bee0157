/*
 * Pairs the signed-in member with a nearby beacon, showing the member code and phone while it
 * waits. onCreate configures the AltBeacon manager with a beacon layout and a region that matches
 * any beacon. onStart registers for sticky EventBus events and binds the manager; the service
 * callback then installs a range notifier and starts ranging. A one-second Timer runs
 * BeaconScanTask, and the scanning, pairState and paired fields are set by lifecycle calls and
 * event handlers. A LocationWizardConnectEvent ends the attempt with a success or fail view, and
 * onStop unregisters and stops ranging.
 */
package com.torlanix.locationwizard;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanix.base.views.appcompat.RetrofitActionBarFragment;
import com.torlanix.data.model.locationwizard.LocationWizardMemberInfoRoot;
import com.torlanix.event.LocationWizardConnectEvent;
import com.torlanix.event.SlidingMenuCloseEvent;
import com.torlanix.retrofit.TorlaNixApiClient;
import com.torlanix.ui.GifMovieView;

import app.network.rx.transformer.RxSchedulers;
import app.welcome.AppContainer;
import app.welcome.AppStrings;
import app.welcome.LayoutIds;
import app.welcome.R_id;
import app.welcome.common.res.ColorIds;
import app.rx.ErrorLoggingSubscriber;
import com.torlanix.core.utils.ui.ElevationLevel;
import app.image.dialog.BundleUtils;
import app.urlparse.CollectionUtils;
import app.resource.ResourceImpl;
import app.welcome.core.ui.datetime.DateTimeUtils;
import app.welcome.beacon.BeaconScanTask;
import app.welcome.beacon.BeaconRangeNotifier;
import app.welcome.widget.drawable.RoundedRectDrawable;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;

public class LocationWizardCouponFragment extends RetrofitActionBarFragment implements BeaconConsumer {

    public TextView tellStaffView;
    public Button navigateToHomeButton;
    public ImageView shopMatchImageView,notSupportImageView;
    public GifMovieView gifMovieView;
    public TextView memberCodeView, memberCellPhoneView;
    public TextView pairingView;

    public BeaconManager beaconManager;
    public Region beaconRegion;
    /**
     * Reset to 0 whenever scanning is turned back on, in onStart or after the sliding menu closes.
     */
    public int pairState = 0;
    /**
     * Once true, neither onStart nor the menu-close handler turns scanning back on.
     */
    public boolean paired = false;

    // For only range once of each time
    public boolean scanning = false;
    public boolean bluetoothRequested = false;

    // Period between background scans of the beacon manager
    public static final long BACKGROUND_SCAN_PERIOD = DateTimeUtils.toMillis(5L);

    /**
     * Assigned only in startScanTimer; a non-null timer tells onStart and the menu-opened handler
     * that scanning has been started.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * While true, onStart does not turn scanning back on.
     */
    public boolean slidingMenuOpened;
    public static final int WHITE = Color.parseColor("#FFFFFF");

    /**
     * Holds the timeout dialog; once it is set, nothing here clears it, so onStart and menu close
     * stop re-enabling scanning.
     */
    public AlertDialog alertDialog;

    public View.OnClickListener navigateHomeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set as the button's listener only after a successful pairing.
            CollectionUtils.openHome().call(getActivity());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setActionBarTitle(AppStrings.actionbar_title_location_wizard_pair);

        try {

            // When Bluetooth is off, the system enable request is shown, and onActivityResult then
            // starts the timer whatever the user chose.
            boolean available = BeaconManager.getInstanceForApplication(getActivity()).checkAvailability();
            if (!available) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            } else {
                startScanTimer();
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the availability check is handled as missing Bluetooth
            // support: the fail view shows and no timer is started.
            showPairResult("fail");

            AlertDialog dialog = BundleUtils.showDialog(this.getActivity(),
                    this.getString(AppStrings.location_wizard_not_support_bluetooth_title),
                    this.getString(AppStrings.location_wizard_not_support_bluetooth_message),
                    this.getString(AppStrings.ok),
                            null);
            // The dialog can then only be closed with its button.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored: member info reloads, and scanning is set true before the timer
        // starts.
        loadMemberInfo();
        scanning = true;
        startScanTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // iBeacon Default Layout
        beaconManager = BeaconManager.getInstanceForApplication(AppContainer.context);

        // 1.Detection & Pairing
        // To detect proprietary beacons, you must add a line like below corresponding to your beacon
        // type.  Do a web search for "setBeaconLayout" to get the proper expression.
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // Background scan spacing comes from BACKGROUND_SCAN_PERIOD.
        beaconManager.setBackgroundBetweenScanPeriod(BACKGROUND_SCAN_PERIOD);
        // Null identifiers make the region match beacons of any ID.
        beaconRegion = new Region("myRangingUniqueId", null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.location_wizard_coupon_pair, container, false);
        memberCodeView = view.findViewById(R_id.memberCode);
        memberCellPhoneView = view.findViewById(R_id.memberCellPhone);
        pairingView = view.findViewById(R_id.location_wizard_pair);
        tellStaffView = view.findViewById(R_id.tell_staff);
        navigateToHomeButton = view.findViewById(R_id.navigateToHome);
        shopMatchImageView = view.findViewById(R_id.location_wizard_shop_match);
        notSupportImageView = view.findViewById(R_id.location_wizard_not_support);
        gifMovieView = view.findViewById(R_id.location_wizard_gif_view);
        // The same color is passed for both text color arguments.
        BundleUtils.setTextColors(navigateToHomeButton,
                ResourceImpl.getInstance().getResources().getColor(ColorIds.font_shopmatch_ok),
                ResourceImpl.getInstance().getResources().getColor(ColorIds.font_shopmatch_ok));

        View locationBgView = view.findViewById(R_id.bg_location_wizard);
        // The background must be a LayerDrawable with a GradientDrawable layer under this ID, or
        // these casts throw ClassCastException.
        LayerDrawable locationBgLayers = (LayerDrawable) locationBgView.getBackground();
        GradientDrawable locationBgDrawable = (GradientDrawable) locationBgLayers.findDrawableByLayerId(R_id.bg_location_wizard_item);
        locationBgDrawable.setColor(ResourceImpl.getInstance().getResources().getColor(ColorIds.bg_location_wizard));

        // Each view gets its own drawable, since a drawable keeps the bounds of one view.
        RoundedRectDrawable roundedRectDrawable = new RoundedRectDrawable(WHITE, 15.0F, 15.0F, 8.0F);

        memberCodeView.setBackground(roundedRectDrawable);
        memberCellPhoneView.setBackground(new RoundedRectDrawable(WHITE, 15.0F, 15.0F, 8.0F));

        // Loading starts only after the views are found, because onNext writes into them.
        loadMemberInfo();
        return view;
    }

    @Override
    public ElevationLevel getElevationLevel() {
        return ElevationLevel.LevelZero;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // timerTask is created together with timer in startScanTimer, so both are non-null here.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
    }

    /**
     * The event arrives through registerSticky, so one posted before registration is still
     * delivered. Removing it keeps a later registration from replaying it.
     */
    public void onEventMainThread(LocationWizardConnectEvent event) {
        scanning = false;

        EventBus.getDefault().removeStickyEvent(event);

        // Any other status only clears scanning and is otherwise ignored.
        if (event.mCurrentStatus.equals("bluetoothIsConnect")) {

            paired = true;
            showPairResult("success");
            navigateToHomeButton.setOnClickListener(navigateHomeClickListener);

        } else if (event.mCurrentStatus.equals("bluetoothIsDisconnect")) {

            // Ranging stops and the manager unbinds before the timeout dialog is shown.
            stopRanging();

            showPairResult("fail");
            alertDialog = BundleUtils.showDialog(this.getActivity(),
                    this.getString(AppStrings.location_wizard_time_out_title),
                    this.getString(AppStrings.location_wizard_delay_time_message),
                    this.getString(AppStrings.ok),
                        null);
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // Ranging can start only once the service is connected, which follows the bind in onStart.
        // Results go to a BeaconRangeNotifier built with this fragment.
        beaconManager.setRangeNotifier(new BeaconRangeNotifier(this));
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the flag is cleared on pause; the timer keeps running until onDestroy cancels it.
        scanning = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().registerSticky(this);

        this.setScreenName(this.getString(AppStrings.ga_coupon_location_wizard_pair));

        // Scanning resumes only when the timer exists, the menu is closed, no timeout dialog has
        // been shown and pairing has not succeeded.
        if (timer != null && !slidingMenuOpened && (alertDialog == null) && !paired) {
            pairState = 0;
            scanning = true;
        }

        // Binding leads to onBeaconServiceConnect once the beacon service is connected.
        beaconManager.bind(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
        // stopRanging also unbinds, which balances the bind made in onStart.
        stopRanging();
    }

    @Override
    public Context getApplicationContext() {
        // This and the two bind overrides let the beacon manager reach the service through the
        // host activity, so they need the fragment to be attached.
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        getActivity().unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        return getActivity().bindService(intent, connection, mode);
    }

    public void onEventMainThread(String e) {
        // The flag is set for any String event, but only "onSlidingMenuOpened" with an existing
        // timer clears scanning.
        slidingMenuOpened = true;
        if (e.equals("onSlidingMenuOpened") && timer != null) {
            scanning = false;
        }
    }

    public void onEventMainThread(SlidingMenuCloseEvent e) {
        slidingMenuOpened = false;

        // Uses the same conditions as onStart, except that no timer is required here.
        if (!paired && (alertDialog == null)) {
            pairState = 0;
            scanning = true;
        }
    }

    public final void loadMemberInfo() {
        // The request runs on the IO scheduler and delivers on the main thread; the Disposable is
        // handed to addDisposable.
        Disposable disposable = (Disposable) RxSchedulers.ioToMain(TorlaNixApiClient.instance.apiService.getMemberInfo())
                .subscribeWith(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                LocationWizardMemberInfoRoot root = (LocationWizardMemberInfoRoot) o;
                // Only return code API0001 fills the views; any other code leaves them as
                // inflated.
                if (root.getReturnCode().equals("API0001")) {

                    String memberCode = root.getCrmMemberInfo().getMemberCode();
                    String memberCellPhone = root.getCrmMemberInfo().getMemberCellPhone();
                    memberCodeView.setVisibility(View.VISIBLE);
                    memberCellPhoneView.setVisibility(View.VISIBLE);
                    memberCodeView.setText(memberCode);

                    // A null phone number is replaced by the no_member_cellphone text.
                    if (memberCellPhone != null) {
                        memberCellPhoneView.setText(memberCellPhone);
                    } else {
                        memberCellPhoneView.setText(getString(AppStrings.no_member_cellphone));
                    }
                }
            }
        });
        addDisposable(disposable);

    }

    public final void startScanTimer() {

        // A running timer is cancelled first, so only one scan timer ever runs.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
        // A fresh Timer and BeaconScanTask are made each time, because a cancelled Timer cannot
        // schedule again. The task runs at once (delay 0) and then every 1000 ms.
        timer = new Timer();
        timerTask = new BeaconScanTask(this);

        // 2. Monitoring and User Profile
        timer.schedule(timerTask, 0, 1000); // every 1 sec
    }

    public final void showPairResult(String txt) {
        // Both progress views are hidden for either result. Any other text hides them and shows
        // nothing in their place.
        pairingView.setVisibility(View.INVISIBLE);
        gifMovieView.setVisibility(View.INVISIBLE);

        if (txt.equals("success")) {
            shopMatchImageView.setVisibility(View.VISIBLE);
            navigateToHomeButton.setVisibility(View.VISIBLE);

        } else if (txt.equals("fail")) {
            notSupportImageView.setVisibility(View.VISIBLE);
            tellStaffView.setVisibility(View.VISIBLE);
        }
    }

    public final void stopRanging() {
        try {
            // A RemoteException is only printed, and unbind still runs afterwards.
            beaconManager.stopRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.unbind(this);
    }

    public enum Proximity {
        Unknown, Immediate, Near, Far
    }
}
