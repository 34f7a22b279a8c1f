package com.drabetro.cloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen under Robolectric as another screen would open it, prints the texts on it and
 * saves a screenshot to target/screen-NAME.png. Not a test: run it by name, e.g.
 * mvn test -Dtest=ScreenLauncher -Dscreen=com.drabetro.cloud.activities.PicPreviewActivity
 * -Dextras='photoList:list=/tmp/a.png,/tmp/b.png;index:int=1'
 * Extras are name[:type]=value, separated by ';'; types: string (default), int, long, bool, list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    @Test
    public void launch() throws Exception {
        // The "screen" property is required: without it `Class.forName` gets null and throws.
        // `asSubclass` throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With no "extras" property the default "" splits into a single empty entry, which the
        // check below skips. A trailing ';' produces no entry at all, because `split` drops
        // trailing empty strings.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            // The limit of 2 splits only at the first '=', so a value may itself contain '='. An
            // entry with no '=' leaves `nameValue` with one element, and reading index 1 below
            // throws.
            String[] nameValue = extra.split("=", 2);
            // For example "index:int" gives name "index" and type "int". "title" has no colon, so
            // the type falls back to "string".
            String[] nameType = nameValue[0].split(":");
            String type = nameType.length > 1 ? nameType[1] : "string";
            String value = nameValue[1];
            if (type.equals("int")) {
                intent.putExtra(nameType[0], Integer.parseInt(value));
            } else if (type.equals("long")) {
                intent.putExtra(nameType[0], Long.parseLong(value));
            } else if (type.equals("bool")) {
                intent.putExtra(nameType[0], Boolean.parseBoolean(value));
            } else if (type.equals("list")) {
                // For example "/tmp/a.png,/tmp/b.png" becomes a two-element ArrayList<String>. Any
                // type not matched above is stored as a plain string.
                intent.putStringArrayListExtra(nameType[0], new ArrayList<>(Arrays.asList(value.split(","))));
            } else {
                intent.putExtra(nameType[0], value);
            }
        }
        // `setup()` drives the activity through create, start, postCreate, resume and visible, so
        // views are laid out before the looper is pumped.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // images and the stand-in server answer on other threads, then on the main looper
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. `createBitmap` throws if either
        // dimension is still zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. A Maven run from the module root
        // therefore writes into its target folder, named after the activity's simple class name.
        File png = new File("target/screen-" + screen.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints every non-empty TextView, including subclasses such as Button
     * and EditText. A view that is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
