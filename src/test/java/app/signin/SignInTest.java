/*
 * Exercises the sign-in and connection plumbing around ApiManager. LifecycleFragmentImpl fans
 * fragment lifecycle calls out to registered callbacks, and GmsPackageReceiver retries a
 * connection once the Play services package is installed. ResultReporter turns failed tasks into
 * ReportTask telemetry sent through the manager's handler. Shared fields give every test one
 * manager, a never-connected client and a ClientEntry joining them, with messages and client logs
 * captured in lists. The static service config is cleared after each test because ResultReporter
 * reads it.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.tasks.Tasks;

import common.ApiClient;
import common.ConfigHolder;
import common.ConnectionOptions;
import common.RetryConfig;
import common.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  final List<Object> sent = new ArrayList<>();
  final List<String> logs = new ArrayList<>();
  /**
   * The handler runs on the main looper, so nothing lands in sent until a test idles it. Messages
   * with what 18 are stored by their payload so tests can cast it to ReportTask.
   */
  final ApiManager manager = new ApiManager(new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      sent.add(msg.what == 18 ? msg.obj : msg);
    }
  });
  /**
   * Always reports disconnected and captures log lines, which the sign-in failure test reads back.
   */
  final ApiClient<Object> client = new ApiClient<Object>() {
    @Override
    public boolean isConnected() {
      return false;
    }

    @Override
    public void log(String message) {
      logs.add(message);
    }
  };
  final ApiKey<Object> key = new ApiKey<>();
  final ClientEntry<Object> entry = new ClientEntry<>(manager, client);

  @After
  public void clearConfig() {
    // The config is a static singleton field, so leaving it set would change reporting in later
    // tests.
    ConfigHolder.getInstance().config = null;
  }

  /**
   * Registers the entry under key first, then completes a reporter with a failed task, then idles
   * the main looper so any report reaches sent.
   */
  void complete(Exception failure) {
    manager.clientMap.put(key, entry);
    new ResultReporter<Object>(manager, 7, key, 0, 0).onComplete(Tasks.forException(failure));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void fragmentForwardsLifecycleToCallbacks() {
    List<String> calls = new ArrayList<>();
    LifecycleFragmentImpl fragment = new LifecycleFragmentImpl();
    fragment.lifecycleCallbacks.put("k", new LifecycleCallback(null) {
      @Override
      public void onCreate(Bundle state) {
        calls.add("create " + (state == null ? null : state.getString("v")));
      }

      @Override
      public void onStart() {
        calls.add("start");
      }

      @Override
      public void onResume() {
        calls.add("resume");
      }

      @Override
      public void onStop() {
        calls.add("stop");
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("result " + requestCode);
      }

      @Override
      public void onSaveInstanceState(Bundle outState) {
        outState.putString("v", "saved");
      }
    });
    ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    // After commitNow on a resumed activity the fragment's state reads 3; it becomes 4 after stop
    // and 5 after destroy.
    assertEquals(3, fragment.lifecycleState);
    assertSame(controller.get(), fragment.getLifecycleActivity());
    fragment.onActivityResult(7, 0, null);
    Bundle outState = new Bundle();
    fragment.onSaveInstanceState(outState);
    // onSaveInstanceState let the callback write v into outState, so this second create records
    // saved instead of null.
    fragment.onCreate(outState);
    controller.pause().stop();
    assertEquals(4, fragment.lifecycleState);
    controller.destroy();
    assertEquals(5, fragment.lifecycleState);
    // No pause or destroy entries appear because the callback overrides neither method.
    assertEquals(List.of("create null", "start", "resume", "result 7", "create saved", "stop"), calls);
  }

  @Test
  public void receiverRetriesOnlyForPlayServicesPackage() {
    Context context = RuntimeEnvironment.getApplication();
    int[] retries = {0};
    // Counts connection retries instead of connecting.
    manager.connector = () -> retries[0]++;
    Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
    dialog.show();
    GmsPackageReceiver receiver = new GmsPackageReceiver(new DialogController(manager, dialog));
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme("package");
    // The receiver's context is set by hand; the matching broadcast later leaves it null and the
    // receiver unregistered.
    receiver.context = context;
    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    // A package other than Play services must neither retry nor dismiss the dialog.
    context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, retries[0]);
    assertTrue(dialog.isShowing());
    context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.gms")));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, retries[0]);
    assertFalse(dialog.isShowing());
    assertNull(receiver.context);
    assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).isEmpty());
  }

  @Test
  public void reporterSendsTelemetryAndHelperReportsSignInFailure() {
    // With no service config set, an ApiException carrying ConnectionResult 8 yields a task with
    // code 17, local code 8, a 5000 ms batch period and at most 100 events.
    complete(new ApiException(new Status(new ConnectionResult(8), "x")));
    new SignInHelper(manager, client, key).onConnectionFailed(new ConnectionResult(4));
    shadowOf(Looper.getMainLooper()).idle();
    ReportTask task = (ReportTask) sent.get(0);
    assertEquals(17, task.event.code);
    assertEquals(8, task.event.localCode);
    assertEquals(5000, task.batchPeriodMs);
    assertEquals(100, task.maxEvents);
    // The helper logs through the client, naming the client's class and the ConnectionResult.
    assertEquals("onSignInFailed for " + client.getClass().getName() + " with " + new ConnectionResult(4), logs.get(0));
  }

  @Test
  public void retryConfigGatesReportsOfUnconnectedClients() {
    RetryConfig retry = new RetryConfig();
    retry.enabled = true;
    retry.blockedCodes = new int[] {7};
    retry.threshold = 1;
    client.options = new ConnectionOptions();
    client.options.retryConfig = retry;
    // With only blockedCodes {7}, code 7 gets no config and other codes get it; once allowedCodes
    // {7} is set, the reverse holds.
    assertNull(ResultReporter.getRetryConfig(entry, client, 7));
    assertSame(retry, ResultReporter.getRetryConfig(entry, client, 8));
    retry.allowedCodes = new int[] {7};
    assertNull(ResultReporter.getRetryConfig(entry, client, 8));
    assertSame(retry, ResultReporter.getRetryConfig(entry, client, 7));

    ServiceConfig config = new ServiceConfig();
    config.enabled = true;
    config.version = 3;
    ConfigHolder.getInstance().config = config;
    // An entry that already counts an attempt sends no report at all.
    entry.attempts = 1;
    complete(new RuntimeException());
    assertTrue(sent.isEmpty());
    entry.attempts = 0;
    // With zero attempts a task goes out with code 101, the config's version 3 and at most 1
    // event.
    complete(new RuntimeException());
    ReportTask task = (ReportTask) sent.get(0);
    assertEquals(101, task.event.code);
    assertEquals(3, task.version);
    assertEquals(1, task.maxEvents);
  }
}
