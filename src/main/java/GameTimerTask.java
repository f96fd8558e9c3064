/*
 * Runs one action per timer tick chosen by taskId: 0 updates this menu screen, 1 ticks the bowling
 * canvas, 3 updates the submit screen, and any other value does nothing.
 */
import java.util.TimerTask;

public final class GameTimerTask extends TimerTask {

    Bowling240 midlet;

    int taskId;

    public GameTimerTask(Bowling240 midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        switch (taskId) {
            case 0:
                midlet.gameScreen.resumeMusic();
                return;
            case 1:
                midlet.bowlingCanvas.tick();
                return;
            case 3:
                midlet.submitScreen.update();
             default:
                return;
        }

    }
}
