package com.soldetor.ketban;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.soldetor.ketban.app.App;
import com.soldetor.ketban.stub.StubBackend;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stub backend, with App pointed at it and account 1 (not VIP)
 * stored as a sign-in would store it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    protected StubBackend stub;

    @Before
    public void startStubAndSignIn() throws Exception {
        stub = new StubBackend();
        signIn(stub, stub.start(), 1, 0);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Stores the account in App's settings as a sign-in would, with the given VIP flag. */
    public static void signIn(StubBackend stub, String serverUrl, long accountId, int vip) {
        StubBackend.Account account = stub.account(accountId);
        RuntimeEnvironment.getApplication().getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(App.SERVER, serverUrl)
                .putLong("id", account.id)
                .putString("accessToken", account.accessToken)
                .putInt("balance", account.balance)
                .putInt("vip", vip)
                .commit();
        App.getInstance().reload();
    }

    /** Selects the position and lets the spinner's layout tell its listener once, as on a device. */
    public static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        idleUntil(() -> true);
    }

    /** Touches the view, as a finger put down on it would. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Lets replies that are on their way arrive: waits 300 ms, then runs the main looper. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for ten seconds at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
