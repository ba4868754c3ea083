/*
 * Checks under Robolectric that the activity launches with the expected theme, label and icon. It
 * also checks that the splash theme and the generated resource ids resolve consistently, and that
 * bundled raw files and asset images can be read. A shared Resources instance from the test
 * application serves every test. The resolve helper turns a theme attribute into the resource id
 * it references, and fails the test when the attribute is unset.
 */
package com.fenmedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  private static int resolve(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    // Passing true follows references, so resourceId holds the final resource rather than an
    // intermediate attribute reference.
    assertTrue(theme.resolveAttribute(attr, value, true));
    return value.resourceId;
  }

  @Test
  public void launch() {
    // setup() drives the activity through create, start and resume, so the setTheme call in
    // onCreate has already run.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertEquals(R.color.colorPrimary, resolve(activity.getTheme(), android.R.attr.colorPrimary));
    assertEquals(R.drawable.rn_edit_text_material, resolve(activity.getTheme(), android.R.attr.editTextBackground));
    assertEquals(res.getString(R.string.app_name), activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
  }

  @Test
  public void splashThemeResolvesBackgroundAndLogo() {
    // A fresh theme holding only the splash style keeps the check independent of the activity's
    // theme.
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    assertEquals(R.color.splashscreen_background, resolve(theme, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, resolve(theme, android.R.attr.windowSplashScreenAnimatedIcon));
    assertEquals(R.color.colorPrimary, resolve(theme, android.R.attr.colorPrimary));
  }

  @Test
  public void everyIdResolvesToItsTypeAndName() throws Exception {
    // Walks each nested class of R and checks that every id maps back to its own type name and
    // entry name.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        // Style fields use underscores where style names use dots, so the field
        // Theme_App_SplashScreen is compared against the style Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals(name, res.getResourceEntryName(id));
      }
    }
  }

  @Test
  public void fontsAreTrueTypeAndImagesDecode() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      int id = field.getInt(null);
      // The keep entry is excluded from the header check.
      if (id == R.raw.keep) continue;
      try (DataInputStream in = new DataInputStream(res.openRawResource(id))) {
        // readInt reads the first four bytes big-endian, so each remaining raw file must start
        // with the bytes 00 01 00 00, and the field name labels any failure.
        assertEquals(field.getName(), 0x00010000, in.readInt());
      }
    }
    for (Field field : R.drawable.class.getFields()) {
      // Only drawables whose names contain _assets_ are decoded as bitmaps.
      if (!field.getName().contains("_assets_")) continue;
      Bitmap bitmap = BitmapFactory.decodeResource(res, field.getInt(null));
      assertTrue(field.getName(), bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }
  }

  @Test
  public void expoAndReactNativeSettings() {
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    // The runtime version only has to be non-empty, and its exact value is not fixed here.
    assertTrue(res.getString(R.string.expo_runtime_version).length() > 0);
  }
}
