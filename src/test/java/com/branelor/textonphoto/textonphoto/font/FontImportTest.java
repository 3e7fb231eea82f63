/*
 * Drives font import end to end through MainActivity under Robolectric. Each test copies bundled
 * DejaVu fonts under new file names, sometimes packs them into zip archives, and hands them to the
 * import button through pickFiles. It then checks the user_fonts rows via
 * FontDatabase.loadUserFonts, the chooser and alert dialogs, and the activity's font list. Further
 * tests cover rename, delete, name lookup from font files and the order FontEntryComparator gives.
 * The shared database helper means each test starts by deleting all user fonts.
 */
package com.branelor.textonphoto.textonphoto.font;

import static android.os.Looper.getMainLooper;
import static com.branelor.textonphoto.textonphoto.MainScreenTest.pickFiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.branelor.textonphoto.textonphoto.MainActivity;
import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FontImportTest {

    private MainActivity activity;

    @Before
    public void start() {
        // External storage is reported as mounted before the activity is built and set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The helper is one for the whole run: start each test with no user fonts.
        DatabaseHelper.getInstance(activity).getWritableDatabase().delete("user_fonts", null, null);
    }

    /** A copy of a bundled DejaVu font under another file name. */
    private File fontFile(String asset, String name) throws Exception {
        // Each copy gets its own temp directory, so equal target names in one test never overwrite
        // each other.
        File file = new File(Files.createTempDirectory("fonts").toFile(), name);
        try (InputStream in = activity.getAssets().open("fonts/" + asset)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Besides the fonts, the archive holds a non-font readme.txt and a bare directory entry, so
     * the importer must skip both. Each font sits under dir/ with its file name; called with no
     * fonts, this gives an archive with no fonts in it.
     */
    private File zip(File... fonts) throws Exception {
        File zip = File.createTempFile("fonts", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write(1);
            out.putNextEntry(new ZipEntry("dir/"));
            for (File font : fonts) {
                out.putNextEntry(new ZipEntry("dir/" + font.getName()));
                out.write(Files.readAllBytes(font.toPath()));
            }
        }
        return zip;
    }

    private List<String> userFontNames() {
        List<String> names = new ArrayList<String>();
        for (FontEntry font : FontDatabase.loadUserFonts(activity)) {
            names.add(font.getName());
        }
        return names;
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void importedTtfIsStoredUnderItsNameAndListed() throws Exception {
        pickFiles(activity, R.id.buttonImportFont, fontFile("DejaVuSerif.ttf", "serif.ttf"));
        List<FontEntry> fonts = FontDatabase.loadUserFonts(activity);
        assertEquals(1, fonts.size());
        assertEquals("DejaVu Serif", fonts.get(0).getName());
        // More than 1000 bytes shows the font data itself was copied, not an empty file.
        assertTrue(new File(fonts.get(0).getPath()).length() > 1000);
        assertTrue(fonts.get(0).getPath().endsWith("serif.ttf"));
        // A confirmation alert follows the import.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        boolean listed = false;
        // The imported font must also appear in the activity's own list as a file-backed entry.
        for (FontEntry font : activity.getFonts()) {
            listed |= font.isFile() && font.getName().equals("DejaVu Serif");
        }
        assertTrue(listed);
    }

    @Test
    public void zipWithTwoFontsOffersChoiceAndLoadsTheCheckedOne() throws Exception {
        File zip = zip(fontFile("DejaVuSans.ttf", "a.ttf"), fontFile("DejaVuSansMono.ttf", "b.otf"));
        pickFiles(activity, R.id.buttonImportFont, zip);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser message names the count, 2, between spaces.
        assertTrue(dialogMessage().contains(" 2 "));
        ListView list = choice.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not fixed, so the test finds the row that holds the mono font before
        // clicking it.
        int mono = ((FontEntry) list.getItemAtPosition(0)).getName().equals("DejaVu Sans Mono") ? 0 : 1;
        // Clicking the row checks it; the adapter's view for that row then shows the font's family
        // name.
        list.performItemClick(list.getAdapter().getView(mono, null, list), mono, mono);
        assertEquals("DejaVu Sans Mono",
                ((TextView) list.getAdapter().getView(mono, null, list)).getText().toString());
        choice.findViewById(R.id.btn_load).performClick();
        // Running the main looper's pending tasks lets posted load work finish before the database
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("DejaVu Sans Mono"), userFontNames());
        // Loading closes the chooser, and only the checked font, not DejaVu Sans, is stored.
        assertFalse(choice.isShowing());
    }

    @Test
    public void zipsPickedTogetherKeepEachChoosersFonts() throws Exception {
        pickFiles(activity, R.id.buttonImportFont,
                zip(fontFile("DejaVuSans.ttf", "a.ttf"), fontFile("DejaVuSansMono.ttf", "b.ttf")),
                zip(fontFile("DejaVuSans.ttf", "c.ttf"), fontFile("DejaVuSerif.ttf", "d.ttf")));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The second-last shown dialog belongs to the first archive, since the second archive's
        // chooser opened last.
        Dialog first = shown.get(shown.size() - 2);
        ListView list = first.findViewById(R.id.lv);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        first.findViewById(R.id.btn_load).performClick();
        // Both fonts of the first archive are stored, and DejaVu Serif from the second archive is
        // not.
        assertEquals(Set.of("DejaVu Sans", "DejaVu Sans Mono"), new HashSet<String>(userFontNames()));
    }

    @Test
    public void zipWithFontInUnlistedFolderImportsIt() throws Exception {
        File zip = File.createTempFile("fonts", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sub/serif.ttf"));
            out.write(Files.readAllBytes(fontFile("DejaVuSerif.ttf", "serif.ttf").toPath()));
        }
        pickFiles(activity, R.id.buttonImportFont, zip);
        assertEquals(List.of("DejaVu Serif"), userFontNames());
    }

    @Test
    public void fileFontsSortFirstThenFavouritesAndEqualPairsCompareEqual() {
        FontEntryComparator comparator = new FontEntryComparator();
        // Two file fonts built from name and path, two favourites, and one plain font, in rank
        // order.
        FontEntry[] fonts = {new FontEntry("f1", "/f1.ttf"), new FontEntry("f2", "/f2.ttf"),
                new FontEntry("s1", true), new FontEntry("s2", true), new FontEntry("plain", false)};
        // Ranks by index: the two file fonts 0, the two favourites 1, the plain font 2.
        for (int i = 0; i < fonts.length; i++) {
            for (int j = 0; j < fonts.length; j++) {
                // Index divided by 2 gives the rank, so 0,1 are 0, 2,3 are 1 and 4 is 2. For
                // example i=0 and j=2 expect -1 (file before favourite), and i=2 and j=3 expect 0.
                int expected = Integer.compare(Math.min(i / 2, 2), Math.min(j / 2, 2));
                assertEquals(expected, comparator.compare(fonts[i], fonts[j]));
            }
        }
    }

    @Test
    public void zipWithoutFontsShowsAlertAndImportsNothing() throws Exception {
        // The archive still holds the readme and the directory entry, but no font.
        File zip = zip();
        pickFiles(activity, R.id.buttonImportFont, zip);
        // The alert text is the no_fonts string, a space, then the archive's path.
        assertEquals(activity.getString(R.string.no_fonts) + " " + zip.getPath(), dialogMessage());
        assertTrue(userFontNames().isEmpty());
    }

    @Test
    public void renamedFontIsListedUnderNewNameAndDeletedFontIsGone() throws Exception {
        File serif = fontFile("DejaVuSerif.ttf", "serif.ttf");
        File sans = fontFile("DejaVuSans.ttf", "sans.ttf");
        pickFiles(activity, R.id.buttonImportFont, serif, sans);
        assertEquals(2, userFontNames().size());
        // A user font is addressed by its stored path: rename and delete return true for a known
        // path and false for an unknown one.
        String path = FontDatabase.loadUserFonts(activity).get(0).getPath();
        assertTrue(FontDatabase.renameFont(activity, path, "Mine"));
        assertFalse(FontDatabase.renameFont(activity, path + "x", "Other"));
        assertTrue(userFontNames().contains("Mine"));

        assertTrue(FontDatabase.deleteFont(activity, path));
        // Deleting removes the stored font file from disk as well as its row.
        assertFalse(new File(path).exists());
        assertEquals(1, userFontNames().size());
        assertFalse(userFontNames().contains("Mine"));
    }

    @Test
    public void fontNameFallsBackToFileName() throws Exception {
        File notAFont = File.createTempFile("plain", ".ttf");
        // Six bytes that do not parse as a font make fontName fall back to the file name.
        Files.write(notAFont.toPath(), new byte[]{0, 1, 0, 0, 0, 0});
        assertEquals(notAFont.getName(), FontDatabase.fontName(notAFont));
        File font = fontFile("DejaVuSans.ttf", "x.ttf");
        assertEquals("DejaVu Sans", FontDatabase.fontName(font));
        // The font file is closed again: no descriptor of this process still points at it.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse(font.getPath().equals(descriptor.getCanonicalPath()));
        }
    }
}
