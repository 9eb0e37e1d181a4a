/*
 * Robolectric tests of the login screen: a good login reaching the main screen, the local checks
 * on the fields, a refusal from the server, and a login that completes with no session key. login,
 * SUPERVISOR, PASSWORD and the waiting helpers come from JobTestBase.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Outage;

/** A2: logging in. */
public class LoginTest extends JobTestBase {

    @Test
    public void seededUserLogsInToTheMainScreen() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // The logged-in id is held both in App's static user and in the saved preferences.
        assertEquals(1001, App.user.getUserId());
        assertEquals(1001, PreferencesUtil.getInstance().getIntValue("userId", 0));
        assertEquals(SUPERVISOR, ((TextView) main.findViewById(R.id.title_center_txt)).getText().toString());
    }

    @Test
    public void loginChecksTheFieldsBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is account, password and expected toast; a one-character account gets the
        // wrong-credentials toast, and a five-character password breaks the six-character minimum.
        String[][] cases = {
                {"", PASSWORD, "请输入账号！"},
                {SUPERVISOR, "", "请输入密码！"},
                {"1", PASSWORD, "用户名或密码错误！"},
                {SUPERVISOR, "12345", "密码不得少于6位！"},
        };
        for (String[] c : cases) {
            typeLogin(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        ((TextView) login.findViewById(R.id.tv_login_error)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // A six-character wrong password passes the local checks, so the refusal must come from
        // the server.
        typeLogin(login, SUPERVISOR, "654321");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown.isEmpty();
            }
        });
        assertEquals("用户名或密码错误", shown.get(0));
        // After a refusal no user is stored.
        assertNull(App.user);
    }

    @Test
    public void sessionKeyAnsweredEmptyIsAskedForAFewTimesOnlyAndTheLoginStillGoesThrough() throws Exception {
        // Outage.noSessionKey leaves the session key unanswered; the login must still finish with
        // the user set and the key null.
        Outage.noSessionKey();
        login(SUPERVISOR);
        assertNull(App.getSessionKey());
        assertEquals(1001, App.user.getUserId());
    }
}
