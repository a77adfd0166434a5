/*
 * Drives InstallAddBankCardActivity under Robolectric against a MockWebServer. setUp points the
 * system property that DataManager reads at the mock server and starts the screen with an empty
 * InstallPayRaramModel under the extra it expects. next() types a number, clicks Next and polls
 * the main looper until a toast or a started screen appears. It has to poll because the BIN reply
 * arrives on an OkHttp thread and reaches the screen only through a posted Runnable. The tests
 * cover digit grouping, the local checks made before any request, and the result of each kind of
 * reply.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallAddBankCardActivityTest {

    /**
     * 16 digits in groups of four with three spaces, 19 characters in all.
     */
    private static final String CARD = "6222 0212 3456 7890";

    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so queued
     * replies don't carry over between tests.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private InstallAddBankCardActivity activity;
    private EditText cardNoEt;

    @Before
    public void setUp() {
        System.setProperty("talvatia.pay.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallAddBankCardActivity.class);
        intent.putExtra("installPayRaramModel", new InstallPayRaramModel());
        activity = Robolectric.buildActivity(InstallAddBankCardActivity.class, intent).setup().get();
        cardNoEt = activity.findViewById(R.id.cardNoEt);
    }

    /** Clicks Next and waits for the toast or the started screen; returns the toast's text. */
    private String next(String cardNo) throws InterruptedException {
        cardNoEt.setText(cardNo);
        // Cleared so that a toast from an earlier call isn't taken for this one's.
        ShadowToast.reset();
        activity.findViewById(R.id.nextBtn).performClick();
        // Waits at most 500 × 10 ms, about 5 s. Each idle runs the posted main-thread work,
        // including DataManager's delivery. peek leaves the started Intent in place for later
        // getNextStartedActivity calls.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no toast came, for example when the screen moved on instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typingGroupsDigitsInFoursAndKeepsTheCursor() {
        for (char digit : "6222021234567890".toCharArray()) {
            // Inserting one digit at a time at the cursor makes the field regroup after each
            // keystroke, as typing would.
            cardNoEt.getText().insert(cardNoEt.getSelectionEnd(), String.valueOf(digit));
        }
        assertEquals(CARD, cardNoEt.getText().toString());
        assertEquals(CARD.length(), cardNoEt.getSelectionEnd());
        assertTrue(activity.findViewById(R.id.nextBtn).isEnabled());

        // Deleting "7890" leaves a trailing space, which goes, and the cursor stays in range.
        cardNoEt.getText().delete(15, 19);
        assertEquals("6222 0212 3456", cardNoEt.getText().toString());
        // delete(15, 19) leaves "6222 0212 3456 ", 15 characters; without the trailing space the
        // length, and so the cursor, is 14.
        assertEquals(14, cardNoEt.getSelectionEnd());

        cardNoEt.getText().clear();
        assertFalse(activity.findViewById(R.id.nextBtn).isEnabled());
    }

    @Test
    public void nextChecksTheNumberBeforeAsking() throws Exception {
        assertEquals("请输入银行卡卡号", next(""));
        assertEquals("请输入正确卡号", next("6222 0212 3456"));
        // The empty field and the 12-digit number are both rejected on the device, before any
        // request is made.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void creditCardOpensTheVerifyStepWithTheModel() throws Exception {
        // card_type "02" marks a credit card, the case that moves on to the verify step.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"obj\":{\"card_type\":\"02\"}}"));
        assertNull(next(CARD));
        assertEquals("/allQuickBin", server.takeRequest().getPath());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallVerifyInfoActivity.class.getName(), started.getComponent().getClassName());
        InstallPayRaramModel model = (InstallPayRaramModel) started.getSerializableExtra("installPayRaramModel");
        // The model holds the digits without the spaces shown in the field.
        assertEquals("6222021234567890", model.cardNo);
        assertNotNull(Robolectric.buildActivity(InstallVerifyInfoActivity.class, started).setup().get());
    }

    @Test
    public void otherRepliesShowTheirMessage() throws Exception {
        // The four replies are used in order, one per next() call: a debit card, a success with no
        // obj, a failure with msg, and an HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"obj\":{\"card_type\":\"01\"}}"));
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"msg\":\"卡号格式不正确\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("不能使用借记卡", next(CARD));
        assertEquals(activity.getString(R.string.talvatia_quickpay_unknow_error), next(CARD));
        assertEquals("卡号格式不正确", next(CARD));
        assertTrue(next(CARD).contains("500"));

        // With the server down the request fails to connect, and that failure still ends in a
        // toast with text.
        server.shutdown();
        assertNotNull(next(CARD));
    }
}
