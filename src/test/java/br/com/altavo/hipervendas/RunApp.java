package br.com.altavo.hipervendas;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app from its launcher under Robolectric, as a user would, runs the steps given in the
 * system property "steps" and prints what the screen shows; the picture goes to "shot"
 * (target/screen.png). Not part of the test suite: run it with -Dtest=RunApp (see README).
 *
 * Steps, separated by ";": click:TEXT, id:VIEW_ID (tap a view by id), type:VIEW_ID=TEXT, back,
 * wait:TEXT (until the screen shows it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        app.launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("id:")) {
                app.clickId(arg);
            } else if (step.startsWith("type:")) {
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("wait:")) {
                app.waitForText(arg);
            } else if (step.equals("back")) {
                app.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
        System.out.println("Screen: " + app.current().getClass().getSimpleName());
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text);
        }
        File shot = new File(System.getProperty("shot", "target/screen.png"));
        app.screenshot(shot);
        System.out.println("Picture: " + shot.getAbsolutePath());
    }
}
