package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.AppServer;

/** Job 14's feedback: sent signed to the app's server stand-in, its msg shown; network errors and retries. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Replaced in the retry test and set to null in the TLS test.
     */
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(1, "1.0", "", "tpzs.apk", new byte[]{1});
    }

    @After
    public void stopServer() {
        // The TLS test sets the field to null after stopping the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void feedbackFromTheMoreTabIsSentSignedAndClosesOnSuccess() throws Exception {
        // StartTest and AppStart bring up the main screen on its More tab.
        MainActivity main = StartTest.moreTab(AppStart.startToMain());
        main.findViewById(R.id.layout_yjfk).performClick();
        YjfkActivity feedback = StartTest.follow(main, YjfkActivity.class);
        submit(feedback, "投屏经常断开");
        // Sending takes a background round trip, so the test waits for the screen to finish.
        CastSupport.await("the screen to close", 15000, feedback::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // Exactly one suggestion arrived, with the text sent unchanged.
        assertEquals("[投屏经常断开]", server.suggestions.toString());
    }

    @Test
    public void emptyTextIsNotSentAndARefusalKeepsTheScreenOpen() throws Exception {
        // Built directly, so this screen is not registered with CastSupport.
        YjfkActivity feedback = Robolectric.buildActivity(YjfkActivity.class).setup().get();
        submit(feedback, "");
        // The empty-text check shows its toast without a network call, so no wait is needed after
        // submit's idle.
        assertEquals("反馈的内容不能为空", ShadowToast.getTextOfLatestToast());

        // Spaces pass the local check and reach the server, whose refusal shows a different toast
        // text from the local one.
        submit(feedback, "   ");
        CastSupport.await("the server's refusal", 15000, () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // The refused text was not recorded.
        assertTrue(server.suggestions.isEmpty());
    }

    @Test
    public void networkErrorShowsTheRetryPromptAndRetrySendsAgain() throws Exception {
        // With the server stopped, the send fails with a network error.
        server.stop();
        YjfkActivity feedback = Robolectric.buildActivity(YjfkActivity.class).setup().get();
        submit(feedback, "无法连接电视");
        CastSupport.await("the retry prompt", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请检查网络是否连接！", shadowOf(prompt).getMessage().toString());

        // A new server is started before the retry click, so the retried send reaches it.
        server = new AppServer(1, "1.0", "", "tpzs.apk", new byte[]{1});
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CastSupport.await("the screen to close", 15000, feedback::isFinishing);
        assertEquals("[无法连接电视]", server.suggestions.toString());
    }

    @Test
    public void tlsFailuresRetryThreeTimesAndThenStop() throws Exception {
        server.stop();
        server = null;
        final AtomicInteger tries = new AtomicInteger();
        // Port 443 answers in plain HTTP, so every TLS handshake fails.
        final ServerSocket plain = new ServerSocket();
        // setReuseAddress lets the bind succeed while an earlier socket on port 443 is still
        // closing.
        plain.setReuseAddress(true);
        plain.bind(new InetSocketAddress("127.0.0.1", 443));
        // Each connection counts as one attempt; the thread reads the request, answers, and exits
        // once the socket is closed and accept throws.
        new Thread(() -> {
            while (!plain.isClosed()) {
                try (Socket socket = plain.accept()) {
                    tries.incrementAndGet();
                    InputStream in = socket.getInputStream();
                    in.read(new byte[1024]);
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        try {
            YjfkActivity feedback = Robolectric.buildActivity(YjfkActivity.class).setup().get();
            submit(feedback, "反馈");
            // Four connections are one attempt plus three retries.
            CastSupport.await("four attempts", 15000, () -> tries.get() >= 4);
            // The looper keeps running for another 1500 ms so a fifth attempt or a prompt would
            // show up before the asserts.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(4, tries.get());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(feedback.isFinishing());
        } finally {
            // Closing the socket ends the accept thread and frees port 443 even when an assert
            // fails.
            plain.close();
        }
    }

    /**
     * Sets the text, taps submit and idles the looper, so the click's immediate work has run when
     * this returns.
     */
    static void submit(YjfkActivity feedback, String text) {
        feedback.suggestionEdit.setText(text);
        feedback.findViewById(R.id.txt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
