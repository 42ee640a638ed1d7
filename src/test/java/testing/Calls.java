/*
 * Plays telecom's side of an in-call session under Robolectric. bind must run first in each test,
 * since send and audio reach the app only through the binder it stores. Each step that calls that
 * binder ends with idle, because the binder passes its work to the main looper and the app sees
 * nothing until that looper runs.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Telecom as the host runs it: binds an in-call service through its binder to an adapter that
 * records what the app asks of telecom, then adds and updates calls through that binder.
 */
public final class Calls {
    /** Each request the app made to telecom, as method and arguments: "answerCall[1, 0]". */
    public static final List<String> made = new ArrayList<>();
    /**
     * Null before the first bind; a later bind replaces it, so only one service is bound at a
     * time.
     */
    private static IInCallService binder;

    private Calls() {
    }

    public static <T extends InCallService> T bind(Class<T> serviceClass) throws Exception {
        // Cleared here only, so made holds just the requests since this bind.
        made.clear();
        T service = Robolectric.setupService(serviceClass);
        // The shadow's own phone has no listener; telecom's adapter makes the real one.
        ReflectionHelpers.setField(service, "mPhone", null);
        binder = (IInCallService) service.onBind(new Intent(InCallService.SERVICE_INTERFACE));
        binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[] {IInCallAdapter.class}, (p, m, a) -> {
                    // Arrays.toString turns answerCall(1, 0) into "answerCall[1, 0]"; a method
                    // without arguments gets a null array, so it is recorded as its name followed
                    // by "null".
                    made.add(m.getName() + Arrays.toString(a));
                    return null;
                }));
        idle();
        return service;
    }

    /** A call as telecom describes it, connected now. */
    public static ParcelableCall.ParcelableCallBuilder call(String id, int state, String number) {
        // The number 555 becomes the handle tel:555, and the connect time is the current clock, so
        // any duration the app shows counts from this moment.
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", number, null)).setConnectTimeMillis(System.currentTimeMillis())
                .setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>());
    }

    /** Hands the call to the service: added when its id is new, else updated. */
    public static void send(InCallService service, ParcelableCall.ParcelableCallBuilder builder) throws Exception {
        ParcelableCall parcel = builder.createParcelableCall();
        boolean known = false;
        for (Call call : service.getCalls()) {
            // With no calls yet the loop never runs and the call is added; sending id "1" twice
            // adds it the first time and updates it the second.
            known |= call.getDetails().getTelecomCallId().equals(parcel.getId());
        }
        if (known) {
            binder.updateCall(parcel);
        } else {
            binder.addCall(parcel);
        }
        idle();
    }

    /** Telecom reports the audio state (after a route or mute request, or a headset change). */
    public static void audio(CallAudioState state) throws Exception {
        binder.onCallAudioStateChanged(state);
        idle();
    }

    /** Builds the activity the app last started, from its intent. */
    public static <A extends Activity> A open(Class<A> activityClass) {
        // Takes the oldest intent not yet taken from Robolectric's queue of started activities, so
        // each started screen can be opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the app's own threads post to it (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s; unlike Fixtures.await, running out of time does not
        // fail, so the caller must assert the condition itself.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
