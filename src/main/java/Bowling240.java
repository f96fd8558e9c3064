import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and the program's start: holds the screens, the stores and the timer that the other
 * classes reach through it.
 */
public final class Bowling240 extends MIDlet {

    Display display;
    GameScreen gameScreen;
    BowlingCanvas bowlingCanvas;
    GameTimerTask timerTask;
    UserForm userForm;
    ScoreStore scoreStore;
    SubmitScreen submitScreen;
    /**
     * Runs timerTask every 50 ms from the first startApp until destroyApp.
     */
    Timer timer;

    public void startApp() {
        // display is set only on the first start, so a resume after pauseApp only clears halted
        // and keeps the screens, stores and timer.
        if (display != null) {
            bowlingCanvas.halted = false;
            return;
        }
        display = Display.getDisplay(this);
        gameScreen = new GameScreen(this);
        bowlingCanvas = new BowlingCanvas(this);
        timerTask = new GameTimerTask(this);
        // userForm fills its fields from the player record that scoreStore reads.
        scoreStore = new ScoreStore();
        userForm = new UserForm(this);
        submitScreen = new SubmitScreen(this);
        // The game draws the whole 240x320 screen.
        gameScreen.setFullScreenMode(true);
        bowlingCanvas.setFullScreenMode(true);
        submitScreen.setFullScreenMode(true);
        display.setCurrent(gameScreen);
        timer = new Timer();
        timer.schedule(timerTask, 0, 50);
    }

    public void pauseApp() {
        // Only the flag changes; the timer keeps firing until destroyApp.
        bowlingCanvas.halted = true;
    }

    public void destroyApp(boolean unconditional) {
        // timer is still null if the MIDlet is destroyed before its first startApp.
        if (timer != null) {
            timer.cancel();
        }
    }
}
