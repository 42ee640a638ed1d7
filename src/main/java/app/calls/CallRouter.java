/*
 * Static helpers for the dialer's call screens: they work out what to show for a CallInfo (name,
 * number, photo), normalize phone numbers with the SIM's country dialing code, and apply queued
 * audio tasks once a call is active. Several getters write their result back into the CallInfo's
 * name, number, photo, selected and incoming fields, so repeated calls skip contact lookups.
 * Several helpers reach the system through App.instance, so they assume the application object is
 * already set up.
 */
package app.calls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telephony.TelephonyManager;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import app.dialer.ContactPhotoLoader;
import calllog.ContactLookup;
import logging.EventLogger;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CallRouter {
    public static boolean enabled = false;

    /**
     * Matches by substring, so a package counts as installed if its name merely contains the given
     * text; the flags value 0 asks only for the basic application list.
     */
    public static boolean hasInstalledPackage(String namePackage) {
        PackageManager pm = App.instance.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.contains(namePackage))
                return true;
        }

        return false;
    }

    public static Bitmap getContactPhoto(CallInfo callInfo) {
        App context = App.instance;
        if (callInfo == null) {
            return null;
        }
        Bitmap image = callInfo.photo;
        if (image == null) {
            // the photo is looked up only once per call
            if (!callInfo.incoming) {
                if (callInfo.number == null) {
                    callInfo.number = getNumberFromDetails(callInfo.details);
                }

                image = ContactPhotoLoader.getContactPhoto(callInfo.number);
                // Setting incoming marks the lookup as done, so a number with no contact photo is
                // not queried again and null is returned from then on.
                callInfo.incoming = true;
                callInfo.photo = image;
            }
        }
        return image;
    }

    public static String getDisplayName(CallInfo call) {
        Application context = App.instance;
        String unknown = context.getString(R.string.unknown);
        if (call == null) {
            return unknown;
        }
        // A cached name wins; otherwise conference handling comes next, and only then the contacts
        // lookup.
        if (call.name != null && !call.name.isEmpty()) {
            return call.name;
        }
        if (call.call != null && (call.call.getChildren() != null && !call.call.getChildren().isEmpty())) {
            // A conference with one child left shows that child's name, or its number when the
            // name is null; with more children the generic conference label is returned.
            if (call.children.size() == 1) {
                android.util.Log.e("nlkjhjhijhijh", "getNameFromCall: " + call.children.get(0).name);

                if (call.children.get(0).name == null) {
                    android.util.Log.e("nlkjhjhijhijh", "getNameFromCall: " + "1111111111" + call.children.get(0).number);

                    return call.children.get(0).number;

                } else {
                    android.util.Log.e("nlkjhjhijhijh", "getNameFromCall: " + "3333333333" + call.children.get(0).name);

                    return call.children.get(0).name;

                }
            }
            android.util.Log.e("nlkjhjhijhijh", "getNameFromCall: " + "4444444444");

            return App.instance.getString(R.string.conference_call);
        }

        // selected is set once a lookup has run, so a number already looked up without a match
        // returns the unknown label without querying contacts again.
        if (call.selected) {
            return unknown;
        }
        if (call.number == null) {
            call.number = getNumberFromDetails(call.details);
        }
        // Returning here leaves selected unset, so the lookup is tried again after the permission
        // is granted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            return unknown;
        }
        String name = ContactLookup.lookupDisplayName(call.number, context);
        call.selected = true;
        if (name == null || name.isEmpty()) {
            return unknown;
        }

        call.name = name;
        return name;
    }

    public static String getPhoneNumber(CallInfo call) {
        if (call == null) return "";
        if (call.number != null) {
            return call.number;
        }
        // Details are preferred over the Call; either path yields "" when there is no handle, and
        // that empty string is cached too, so later calls return it directly.
        call.number = call.details != null ?
                getNumberFromDetails(call.details) :
                getNumberFromCall(call.call);
        return call.number;
    }

    public static boolean hasSoftMenuKey() {
        return !ViewConfiguration.get(App.instance).hasPermanentMenuKey();
    }

    public static List<String> toLowerCaseList(List<String> list) {
        List<String> lowerList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            lowerList.add(list.get(i).toLowerCase());
        }

        return lowerList;
    }

    public static String getCountryCode(Context context) {
        String code;
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The upper-cased ISO code is compared with the trimmed second field; e.g. the entry
            // "44,GB" with SIM ISO "gb" returns "44". If no entry matches, "" is returned.
            String countryCode = tm.getSimCountryIso().toUpperCase();

            // each entry is "<dialing code>,<ISO country code>"
            String[] entries = context.getResources().getStringArray(R.array.CountryCodes);
            for (String entry : entries) {
                String[] ccode = entry.split(",");

                if (ccode[1].trim().equals(countryCode.trim())) {
                    code = ccode[0];

                    return code;
                }
            }
            return "";
        } catch (Exception e) {
            // Any failure, such as a missing telephony service, a null ISO code or an entry
            // without a comma, falls back to this fixed code.
            code = "91";
        }
        return code;
    }

    public static boolean isWhatsAppInstalled(Context context) {
        if (hasInstalledPackage("com.whatsapp") || hasInstalledPackage("com.whatsapp.w4b"))
            return true;

        return false;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing unless some view has focus and is attached to a window, since hiding needs
        // that window token.
        if (activity != null
                && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static String getNumberFromDetails(Call.Details details) {
        // The handle is a URI whose scheme-specific part is the number without the scheme; a
        // missing details object or handle gives "".
        return (details != null && details.getHandle() != null) ? details.getHandle().getSchemeSpecificPart() : "";
    }

    public static String getNumberFromCall(Call call) {
        return (call != null && call.getDetails() != null && call.getDetails().getHandle() != null) ? call.getDetails().getHandle().getSchemeSpecificPart() : "";
    }

    public static String normalizeNumber(Context context, String number) {
        String original = number;
        try {
            number = number.replace("?", "");
            number = number.replace("-", "");
            number = number.replace("(", "");
            number = number.replace(")", "");
            number = number.replace(" ", "");
            number = number.replace("/", "");
            number = number.replace(".", "");
            // e.g. "+1 (555) 123-4567" becomes "+15551234567" after the replacements, then
            // "15551234567" once the plus is dropped with the other non-digits.
            if (number.startsWith("+")) {
                number = number.replaceAll("[\\D]", "");
            } else if (number.startsWith("00")) {
                // the international prefix 00 stands for the plus sign, so the country code follows it
                number = number.replaceAll("[\\D]", "").substring(2);
            } else if (number.startsWith("0")) {
                // drop the trunk prefix and put the SIM's country code in front
                number = number.replaceAll("[\\D]", "").substring(1);
                // e.g. "020 7946" with SIM code "44" becomes "2079 46" stripped to "207946", then
                // "44207946"; an empty country code leaves just the digits.
                number = getCountryCode(context) + number;
            } else {
                // Here non-digit characters other than the removed separators are kept; e.g.
                // "5551234" with SIM code "44" becomes "445551234".
                number = getCountryCode(context) + number;
            }
        } catch (Exception e) {
            // A null number fails on the first replace and is returned unchanged, as null.
            return original;
        }
        return number;
    }


    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms pulse at default amplitude on API 26 and above, the plain duration call below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(200);
        }
    }

    /**
     * Runs when the call becomes active and applies the audio tasks queued for it: the speaker
     * task routes the audio to the speaker (the in-call screen consumes it), the unmute task
     * unmutes the microphone.
     */
    public static void route(CallInfo callInfo) {
        CallService service = CallService.instance;
        if (service == null) {
            return;
        }
        // The speaker task is only checked here and stays queued.
        if (EventLogger.instance.pendingEvents.contains(CallStrings.speakerTaskAction)) {
            service.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        }
        // remove both tests and clears the unmute task, so unmuting happens at most once per
        // queued task.
        if (EventLogger.instance.pendingEvents.remove(CallStrings.unmuteTaskAction)) {
            service.setMuted(false);
        }
    }

}
