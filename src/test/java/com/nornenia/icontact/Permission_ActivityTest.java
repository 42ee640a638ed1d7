/*
 * Tests the permission gate screen. With every permission already granted, it goes straight to
 * MainActivity and finishes. Otherwise its button asks for whatever is missing, the runtime
 * permissions and the default dialer role, until both are in place. next and assertRoleRequested
 * each consume the next started activity, so their order must match the order in which the screen
 * starts things.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowRoleManager;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class Permission_ActivityTest {

    final Application app = RuntimeEnvironment.getApplication();

    String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    void assertRoleRequested() {
        // A role request is recognized by the role-name extra on the started intent, which must
        // name the dialer role.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra("android.intent.extra.ROLE_NAME"));
    }

    @Test
    public void grantedOpensTheMainScreenAtOnce() throws Exception {
        Fixtures.grantAll();
        Permission_Activity gate = Robolectric.buildActivity(Permission_Activity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void buttonAsksForWhatIsMissingThenOpensTheMainScreen() throws Exception {
        ShadowRoleManager roles = shadowOf(app.getSystemService(RoleManager.class));
        // The dialer role is made available but not held, so the gate has to ask for it.
        roles.addAvailableRole(RoleManager.ROLE_DIALER);
        Permission_Activity gate = Robolectric.buildActivity(Permission_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = gate.findViewById(R.id.btnDo);

        button.performClick();
        // With nothing granted, one click both requests the permissions with request code 5 and
        // requests the role.
        assertEquals(5, shadowOf(gate).getLastRequestedPermission().requestCode);
        assertRoleRequested();

        Fixtures.grantAll();
        // With permissions granted, a click still asks for the role while it is not held. Once the
        // role is held, the click opens the main screen and finishes the gate.
        button.performClick();
        assertRoleRequested();

        roles.addHeldRole(RoleManager.ROLE_DIALER);
        button.performClick();
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(gate.isFinishing());
    }
}
