import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Sends a finished game's score to the score server in the background and shows the answer; a
 * key afterwards goes back to the main menu.
 */
public final class SubmitScreen extends Canvas implements Runnable {

    Bowling240 midlet;
    /**
     * True while the request runs; keys are ignored until the answer or the failure shows.
     */
    volatile boolean sending;
    volatile String message;
    private String url;

    public SubmitScreen(Bowling240 midlet) {
        this.midlet = midlet;
    }

    /**
     * data holds the query parameters after the name, as UserForm.saveDetails builds them.
     */
    final void startSubmission(String data, String name) {
        // The name goes first, encoded here; data must start with "&", as saveDetails builds it.
        url = "http://www.acmegames.example/backend/submitscore1.asp?game=Bowling&name="
                + GameScreen.encodeParam(name) + data;
        message = "Sending your score...";
        // Set before the thread starts, so a key pressed at once is already ignored.
        sending = true;
        // The request runs off the event thread, so keys and paints keep flowing while the
        // connection waits.
        new Thread(this).start();
    }

    public void run() {
        String answer;
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            in = conn.openInputStream();
            StringBuffer text = new StringBuffer();
            int next;
            while ((next = in.read()) != -1) {
                // Each byte becomes one char, so only single-byte text comes through unchanged.
                text.append((char) next);
            }
            answer = text.toString().trim();
        } catch (Exception ex) {
            answer = "Could not reach the server.";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ex) {
            }
        }
        // message is written before sending clears, so a thread that sees sending false also sees
        // the answer.
        message = answer;
        sending = false;
    }

    final void update() {
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0, 0, 80);
        g.fillRect(0, 0, getWidth(), getHeight());
        TextPainter.drawText(g, "SUBMIT SCORE", 120, 100, 20, TextPainter.menuHighlightFont);
        TextPainter.drawText(g, message, 120, 150, 20, TextPainter.menuFont);
        if (!sending) {
            TextPainter.drawText(g, "Press any key", 120, 250, 20, TextPainter.menuFont);
        }
    }

    protected void keyPressed(int keyCode) {
        if (sending) {
            return;
        }
        // Back to the main menu: timer task id 0 and gameScreen state 2.
        midlet.timerTask.taskId = 0;
        midlet.gameScreen.state = 2;
        midlet.display.setCurrent(midlet.gameScreen);
    }
}
