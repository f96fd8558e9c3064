import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless and drives it through its own objects, with
 * the MIDlet's timer stopped. Keys, ticks and paints run on the MIDlet's event thread, one after
 * another, as the phone runs them; each call returns when the screen changes and repaints that it
 * asked for are done.
 */
final class MidletDriver {

    /**
     * Negative codes for the directions and fire, as the key handlers take them; 42 and 35 are the
     * char codes of '*' and '#'.
     */
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int STAR = 42;
    static final int POUND = 35;

    private MidletDriver() {
    }

    /** Starts the MIDlet, stops its timer and paints the loading bar until the intro shows. */
    static Bowling240 start() {
        Headless.main(new String[]{"--appclassloader", "system", "Bowling240"});
        Bowling240 midlet = (Bowling240) MIDletBridge.getCurrentMIDlet();
        // With the timer stopped, the game advances only through tick(), exactly as far as a test
        // asks.
        midlet.timer.cancel();
        // Up to 25 paints while the loading state 0 runs.
        for (int i = 0; i < 25 && midlet.gameScreen.state == 0; i++) {
            repaint(midlet);
        }
        return midlet;
    }

    /** Runs the action on the event thread, then lets the events that it queued run too. */
    static void serially(Bowling240 midlet, Runnable action) {
        final Throwable[] failure = new Throwable[1];
        runAndWait(midlet, () -> {
            try {
                action.run();
            } catch (Throwable ex) {
                failure[0] = ex;
            }
        });
        // Two empty runs after the action let what it queued, such as a screen change and its
        // repaint, finish first.
        runAndWait(midlet, () -> { });
        runAndWait(midlet, () -> { });
        if (failure[0] != null) {
            // A failure on the event thread is rethrown here so the test fails.
            throw new AssertionError(failure[0]);
        }
    }

    private static void runAndWait(Bowling240 midlet, Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            action.run();
            done.countDown();
        });
        try {
            // An ended MIDlet's event thread runs nothing more.
            for (int i = 0; i < 60 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
                if (MIDletBridge.getCurrentMIDlet() != midlet) {
                    return;
                }
            }
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Presses the keys, one after another, on the screen that is showing. */
    static void press(Bowling240 midlet, int... keys) {
        for (int key : keys) {
            serially(midlet, () -> {
                Displayable current = midlet.display.getCurrent();
                // Keys go straight to the showing canvas; a Form showing takes no keys here.
                if (current instanceof GameScreen) {
                    ((GameScreen) current).keyPressed(key);
                } else if (current instanceof BowlingCanvas) {
                    ((BowlingCanvas) current).keyPressed(key);
                } else if (current instanceof SubmitScreen) {
                    ((SubmitScreen) current).keyPressed(key);
                }
            });
        }
    }

    /** Paints the screen that is showing, as the timer's repaint would. */
    static void repaint(Bowling240 midlet) {
        // The showing screen must be a canvas.
        serially(midlet, () -> ((Canvas) midlet.display.getCurrent()).repaint());
    }

    /** From the intro, opens main menu entry index. */
    static void openMenuEntry(Bowling240 midlet, int index) {
        if (midlet.gameScreen.state == 1) {
            press(midlet, FIRE);
        }
        // index must be a main menu entry, or this never ends.
        while (midlet.gameScreen.menuIndex != index) {
            press(midlet, DOWN);
        }
        press(midlet, FIRE);
    }

    /** From the intro, starts a game with ball 0 and shows the game canvas. */
    static BowlingCanvas startGame(Bowling240 midlet) {
        openMenuEntry(midlet, 0);
        // The second fire takes ball 0 on the ball choice.
        press(midlet, FIRE);
        repaint(midlet);
        return midlet.bowlingCanvas;
    }

    /** Timer ticks of the game, each with the repaint that it asks for. */
    static void tick(Bowling240 midlet, int times) {
        for (int i = 0; i < times; i++) {
            serially(midlet, () -> midlet.bowlingCanvas.tick());
        }
    }

    /**
     * Ends a ball in the pin view with the given pins down (the rest of the rack untouched), lets
     * the banner run out, and fires on the sheet when it shows.
     */
    static void roll(Bowling240 midlet, int pins) {
        BowlingCanvas canvas = midlet.bowlingCanvas;
        serially(midlet, () -> {
            int left = pins;
            // Knocks the first standing pins, state 0, in rack order; asking for more than stand
            // knocks all of them.
            for (int i = 0; i < canvas.pinState.length && left > 0; i++) {
                if (canvas.pinState[i] == 0) {
                    canvas.pinState[i] = 1;
                    left--;
                }
            }
            canvas.laneView = true;
            // laneView and ballY -50 put the ball at the end of its run, so the ticks end it.
            canvas.ballY = -50;
            // 28 ticks cover the end of the ball and the banner.
            for (int i = 0; i < 28; i++) {
                canvas.tick();
            }
        });
        // Fires only if the sheet came up after the ticks.
        if (canvas.showScore) {
            press(midlet, FIRE);
        }
    }
}
