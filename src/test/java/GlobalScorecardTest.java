/*
 * Runs the score submission and the global score list against a local HTTP server that the MIDlet
 * reaches as its proxy. One server serves the whole class. Each test starts a fresh MIDlet after
 * pointing http.proxyHost and http.proxyPort at that server, then polls the background request
 * with waitWhile rather than blocking the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** A score sent to the stand-in score server and the fetched global list. */
public class GlobalScorecardTest {

    private static HttpServer server;
    private Bowling240 midlet;
    private GameScreen screen;

    @BeforeClass
    public static void startScoreServer() throws Exception {
        server = ScoreServer.start(0);
    }

    @AfterClass
    public static void stopScoreServer() {
        server.stop(0);
    }

    @Before
    public void startMidlet() {
        // Set before the MIDlet starts, so its HTTP connections go to the local server whatever
        // host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        midlet = MidletDriver.start();
        screen = midlet.gameScreen;
    }

    @Test
    public void submittedScoreShowsInTheOneEntryList() throws Exception {
        MidletDriver.startGame(midlet);
        // Ten open frames of 3 and 4 give 70, the score that the server's answer and the list
        // entry both name.
        for (int i = 0; i < 10; i++) {
            MidletDriver.roll(midlet, 3);
            MidletDriver.roll(midlet, 4);
        }
        // STAR on the finished game answers Yes to submitting. The form and a FIRE on the country
        // picker then call saveDetails and start the submission, which runs with timer task 3.
        MidletDriver.press(midlet, MidletDriver.STAR);
        assertTrue(midlet.userForm.submitGlobally);
        LocalScoresTest.fillFormAndOk(midlet);
        MidletDriver.press(midlet, MidletDriver.FIRE);
        SubmitScreen submit = midlet.submitScreen;
        assertSame(submit, midlet.display.getCurrent());
        assertEquals(3, midlet.timerTask.taskId);
        waitWhile(() -> submit.sending);
        assertEquals("Score 70 submitted for ann lee", submit.message);
        // A key after the answer resets the timer task to 0 and returns to the menu, state 2, as
        // SubmitScreen.keyPressed does.
        MidletDriver.press(midlet, MidletDriver.FIRE);
        assertEquals(0, midlet.timerTask.taskId);
        assertEquals(2, screen.state);

        MidletDriver.openMenuEntry(midlet, 4);
        assertEquals(14, screen.state);
        // On the global list screen (state 14), STAR starts the fetch. State 28 then shows the
        // single entry the server holds.
        MidletDriver.press(midlet, MidletDriver.STAR);
        waitWhile(() -> screen.state == 14);
        assertEquals(28, screen.state);
        assertEquals(1, screen.globalScores.length);
        assertEquals("1. ann lee 70", screen.globalScores[0]);
        MidletDriver.repaint(midlet);
    }

    @Test
    public void backKeyAndRefusedConnections() throws Exception {
        MidletDriver.openMenuEntry(midlet, 4);
        MidletDriver.press(midlet, MidletDriver.POUND);
        assertEquals(2, screen.state);
        // a server that takes the connection and never answers, then goes away
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        MidletDriver.press(midlet, MidletDriver.FIRE);
        assertEquals(14, screen.state);
        MidletDriver.press(midlet, MidletDriver.STAR);
        // The callSerially latch checks that the waiting fetch does not block the event thread.
        // The state is read before the socket closes, so it shows the screen while the request
        // still waits.
        CountDownLatch eventThreadFree = new CountDownLatch(1);
        midlet.display.callSerially(eventThreadFree::countDown);
        boolean free = eventThreadFree.await(2, TimeUnit.SECONDS);
        int stateWhileWaiting = screen.state;
        silent.close();
        assertTrue(free);
        assertEquals(14, stateWhileWaiting);
        // Closing the socket makes the fetch fail, which returns to the menu and leaves
        // globalScores null.
        waitWhile(() -> screen.state == 14);
        assertEquals(2, screen.state);
        assertTrue(screen.globalScores == null);

        SubmitScreen submit = midlet.submitScreen;
        // Called directly while the proxy port still names the closed socket, so run takes its
        // catch branch and sets the failure message.
        submit.startSubmission("&score=7", "ann");
        waitWhile(() -> submit.sending);
        assertEquals("Could not reach the server.", submit.message);
    }

    /** Polls for up to 5 s while the background request runs. */
    private static void waitWhile(BooleanSupplier busy) throws InterruptedException {
        for (int i = 0; i < 100 && busy.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
